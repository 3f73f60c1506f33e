package com.ralnoro.dmv.search.vendor.dmv.security;

import com.qualabex.common.spring.annotations.Log;
import com.ralnoro.dmv.search.vendor.dmv.exceptions.SearchProviderAuthenticationException;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchProvider;
import com.ralnoro.dmv.search.vendor.dmv.util.CredentialStringBuilder;
import com.ralnoro.dmv.services.search.ISearchEncoderDecoder;
import com.ralnoro.dmv.services.search.spi.ISearchService;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Instead of validating credentials against an authentication provider, this
 * custom authentication provider validates them against each of the
 * registered search providers and grants the search user role.
 * 
 * If there are no registered search providers, authentication succeeds
 * regardless of any credentials passed in.
 */
public class CustomAuthenticationProvider extends
		AbstractUserDetailsAuthenticationProvider {

	@Autowired
	protected ISearchService _searchService;

	@Autowired
	protected ISearchEncoderDecoder _encoderDecoder;

	@Autowired
	protected CredentialStringBuilder _credentialStringBuilder;

	@Autowired
	@Qualifier("messageSource")
	protected MessageSource _messageSource;

	@Log
	private Logger _logger;

	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails,
			UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {
		// Perform no additional authentication checks.
	}

	@Override
	protected UserDetails retrieveUser(String username,
			UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {

		_logger.debug("Attempting to authenticate user");
		UserDetails userDetails = null;

		// Determine if the user is valid by authenticating against all search
		// providers.
		if (isValidUser((String) authentication.getPrincipal(),
				(String) authentication.getCredentials(), authentication)) {
			_logger.debug("Authentication succeeded.");
		} else {
			_logger.debug("At least one search provider succeeded in authentication, but one or more have failed to authenticate");
		}

		List<GrantedAuthority> roles = new ArrayList<GrantedAuthority>();

		roles.add(new SimpleGrantedAuthority("SEARCH_USER_ROLE"));
		userDetails = new User(
				(String) authentication.getPrincipal(),
				(String) authentication.getCredentials(),
				roles);

		return userDetails;
	}

	/**
	 * Validate the username and password that have been provided by trying to
	 * authenticate against every search provider. If authentication against
	 * all of the search providers fails, then fail the entire authentication
	 * process; if only some fail, the failures are attached to the
	 * authentication details.
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	protected boolean isValidUser(String username, String password,
			UsernamePasswordAuthenticationToken authentication) {

		CredentialSet cs = _credentialStringBuilder.decompose(
				username, password);

		Collection<ISearchProvider> availableProviders = _searchService
				.getRegisteredSearchProviders();

		boolean validCredentials = true;
		Map<String, Throwable> failedProviders = new HashMap<String, Throwable>();
		for (ISearchProvider sp : availableProviders) {
			ISearchProvider uiProvider = new UISearchProvider(sp);

			// Attempt authentication against each search provider
			try {
				// Check for username/password overrides on this search provider
				String authUsername = (String) cs.getMasterCredentials()
						.getKey();
				String authPassword = (String) cs.getMasterCredentials()
						.getValue();
				Pair<String, String> overriddenCreds = cs
						.getOverriddenCredentials().get(uiProvider.getID());
				if (null != overriddenCreds) {
					authUsername = overriddenCreds.getKey();
					authPassword = overriddenCreds.getValue();
				}

				if (!uiProvider.authorize(
						_encoderDecoder.encode(authUsername),
						_encoderDecoder.encode(authPassword))) {
					Exception e = new RuntimeException(
							_messageSource.getMessage(
									"error.INVALID_CREDENTIALS", null, null));
					failedProviders.put(uiProvider.getID(), e);
					validCredentials = false;
				}
			} catch (Exception e) {
				failedProviders.put(uiProvider.getID(), e);
				validCredentials = false;
			}
		}

		if (!validCredentials
				&& failedProviders.keySet().size() == availableProviders.size()) {
			// If everything failed, throw the exception.
			throw new SearchProviderAuthenticationException(failedProviders);
		} else if (!validCredentials) {
			// If any of the search providers failed, prepare an exception to
			// highlight which where unavailable.
			authentication.setDetails(new SearchProviderAuthenticationException(
					failedProviders));
		}

		return validCredentials;
	}
}
