/*
 * Takes the configurationRequiredFilter bean from a fresh WebApp and sends it the same GET for the
 * search page twice. Before configuration it must redirect to the configuration pages without
 * calling the chain. After configure and an authentication server are set, it must pass the
 * request on.
 */
package com.ralnoro.dmv.server.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;
import com.qualabex.webstudio.WebApp;

import javax.servlet.Filter;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The filter bean that web.xml puts before the search pages.
 */
class ConfigurationRequiredFilterTest {

	@Test
	void searchPagesGoToTheConfigurationPagesUntilConfigured() throws Exception {
		WebApp app = new WebApp();
		try {
			Filter filter = app.bean("configurationRequiredFilter", Filter.class);
			MockFilterChain chain = new MockFilterChain();
			// Each call gets a new chain because MockFilterChain remembers the request it
			// received. A reused chain would still hold the first call's request, or null.
			MockHttpServletResponse response = search(filter, chain);
			// The target keeps the "/webstudio" context path and points into the web servlet's
			// configuration pages.
			assertEquals("/webstudio/web/config/", response.getRedirectedUrl());
			assertNull(chain.getRequest());

			IWebConfigurationService config = app.bean("webConfigurationService", IWebConfigurationService.class);
			config.configure();
			ConfiguredServer das = new ConfiguredServer();
			das.setHost("localhost");
			das.setPort("21030");
			// Both configure and the DAS server are set before the second request, and only that
			// combined state is checked.
			config.updateAuthServer(das);
			chain = new MockFilterChain();
			assertNull(search(filter, chain).getRedirectedUrl());
			assertNotNull(chain.getRequest());
		} finally {
			app.close();
		}
	}

	private static MockHttpServletResponse search(Filter filter, MockFilterChain chain) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webstudio/search/");
		request.setContextPath("/webstudio");
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response;
	}
}
