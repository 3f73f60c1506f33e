package com.qualabex.services.referencedata.spi.model;

/**
 * Something a search can be filtered by: its search value goes into the filter list.
 */
public interface Searchable {

    String getSearchValue();
}
