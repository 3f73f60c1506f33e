package com.qualabex.services.session.spi;

import com.qualabex.services.session.spi.exception.NotLoggedInException;
import com.qualabex.services.session.spi.model.ISessionData;
import com.qualabex.services.session.spi.model.ISessionEventListener;
import com.qualabex.services.session.spi.model.ModuleDescription;
import com.qualabex.services.session.spi.model.User;

import java.security.Principal;

import javax.servlet.ServletContext;

/**
 * The signed-in user's session: sign-in and sign-out, the session's user and state, and the
 * application's modules.
 */
public interface ISessionService {

	/**
	 * Checks Base64-encoded credentials at the sign-in server.
	 */
	Principal authenticate(String username, Object password);

	/**
	 * Signs in with Base64-encoded credentials and keeps the user in the session.
	 */
	Principal login(String username, Object password);

	void logout(Principal user);

	String getStoredClientID();

	User getUser();

	User validateUserPrincipal() throws NotLoggedInException;

	User hasActiveSession();

	void forceTimeout();

	void invalidateSession();

	String getDefaultWebStudioModule();

	String[] getActiveWebStudioModules();

	ModuleDescription[] getModuleDescriptions();

	String getServerVersion() throws Exception;

	boolean registerSessionListener(ISessionEventListener listener);

	boolean unregisterSessionListener(ISessionEventListener listener);

	ServletContext getServletContext();

	ISessionData getSessionData();

	/**
	 * Called once the service is created for a client session.
	 */
	void created();

	/**
	 * Called when the service's client session ends.
	 */
	void destroy();
}
