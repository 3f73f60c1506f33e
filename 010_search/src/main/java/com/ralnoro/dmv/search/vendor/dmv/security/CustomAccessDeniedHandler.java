package com.ralnoro.dmv.search.vendor.dmv.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.access.AccessDeniedHandlerImpl;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedCredentialsNotFoundException;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;

/**
 * Custom access denied handler that, instead of rejecting the request,
 * restarts the authentication process through the configured entry point.
 */
public class CustomAccessDeniedHandler extends AccessDeniedHandlerImpl {

    protected RequestCache _requestCache = new HttpSessionRequestCache();
    protected AuthenticationEntryPoint _authenticationEntryPoint;
    protected Logger _logger = LoggerFactory.getLogger(getClass());

    /**
     * Handles an access denied failure.
     * 
     * @param request
     *            that resulted in an <code>AccessDeniedException</code>
     * @param response
     *            so that the user agent can be advised of the failure
     * @param ex
     *            that caused the invocation
     * @throws IOException
     * @throws ServletException
     */
    public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException ex)
            throws IOException, ServletException {

        sendStartAuthentication(request, response, ex);
    }

    /**
     * Initiates the authentication process. Clears the current
     * authentication, stores the request in the request cache and calls the
     * {@link AuthenticationEntryPoint#commence} to kick off the authentication
     * protocol.
     * 
     * @param request
     *            The request that resulted in an AuthenticationException
     * @param response
     *            The response, so that a redirect can be sent or a forward done
     * @param reason
     *            The reason for the exception
     * @throws ServletException
     * @throws IOException
     */
    protected void sendStartAuthentication(HttpServletRequest request, HttpServletResponse response,
            Exception reason) throws ServletException, IOException {
        // Clear the authentication in order to prompt the authentication entry
        // point to take effect
        SecurityContextHolder.getContext().setAuthentication(null);

        // First store the current request so that if the authentication is
        // successful
        // against the second go-round, then we can redirect the user to their
        // requested page.
        _requestCache.saveRequest(request, response);
        _logger.debug("Calling Authentication entry point.");

        // We need to wrap the original exception in a credentials-not-found
        // exception in
        // order to get to take the correct path in the entry point.
        PreAuthenticatedCredentialsNotFoundException wrappedReason = new PreAuthenticatedCredentialsNotFoundException(
                reason.getMessage());
        _authenticationEntryPoint.commence(request, response, wrappedReason);
    }

    public void setAuthenticationEntryPoint(AuthenticationEntryPoint authenticationEntryPoint) {
        this._authenticationEntryPoint = authenticationEntryPoint;
    }
}
