/*
 * Decorates an existing provider with an icon path and a normalized ID. The ID is resolved once at
 * construction through the registry's fromID and stored as that value's string form. All other
 * provider calls are forwarded directly to the wrapped instance, so search, authorization and
 * locale changes act on it.
 */
package com.ralnoro.dmv.search.vendor.dmv.model;

import com.ralnoro.dmv.services.search.SearchProviderRegistry;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.util.List;
import java.util.Locale;

/**
 * Wraps an ISearchProvider so that an icon path can be attached to it.
 */
public class UISearchProvider implements ISearchProvider {
	/**
	 * Never null after construction because the constructor rejects null.
	 */
	private ISearchProvider _searchProvider;
	/**
	 * Fixed at construction; a later change to the wrapped provider's ID does not affect it.
	 */
	private String _id;
	private String _iconPath;
	
	public UISearchProvider(final ISearchProvider serachProvider) {
		super();
		
		// Checked before the ID lookup so that a null argument fails with this message rather than
		// an exception from the getID call.
		if (serachProvider == null) {
			throw new IllegalArgumentException("Argument supplied to constructor may not be null");
		}
		
		// normalize the ID through the registry
		final SearchProviderRegistry registry = SearchProviderRegistry.fromID(serachProvider.getID());
		// The normalized string replaces the wrapped provider's own ID for everything reading
		// getID on this wrapper.
		_id = registry.toString();
		
		_searchProvider = serachProvider;
	}
	
	public String getIconPath() {
		return _iconPath;
	}
	
	public void setIconPath(final String iconPath) {
		_iconPath = iconPath;
	}
	
	@Override
	public List<ISearchResult> search(final String[] searchTerms, final String username, final String password) {
		// Results, and any exception, come straight from the wrapped provider; they are not
		// converted to UI results here.
		return _searchProvider.search(searchTerms, username, password);
	}

	@Override
	public String getID() {
		// Returns the value normalized by the registry instead of delegating, so it can differ
		// from the wrapped provider's getID.
		return _id;
	}

	@Override
	public String getName() {
		return _searchProvider.getName();
	}
	
	@Override
	public boolean getSupportsSearchByURI() {
		return _searchProvider.getSupportsSearchByURI();
	}

	@Override
	public String getProviderSearchURI(final String[] searchTerms) {
		return _searchProvider.getProviderSearchURI(searchTerms);
	}

	@Override
	public boolean authorize(final String username, final String password) {
		return _searchProvider.authorize(username, password);
	}
	
	@Override
	public String getItemSummaryPhrase(final boolean plural) {
		return _searchProvider.getItemSummaryPhrase(plural);
	}

	@Override
	public int getMaximumSearchStringLength() {
		return _searchProvider.getMaximumSearchStringLength();
	}

	@Override
	public void setLocale(final Locale locale) {
		_searchProvider.setLocale(locale);
	}

	@Override
	public String getOpensWithName() {
		return _searchProvider.getOpensWithName();
	}
}
