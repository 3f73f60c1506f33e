/*
 * Takes the application's searchProviderFilter bean, replaces its search service with one that
 * reads the enabled list, and sends it mock GET requests through redirect. Each call returns the
 * redirect target, or null when the chain got the request. The same filter is tried first with no
 * providers and then after one is added.
 */
package com.ralnoro.dmv.search.vendor.dmv.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.qualabex.webstudio.WebApp;
import com.ralnoro.dmv.search.vendor.dmv.provider.DummySearchProvider;
import com.ralnoro.dmv.services.search.spi.ISearchService;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The application's SearchProviderFilter sends every search page but the search form itself there
 * while no provider is enabled; here its search service reports the providers that the test enables.
 */
class SearchProviderFilterTest {

	/**
	 * Shared with the anonymous service: getSearchProviderCount and getRegisteredSearchProviders
	 * read this list on each call, so adding a provider later changes what the filter sees without
	 * rebuilding the service.
	 */
	private final List<ISearchProvider> enabled = new ArrayList<>();

	/** Where the filter sent the request, or null when it passed it down the chain. */
	private String redirect(SearchProviderFilter filter, String path, String query) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webstudio" + path);
		// The URI already holds the context path, and the expected redirect targets begin with it
		// too, as in "/webstudio/search/".
		request.setContextPath("/webstudio");
		request.setQueryString(query);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		// Exactly one outcome must happen: either a redirect URL is set and the chain was never
		// called, or the chain received the request and no redirect was sent.
		assertEquals(response.getRedirectedUrl() == null, chain.getRequest() != null);
		return response.getRedirectedUrl();
	}

	@Test
	void withoutProvidersEverySearchPageGoesToTheSearchForm() throws Exception {
		WebApp app = new WebApp();
		try {
			SearchProviderFilter filter = app.bean("searchProviderFilter", SearchProviderFilter.class);
			// The field is assigned directly from this package. Only the two provider methods
			// matter to the filter, so the search methods just return null.
			filter._searchService = new ISearchService() {
				public int getSearchProviderCount() { return enabled.size(); }
				public List<ISearchResult> search(String[] terms, CredentialSet credentials, String[] providers) { return null; }
				public Collection<ISearchProvider> getRegisteredSearchProviders() { return enabled; }
				public ISearchProvider getSearchProvider(String key) { return null; }
			};
			// With the list empty, a query and the login page both go to the form. The bare form
			// with no query passes through, which keeps the redirect from pointing back at itself.
			assertEquals("/webstudio/search/", redirect(filter, "/search/", "q=a"));
			assertEquals("/webstudio/search/", redirect(filter, "/search/login/", null));
			assertNull(redirect(filter, "/search/", null));

			// One provider is enough to let even a query through.
			enabled.add(new DummySearchProvider());
			assertNull(redirect(filter, "/search/", "q=a"));
		} finally {
			app.close();
		}
	}
}
