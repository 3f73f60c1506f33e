package com.ralnoro.dmv.search.vendor.dmv.security;

import com.ralnoro.dmv.search.vendor.dmv.exceptions.SearchProviderAuthenticationException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;

/**
 * Subclass of the default Spring Security authentication success handler
 * in order to specifically handle failures for one or more authentication 
 * providers.
 */
public class CustomAuthenticationSuccessHandler extends
		SavedRequestAwareAuthenticationSuccessHandler {

    @Autowired
    @Qualifier("defaultSearchLoginFailureDestination")
    protected String _failureDestination;

	protected RequestCache requestCache = new HttpSessionRequestCache();

	/**
	 * Records in the session whether authentication failed for any of the
	 * individual providers, then redirects to the saved request URL, or
	 * falls back to the default Spring Security redirection when there is no
	 * saved request.
	 * 
	 * @param request
	 * @param response
	 * @param authentication
	 */
	@Override
	public void onAuthenticationSuccess(HttpServletRequest request,
			HttpServletResponse response, Authentication authentication)
			throws ServletException, IOException {
		
		// Check to see if there are any failed providers. If there are, store
		// them in the session, otherwise clear any previously stored failures.
		Object details = authentication.getDetails();
		
		if (null != details &&
				details instanceof SearchProviderAuthenticationException) {
			request.getSession().setAttribute(
					"UNAUTHENTICATED_SEARCH_PROVIDERS",
					details);
		} else {
			request.getSession().removeAttribute(
					"UNAUTHENTICATED_SEARCH_PROVIDERS");
		}
		
		SavedRequest savedRequest = requestCache
				.getRequest(request, response);
		if (savedRequest == null) {
			super.onAuthenticationSuccess(request, response, authentication);

			return;
		}
		
		clearAuthenticationAttributes(request);

		// Use the DefaultSavedRequest URL
		String targetUrl = savedRequest.getRedirectUrl();
	
		getRedirectStrategy().sendRedirect(request, response, targetUrl);
	}
	
	public void setRequestCache(RequestCache requestCache) {
	 	this.requestCache = requestCache;
	}
}
