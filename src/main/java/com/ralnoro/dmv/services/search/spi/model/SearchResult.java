/*
 * Stores each ISearchResult value in a private field with no checks or defaults, so every getter
 * returns null until its setter runs.
 */
package com.ralnoro.dmv.services.search.spi.model;

/**
 * A plain search hit.
 */
public class SearchResult implements ISearchResult {

    /**
     * Holds the array passed to setSearchTerm by reference, not a copy, so later changes to the
     * caller's array show through getSearchTerms.
     */
    private String[] _searchTerms;
    private String _subject;
    private String _searchContext;
    private String _subjectURL;
    private String _subjectType;
    private String _subjectTypeCode;
    /**
     * A reference to the provider object itself, which lets whoever receives the hit reach the
     * provider that found it.
     */
    private ISearchProvider _searchProvider;

    @Override public String[] getSearchTerms() { return _searchTerms; }
    /**
     * Named in the singular, yet it fills the same field that getSearchTerms returns.
     */
    @Override public void setSearchTerm(String[] searchTerm) { _searchTerms = searchTerm; }
    @Override public String getSubject() { return _subject; }
    @Override public void setSubject(String subject) { _subject = subject; }
    @Override public String getSearchContext() { return _searchContext; }
    @Override public void setSearchContext(String searchContext) { _searchContext = searchContext; }
    @Override public String getSubjectURL() { return _subjectURL; }
    @Override public void setSubjectURL(String subjectURL) { _subjectURL = subjectURL; }
    @Override public String getSubjectType() { return _subjectType; }
    @Override public void setSubjectType(String subjectType) { _subjectType = subjectType; }
    @Override public String getSubjectTypeCode() { return _subjectTypeCode; }
    @Override public void setSubjectTypeCode(String subjectTypeCode) { _subjectTypeCode = subjectTypeCode; }
    @Override public ISearchProvider getSearchProvider() { return _searchProvider; }
    @Override public void setSearchProvider(ISearchProvider searchProvider) { _searchProvider = searchProvider; }
}
