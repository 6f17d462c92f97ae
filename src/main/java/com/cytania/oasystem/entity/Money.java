/*
 * Holds one expense row as it is edited: a usage text, a double amount, the row's pictures and its
 * position, plus list with the picture groups of all rows. Because amount is a double, sums such
 * as 0.1 + 0.2 give 0.30000000000000004, so round before showing or comparing totals.
 */
package com.cytania.oasystem.entity;

import java.util.List;

/** One expense row; pics are base64 images, list the picture groups of all rows. */
public class Money {
    private String usage;
    private double amount;
    private List<String> pics;
    private int position;
    private List<List<String>> list;

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<List<String>> getList() {
        return list;
    }

    public void setList(List<List<String>> list) {
        this.list = list;
    }
}
