/*
 * Runs searches against the search providers that Spring injects, and answers provider lookups
 * while leaving out disabled providers. Incoming keys are resolved through the
 * SearchProviderRegistry enum to a server ID, and that ID is matched against each injected
 * provider's getID. The BDN provider counts as enabled only when the BusinessData module is
 * configured and enabled. executeQuery sends the query to each requested provider in turn, after
 * cutting terms to that provider's length limit and encoding its credentials. It collects all
 * results and all per-provider failures into one list.
 */
package com.ralnoro.dmv.search.vendor.dmv.dao.impl;

import com.qualabex.common.spring.annotations.Log;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.ralnoro.dmv.search.vendor.dmv.dao.ISearchServiceDAO;
import com.ralnoro.dmv.search.vendor.dmv.model.SearchResultError;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchProvider;
import com.ralnoro.dmv.services.search.ISearchEncoderDecoder;
import com.ralnoro.dmv.services.search.SearchProviderRegistry;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;

public class SearchServiceDAO implements ISearchServiceDAO {
	
	@Autowired
	private Map<String, ISearchProvider> _searchProviders;
	
	@Autowired
	private ISearchEncoderDecoder _encoderDecoder;
	
	@Autowired
	private IWebConfigurationService _configurationService;
	
	@Log
	private Logger _logger;
	
	/**
	 * Orders providers by name, ignoring case. A null provider or a provider with a null name
	 * sorts after named ones.
	 */
	private Comparator<ISearchProvider> searchProviderComparator = new Comparator<ISearchProvider>() {

		@Override
		public int compare(ISearchProvider arg0, ISearchProvider arg1) {
			int		returnValue = 	-1;
			
			if (arg0 == null || arg0.getName() == null) {
				returnValue = 1;
			}
			else if (arg1 == null || arg1.getName() == null) {
				returnValue = -1;
			}
			else {
				returnValue = arg0.getName().compareToIgnoreCase(arg1.getName());
			}
			
			return returnValue;
		}
		
	};
	
	@Override
	public List<ISearchResult> executeQuery(String[] searchTerms, String[] searchProviders, CredentialSet credentials) {
		List<ISearchResult>	resultList = new ArrayList<ISearchResult>();
		
		// A null term array becomes one empty term, so the clone and the truncation loop below
		// still have an array to work on.
		if (searchTerms == null) {
			searchTerms = new String[]{""};
		}
		
		for (String searchProvider : searchProviders) {
			String serverID = null;
			
			try {
				// valueOf throws IllegalArgumentException for a name that is not an enum constant;
				// that key is logged and skipped, and the other providers are still searched.
				serverID = SearchProviderRegistry.valueOf(searchProvider).getID();
			}
			catch (IllegalArgumentException iae) {
				_logger.warn("No registered search provider found for key {}", searchProvider);
			}
			
			if (serverID != null) {
				// Returns null both when no provider has this server ID and when the matching
				// provider is disabled, and both cases lead to the warning below.
				ISearchProvider matchingProvider = getSearchProviderByServerID(serverID);
				
				if (matchingProvider != null) {
					Authentication 	authentication = null;
				
					// Credentials are resolved separately for each provider, using its
					// UISearchProvider ID. Without a credential set, both the key and the value
					// are empty strings.
					Pair<String,String>		providerCredentials = (credentials != null) ? credentials.getResolvedCredentials(new UISearchProvider(matchingProvider).getID()) : new ImmutablePair("",""); 
					
					int		maximumSearchStringLength = matchingProvider.getMaximumSearchStringLength();
					
					if (maximumSearchStringLength <= 0) {
						// enforce the hard limit, so apply our default limit of 255
						maximumSearchStringLength = 255;
					}
					
					int idx = 0;
					String[] providerSearchTerms = searchTerms.clone();
					
					// Truncation writes into a copy made for this provider, so the caller's
					// searchTerms array and every later provider keep the original terms. A
					// 300-character term with the default limit keeps its first 255 characters.
					for (String searchString : searchTerms) {
						if (searchString.length() > maximumSearchStringLength) {
							providerSearchTerms[idx] = searchString.substring(0,maximumSearchStringLength);
						}
						++idx;
					}
					
					try {
						// Encoding runs inside the try, so a failure in the encoder is caught in
						// the same way as a failure in the provider.
						resultList.addAll(matchingProvider.search(providerSearchTerms, _encoderDecoder.encode(providerCredentials.getKey()), _encoderDecoder.encode(providerCredentials.getValue())));
					}
					catch (Exception e) {
						_logger.debug("Exception thrown while querying {}: ", matchingProvider.getID(), e);
						// A failing provider adds an error entry and does not stop the loop.
						// Callers therefore get a mix of real results and SearchResultError
						// entries in one list.
						resultList.add(new SearchResultError(matchingProvider, e));
					}
				}
				else {
					_logger.warn("unexpected null returned from search provider list for search provider with key {}", searchProvider);
				}
			}
			
		}

		return resultList;
	}
	
	@Override
	public Collection<ISearchProvider> getRegisteredSearchProviders() {
		// The TreeSet uses the comparator for equality, so two providers whose non-null names
		// differ only in case count as one, and only the first one added is kept.
		Set<ISearchProvider> searchProviders = new TreeSet<ISearchProvider>(this.searchProviderComparator);

		Iterator<ISearchProvider> iter = this._searchProviders.values().iterator();
		
		while(iter.hasNext()) {
			ISearchProvider provider = iter.next();
			
			if (this.isSearchProviderEnabled(provider)) {
				searchProviders.add(provider);
			}
		}

		return searchProviders;
	}

	@Override
	public ISearchProvider getSearchProviderByID(String id) {
		SearchProviderRegistry	providerRegistry = null;
		
		try {
			providerRegistry = SearchProviderRegistry.valueOf(id);
		}
		catch (IllegalArgumentException iae) {
			_logger.warn("No registered search provider found for key {}", id);
		}
		
		if (providerRegistry == null) {
			return null;
		}
		else {
			return this.getSearchProviderByServerID(providerRegistry.getID());
		}
		
	}
		
	@Override
	public int getSearchProviderCount() {
		// The count is the size of the sorted set, so it leaves out disabled providers and
		// providers merged by the case-insensitive name comparison.
		return this.getRegisteredSearchProviders().size();
	}
	
	/**
	 * A search provider is considered to be enabled if certain pre-requisites are met.  For instance,
	 * if the search provider is dependent on a licensed module that is not configured, then this method
	 * will return false.
	 * @param provider - the search provider to check
	 * @return true if the provider is considered to be enabled, false otherwise
	 */
	private boolean isSearchProviderEnabled(ISearchProvider provider) {
		// BDN is the only provider with a prerequisite; every other provider is treated as
		// enabled.
		if (provider.getID().equals(SearchProviderRegistry.BDN.getID())) {
			ConfiguredModule module = this._configurationService.getModule("BusinessData");

			if (module == null || !module.isEnabled()) {
				return false;
			}
		}

		return true;
	}
	
	private ISearchProvider getSearchProviderByServerID(String serverID) {
		Iterator<ISearchProvider> iter = this._searchProviders.values().iterator();
		
		while(iter.hasNext()) {
			ISearchProvider provider = iter.next();
			
			// The first provider with a matching ID decides the outcome. If that provider is
			// disabled, the loop breaks and later providers with the same ID are never checked.
			if (provider.getID().equals(serverID)) {
				if (this.isSearchProviderEnabled(provider)) {
					return provider;
				}
				else {
					this._logger.debug("{} exists, but is disabled.  Returning null", provider.getID());
					break;
				}
			}
		}
		
		return null;
	}
	

}
