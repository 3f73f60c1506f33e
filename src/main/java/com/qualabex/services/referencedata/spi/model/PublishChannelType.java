package com.qualabex.services.referencedata.spi.model;

/**
 * The kind of place a domain is published to.
 */
public enum PublishChannelType {

    TABLE("TABLE");

    private final String value;

    private PublishChannelType(String value) {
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
    public static PublishChannelType fromValue(String value) {
        for (PublishChannelType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }
}
