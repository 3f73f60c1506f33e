package com.ralnoro.dmv.search.vendor.dmv.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.dmv.search.vendor.dmv.provider.DummySearchProvider;
import com.ralnoro.dmv.services.search.spi.ISearchService;
import com.ralnoro.dmv.services.search.spi.model.CredentialSet;
import com.ralnoro.dmv.services.search.spi.model.ISearchProvider;
import com.ralnoro.dmv.services.search.spi.model.ISearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * SearchProviderFilter sends every search page but /search itself there while no provider is
 * enabled.
 */
class SearchProviderFilterTest {

	private final List<ISearchProvider> enabled = new ArrayList<>();

	/** Where the filter sent the request, or null when it passed it down the chain. */
	private String redirect(String path, String query) throws Exception {
		SearchProviderFilter filter = new SearchProviderFilter();
		filter._logger = LoggerFactory.getLogger(SearchProviderFilter.class);
		filter._searchService = new ISearchService() {
			public int getSearchProviderCount() { return enabled.size(); }
			public List<ISearchResult> search(String[] terms, CredentialSet credentials, String[] providers) { return null; }
			public Collection<ISearchProvider> getRegisteredSearchProviders() { return enabled; }
			public ISearchProvider getSearchProvider(String key) { return null; }
		};
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webstudio" + path);
		request.setContextPath("/webstudio");
		request.setQueryString(query);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		assertEquals(response.getRedirectedUrl() == null, chain.getRequest() != null);
		return response.getRedirectedUrl();
	}

	@Test
	void withoutProvidersEverySearchPageGoesToSearch() throws Exception {
		assertEquals("/webstudio/search", redirect("/search/", "q=a"));
		assertEquals("/webstudio/search", redirect("/search/login/", null));
		assertNull(redirect("/search", null));

		enabled.add(new DummySearchProvider());
		assertNull(redirect("/search/", "q=a"));
	}
}
