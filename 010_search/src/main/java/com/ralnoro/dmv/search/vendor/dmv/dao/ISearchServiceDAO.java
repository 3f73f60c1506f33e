/*
 * Declares the data access operations behind the search service: querying named providers with a
 * credential set, listing providers, finding one by key, and counting them.
 */
package com.ralnoro.dmv.search.vendor.dmv.dao;

import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.util.Collection;
import java.util.List;

public interface ISearchServiceDAO {
	public List<ISearchResult> executeQuery(String[] searchTerms, String[] searchProviders, CredentialSet credentials);
	public Collection<ISearchProvider> getRegisteredSearchProviders();
	public ISearchProvider getSearchProviderByID(String id);
	public int getSearchProviderCount();
}
