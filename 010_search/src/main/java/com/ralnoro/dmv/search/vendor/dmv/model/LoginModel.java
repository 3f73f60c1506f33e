/*
 * A mutable bean that carries the state of the login screen: flags for the credential choices and
 * authentication outcome, the chosen credential set, navigation URLs, display messages and error
 * text. Each setter stores its argument directly, and each getter returns it unchanged. No member
 * reads or adjusts another, so whoever fills the model must keep related flags consistent. Until
 * set, flags read false and object fields read null.
 */
package com.ralnoro.dmv.search.vendor.dmv.model;

import com.ralnoro.dmv.services.search.spi.model.CredentialSet;

import java.util.List;

/**
 * Holds the data shown by the login view.
 */
public class LoginModel {

	/**
	 * Set independently of the credential set: a non-null value below does not turn this on.
	 */
	private boolean _hasCredentials;
	/**
	 * Nothing here makes this exclusive with the unique-credentials flag, so both can be true at
	 * once unless the caller prevents it.
	 */
	private boolean _sameCredentialsSelected;
	private boolean _uniqueCredentialsSelected;
	private boolean _showMultipleSearchProviderOptions;
	/**
	 * Independent of the partial-failure flag; setting one never clears the other, so a caller
	 * reusing a model must reset both.
	 */
	private boolean _totalAuthenticationFailure;
	private boolean _partialAuthenticationFailure;
	/**
	 * Stored as given, so any later change to that object through other references shows up here
	 * too.
	 */
	private CredentialSet _credentialSet;
	private String _redirectURL;
    private String _backToSearchURL;
	private String _signedInMessage;
	private String _notSignedInMessage;
	/**
	 * A single preformatted string, not a list; any joining of several names must be done before
	 * it is set.
	 */
	private String _providerNames;
	/**
	 * Kept by reference, so the caller and this model share one list, and adding to either adds to
	 * both.
	 */
	private List<String> _errorMessages;
	
	public String getRedirectURL() {
	    return _redirectURL;
	}

	public void setRedirectURL(final String redirectURL) {
	    _redirectURL = redirectURL;
	}

	public String getBackToSearchURL() {
	    return _backToSearchURL;
	}

    public void setBackToSearchURL(final String backToSearchURL) {
        _backToSearchURL = backToSearchURL;
    }

	public boolean getHasCredentials() {
		return _hasCredentials;
	}
	
	public void setHasCredentials(final boolean hasCredentials) {
		_hasCredentials = hasCredentials;
	}
	
	public boolean getSameCredentialsSelected() {
		return _sameCredentialsSelected;
	}
	
	public void setSameCredentialsSelected(final boolean sameCredentialsSelected) {
		_sameCredentialsSelected = sameCredentialsSelected;
	}
	
	public boolean getUniqueCredentialsSelected() {
		return _uniqueCredentialsSelected;
	}
	
	public void setUniqueCredentialsSelected(final boolean uniqueCredentialsSelected) {
		_uniqueCredentialsSelected = uniqueCredentialsSelected;
	}
	
	public boolean getShowMultipleSearchProviderOptions() {
		return _showMultipleSearchProviderOptions;
	}
	
	public void setShowMultipleSearchProviderOptions(final boolean showMultipleSearchProviderOptions) {
		_showMultipleSearchProviderOptions = showMultipleSearchProviderOptions;
	}
	
	public CredentialSet getCredentialSet() {
		return _credentialSet;
	}

	public void setCredentialSet(final CredentialSet credentialSet) {
		_credentialSet = credentialSet;
	}
	
	public boolean getTotalAuthenticationFailure() {
		return _totalAuthenticationFailure;
	}

	public void setTotalAuthenticationFailure(final boolean totalAuthenticationFailure) {
		_totalAuthenticationFailure = totalAuthenticationFailure;
	}

	public boolean getPartialAuthenticationFailure() {
		return _partialAuthenticationFailure;
	}

	public void setPartialAuthenticationFailure(final boolean partialAuthenticationFailure) {
		_partialAuthenticationFailure = partialAuthenticationFailure;
	}

	public List<String> getErrorMessages() {
		return _errorMessages;
	}

	public void setErrorMessages(final List<String> errorMessages) {
		_errorMessages = errorMessages;
	}
	
	public String getSignedInMessage() {
		return _signedInMessage;
	}
	
	public void setSignedInMessage(final String signedInMessage) {
		_signedInMessage = signedInMessage;
	}
	
	public String getNotSignedInMessage() {
		return _notSignedInMessage;
	}
	
	public void setNotSignedInMessage(final String notSignedInMessage) {
		_notSignedInMessage = notSignedInMessage;
	}
	

    public String getProviderNames() {
        return _providerNames;
    }

    public void setProviderNames(final String providerNames) {
        _providerNames = providerNames;
    }

}
