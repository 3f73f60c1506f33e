package com.qualabex.services.referencedata.spi.model;

/**
 * The kinds of advanced search options.
 */
public enum SearchOptionType {

    TYPE("TYPE"),
    DOMAIN_TYPE("DOMAIN_TYPE"),
    SCOPE("SCOPE"),
    LANGUAGE("LANGUAGE"),
    USER("USER"),
    DOMAIN("DOMAIN");

    private final String value;

    private SearchOptionType(String value) {
        this.value = value;
    }

    /**
     * The code the DMS services store and answer with.
     */
    public String getValue() {
        return value;
    }

    /**
     * The constant of that code; null for an unknown code.
     */
    public static SearchOptionType fromValue(String value) {
        for (SearchOptionType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }
}
