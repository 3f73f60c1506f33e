/*
 * Holds the choices an advanced search can offer, as six option lists. Each list starts empty and
 * non-null and is returned live by its getter. A setter replaces the whole list and accepts null.
 * The class stores the lists only; it does not check them against AdvancedSearchCriteria, whose
 * filter names differ.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The options that an advanced search offers, by kind.
 */
public class AdvancedSearchMetaData {

    private List<SearchOption> fieldOptions = new ArrayList<>();
    private List<SearchOption> domainTypeOptions = new ArrayList<>();
    /**
     * Has no filter list of the same name in AdvancedSearchCriteria.
     */
    private List<SearchOption> scopeOptions = new ArrayList<>();
    private List<SearchOption> languageOptions = new ArrayList<>();
    private List<SearchOption> userOptions = new ArrayList<>();
    /**
     * Named domainsOptions, plural, where the criteria field is filterDomains.
     */
    private List<SearchOption> domainsOptions = new ArrayList<>();

    public AdvancedSearchMetaData() {
    }

    public List<SearchOption> getFieldOptions() {
        return fieldOptions;
    }

    public void setFieldOptions(List<SearchOption> fieldOptions) {
        this.fieldOptions = fieldOptions;
    }

    public List<SearchOption> getDomainTypeOptions() {
        return domainTypeOptions;
    }

    public void setDomainTypeOptions(List<SearchOption> domainTypeOptions) {
        this.domainTypeOptions = domainTypeOptions;
    }

    public List<SearchOption> getScopeOptions() {
        return scopeOptions;
    }

    public void setScopeOptions(List<SearchOption> scopeOptions) {
        this.scopeOptions = scopeOptions;
    }

    public List<SearchOption> getLanguageOptions() {
        return languageOptions;
    }

    public void setLanguageOptions(List<SearchOption> languageOptions) {
        this.languageOptions = languageOptions;
    }

    public List<SearchOption> getUserOptions() {
        return userOptions;
    }

    public void setUserOptions(List<SearchOption> userOptions) {
        this.userOptions = userOptions;
    }

    public List<SearchOption> getDomainsOptions() {
        return domainsOptions;
    }

    public void setDomainsOptions(List<SearchOption> domainsOptions) {
        this.domainsOptions = domainsOptions;
    }
}
