/*
 * Holds one value of an item's attribute as plain fields. It links to other records by three ids:
 * the attribute, the item's attribute and the item. The language is kept both as a name and as an
 * id, set on their own, and nothing here keeps the two consistent.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * The value of an item's attribute in one language.
 */
public class AttributeValue {

    private int id;
    /**
     * attributeId, itemAttributeId and itemId are all ints that read 0 until set.
     */
    private int attributeId;
    private int itemAttributeId;
    private int itemId;
    private String name;
    private String description;
    private String value;
    /**
     * language and languageId are independent fields, so a caller that changes one must also set
     * the other.
     */
    private String language;
    private int languageId;

    public AttributeValue() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public int getItemAttributeId() {
        return itemAttributeId;
    }

    public void setItemAttributeId(int itemAttributeId) {
        this.itemAttributeId = itemAttributeId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
