package com.qualabex.services.referencedata.spi.model;

/**
 * Who sees a domain: everyone, or its owner alone.
 */
public enum ScopeType {

    PUBLIC_KEY("U"),
    PRIVATE_KEY("R");

    private final String value;

    private ScopeType(String value) {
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
    public static ScopeType fromValue(String value) {
        for (ScopeType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }
}
