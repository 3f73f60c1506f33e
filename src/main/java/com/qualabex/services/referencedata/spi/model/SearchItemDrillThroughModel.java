/*
 * Mutable bean that carries the three targets of a search hit: the domain, the version of that
 * domain and the item selection inside it. Each field is null until its setter is called, and
 * nothing ties the three together.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * Where a search result leads: its domain, version and item.
 */
public class SearchItemDrillThroughModel {

    private Domain domain;
    private Version version;
    private ItemSelectionModel itemSelection;

    public SearchItemDrillThroughModel() {
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public ItemSelectionModel getItemSelection() {
        return itemSelection;
    }

    public void setItemSelection(ItemSelectionModel itemSelection) {
        this.itemSelection = itemSelection;
    }
}
