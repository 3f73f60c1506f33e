package com.ralnoro.dmv.search.vendor.dmv.provider;

import com.qualabex.common.server.util.Base64;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;
import com.ralnoro.dmv.services.search.spi.model.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * Dummy Search Provider for testing purpose
 */
public class DummySearchProvider implements ISearchProvider {

    private final String ID = "dummySearchProvider";
    private final String NAME = "Dummy Data Network";
    private final String APPNAME = "Dummy Data Network";
    

    /**
     * Authenticates the provider account credentials and attempt to run the provider search.
     * 
     * @param searchTerms search terms
     * @param username provider account username
     * @param password provider account password
     * @return returns a list of search results
     */
    @Override
    public List<ISearchResult> search(final String[] searchTerms, final String username, final String password) {
        final List<ISearchResult> results = new ArrayList<ISearchResult>();
        if (authorize(username, password)) {    // Check password
            // Do Search
            Random rand = new Random();
            int nDummySearchItem = rand.nextInt(20); // Get an random number between 0-19
            for (int i = 0; i < nDummySearchItem; i++)
                results.add(createMockSearchResult(searchTerms)); // Create an Dummy Item

        }

        return results;
    }

    /**
     * Creates a random search result for testing.
     * 
     * @param term the search terms
     * @return the generated result
     */
    private ISearchResult createMockSearchResult(final String[] term) {
        Random rand = new Random();
        int id = rand.nextInt();            // Random create an ID

        final ISearchResult result = new SearchResult();
        result.setSearchProvider(this);
        result.setSearchContext("Here is the description of this search term");
        result.setSubjectTypeCode(id % 2 == 0 ? "TERM" : "TAG");
        result.setSubjectType(APPNAME + " " + (id % 2 == 0 ? "Term" : "Tag"));
        result.setSearchTerm(term);
        result.setSubjectURL("http://localhost:8080/dum/" + id);
        result.setSubject("Subject " + id);
        return result;
    }

    @Override
    public String getID() {
        return ID;
    }


    @Override
    public boolean getSupportsSearchByURI() {
        return true;
    }


    @Override
    public String getProviderSearchURI(final String[] searchTerms) {
        final String providerSearchUrl = "http://localhost:8080/webstudio/dummy/terms=" + StringUtils.join(searchTerms, " ");
        return providerSearchUrl;
    }
    
    /**
     * For encoding, username is 'abc' and password is '123'
     */
    @Override
    public boolean authorize(final String username, final String password) {

        if (username != null && password != null && 
                username.equals(Base64.encodeString("abc")) && password.equals(Base64.encodeString("123")))
            return true;

        throw new RuntimeException("Invalid Username or password");
    }


    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public String getItemSummaryPhrase(final boolean plural) {
        return (plural ? "Dummy Data Items" : "Dummy Data Item");
    }


    @Override
    public int getMaximumSearchStringLength() {
        return -1; // Unlimited
    }


    @Override
    public void setLocale(Locale locale) {
    }


    @Override
    public String getOpensWithName() {
        return APPNAME;
    }
}
