/*
 * Passes each request down the filter chain only when the configuration service reports setup
 * complete; otherwise it answers with a redirect to the configuration path. The path and the
 * redirect strategy default to "/web/config/" and DefaultRedirectStrategy, and setters can replace
 * them.
 */
package com.ralnoro.dmv.server.filters;

import com.qualabex.common.spring.annotations.Log;
import com.qualabex.services.configuration.spi.IWebConfigurationService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Redirects requests to the configuration path until the web configuration is complete.
 */
public class ConfigurationRequiredFilter extends GenericFilterBean {

	@Log
	protected Logger _logger;

	@Autowired
	protected IWebConfigurationService _configurationService;

	protected RedirectStrategy _redirectStrategy = new DefaultRedirectStrategy();
	private String _configurationPath = "/web/config/";

	@Override
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
			throws IOException, ServletException {

		_logger.debug("Checking for configuration requirement");
		// This is checked on every request rather than cached, so each decision follows the
		// service's current answer.
		if (_configurationService.isConfigured()) {
			_logger.debug("Configuration is already complete. Continuing.");
			chain.doFilter(request, response);
		} else {
			// The casts assume the filter only sees HTTP requests, which the redirect strategy
			// requires.
			final HttpServletRequest httpRequest = (HttpServletRequest) request;
			final HttpServletResponse httpResponse = (HttpServletResponse) response;

			_logger.debug("Configuration not yet complete redirecting user to {}", _configurationPath);
			// The chain is not invoked on this branch, so no later filter or servlet sees the
			// request.
			_redirectStrategy.sendRedirect(httpRequest, httpResponse, _configurationPath);
		}
	}
	
	/**
	 * The value is handed unchanged to the redirect strategy as the redirect target.
	 */
	public void setConfigurationPath(String configurationPath) {
		this._configurationPath = configurationPath;
	}

	public void setRedirectStrategy(RedirectStrategy strategy) {
		this._redirectStrategy = strategy;
	}
}
