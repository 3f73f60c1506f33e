/*
 * Describes one search hit as get and set pairs: the terms searched, the subject with its URL,
 * type and type code, the context text, and the provider that produced it.
 */
package com.ralnoro.dmv.services.search.spi.model;

/**
 * One hit of a search provider.
 */
public interface ISearchResult {

    String[] getSearchTerms();
    void setSearchTerm(String[] searchTerm);
    String getSubject();
    void setSubject(String subject);
    String getSearchContext();
    void setSearchContext(String searchContext);
    String getSubjectURL();
    void setSubjectURL(String subjectURL);
    String getSubjectType();
    void setSubjectType(String subjectType);
    String getSubjectTypeCode();
    void setSubjectTypeCode(String subjectTypeCode);
    ISearchProvider getSearchProvider();
    void setSearchProvider(ISearchProvider searchProvider);
}
