package com.qualabex.services.referencedata.spi.model;

/**
 * The shape of a domain: a flat list of items, or a tree.
 */
public enum DomainType {

    LIST("L"),
    TREE("T");

    private final String value;

    private DomainType(String value) {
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
    public static DomainType fromValue(String value) {
        for (DomainType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }
}
