/*
 * Adds an icon path and link title to a search result while forwarding every ISearchResult getter
 * and setter to a wrapped instance. A null argument is replaced with a new empty SearchResult, so
 * forwarded calls always have a target. Setters write through to the wrapped object, so changes
 * appear there and through anyone else holding it.
 */
package com.ralnoro.dmv.search.vendor.dmv.model;

import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;
import com.ralnoro.dmv.services.search.spi.model.SearchResult;

public class UISearchResult implements ISearchResult {
	/**
	 * Never null: the constructor substitutes a new SearchResult when given null.
	 */
	private ISearchResult _wrappedSearchResult;
	private String _iconPath;
	private String _linkTitle;
	
	public UISearchResult() {
		// Delegates with null, so this wrapper starts around a fresh empty SearchResult.
		this(null);
	}
	
	public UISearchResult(final ISearchResult searchResult) {
		super();
		if (searchResult != null) {
			_wrappedSearchResult = searchResult;
		} else {
			// This fallback keeps the forwarding methods from throwing NullPointerException when
			// the wrapper is built without a result.
			_wrappedSearchResult = new SearchResult();
		}
	}
	
	public String getIconPath() {
		return _iconPath;
	}
	
	public void setIconPath(final String iconPath) {
		_iconPath = iconPath;
	}
	
	public String getLinkTitle() {
		return _linkTitle;
	}
	
	public void setLinkTitle(final String linkTitle) {
		_linkTitle = linkTitle;
	}
	
	/**
	 * Returns the same object the setters modify, not a copy.
	 */
	public ISearchResult getWrappedResult() {
		return _wrappedSearchResult;
	}
	
	@Override
	public String[] getSearchTerms() {
		return _wrappedSearchResult.getSearchTerms();
	}

	@Override
	public void setSearchTerm(final String[] searchTerm) {
		// Forwards the array reference unchanged to the wrapped result.
		_wrappedSearchResult.setSearchTerm(searchTerm);
	}

	@Override
	public String getSubject() {
		return _wrappedSearchResult.getSubject();
	}

	@Override
	public void setSubject(final String subject) {
		_wrappedSearchResult.setSubject(subject);
	}

	@Override
	public String getSearchContext() {
		return _wrappedSearchResult.getSearchContext();
	}

	@Override
	public void setSearchContext(final String searchContext) {
		_wrappedSearchResult.setSearchContext(searchContext);
	}

	@Override
	public String getSubjectURL() {
		return _wrappedSearchResult.getSubjectURL();
	}

	@Override
	public void setSubjectURL(final String subjectURL) {
		_wrappedSearchResult.setSubjectURL(subjectURL);
	}

	@Override
	public String getSubjectType() {
		return _wrappedSearchResult.getSubjectType();
	}

	@Override
	public void setSubjectType(final String subjectType) {
		_wrappedSearchResult.setSubjectType(subjectType);
	}

	@Override
	public String getSubjectTypeCode() {
		return _wrappedSearchResult.getSubjectTypeCode();
	}

	@Override
	public void setSubjectTypeCode(final String subjectTypeCode) {
		_wrappedSearchResult.setSubjectTypeCode(subjectTypeCode);
	}

	@Override
	public ISearchProvider getSearchProvider() {
		return _wrappedSearchResult.getSearchProvider();
	}

	@Override
	public void setSearchProvider(final ISearchProvider searchProvider) {
		_wrappedSearchResult.setSearchProvider(searchProvider);
	}
	
}
