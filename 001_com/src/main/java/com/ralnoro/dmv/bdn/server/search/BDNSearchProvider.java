package com.ralnoro.dmv.bdn.server.search;

import com.qualabex.common.spring.annotations.Log;
import com.qualabex.glossary.server.dao.AccountDAO;
import com.qualabex.glossary.server.dao.TermDAO;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.session.spi.model.IsAliveResult;
import com.qualabex.services.session.spi.model.User;
import com.ralnoro.dmv.services.search.ISearchEncoderDecoder;
import com.ralnoro.dmv.services.search.SearchProviderRegistry;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;
import com.ralnoro.dmv.services.search.spi.model.SearchResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;

/**
 * Implementation of a search provider for the BDN module.
 * 
 *
 */
public class BDNSearchProvider implements ISearchProvider {

    private static final String TERM_CODE = "TERM";
    private static final int QUERY_LENGTH_LIMIT = 200;

    @Log
    private Logger _logger;

    /** data access objects for terms and accounts */
    @Autowired
    private TermDAO _termDAO;
    @Autowired
    private AccountDAO _accountDAO;
    @Autowired
    private ISearchEncoderDecoder _encoderDecoder;

    /** message source which retrieves localized names */
    @Autowired
    @Qualifier("BDNMessageSource")
    private MessageSource _messages;
    private Locale _locale;

    /**
     * Perform the search for the specified query with the given user
     * credentials.
     */
    public List<ISearchResult> search(String[] query, String username,
            String password) {
        // decode the credentials
        username = _encoderDecoder.decode(username);
        // Credentials arrive encoded and must be decoded before the User is built.
        password = _encoderDecoder.decode(password);
        User user = new User(username, password);

        // fetch the terms matching the query and user credentials
        Term[] terms = _termDAO.getTermsInfoForSearch(user, StringUtils.join(query, " "));

        List<ISearchResult> searchResults = new ArrayList<ISearchResult>();

        // This uses the locale given to setLocale, or the JVM default when none is set.
        final String typeTerm = _messages.getMessage("BDN.TYPE.TERM", null, getLocale());

        for (Term term : terms) {
            SearchResult searchResult = new SearchResult();
            searchResult.setSearchProvider(this);
            // Every result carries the full original query array.
            searchResult.setSearchTerm(query);

            // use the localized name of the term type
            searchResult.setSubjectType(typeTerm);

            searchResult.setSubject(term.name);
            searchResult.setSubjectTypeCode(TERM_CODE);
            searchResult.setSearchContext(term.description);

            // "%{local}" is passed as an argument rather than as the format, so String.format
            // leaves it literal. For example, term ID 42 yields
            // "%{local}#module=BusinessData&termID=42".
            searchResult.setSubjectURL(String.format("%s%d", "%{local}#module=BusinessData&termID=", term.id));

            searchResults.add(searchResult);
        }

        return searchResults;
    }

    public String getID() {
        return SearchProviderRegistry.BDN.getID();
    }

    public boolean getSupportsSearchByURI() {
        return true;
    }

    public String getProviderSearchURI(String[] query) {
        String queryString = StringUtils.join(query, " ");
        String searchURI = "";
        try {
            // The query is URL-encoded as UTF-8, so "sales data" becomes "sales+data". "%{local}"
            // stays literal for the same reason as in the subject URL.
            searchURI = String.format("%s%s", "%{local}#module=BusinessData&search=", URLEncoder.encode(queryString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // lack of URI is not a fatal error; an empty URI is returned
            _logger.debug("Unable to URLEncode search term {}", queryString, e);
        }
        return searchURI;
    }

    public boolean authorize(String username, String password) {
        // decode the username and password passed in
        username = _encoderDecoder.decode(username);
        password = _encoderDecoder.decode(password);

        IsAliveResult activequery = null;
        try {
            // This method never returns false: a RemoteException or a session that is not alive is
            // thrown as a RuntimeException.
            activequery = _accountDAO.isAlive(username, password);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }

        // yield true if alive, otherwise throw with the reason
        if (activequery.isAlive)
            return true;
        else
            throw new RuntimeException(activequery.message + " " + activequery.cause);
    }

    public String getName() {
        return this._messages.getMessage("BDN.APPNAME", null, getLocale());
    }

    public String getOpensWithName() {
        return this._messages.getMessage("BDN.OPENSWITHAPPNAME", null, getLocale());
    }

    public String getItemSummaryPhrase(boolean plural) {
        if (plural) {
            return this._messages.getMessage("BDN.ITEM_SUMMARY_PHRASE_PLURAL", null, getLocale());
        } else {
            return this._messages.getMessage("BDN.ITEM_SUMMARY_PHRASE_SINGULAR", null, getLocale());
        }
    }
    public int getMaximumSearchStringLength() {
        // Search strings are limited to 200 characters.
        return QUERY_LENGTH_LIMIT;
    }

    /** sets the locale for messages */
    public void setLocale(Locale locale) {
        _locale = locale;
    }

    private Locale getLocale() {
        // When no locale has been set, messages fall back to the JVM default locale.
        if (_locale != null) {
            return _locale;
        } else {
            return Locale.getDefault();
        }
    }

}
