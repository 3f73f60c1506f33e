package com.ralnoro.dmv.search.vendor.dmv.model;

import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.SearchResult;

public class SearchResultError extends SearchResult {
	protected Throwable _error;
	
	/**
	 * If a search provider fails to return a valid result, an error result object
	 * is generated, so that it's a simple matter to add an error message to
	 * the results page. 
	 * 
	 * All text fields are set to empty values rather than left null.
	 * @param provider the provider that failed
	 * @param error the failure
	 */
	public SearchResultError(final ISearchProvider provider, final Throwable error) {
		super();
		setSearchProvider(provider);
		setSearchContext("");
		setSearchTerm(new String[0]);
		setSubject("");
		setSubjectType("");
		setSubjectTypeCode("");
		setSubjectURL("");
		_error = error;
	}
	
	public Throwable getError() {
		return _error;
	}
	
	public void setError(final Throwable error) {
		_error = error;
	}
}
