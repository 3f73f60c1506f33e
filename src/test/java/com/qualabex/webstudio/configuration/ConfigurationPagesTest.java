/*
 * Walks the configuration pages of the "web" DispatcherServlet through MockMvc in the order a
 * person would use them: initial configuration, then the auth server, module, monitor-server and
 * database pages. One WebApp and its configuration database serve the whole class, so each test
 * starts from what the earlier ones saved, and the @Order values must keep their sequence. Results
 * are checked in the returned view and model, and in the values that WebStudioConfig and the
 * configuration service read back. The last test repeats a refused edit in a Jetty-started
 * application to see the rendered form page.
 */
package com.qualabex.webstudio.configuration;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.webstudio.AmfServer;
import com.qualabex.webstudio.WebApp;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The configuration pages (servlet "web") on a fresh configuration database: first the initial
 * configuration, then each page that shows and changes what it saved.
 */
@TestMethodOrder(OrderAnnotation.class)
class ConfigurationPagesTest {

	/**
	 * Set once in start() and shared by every test; app owns the root context that stop() closes.
	 */
	private static WebApp app;
	private static MockMvc web;
	private static IWebConfigurationService config;

	@BeforeAll
	static void start() throws Exception {
		app = new WebApp();
		// servlet("web") puts HiddenHttpMethodFilter in front, so a POST carrying _method=put
		// reaches the PUT handlers.
		web = app.servlet("web");
		config = app.bean("webConfigurationService", IWebConfigurationService.class);
	}

	@AfterAll
	static void stop() {
		app.close();
	}

	@Test
	@Order(1)
	void initialConfigurationConfiguresTheApplication() throws Exception {
		// While the application is unconfigured, /config sends the user to the initial page and
		// checkconfig answers with the path to go to. Both change once the form is saved.
		web.perform(get("/config")).andExpect(view().name("redirect:/web/config/initialconfig"));
		web.perform(get("/config/checkconfig")).andExpect(content().string("web/config/"));
		// The empty form proposes 21030 as the auth server port.
		web.perform(get("/config/initialconfig"))
				.andExpect(view().name("initialconfig"))
				.andExpect(model().attribute("configModel", hasProperty("authServer", hasProperty("port", is("21030")))));

		// A bad port is refused, and the form shows again with its message.
		web.perform(post("/config/initialconfig").param("authServer.host", "das").param("authServer.port", "99999")
				.param("bdnEnabled", "true").param("bdnServer.host", "").param("bdnServer.port", "21038"))
				.andExpect(view().name("initialconfig"))
				.andExpect(model().attributeHasFieldErrors("configModel", "authServer.port", "bdnServer.host"));
		// The refused post saved nothing, so the application is still unconfigured.
		assertEquals(false, config.isConfigured());

		// dashboardEnabled is left out, so Dashboard stays off and is missing from the active list
		// below.
		web.perform(post("/config/initialconfig").param("authServer.host", "das").param("authServer.port", "21030")
				.param("bdnEnabled", "true").param("bdnServer.host", "glossary").param("bdnServer.port", "21038")
				.param("rdmEnabled", "true").param("rdmServer.host", "rdm").param("rdmServer.port", "21039")
				.param("monitorEnabled", "true"))
				.andExpect(view().name("redirect:/web/config/"));

		// Now that it is configured, /config shows the overview page with the saved auth server.
		web.perform(get("/config")).andExpect(view().name("configweb"))
				.andExpect(model().attribute("authServer", hasProperty("host", is("das"))));
		web.perform(get("/config/checkconfig")).andExpect(content().string(""));
		// The auth server address is host:port, while each DMS address is an http URL built from
		// host and port.
		assertEquals("das:21030", WebStudioConfig.getWebStudioAuthServerAddress());
		assertEquals("http://glossary:21038", WebStudioConfig.getGlossaryDmsAddress());
		assertEquals("http://rdm:21039", WebStudioConfig.getRdmDmsAddress());
		assertEquals("BusinessData", WebStudioConfig.getDefaultWebStudioModule());
		assertEquals(Arrays.asList("BusinessData", "Monitor", "ReferenceData"), Arrays.asList(WebStudioConfig.getActiveWebStudioModules()));
	}

	@Test
	@Order(2)
	void authServerPageShowsAndChangesTheServer() throws Exception {
		// One session carries the show, edit and save requests, as a browser's cookie would
		// between pages.
		MockHttpSession session = new MockHttpSession();
		web.perform(get("/config/authserver").session(session)).andExpect(view().name("authserver"))
				.andExpect(model().attribute("authServer", hasProperty("port", is("21030"))));
		web.perform(get("/config/authserver/edit").session(session)).andExpect(view().name("authserveredit"));
		// Port x is not a number, so the edit page shows again with a field error and nothing is
		// saved.
		web.perform(post("/config/authserver/edit").session(session).param("_method", "put").param("host", "das2").param("port", "x"))
				.andExpect(view().name("authserveredit")).andExpect(model().attributeHasFieldErrors("authServer", "port"));
		web.perform(post("/config/authserver/edit").session(session).param("_method", "put").param("host", "das2").param("port", "21031"))
				.andExpect(view().name("redirect:/web/config/"));
		assertEquals("das2:21031", WebStudioConfig.getWebStudioAuthServerAddress());

		// Cancel leaves the saved server as it was.
		web.perform(get("/config/authserver").session(session));
		// The cancel parameter wins over the host and port sent with it.
		web.perform(post("/config/authserver/edit").session(session).param("_method", "put").param("cancel", "Cancel")
				.param("host", "other").param("port", "1")).andExpect(view().name("redirect:/web/config/"));
		assertEquals("das2", config.getAuthServer().getHost());
	}

	@Test
	@Order(3)
	void modulePagesShowAndChangeTheModules() throws Exception {
		MockHttpSession session = new MockHttpSession();
		web.perform(get("/config/modules").session(session)).andExpect(view().name("modules"))
				.andExpect(model().attribute("modulesmodel", hasProperty("defaultmodule", is("BusinessData"))));
		web.perform(get("/config/modules/edit").session(session)).andExpect(view().name("modulesedit"));
		// _monitorEnabled without monitorEnabled is Spring's marker for an unticked checkbox, so
		// Monitor is switched off. The active list then follows the orders of the enabled modules:
		// ReferenceData 1, Dashboard 2, BusinessData 4.
		web.perform(post("/config/modules/edit").session(session).param("_method", "put")
				.param("bdnEnabled", "true").param("bdnOrder", "4").param("rdmEnabled", "true").param("rdmOrder", "1")
				.param("_monitorEnabled", "on").param("monitorOrder", "3").param("dashboardEnabled", "true").param("dashboardOrder", "2")
				.param("defaultmodule", "ReferenceData"))
				.andExpect(view().name("redirect:/web/config/"));
		assertEquals("ReferenceData", WebStudioConfig.getDefaultWebStudioModule());
		assertEquals(Arrays.asList("ReferenceData", "Dashboard", "BusinessData"), Arrays.asList(WebStudioConfig.getActiveWebStudioModules()));

		web.perform(get("/config/businessdata").session(session)).andExpect(view().name("businessdata"))
				.andExpect(model().attribute("bdnModule", hasProperty("server", hasProperty("host", is("glossary")))));
		web.perform(get("/config/businessdata/edit").session(session)).andExpect(view().name("businessdataedit"));
		// Port 0 is refused, which keeps the businessdata edit form on screen with a field error.
		web.perform(post("/config/businessdata/edit").session(session).param("_method", "put").param("server.host", "glossary2").param("server.port", "0"))
				.andExpect(view().name("businessdataedit")).andExpect(model().attributeHasFieldErrors("bdnModule", "server.port"));
		web.perform(post("/config/businessdata/edit").session(session).param("_method", "put").param("server.host", "glossary2").param("server.port", "21040"))
				.andExpect(view().name("redirect:/web/config/"));
		assertEquals("http://glossary2:21040", WebStudioConfig.getGlossaryDmsAddress());

		web.perform(get("/config/referencedata").session(session)).andExpect(view().name("referencedata"));
		web.perform(get("/config/referencedata/edit").session(session)).andExpect(view().name("referencedataedit"));
		// The referencedata pages save the same way, into the RDM address.
		web.perform(post("/config/referencedata/edit").session(session).param("_method", "put").param("server.host", "rdm2").param("server.port", "21041"))
				.andExpect(view().name("redirect:/web/config/"));
		assertEquals("http://rdm2:21041", WebStudioConfig.getRdmDmsAddress());
	}

	@Test
	@Order(4)
	void monitorServerPagesAddEditAndDeleteServers() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The add form starts with 21036 as the port.
		web.perform(get("/config/monitor/add").session(session)).andExpect(view().name("monitorEdit"))
				.andExpect(model().attribute("configuredServer", hasProperty("port", is("21036"))));
		// An empty name is refused with a field error on name.
		web.perform(post("/config/monitor/add").session(session).param("name", "").param("host", "mon").param("port", "21036"))
				.andExpect(view().name("monitorEdit")).andExpect(model().attributeHasFieldErrors("configuredServer", "name"));
		web.perform(post("/config/monitor/add").session(session).param("name", "east").param("description", "East")
				.param("host", "mon1").param("port", "21036")).andExpect(view().name("redirect:/web/config/"));
		web.perform(post("/config/monitor/add").session(session).param("name", "west").param("description", "West")
				.param("host", "mon2").param("port", "21037").param("secure", "true")).andExpect(view().name("redirect:/web/config/"));

		// The list holds both added servers, east before west.
		web.perform(get("/config/monitor").session(session)).andExpect(view().name("monitor"))
				.andExpect(model().attribute("monitorServers", contains(hasProperty("name", is("east")), hasProperty("name", is("west")))));
		web.perform(get("/config/monitor/edit").session(session).param("name", "west")).andExpect(view().name("monitorEdit"))
				.andExpect(model().attribute("configuredServer", hasProperty("host", is("mon2"))));
		// oldname picks the server to replace, so west becomes north with a new host, port and
		// description.
		web.perform(post("/config/monitor/edit").session(session).param("_method", "put").param("oldname", "west")
				.param("name", "north").param("description", "North").param("host", "mon3").param("port", "21038"))
				.andExpect(view().name("redirect:/web/config/"));
		// The saved edit ended the session's server list; the edit page shows the saved server anew.
		web.perform(get("/config/monitor/edit").session(session).param("name", "north")).andExpect(view().name("monitorEdit"))
				.andExpect(model().attribute("configuredServer", hasProperty("host", is("mon3"))));
		// Deleting is a GET that redirects back to the configuration page.
		web.perform(get("/config/monitor/delete").session(session).param("name", "east")).andExpect(view().name("redirect:/web/config/"));

		// Only north remains, with the values from the edit.
		assertEquals(1, config.getMonitorServers().size());
		assertEquals("mon3", config.getMonitorServers().first().getHost());
		assertEquals("North", config.getMonitorServers().first().getDescription());
	}

	@Test
	@Order(5)
	void databasesPageInstallsTheConfigurationDatabase() throws Exception {
		// configDB true marks the configuration database as present.
		web.perform(get("/config/databases")).andExpect(view().name("databases")).andExpect(model().attribute("configDB", true));
		web.perform(get("/config/databases/install")).andExpect(view().name("databasesinstall"));
		// Installing again creates the tables anew: the saved configuration is gone.
		web.perform(post("/config/databases/install").param("db", "configDB")).andExpect(view().name("redirect:/web/config/"));
		web.perform(get("/config")).andExpect(view().name("redirect:/web/config/initialconfig"));
		// With the tables created anew, no module is active.
		assertEquals(Arrays.asList(), Arrays.asList(WebStudioConfig.getActiveWebStudioModules()));
	}

	@Test
	@Order(6)
	void aRefusedEditShowsItsFormAgainInTheStartedApplication() throws Exception {
		// The Jetty application gets its own fresh configuration database and is configured
		// through the service before any page is requested.
		AmfServer server = new AmfServer().configured();
		try {
			// The CookieManager keeps the session cookie, so the edit POST follows the earlier GET
			// in one session.
			HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
			browser.send(HttpRequest.newBuilder(URI.create(server.url + "/web/config/authserver")).build(), BodyHandlers.discarding());
			// The form body sends an empty host and a port that is not a number, through
			// _method=put.
			HttpResponse<String> refused = browser.send(HttpRequest.newBuilder(URI.create(server.url + "/web/config/authserver/edit"))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(BodyPublishers.ofString("_method=put&host=&port=x")).build(), BodyHandlers.ofString());
			// A refused edit answers 200 with the rendered form page, which carries the field
			// message.
			assertEquals(200, refused.statusCode());
			assertThat(refused.body(), containsString("A host is required."));
		} finally {
			// The server is stopped in finally, so it ends even when an assertion fails.
			server.stop();
		}
	}
}
