package com.ralnoro.dmv.services.search.spi.model;

import java.util.List;
import java.util.Locale;

/**
 * A module that the search pages can search. Credentials arrive encoded by the search encoder.
 */
public interface ISearchProvider {

    List<ISearchResult> search(String[] searchTerms, String username, String password);

    String getID();

    String getName();

    boolean getSupportsSearchByURI();

    String getProviderSearchURI(String[] searchTerms);

    boolean authorize(String username, String password);

    String getItemSummaryPhrase(boolean plural);

    int getMaximumSearchStringLength();

    void setLocale(Locale locale);

    String getOpensWithName();
}
