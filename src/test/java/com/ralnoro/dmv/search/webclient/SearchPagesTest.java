/*
 * Starts one WebApp for the whole class, posts the initial configuration through the web servlet,
 * and mounts the search servlet at /search behind the configuration and security filter beans as a
 * MockMvc. Three glossary terms are created up front, so every test searches the same data: two
 * match "sales data" (one by name, one by description) and one does not. Tests share the app and
 * its configuration but each uses its own MockHttpSession. The test that disables BusinessData
 * turns it back on in finally, so later tests still see both providers.
 */
package com.ralnoro.dmv.search.webclient;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.hasEntry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.qualabex.glossary.server.dao.TermDAO;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.webstudio.WebApp;
import com.ralnoro.dmv.search.vendor.dmv.exceptions.SearchProviderAuthenticationException;
import com.ralnoro.dmv.search.vendor.dmv.model.ResultsModel;
import com.ralnoro.dmv.search.vendor.dmv.model.SearchProviderSummary;
import com.ralnoro.dmv.search.vendor.dmv.model.UISearchResult;
import com.ralnoro.dmv.services.search.spi.ISearchService;

import java.util.Arrays;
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
 * filter chain, as web.xml joins them, on a configured application with the glossary enabled: two
 * providers, the glossary (DAS users) and the Dummy one (abc/123).
 */
class SearchPagesTest {

	/**
	 * Shared by all tests. It is created in start and closed in stop, so no test may close it
	 * itself.
	 */
	private static WebApp app;
	private static MockMvc search;

	@BeforeAll
	static void start() throws Exception {
		app = new WebApp();
		// This must run before the search servlet is used. The configurationRequiredFilter placed
		// in front of it would otherwise redirect every search request to the configuration pages,
		// as ConfigurationRequiredFilterTest shows.
		app.servlet("web").perform(post("/config/initialconfig").param("authServer.host", "localhost").param("authServer.port", "21030")
				.param("bdnEnabled", "true").param("bdnServer.host", "localhost").param("bdnServer.port", "21038")
				.param("rdmEnabled", "false").param("monitorEnabled", "false"));
		search = app.servlet("search", "/search", app.bean("configurationRequiredFilter", Filter.class),
				app.bean("springSecurityFilterChain", Filter.class));
		TermDAO terms = app.bean("termDAO", TermDAO.class);
		User admin = new User("admin", "admin");
		// Each create must return code 0, so a failed insert stops the class during setup rather
		// than showing up later as missing hits.
		assertEquals(0, terms.create(admin, "Sales data", "Monthly sales by region", 0, 1).code);
		assertEquals(0, terms.create(admin, "Revenue", "Income from sales data", 0, 1).code);
		assertEquals(0, terms.create(admin, "Customer", "A buyer", 0, 1).code);
	}

	@AfterAll
	static void stop() {
		app.close();
	}

	/** Signs in with a user for each provider; the session then holds them. */
	private static MockHttpSession signIn() throws Exception {
		// With credentialSelect "unique", each provider gets its own fields, named by provider ID,
		// three underscores, then username or password. Because no successDest is sent, the check
		// redirects to the relative "/search/".
		MockHttpSession session = new MockHttpSession();
		search.perform(post("/search/login/check").session(session).param("credentialSelect", "unique")
				.param("BDN___username", "admin").param("BDN___password", "admin")
				.param("DUMMY___username", "abc").param("DUMMY___password", "123"))
				.andExpect(redirectedUrl("/search/"));
		return session;
	}

	private static ResultsModel results(MvcResult result) {
		// The results page keeps its ResultsModel under "results". A response without a
		// ModelAndView would make this throw a NullPointerException instead of failing an
		// assertion.
		return (ResultsModel) result.getModelAndView().getModel().get("results");
	}

	@Test
	void searchFormListsTheEnabledProviders() throws Exception {
		// contains demands these two providers in exactly this order, glossary first.
		// maxQueryLength 200 is the smaller of the two providers' limits: 200 for the glossary and
		// 255 for Dummy, as the disabled-module test shows with 255 alone. isLoggedIn is false
		// because this request has no session.
		search.perform(get("/search/")).andExpect(view().name("index"))
				.andExpect(model().attribute("registeredSearchProviders", contains(hasProperty("ID", is("BDN")), hasProperty("ID", is("DUMMY")))))
				.andExpect(model().attribute("registeredSearchProviders", contains(hasProperty("iconPath", is("/images/search/glossary.png")),
						hasProperty("iconPath", is("/images/search/dummy.png")))))
				.andExpect(model().attribute("showLinks", true)).andExpect(model().attribute("isLoggedIn", false))
				.andExpect(model().attribute("maxQueryLength", 200))
				.andExpect(model().attribute("loginLinkURL", "http://localhost/search/login/"));
	}

	@Test
	void searchWithoutCredentialsLeadsToTheLoginPageAndBack() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The URI template expands and encodes the query, turning the space into %20. With no
		// credentials, the search becomes a redirect to the absolute login URL, and the session
		// keeps the original request.
		search.perform(get("/search/?q={q}&providers=BDN&providers=DUMMY", "sales data").session(session))
				.andExpect(redirectedUrl("http://localhost/search/login/"));
		// providerNames joins the provider names in provider order. redirectURL is still the bare
		// form here, even though a query was saved.
		search.perform(get("/search/login/").session(session)).andExpect(view().name("login"))
				.andExpect(model().attribute("loginModel", hasProperty("providerNames", is("Business Glossary, Dummy Data Network"))))
				.andExpect(model().attribute("loginModel", hasProperty("showMultipleSearchProviderOptions", is(true))))
				.andExpect(model().attribute("loginModel", hasProperty("redirectURL", is("/search/"))))
				.andExpect(model().attribute("loginModel", hasProperty("hasCredentials", is(false))));
		// successDest says "/search/", yet the redirect returns to the saved request with its full
		// query. So a saved request takes precedence over successDest.
		search.perform(post("/search/login/check").session(session).param("successDest", "/search/").param("credentialSelect", "unique")
				.param("BDN___username", "admin").param("BDN___password", "admin").param("DUMMY___username", "abc").param("DUMMY___password", "123"))
				.andExpect(redirectedUrl("http://localhost/search/?q=sales%20data&providers=BDN&providers=DUMMY"));

		// The same session now carries both users, so the search renders results instead of
		// redirecting.
		ResultsModel results = results(search.perform(get("/search/?q={q}&providers=BDN&providers=DUMMY", "sales data").session(session))
				.andExpect(view().name("results")).andExpect(model().attribute("isLoggedIn", true)).andReturn());
		assertEquals("sales data", results.getSearchString());
		assertEquals(Collections.emptyList(), results.getErrorMessages());
		List<UISearchResult> dummy = results.getSearchResults().getOrDefault("DUMMY", Collections.emptyList());
		// The Dummy provider's hit count is not fixed. Its size is read from the results, and the
		// total is checked as the glossary's 2 hits plus that size. The DUMMY summary must exist
		// even when it has no hits.
		assertEquals(dummy.size(), results.getResultSummary().get("DUMMY").getResultCount());
		assertEquals(2 + dummy.size(), results.getCount());

		List<UISearchResult> glossary = results.getSearchResults().get("BDN");
		// Glossary hits are checked in this order: "Revenue", matched by its description, and then
		// "Sales data", matched by its name. "Customer" does not match.
		assertEquals(Arrays.asList("Revenue", "Sales data"), Arrays.asList(glossary.get(0).getSubject(), glossary.get(1).getSubject()));
		UISearchResult hit = glossary.get(1);
		assertEquals("Monthly sales by region", hit.getSearchContext());
		assertEquals("Term", hit.getSubjectType());
		// The term ID is generated by the DAO, so only the URL's shape is matched. The URL itself
		// is the failure message.
		assertTrue(hit.getSubjectURL().matches("/#module=BusinessData&termID=\\d+"), hit.getSubjectURL());
		assertEquals("/images/search/term.png", hit.getIconPath());
		assertEquals("Open with Business Glossary (may ask you to sign in again)", hit.getLinkTitle());
		SearchProviderSummary summary = results.getResultSummary().get("BDN");
		assertEquals(2, summary.getResultCount());
		assertEquals("terms", summary.getSummaryDescription());
		assertEquals("/images/search/glossary.png", summary.getIconPath());
		// The summary link form-encodes the query with "+" for the space, while the redirect
		// earlier encoded it as %20.
		assertEquals("/#module=BusinessData&search=sales+data", summary.getURL());
		assertEquals("Search in Business Glossary (may ask you to sign in again)", summary.getLinkTitle());

		// One hit reads in the singular.
		results = results(search.perform(get("/search/").session(session).param("q", "customer").param("providers", "BDN")).andReturn());
		assertEquals("term", results.getResultSummary().get("BDN").getSummaryDescription());
		// Only BDN was requested, so unlike the two-provider search above, the summary map has no
		// DUMMY entry.
		assertEquals(Collections.singleton("BDN"), results.getResultSummary().keySet());

		// The signed-in login page shows the stored users; sent back with the stand-in passwords, the
		// form signs in with the stored ones.
		search.perform(get("/search/login/").session(session))
				.andExpect(model().attribute("loginModel", hasProperty("hasCredentials", is(true))))
				.andExpect(model().attribute("loginModel", hasProperty("uniqueCredentialsSelected", is(true))))
				.andExpect(model().attribute("loginModel", hasProperty("credentialSet", hasProperty("overriddenCredentials",
						hasEntry(is("BDN"), hasProperty("key", is("admin")))))));
		// Success shows in two ways: the plain redirect to "/search/" with no fail marker, and the
		// session attribute that lists refused providers staying unset afterwards.
		search.perform(post("/search/login/check").session(session).param("credentialSelect", "unique")
				.param("BDN___username", "admin").param("BDN___password", "__stored__").param("DUMMY___username", "abc").param("DUMMY___password", "__stored__"))
				.andExpect(redirectedUrl("/search/"));
		assertNull(session.getAttribute("UNAUTHENTICATED_SEARCH_PROVIDERS"));
	}

	@Test
	void aProviderThatRefusesTheUserIsNamedAndItsSearchReportedAsAnError() throws Exception {
		// admin/admin for both: the glossary takes the DAS user, the Dummy provider refuses it.
		MockHttpSession session = new MockHttpSession();
		// With "share", the one j_username/j_password pair goes to every provider. A partial
		// success still redirects to "/search/", and the refused providers are kept in the
		// session, keyed by provider ID.
		search.perform(post("/search/login/check").session(session).param("credentialSelect", "share").param("j_username", "admin").param("j_password", "admin"))
				.andExpect(redirectedUrl("/search/"));
		assertEquals(Collections.singleton("DUMMY"),
				((SearchProviderAuthenticationException) session.getAttribute("UNAUTHENTICATED_SEARCH_PROVIDERS")).getExceptionProviders().keySet());
		// The login page reads that session attribute. It names Dummy in the error, marks the
		// failure as partial, and splits the signed-in providers from the rest.
		search.perform(get("/search/login/").session(session))
				.andExpect(model().attribute("loginModel", hasProperty("errorMessages", contains("The user name or password is not valid for Dummy Data Network."))))
				.andExpect(model().attribute("loginModel", hasProperty("partialAuthenticationFailure", is(true))))
				.andExpect(model().attribute("loginModel", hasProperty("signedInMessage", is("Signed in to \"Business Glossary\"."))))
				.andExpect(model().attribute("loginModel", hasProperty("notSignedInMessage", is("Not signed in to \"Dummy Data Network\"."))));

		// The search still runs for the glossary, whose 2 hits make the count. Dummy adds one
		// error message instead, and its summary is hidden by showProvider false.
		ResultsModel results = results(search.perform(get("/search/").session(session).param("q", "sales data")).andExpect(view().name("results")).andReturn());
		assertEquals(2, results.getCount());
		assertEquals(1, results.getErrorMessages().size());
		assertEquals("Dummy Data Network", results.getErrorMessages().get(0).getSearchProvider().getName());
		assertEquals(false, results.getResultSummary().get("DUMMY").getShowProvider());
		assertEquals(2, results.getSearchResults().get("BDN").size());
	}

	@Test
	void wrongPasswordForAllProvidersShowsTheFailurePage() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Every provider refused the user. The redirect adds fail, plus successDest URL-encoded as
		// src_url: "/search/?q=x" becomes %2Fsearch%2F%3Fq%3Dx.
		search.perform(post("/search/login/check").session(session).param("successDest", "/search/?q=x").param("j_username", "admin").param("j_password", "wrong"))
				.andExpect(redirectedUrl("/search/login/?fail&src_url=%2Fsearch%2F%3Fq%3Dx"));
		// The login page takes src_url back as redirectURL, while backToSearchURL is the bare
		// form.
		search.perform(get("/search/login/").session(session).param("fail", "").param("src_url", "/search/?q=x"))
				.andExpect(view().name("login"))
				.andExpect(model().attribute("loginModel", hasProperty("totalAuthenticationFailure", is(true))))
				.andExpect(model().attribute("loginModel", hasProperty("errorMessages",
						contains("The user names or passwords are not valid for any search provider."))))
				.andExpect(model().attribute("loginModel", hasProperty("redirectURL", is("/search/?q=x"))))
				.andExpect(model().attribute("loginModel", hasProperty("backToSearchURL", is("/search/"))));
		// The failed attempt left no usable sign-in, so a search still goes to the login page.
		search.perform(get("/search/").session(session).param("q", "x")).andExpect(redirectedUrl("http://localhost/search/login/"));

		// A destination on another site is dropped.
		search.perform(post("/search/login/check").param("successDest", "http://elsewhere.example/").param("j_username", "abc").param("j_password", "wrong"))
				.andExpect(redirectedUrl("/search/login/?fail"));
	}

	@Test
	void queriesAreShortenedToTheSmallestProviderLimitAndMayBeEmpty() throws Exception {
		MockHttpSession session = signIn();
		// An empty q is still a search, not the form, and it matches all three terms.
		ResultsModel results = results(search.perform(get("/search/").session(session).param("q", "")).andExpect(view().name("results")).andReturn());
		assertEquals("", results.getSearchString());
		assertEquals(3, results.getSearchResults().get("BDN").size());

		// 300 characters exceed both limits, the glossary's 200 and Dummy's 255.
		results = results(search.perform(get("/search/").session(session).param("q", "x".repeat(300))).andReturn());
		assertEquals(200, results.getSearchString().length());
		// Only the shown string is cut to the smallest limit: the page's terms stay whole, and the
		// Dummy provider, searched after the glossary (200), gets the query cut to its own 255.
		assertEquals(300, results.getSearchTerms()[0].length());
		// getOrDefault covers Dummy returning no hits, in which case the loop checks nothing.
		for (UISearchResult hit : results.getSearchResults().getOrDefault("DUMMY", Collections.emptyList())) {
			assertEquals(255, hit.getSearchTerms()[0].length());
		}
	}

	@Test
	void theGlossaryProviderShowsOnlyWhileBusinessDataIsEnabled() throws Exception {
		IWebConfigurationService config = app.bean("webConfigurationService", IWebConfigurationService.class);
		ConfiguredModule businessData = config.getModule("BusinessData");
		// The configuration service is changed on the shared app while it runs. The finally block
		// restores the module so the other tests still get both providers.
		businessData.setEnabled(false);
		config.updateModule(businessData);
		try {
			// With the glossary gone, the only limit left is Dummy's 255.
			search.perform(get("/search/")).andExpect(model().attribute("registeredSearchProviders", contains(hasProperty("ID", is("DUMMY")))))
					.andExpect(model().attribute("maxQueryLength", 255));
			// Credentials for the Dummy provider alone now sign in fully.
			MockHttpSession session = new MockHttpSession();
			// No credentialSelect is sent. With Dummy as the only provider, the j_ pair alone
			// signs in fully.
			search.perform(post("/search/login/check").session(session).param("j_username", "abc").param("j_password", "123"))
					.andExpect(redirectedUrl("/search/"));
			assertNull(session.getAttribute("UNAUTHENTICATED_SEARCH_PROVIDERS"));
			// BDN is asked for but disabled, so it is not searched and the selection holds only
			// DUMMY.
			search.perform(get("/search/").session(session).param("q", "sales").param("providers", "BDN"))
					.andExpect(model().attribute("results", hasProperty("selectedSearchProviders", contains(hasProperty("ID", is("DUMMY"))))));
		} finally {
			businessData.setEnabled(true);
			config.updateModule(businessData);
		}
	}

	@Test
	void openSearchDescriptionAndExtrasPage() throws Exception {
		// Absolute URLs are built from the request's host, which is localhost in MockMvc.
		// {searchTerms} is the OpenSearch placeholder that the browser fills in.
		search.perform(get("/search/search.xml")).andExpect(view().name("search.xml"))
				.andExpect(content().contentType("text/xml"))
				.andExpect(model().attribute("searchURL", "http://localhost/search/?q={searchTerms}"))
				.andExpect(model().attribute("searchIconURL", "http://localhost/images/search/search.png"))
				.andExpect(model().attribute("searchImageURL", "http://localhost/images/search/search64.png"));

		// chromeSearchString puts %s where the OpenSearch template has {searchTerms}. src_url on
		// the same host is kept as redirectURL.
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
		// Spring Security's session repository looks for the context under this attribute, so the
		// request arrives authenticated but without SEARCH_USER_ROLE.
		session.setAttribute("SPRING_SECURITY_CONTEXT", new SecurityContextImpl(new TestingAuthenticationToken("abc", "123", "OTHER_ROLE")));
		search.perform(get("/search/").session(session).param("q", "a")).andExpect(redirectedUrl("http://localhost/search/login/"));

		ISearchService service = app.bean("searchService", ISearchService.class);
		String[] terms = { "a" };
		try {
			// The service checks the role itself, against the thread's SecurityContextHolder, and
			// not only behind the web filter. The finally block clears the context so the role
			// does not carry over to other tests on this thread.
			SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("abc", "123", "OTHER_ROLE"));
			assertThrows(AccessDeniedException.class, () -> service.search(terms, null, new String[] { "DUMMY" }));
			SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("abc", "123", "SEARCH_USER_ROLE"));
			// Credentials are null here. With the role, Dummy returns one result for "a".
			assertEquals(1, service.search(terms, null, new String[] { "DUMMY" }).size());
		} finally {
			SecurityContextHolder.clearContext();
		}
	}
}
