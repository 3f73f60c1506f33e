package com.ralnoro.dmv.search.webclient;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.qualabex.webstudio.WebApp;
import com.ralnoro.dmv.search.vendor.dmv.model.LoginModel;
import com.ralnoro.dmv.search.vendor.dmv.model.ResultsModel;
import com.ralnoro.dmv.search.vendor.dmv.model.SearchProviderSummary;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchResult;
import com.ralnoro.dmv.services.search.spi.ISearchService;

import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * The search pages (servlet "search") behind the configuration filter and the Spring Security
 * filter chain, as web.xml joins them, on a configured application.
 */
class SearchPagesTest {

	private static WebApp app;
	private static MockMvc search;

	@BeforeAll
	static void start() throws Exception {
		app = new WebApp();
		app.servlet("web").perform(post("/config/initialconfig").param("authServer.host", "localhost").param("authServer.port", "21030")
				.param("bdnEnabled", "false").param("rdmEnabled", "false").param("monitorEnabled", "false"));
		search = app.servlet("search", "/search", app.bean("configurationRequiredFilter", Filter.class),
				app.bean("springSecurityFilterChain", Filter.class));
	}

	@AfterAll
	static void stop() {
		app.close();
	}

	/** Signs in with the Dummy provider's test credentials; the session then holds the user. */
	private static MockHttpSession signIn() throws Exception {
		MockHttpSession session = new MockHttpSession();
		search.perform(post("/search/login/check").session(session).param("j_username", "abc").param("j_password", "123"))
				.andExpect(redirectedUrl("/search/"));
		return session;
	}

	private static ResultsModel results(MvcResult result) {
		return (ResultsModel) result.getModelAndView().getModel().get("results");
	}

	@Test
	void searchFormListsTheEnabledProviders() throws Exception {
		search.perform(get("/search/")).andExpect(view().name("index"))
				.andExpect(model().attribute("registeredSearchProviders", contains(hasProperty("ID", is("DUMMY")))))
				.andExpect(model().attribute("registeredSearchProviders", contains(hasProperty("iconPath", is("/images/search/dummy.png")))))
				.andExpect(model().attribute("showLinks", true)).andExpect(model().attribute("isLoggedIn", false))
				.andExpect(model().attribute("maxQueryLength", 255))
				.andExpect(model().attribute("loginLinkURL", "http://localhost/search/login/"));
	}

	@Test
	void searchWithoutCredentialsLeadsToTheLoginPageAndBack() throws Exception {
		MockHttpSession session = new MockHttpSession();
		search.perform(get("/search/?q={q}&providers=DUMMY", "sales data").session(session))
				.andExpect(redirectedUrl("http://localhost/search/login/"));
		search.perform(get("/search/login/").session(session)).andExpect(view().name("login"))
				.andExpect(model().attribute("loginModel", hasProperty("providerNames", is("Dummy Data Network"))))
				.andExpect(model().attribute("loginModel", hasProperty("redirectURL", is("/search/"))))
				.andExpect(model().attribute("loginModel", hasProperty("hasCredentials", is(false))));
		search.perform(post("/search/login/check").session(session).param("successDest", "/search/").param("j_username", "abc").param("j_password", "123"))
				.andExpect(redirectedUrl("http://localhost/search/?q=sales%20data&providers=DUMMY"));

		ResultsModel results = results(search.perform(get("/search/?q={q}&providers=DUMMY", "sales data").session(session))
				.andExpect(view().name("results")).andExpect(model().attribute("isLoggedIn", true)).andReturn());
		assertEquals("sales data", results.getSearchString());
		assertEquals(Collections.emptyList(), results.getErrorMessages());
		List<UISearchResult> hits = results.getSearchResults().getOrDefault("DUMMY", Collections.emptyList());
		SearchProviderSummary summary = results.getResultSummary().get("DUMMY");
		assertEquals(hits.size(), results.getCount());
		assertEquals(hits.size(), summary.getResultCount());
		assertEquals("/images/search/dummy.png", summary.getIconPath());
		for (UISearchResult hit : hits) {
			assertTrue(hit.getIconPath().matches("/images/search/(term|tag)\\.png"), hit.getIconPath());
			assertEquals("Open with Dummy Data Network (may ask you to sign in again)", hit.getLinkTitle());
			assertEquals("sales data", String.join(" ", hit.getSearchTerms()));
		}
		if (!hits.isEmpty()) {
			assertEquals("Search in Dummy Data Network (may ask you to sign in again)", summary.getLinkTitle());
		}

		// The signed-in login page shows the stored user, and a form sent back with the stand-in
		// password signs in with the stored one.
		search.perform(get("/search/login/").session(session))
				.andExpect(model().attribute("loginModel", hasProperty("hasCredentials", is(true))))
				.andExpect(model().attribute("loginModel", hasProperty("credentialSet", hasProperty("masterCredentials", hasProperty("key", is("abc"))))));
		search.perform(post("/search/login/check").session(session).param("j_username", "abc").param("j_password", "__stored__"))
				.andExpect(redirectedUrl("/search/"));
	}

	@Test
	void wrongPasswordShowsTheFailurePage() throws Exception {
		MockHttpSession session = new MockHttpSession();
		search.perform(post("/search/login/check").session(session).param("successDest", "/search/?q=x").param("j_username", "abc").param("j_password", "wrong"))
				.andExpect(redirectedUrl("/search/login/?fail&src_url=%2Fsearch%2F%3Fq%3Dx"));
		search.perform(get("/search/login/").session(session).param("fail", "").param("src_url", "/search/?q=x"))
				.andExpect(view().name("login"))
				.andExpect(model().attribute("loginModel", hasProperty("totalAuthenticationFailure", is(true))))
				.andExpect(model().attribute("loginModel", hasProperty("errorMessages", contains("The user name or password is not valid."))))
				.andExpect(model().attribute("loginModel", hasProperty("redirectURL", is("/search/?q=x"))))
				.andExpect(model().attribute("loginModel", hasProperty("backToSearchURL", is("/search/"))));

		// A destination on another site is dropped.
		search.perform(post("/search/login/check").param("successDest", "http://elsewhere.example/").param("j_username", "abc").param("j_password", "wrong"))
				.andExpect(redirectedUrl("/search/login/?fail"));
	}

	@Test
	void queriesAreShortenedToTheProviderLimitAndMayBeEmpty() throws Exception {
		MockHttpSession session = signIn();
		ResultsModel results = results(search.perform(get("/search/").session(session).param("q", "")).andExpect(view().name("results")).andReturn());
		assertEquals("", results.getSearchString());
		assertEquals(Collections.singleton("DUMMY"), results.getResultSummary().keySet());

		String longQuery = "x".repeat(300);
		results = results(search.perform(get("/search/").session(session).param("q", longQuery)).andReturn());
		assertEquals(255, results.getSearchString().length());
	}

	@Test
	void openSearchDescriptionAndExtrasPage() throws Exception {
		search.perform(get("/search/search.xml")).andExpect(view().name("search.xml"))
				.andExpect(content().contentType("text/xml"))
				.andExpect(model().attribute("searchURL", "http://localhost/search/?q={searchTerms}"))
				.andExpect(model().attribute("searchIconURL", "http://localhost/images/search/search.png"))
				.andExpect(model().attribute("searchImageURL", "http://localhost/images/search/search64.png"));

		search.perform(get("/search/extras/").param("src_url", "http://localhost/search/?q=a")).andExpect(view().name("extras"))
				.andExpect(model().attribute("redirectURL", "http://localhost/search/?q=a"))
				.andExpect(model().attribute("chromeSearchString", "http://localhost/search/?q=%s"))
				.andExpect(model().attribute("baseSearchURL", "http://localhost/search/"));
		// A source outside the application falls back to the search page.
		search.perform(get("/search/extras/").param("src_url", "http://elsewhere.example/")).andExpect(model().attribute("redirectURL", "/search/"));
	}

	@Test
	void searchingNeedsTheSearchUserRole() throws Exception {
		// A user signed in without the role is sent to sign in again.
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("SPRING_SECURITY_CONTEXT", new SecurityContextImpl(new TestingAuthenticationToken("abc", "123", "OTHER_ROLE")));
		search.perform(get("/search/").session(session).param("q", "a")).andExpect(redirectedUrl("http://localhost/search/login/"));

		ISearchService service = app.bean("searchService", ISearchService.class);
		String[] terms = { "a" };
		try {
			SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("abc", "123", "OTHER_ROLE"));
			assertThrows(AccessDeniedException.class, () -> service.search(terms, null, new String[] { "DUMMY" }));
			SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("abc", "123", "SEARCH_USER_ROLE"));
			assertEquals(1, service.search(terms, null, new String[] { "DUMMY" }).size());
		} finally {
			SecurityContextHolder.clearContext();
		}
	}
}
