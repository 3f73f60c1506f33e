package com.ralnoro.dmv.search.vendor.dmv.security;

import com.qualabex.common.spring.annotations.Log;
import com.ralnoro.dmv.search.vendor.dmv.util.CredentialStringBuilder;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Custom Spring Security authentication filter that composes the username and
 * password strings from the shared or per-provider credentials of the login
 * form.
 */
public class CustomAuthenticationFilter extends UsernamePasswordAuthenticationFilter {

	private static final String OVERRIDDEN_USERNAME_SUFFIX = "___username";
	private static final String OVERRIDDEN_PASSWORD_SUFFIX = "___password";

	private static final String FORM_CREDENTIAL_SELECT_FIELD = "credentialSelect";
	private static final String FORM_SHARE_CREDENTIALS_VALUE = "share";
	private static final String FORM_UNIQUE_CREDENTIALS_VALUE = "unique";

	private String masterUsernameKey = "j_username";
	private String masterPasswordKey = "j_password";

	@Autowired
	private CredentialStringBuilder _credentialStringBuilder;

	@Log
	private Logger _logger;

	@Autowired
	@Qualifier("messageSource")
	private MessageSource _messageSource;

	@Override
	protected String obtainUsername(HttpServletRequest request) {
		CredentialSet cs = constructCredentialSet(request.getParameterMap());
		Pair<String, String> usernamePasswordPair = _credentialStringBuilder
				.compose(cs);
		_logger.debug("Using username parameter string: {}",
				usernamePasswordPair.getKey());
		return usernamePasswordPair.getKey();
	}

	@Override
	protected String obtainPassword(HttpServletRequest request) {
		CredentialSet cs = constructCredentialSet(request.getParameterMap());
		fixDummyPasswords(cs, request);
		Pair<String, String> usernamePasswordPair = _credentialStringBuilder
				.compose(cs);
		_logger.debug("Using composed password parameter string.");
		return usernamePasswordPair.getValue();
	}

	public Authentication attemptAuthentication(HttpServletRequest request,
			HttpServletResponse response) throws AuthenticationException {
		Authentication result = super.attemptAuthentication(request, response);
		return result;
	}

	/**
	 * If this is a re-authentication, there will be a
	 * SPRING_SECURITY_CONTEXT in the session. If this is the case, the user
	 * will not have had a chance to re-enter their password, and the form
	 * will contain the dummy password instead. Any dummy password is replaced
	 * with the matching password of the authenticated user so valid
	 * credentials can be composed.
	 * 
	 * @param cs
	 * @param request
	 */
	@SuppressWarnings("unchecked")
	private void fixDummyPasswords(CredentialSet cs, HttpServletRequest request) {
		// If password is the dummy password, replace it with the user's own
		// password from SPRING_SECURITY_CONTEXT in session
		Object securityContext = request.getSession().getAttribute(
				"SPRING_SECURITY_CONTEXT");

		if (securityContext == null
				|| (!(securityContext instanceof SecurityContext))) {
			return;
		}

		// The dummy password resource is a well-known string, returned here:
		String dummy = _messageSource.getMessage("value.DUMMY_PASSWORD", null,
				request.getLocale());

		Authentication auth = ((SecurityContext) securityContext)
				.getAuthentication();
		CredentialSet userCredSet = null;
		if (auth.getPrincipal() instanceof UserDetails) {
			UserDetails userDetails = (UserDetails) auth.getPrincipal();
			userCredSet = _credentialStringBuilder.decompose(
					userDetails.getUsername(), userDetails.getPassword());
		} else if (auth.getPrincipal() instanceof String) {
			userCredSet = _credentialStringBuilder.decompose(
					(String) auth.getPrincipal(), (String) auth.getCredentials());
		}

		if (null == userCredSet) {
			return;
		}

		Pair<String, String> csMasterCreds = cs.getMasterCredentials();
		Pair<String, String> userCredSetMasterCreds = userCredSet
				.getMasterCredentials();

		// Replace dummy password with user's password
		if (null != userCredSetMasterCreds && null != csMasterCreds
				&& dummy.equals(csMasterCreds.getValue())) {
			cs.setMasterCredentials(csMasterCreds.getKey(),
					userCredSetMasterCreds.getValue());
		}

		// Do the same for overridden credentials
		Map<String, Pair<String, String>> csToChange = cs
				.getOverriddenCredentials();
		if (null != csToChange) {
			for (String key : csToChange.keySet()) {
				Pair<String, String> cred = csToChange.get(key);
				if (null != cred && dummy.equals(cred.getValue())) {
					Pair<String, String> userCredSetOverriddenCred = null;

					if (null != userCredSet) { // Get the user's password for
												// this provider
						userCredSetOverriddenCred = userCredSet
								.getResolvedCredentials(key);
					}

					// Replace with the user's password if one was found
					if (null != userCredSetOverriddenCred) {
						csToChange.put(
								key,
								new ImmutablePair<String, String>(cred.getKey(),
										userCredSetOverriddenCred.getValue()));
					}
				}
			}
		}
	}

	/**
	 * Constructs a CredentialSet out of a given set of http request parameters.
	 * This will check for the credentialSelect flag value. If it's set to
	 * "share" or missing, the j_username and j_password parameters will
	 * be used for all of the search providers.
	 * 
	 * @param parameterMap
	 * @return
	 */
	private CredentialSet constructCredentialSet(
			Map<String, String[]> parameterMap) {
		CredentialSet cs = new CredentialSet();

		String[] credSelect = (String[]) parameterMap
				.get(FORM_CREDENTIAL_SELECT_FIELD);

		if ((credSelect != null && credSelect.length > 0
				&& FORM_SHARE_CREDENTIALS_VALUE.equals(credSelect[0]))
				|| credSelect == null) {
			cs.setMasterCredentials(
					((String[]) parameterMap.get(masterUsernameKey))[0],
					((String[]) parameterMap.get(masterPasswordKey))[0]);
		} else if (credSelect != null && credSelect.length > 0
				&& FORM_UNIQUE_CREDENTIALS_VALUE.equals(credSelect[0])) {
			// First store blank master credentials
			cs.setMasterCredentials("", "");

			// Look for and store any overridden credentials for each provider
			List<String> providerIDs = getProvidersWithOverriddenCredentials(parameterMap);
			for (String id : providerIDs) {
				if (StringUtils.isEmpty(id)) {
					continue;
				}

				String username = "";
				String[] paramValue = (String[]) parameterMap
						.get(id + OVERRIDDEN_USERNAME_SUFFIX);
				if (paramValue != null && paramValue.length > 0) {
					username = paramValue[0];
				}

				String password = "";
				paramValue = (String[]) parameterMap.get(id
						+ OVERRIDDEN_PASSWORD_SUFFIX);
				if (paramValue != null && paramValue.length > 0) {
					password = paramValue[0];
				}
				// Add overridden credentials
				cs.addOverriddenCredentials(id, username, password);
			}
		}

		return cs;
	}

	private List<String> getProvidersWithOverriddenCredentials(
			Map<String, String[]> parameterMap) {
		List<String> providers = new ArrayList<String>();

		Pattern p = Pattern.compile("^(.+)" + OVERRIDDEN_USERNAME_SUFFIX + "$");

		for (String key : parameterMap.keySet()) {
			Matcher m = p.matcher(key);
			if (m.matches() && m.groupCount() > 0) {
				providers.add(m.group(1));
			}
		}

		return providers;
	}
}
