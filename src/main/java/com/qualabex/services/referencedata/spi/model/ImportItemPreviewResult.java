package com.qualabex.services.referencedata.spi.model;

import java.util.List;

/**
 * The items an import file would give, with what it would skip.
 */
public class ImportItemPreviewResult {

    private List<Item> items;
    private ImportItemPreviewMessage message;

    public ImportItemPreviewResult() {
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public ImportItemPreviewMessage getMessage() {
        return message;
    }

    public void setMessage(ImportItemPreviewMessage message) {
        this.message = message;
    }
}
