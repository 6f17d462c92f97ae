package com.cytania.oasystem.entity;

/** One tile of the work page: id, title and mipmap icon. */
public class WorkItem {
    private int id;
    private String name;
    private int img;

    public WorkItem(int id, String name, int img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
