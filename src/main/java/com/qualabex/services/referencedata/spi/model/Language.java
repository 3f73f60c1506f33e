package com.qualabex.services.referencedata.spi.model;

/**
 * A language that values can be in.
 */
public class Language {

    private int id;
    private String code;
    private String name;

    public Language() {
    }

    /**
     * The language new attributes are described in (the DMS server's language 1).
     */
    public static final Language ENGLISH = new Language(1, "en", "English");

    private Language(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
