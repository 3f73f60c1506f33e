/*
 * Gathers the inputs for saving a new version: the domain, the version it builds on, a label and a
 * list of per-item changes, held in a mutable bean whose getter returns the stored change list
 * itself.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The changes to a domain's items, their attributes and values, to be saved as a new
 * version of the current one.
 */
public class CreateVersionModel {

    private Domain domain;
    private Version currentVersion;
    private String label;
    /**
     * Starts empty rather than null, so a model with no item changes can still be looped over;
     * each entry describes one item's create, update or delete.
     */
    private List<ItemChangeModel> itemChangeModels = new ArrayList<>();

    public CreateVersionModel() {
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Version getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(Version currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ItemChangeModel> getItemChangeModels() {
        return itemChangeModels;
    }

    public void setItemChangeModels(List<ItemChangeModel> itemChangeModels) {
        this.itemChangeModels = itemChangeModels;
    }
}
