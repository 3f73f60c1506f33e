package com.ralnoro.dmv.search.vendor.dmv.filters;

import com.qualabex.common.spring.annotations.Log;
import com.ralnoro.dmv.services.search.spi.ISearchService;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
import org.springframework.web.util.UrlPathHelper;

/**
 * The search provider filter is intended to control the access to sections of the application
 * such that requests will be redirected to a configurable location if no search providers
 * are currently registered.
 *
 */
public class SearchProviderFilter extends GenericFilterBean {
	@Log
	protected Logger			_logger;
	
	@Autowired
	protected ISearchService	_searchService;
	
	/**
	 * A request is exempt only if its path plus query string equals this value exactly. That
	 * exemption keeps the redirect from looping back to itself.
	 */
	protected String	_noSearchProviderPath = "/search";
	protected List<String>		_unfilteredPaths = new ArrayList<String>();
	
	protected RedirectStrategy	_redirectStrategy = new DefaultRedirectStrategy();
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		this._logger.debug("Checking for configured search providers");

		// The providers are looked up on every request, before any path is checked.
		Collection<ISearchProvider> providerList = this._searchService.getRegisteredSearchProviders();
		
		// These casts assume HTTP. Any other request type throws ClassCastException.
		HttpServletRequest			httpRequest = (HttpServletRequest) request;
		HttpServletResponse			httpResponse = (HttpServletResponse) response;
		
		boolean						doRedirect = false;
		
		// Redirects only when no enabled provider exists and the path is not exempt.
		if (providerList.size() <= 0 && !this.isRedirectPreventedByPath(httpRequest, httpResponse)) {
			doRedirect = true;
		}
		
		if (!doRedirect) {
			chain.doFilter(request, response);
		}
		else {
			this._logger.debug("No registered search providers found redirecting user to {}", this._noSearchProviderPath);
			
			this._redirectStrategy.sendRedirect(httpRequest, httpResponse, _noSearchProviderPath);
		}
	}

	protected boolean isRedirectPreventedByPath(HttpServletRequest request, HttpServletResponse response) {
		UrlPathHelper	urlHelper = new UrlPathHelper();
		
		String pathWithinApplication = urlHelper.getPathWithinApplication(request);
		String queryString = urlHelper.getOriginatingQueryString(request);
		
		// The query string is part of the exact comparison. "/search?q=1" does not equal
		// "/search".
		StringBuilder	builder = new StringBuilder(pathWithinApplication);
		
		if (queryString != null && queryString.length() > 0) {
			builder.append("?");
			builder.append(queryString);
		}
		
		String targetPath = builder.toString();
		
		boolean targetRedirectFlag = targetPath.equals(this._noSearchProviderPath);

		this._logger.debug("Is the destination of the request the same as the redirect path? {}", targetRedirectFlag);
		
		boolean containsUnfilteredPath = false;
		
		for (String unfilteredPath : this._unfilteredPaths) {
			if (unfilteredPath == null) {
				continue;
			}
			
			if (unfilteredPath.endsWith("/*")) {
				/*
				 * This requires a little more work as the wildcard character is present.  The trailing
				 * '*' needs to be dropped, but we also want to allow partial matches.  For instance,
				 * if the unfiltered path is '/search/*' then we want to include queries such as /search/test-stuff
				 * 
				 */
				if (unfilteredPath.length() > 2) {
					// strip the trailing '*' and match the remaining prefix against the path
					if (!pathWithinApplication.startsWith(unfilteredPath.substring(0,unfilteredPath.length() - 1))) {
						continue;
					}
					else {
						containsUnfilteredPath = true;
						break;
					}
				}
				else {
					// a length of two can only be "/*", which means allow all,
					// so just put a short circuit here
					containsUnfilteredPath = true;
					break;
				}
			}
			
			// Plain entries must equal the path plus query string exactly.
			if (unfilteredPath.equals(targetPath)) {
				containsUnfilteredPath = true;
				break;
			}
		}

		this._logger.debug("Is the destination of the request in the list of unfiltered paths? {}", containsUnfilteredPath);
		
		return targetRedirectFlag || containsUnfilteredPath;
	}
	
	public void setNoSearchProviderPath(String path) {
		this._noSearchProviderPath = path;
	}
	
	public void setUnfilteredPaths(List<String> unfilteredPaths) {
		// The list is copied, so later changes by the caller have no effect. A null list throws.
		this._unfilteredPaths = new ArrayList<String>(unfilteredPaths);
	}
	
	public void setRedirectStrategy(RedirectStrategy redirectStrategy) {
		this._redirectStrategy = redirectStrategy;
	}
}
