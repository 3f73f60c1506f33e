package com.qualabex.common.server.security;

import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.CommonClientException;
import com.qualabex.services.session.spi.model.User;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;
import flex.messaging.client.FlexClient;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Signs users in at the DAS sign-in server. A sign-in that keeps the user puts it, password
 * included, into a new HTTP session as "currentUser", with the Flex client's id as "loginClientID".
 */
public class DfxLoginCommand {

	static final String CURRENT_USER = "currentUser";
	static final String LOGIN_CLIENT_ID = "loginClientID";

	public Principal doAuthentication(String username, String password) {
		return doAuthentication(username, password, true);
	}

	/**
	 * @param keepInSession false only checks the credentials
	 * @throws CommonClientException UNAUTHORIZED for wrong credentials, CANNOT_CONNECT_TO_AUTH_SERVER
	 *         when no sign-in server is configured
	 */
	public Principal doAuthentication(String username, String password, boolean keepInSession) {
		String authServer = WebStudioConfig.getWebStudioAuthServerAddress();
		if (authServer == null) {
			throw new CommonClientException("No authentication server is configured", ClientExceptionCode.CANNOT_CONNECT_TO_AUTH_SERVER);
		}
		User user = new User(username, password);
		try {
			user.setUid(DfxAuthClientFactory.create(authServer, username, password).getAuthenticationPrincipal().getId());
		} catch (DfxAuthException e) {
			throw new CommonClientException(e.getMessage(), ClientExceptionCode.UNAUTHORIZED);
		}

		HttpServletRequest request = FlexContext.getHttpRequest();
		if (keepInSession && request != null) {
			// A sign-in starts a new session; BlazeDS recreates the current Flex session itself.
			FlexSession flexSession = FlexContext.getFlexSession();
			HttpSession oldSession = request.getSession(false);
			if (flexSession != null && flexSession.isValid()) {
				flexSession.invalidate();
			} else if (oldSession != null) {
				oldSession.invalidate();
			}
			HttpSession session = request.getSession(true);
			session.setAttribute(CURRENT_USER, user);
			FlexClient client = FlexContext.getFlexClient();
			if (client != null) {
				session.setAttribute(LOGIN_CLIENT_ID, client.getId());
			}
		}
		return user;
	}

	/**
	 * Ends the current HTTP session, and with it all that it holds for the signed-in user.
	 */
	public boolean logout(Principal user) {
		HttpServletRequest request = FlexContext.getHttpRequest();
		HttpSession session = (request != null) ? request.getSession(false) : null;
		if (session == null) {
			return false;
		}
		session.invalidate();
		return true;
	}
}
