package com.qualabex.services.referencedata.spi.model;

import java.util.List;

/**
 * The item a search result leads to: its id, the language of the value found and, in a
 * tree domain, the ids from the root down to it.
 */
public class ItemSelectionModel {

    private int itemId;
    private String attrValueLanguage;
    private List<Integer> itemAncestry;

    public ItemSelectionModel() {
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getAttrValueLanguage() {
        return attrValueLanguage;
    }

    public void setAttrValueLanguage(String attrValueLanguage) {
        this.attrValueLanguage = attrValueLanguage;
    }

    public List<Integer> getItemAncestry() {
        return itemAncestry;
    }

    public void setItemAncestry(List<Integer> itemAncestry) {
        this.itemAncestry = itemAncestry;
    }
}
