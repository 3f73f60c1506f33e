/*
 * Extends Attribute with a permission string and an itemAttributeId. It mirrors DomainAttribute
 * but has no inUse flag and defines no ordering.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * An attribute given to an item.
 */
public class ItemAttribute extends Attribute {

    private String permission;
    private int itemAttributeId;

    public ItemAttribute() {
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getItemAttributeId() {
        return itemAttributeId;
    }

    public void setItemAttributeId(int itemAttributeId) {
        this.itemAttributeId = itemAttributeId;
    }
}
