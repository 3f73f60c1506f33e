/*
 * Holds the filters for an advanced search as five option lists and two flags. Each list starts
 * empty and non-null, and its getter returns it live, so callers can add options in place. A
 * setter replaces the whole list and accepts null, after which the getter returns null. Unlike the
 * monitor model classes, this class does not implement Serializable.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of an advanced search: each list holds the options chosen; an empty
 * list filters nothing.
 */
public class AdvancedSearchCriteria {

    /**
     * Option lists here do not pair one to one with AdvancedSearchMetaData's lists. For example,
     * there is no scope filter field.
     */
    private List<SearchOption> filterSearchTypes = new ArrayList<>();
    private List<SearchOption> filterDomainTypes = new ArrayList<>();
    private List<SearchOption> filterDomains = new ArrayList<>();
    private List<SearchOption> filterLanguages = new ArrayList<>();
    private List<SearchOption> filterUsers = new ArrayList<>();
    /**
     * Both flags default to false until set. Their getters use the get prefix rather than is.
     */
    private boolean showCurrentVersion;
    private boolean showPrivateOnly;

    public AdvancedSearchCriteria() {
    }

    public List<SearchOption> getFilterSearchTypes() {
        return filterSearchTypes;
    }

    public void setFilterSearchTypes(List<SearchOption> filterSearchTypes) {
        this.filterSearchTypes = filterSearchTypes;
    }

    public List<SearchOption> getFilterDomainTypes() {
        return filterDomainTypes;
    }

    public void setFilterDomainTypes(List<SearchOption> filterDomainTypes) {
        this.filterDomainTypes = filterDomainTypes;
    }

    public List<SearchOption> getFilterDomains() {
        return filterDomains;
    }

    public void setFilterDomains(List<SearchOption> filterDomains) {
        this.filterDomains = filterDomains;
    }

    public List<SearchOption> getFilterLanguages() {
        return filterLanguages;
    }

    public void setFilterLanguages(List<SearchOption> filterLanguages) {
        this.filterLanguages = filterLanguages;
    }

    public List<SearchOption> getFilterUsers() {
        return filterUsers;
    }

    public void setFilterUsers(List<SearchOption> filterUsers) {
        this.filterUsers = filterUsers;
    }

    public boolean getShowCurrentVersion() {
        return showCurrentVersion;
    }

    public void setShowCurrentVersion(boolean showCurrentVersion) {
        this.showCurrentVersion = showCurrentVersion;
    }

    public boolean getShowPrivateOnly() {
        return showPrivateOnly;
    }

    public void setShowPrivateOnly(boolean showPrivateOnly) {
        this.showPrivateOnly = showPrivateOnly;
    }
}
