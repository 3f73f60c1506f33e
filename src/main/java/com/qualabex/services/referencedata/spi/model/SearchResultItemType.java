package com.qualabex.services.referencedata.spi.model;

/**
 * What a search hit matched.
 */
public enum SearchResultItemType {

    DOMAIN_NAME("DN"),
    DOMAIN_DESCRIPTION("DD"),
    DOMAIN_ITEM_KEY("IK"),
    DOMAIN_ITEM_VALUE("IV"),
    ITEM_ATTRIBUTE_VALUE("AV");

    private final String value;

    private SearchResultItemType(String value) {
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
    public static SearchResultItemType fromValue(String value) {
        for (SearchResultItemType constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }
}
