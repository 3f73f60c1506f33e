/*
 * Bean for one advanced-search option. It holds an id, a kind and a display value, and as a
 * Searchable it supplies its id to a search filter.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * An option of an advanced search: its id is what a search filters by.
 */
public class SearchOption implements Searchable {

    private String id;
    private SearchOptionType type;
    private String value;

    public SearchOption() {
    }

    /**
     * Returns id rather than value, so a filter built from this option matches on the id and value
     * plays no part.
     */
    @Override
    public String getSearchValue() {
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SearchOptionType getType() {
        return type;
    }

    public void setType(SearchOptionType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
