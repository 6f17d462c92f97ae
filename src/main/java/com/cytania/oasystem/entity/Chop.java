/*
 * Plain data holder for one seal: its ID, name, description and two person names, each with a
 * getter and setter and no validation. It does not implement Serializable, so only its fields, not
 * the whole object, can be handed between screens.
 */
package com.cytania.oasystem.entity;

/** A company seal. chop_Id is a String: it is passed on with putExtra/getStringExtra. */
public class Chop {
    private String chop_Id;
    private String name;
    private String description;
    /**
     * Only display names of the two people are held here, not their IDs.
     */
    private String store_personName;
    private String subject_personName;

    public String getChop_Id() {
        return chop_Id;
    }

    public void setChop_Id(String chop_Id) {
        this.chop_Id = chop_Id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStore_personName() {
        return store_personName;
    }

    public void setStore_personName(String store_personName) {
        this.store_personName = store_personName;
    }

    public String getSubject_personName() {
        return subject_personName;
    }

    public void setSubject_personName(String subject_personName) {
        this.subject_personName = subject_personName;
    }
}
