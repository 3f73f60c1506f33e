package com.qualabex.services.referencedata.spi.model;

/**
 * A column of an import file by its name and 1-based position.
 */
public class ImportSourceColumn {

    private String name;
    private int position;

    public ImportSourceColumn() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
