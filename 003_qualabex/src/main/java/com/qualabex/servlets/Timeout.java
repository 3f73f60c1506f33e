/*
 * Invalidates the caller's existing session and redirects to a destination taken from the "dest"
 * parameter, falling back to a fixed path when the parameter is missing or not local. doGet
 * invalidates the session, checks the destination with isLocalDestination, decides whether to
 * append a timeout flag, and sends an encoded redirect.
 */
package com.qualabex.servlets;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Timeout extends HttpServlet {
	
	private static final long serialVersionUID = 6864355838346017479L;
	
	private static final String TIMEOUT = "timeout";
	private static final String DEFAULT_URL = "/webstudio";
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
        
        // Invalidate session.
        HttpSession session = request.getSession(false);
        // getSession(false) returns null when there is no session, and a session created by this
        // same request is left alone.
        if (session != null && !session.isNew())
        {
        	session.invalidate();
        }
		
		// Resolve destination url.
		String dest = request.getParameter("dest");
		if (dest == null || !isLocalDestination(dest, request)) {
			dest = DEFAULT_URL;
		}
		
		// Resolve action.
		String action = request.getParameter("action");
		String concat = "timeout=true";
		String concatChar = "?";
		// A destination that already has a query gets "&", so "/a?x=1" becomes
		// "/a?x=1&timeout=true".
		if (dest.indexOf('?') >= 0) {
			concatChar = "&";
		}
		// A missing action keeps the flag, and any action other than "timeout" (case ignored)
		// redirects to the bare destination.
		if (action != null && !action.equalsIgnoreCase(TIMEOUT)) {
			concat = "";
			concatChar = "";
		}
		
		// Perform redirect.
		 response.sendRedirect(response.encodeRedirectURL(dest+concatChar+concat));
		
	}

	private static boolean isLocalDestination(String dest, HttpServletRequest request)
	{
		try {
			URI uri = new URI(dest);
			// Relative references such as "/webstudio/home" have neither a scheme nor an authority
			// and are accepted as they are.
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			String scheme = uri.getScheme();
			if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
				return false;
			}
			String host = uri.getHost();
			// An absolute http or https URL passes only if its host matches the request's server
			// name, case ignored.
			return host != null && host.equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
