package com.qualabex.services.referencedata.spi.model;

/**
 * A column of a domain that an import file's column can map to: an attribute (value is its
 * id) or one of the item's own columns (value ITEM_KEY, ITEM_LABEL, PARENT_ID or PARENT_KEY).
 */
public class DomainColumn {

    private String value;
    private boolean attribute;

    public DomainColumn() {
    }

    public boolean isItemKey() {
        return is("ITEM_KEY");
    }

    public boolean isItemLabel() {
        return is("ITEM_LABEL");
    }

    public boolean isParentId() {
        return is("PARENT_ID");
    }

    public boolean isParentKey() {
        return is("PARENT_KEY");
    }

    private boolean is(String column) {
        return !attribute && column.equals(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isAttribute() {
        return attribute;
    }

    public void setAttribute(boolean attribute) {
        this.attribute = attribute;
    }
}
