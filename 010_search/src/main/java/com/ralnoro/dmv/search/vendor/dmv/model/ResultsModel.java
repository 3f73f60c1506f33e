/*
 * Holds one search's input and output for the results view: the raw string and its split terms,
 * the chosen providers, per-key lists of wrapped results, per-key summaries, errors and a total
 * count. Only the error list is copied on set; the other fields keep the caller's objects by
 * reference.
 */
package com.ralnoro.dmv.search.vendor.dmv.model;

import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResultsModel {
	
	private String _searchString;
	/**
	 * The array itself is stored, so changes the caller makes to its elements afterwards appear
	 * here.
	 */
	private String[] _searchTerms;
	private List<ISearchProvider> _selectedSearchProviders;

	/**
	 * The summary map below is keyed by String as well; nothing here checks that the two maps
	 * share the same keys.
	 */
	private Map<String, List<UISearchResult>> _searchResults;
	private Map<String, SearchProviderSummary> _resultSummary;
	private List<SearchResultError> _errorMessages;
	/**
	 * Stored as given and never derived from the result lists, so it can differ from their actual
	 * sizes.
	 */
	private int _count;
	
	public void setSearchString(final String searchString) {
		_searchString = searchString;
	}
	
	public String getSearchString() {
		return _searchString;
	}
	
	public void setSearchTerms(final String[] searchTerms) {
		_searchTerms = searchTerms;
	}
	
	public String[] getSearchTerms() {
		return _searchTerms;
	}
	
	public void setSelectedSearchProviders(final List<ISearchProvider> selectedSearchProviders) {
		_selectedSearchProviders = selectedSearchProviders;
	}
	
	public List<ISearchProvider> getSelectedSearchProviders() {
		return _selectedSearchProviders;
	}
	
	public void setSearchResults(final Map<String, List<UISearchResult>> searchResults) {
	    _searchResults = searchResults;
	}
	
	public Map<String, List<UISearchResult>> getSearchResults() {
	    return _searchResults;
	}
	
	public void setResultSummary(final Map<String, SearchProviderSummary> resultSummary) {
		_resultSummary = resultSummary;
	}
	
	public Map<String, SearchProviderSummary> getResultSummary() {
		return _resultSummary;
	}
	
	public int getCount() {
		return _count;
	}
	
	public void setCount(final int count) {
		_count = count;
	}
	
	public List<SearchResultError> getErrorMessages() {
		return _errorMessages;
	}
	
	public void setErrorMessages(final List<SearchResultError> errorMessages) {
		// The list is copied, so later changes to the caller's list do not reach this model; a
		// null argument makes the ArrayList constructor throw NullPointerException.
		_errorMessages = new ArrayList<SearchResultError>(errorMessages);
	}
}
