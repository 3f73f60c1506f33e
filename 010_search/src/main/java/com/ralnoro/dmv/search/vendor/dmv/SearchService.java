/*
 * Exposes the search operations by handing each one to the injected ISearchServiceDAO, and allows
 * only callers holding SEARCH_USER_ROLE to run either search method. The two-argument search
 * collects the keys of the registered providers and forwards them to the three-argument form, so
 * both searches end in the DAO's executeQuery.
 */
package com.ralnoro.dmv.search.vendor.dmv;

import com.ralnoro.dmv.search.vendor.dmv.dao.ISearchServiceDAO;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchProvider;
import com.ralnoro.dmv.services.search.spi.ISearchService;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;

public class SearchService implements ISearchService {

	@Autowired
	private ISearchServiceDAO _searchServiceDAO;
	
	@Override
	public int getSearchProviderCount() {
		return _searchServiceDAO.getSearchProviderCount();
	}
	
	@PreAuthorize(value="hasRole('SEARCH_USER_ROLE')")	
	public List<ISearchResult> search(String[] searchStringArray, CredentialSet credentials) {
		// Searches every registered provider, by its registry key.
		List<String> keys = new ArrayList<String>();
		for (ISearchProvider provider : getRegisteredSearchProviders()) {
			// UISearchProvider supplies the key that the DAO later resolves through
			// SearchProviderRegistry. With no registered providers the array is empty, and the
			// result list comes back empty.
			keys.add(new UISearchProvider(provider).getID());
		}
		return search(searchStringArray, credentials, keys.toArray(new String[keys.size()]));
	}
	
	@Override
	@PreAuthorize(value="hasRole('SEARCH_USER_ROLE')")
	public List<ISearchResult> search(String[] searchStringArray, CredentialSet credentials, String[] searchProviderDisplayNames) {
		Authentication authentication = null;
		// The third array goes into the DAO's second parameter, ahead of the credentials, and the
		// DAO resolves each entry as a registry key rather than as a display name.
		return _searchServiceDAO.executeQuery(searchStringArray, searchProviderDisplayNames, credentials);
	}
	
	@Override
	public Collection<ISearchProvider> getRegisteredSearchProviders() {
		return _searchServiceDAO.getRegisteredSearchProviders();
	}
	
	@Override
	public ISearchProvider getSearchProvider(String displayName) {
		return _searchServiceDAO.getSearchProviderByID(displayName);
	}

}
