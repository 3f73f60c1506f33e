/*
 * Holds one attribute as plain fields, with a getter and setter for each and no checks.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * An attribute of the catalogue: a named column that domains and their items can carry.
 */
public class Attribute {

    /**
     * Zero until set. The shown code gives no value meaning an attribute not yet stored.
     */
    private int id;
    private String name;
    private String description;
    /**
     * False unless set; the class only stores the flag.
     */
    private boolean defaultFlag;

    public Attribute() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
}
