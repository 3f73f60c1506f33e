package com.ralnoro.dmv.services.search.spi;

import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.util.Collection;
import java.util.List;

/**
 * Searches the enabled search providers.
 */
public interface ISearchService {

    int getSearchProviderCount();

    /** @param searchProviderDisplayNames the keys (SearchProviderRegistry names) of the providers to search */
    List<ISearchResult> search(String[] searchStringArray, CredentialSet credentials, String[] searchProviderDisplayNames);

    Collection<ISearchProvider> getRegisteredSearchProviders();

    ISearchProvider getSearchProvider(String displayName);
}
