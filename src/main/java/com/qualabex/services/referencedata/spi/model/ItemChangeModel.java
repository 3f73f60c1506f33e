/*
 * Describes one entry of CreateVersionModel's change list in a mutable bean. kind selects create,
 * update or delete, and the remaining fields carry the item, its id and the attribute and value
 * edits.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * One item's change in a new version: the item created, updated or deleted (by itemId),
 * the attributes it gains or loses and its changed values.
 */
public class ItemChangeModel {

    private ItemChangeKind kind;
    private Item item;
    /**
     * Held apart from item, which has its own id. Nothing here keeps the two in step, so a delete
     * that sets only itemId leaves item null.
     */
    private int itemId;
    /**
     * The three arrays start zero-length rather than null, so a change with no attribute or value
     * edits can be looped over directly. A setter can still store null.
     */
    private ItemAttribute[] createAttributes = new ItemAttribute[0];
    private ItemAttribute[] deleteAttributes = new ItemAttribute[0];
    private AttributeValue[] changedAttrValues = new AttributeValue[0];

    public ItemChangeModel() {
    }

    public ItemChangeKind getKind() {
        return kind;
    }

    public void setKind(ItemChangeKind kind) {
        this.kind = kind;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public ItemAttribute[] getCreateAttributes() {
        return createAttributes;
    }

    public void setCreateAttributes(ItemAttribute[] createAttributes) {
        this.createAttributes = createAttributes;
    }

    public ItemAttribute[] getDeleteAttributes() {
        return deleteAttributes;
    }

    public void setDeleteAttributes(ItemAttribute[] deleteAttributes) {
        this.deleteAttributes = deleteAttributes;
    }

    public AttributeValue[] getChangedAttrValues() {
        return changedAttrValues;
    }

    public void setChangedAttrValues(AttributeValue[] changedAttrValues) {
        this.changedAttrValues = changedAttrValues;
    }
}
