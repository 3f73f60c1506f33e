/*
 * Calls the configuration REST endpoints of the "rest" DispatcherServlet through MockMvc with JSON
 * bodies, and reads the results back by JSONPath. One WebApp and its fresh configuration database
 * serve both tests, so the @Order values matter: the second test writes its monitor servers on top
 * of the configuration the first test made.
 */
package com.qualabex.webstudio.configuration;

import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.qualabex.webstudio.WebApp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The configuration REST calls (servlet "rest"), in JSON.
 */
@TestMethodOrder(OrderAnnotation.class)
class ConfigurationRestTest {

	/**
	 * Set once in start() and shared by both ordered tests; stop() closes the root context.
	 */
	private static WebApp app;
	private static MockMvc rest;

	@BeforeAll
	static void start() throws Exception {
		app = new WebApp();
		rest = app.servlet("rest");
	}

	@AfterAll
	static void stop() {
		app.close();
	}

	@Test
	@Order(1)
	void restCallsConfigureAndChangeTheApplication() throws Exception {
		// A fresh database answers false to GET /config.
		rest.perform(get("/config")).andExpect(content().string("false"));
		// configure() marks the application configured before the auth server is set.
		rest.perform(post("/config")).andExpect(content().string("true"));

		// The PUT answers with the saved server, checked here through its host.
		rest.perform(put("/config/authserver").contentType(MediaType.APPLICATION_JSON).content("{\"host\":\"das\",\"port\":\"21030\"}"))
				.andExpect(jsonPath("$.host", is("das")));
		rest.perform(get("/config")).andExpect(content().string("true"));
		rest.perform(get("/config/authserver")).andExpect(jsonPath("$.port", is("21030")));

		// The provider registered four modules with BusinessData as default; make ReferenceData the default.
		rest.perform(get("/config/modules")).andExpect(jsonPath("$.modules.length()", is(4)))
				.andExpect(jsonPath("$.modules[0].name", is("BusinessData"))).andExpect(jsonPath("$.modules[0].default", is(true)));
		// Only two modules are named. ReferenceData takes order 1 and the default, so it is listed
		// first, and BusinessData, disabled at order 2, comes second.
		rest.perform(put("/config/modules").contentType(MediaType.APPLICATION_JSON).content("{\"modules\":["
				+ "{\"name\":\"BusinessData\",\"enabled\":false,\"order\":2},"
				+ "{\"name\":\"ReferenceData\",\"enabled\":true,\"order\":1,\"default\":true,\"server\":{\"host\":\"rdm\",\"port\":\"21038\"}}]}"))
				.andExpect(status().isOk());
		rest.perform(get("/config/modules")).andExpect(jsonPath("$.modules[0].name", is("ReferenceData")))
				.andExpect(jsonPath("$.modules[0].default", is(true))).andExpect(jsonPath("$.modules[0].server.host", is("rdm")))
				.andExpect(jsonPath("$.modules[1].name", is("BusinessData"))).andExpect(jsonPath("$.modules[1].enabled", is(false)));

		// An empty module list changes nothing and leaves the default as it was.
		rest.perform(put("/config/modules").contentType(MediaType.APPLICATION_JSON).content("{\"modules\":[]}")).andExpect(status().isOk());
		// ReferenceData is still first and still the default.
		rest.perform(get("/config/modules")).andExpect(jsonPath("$.modules[0].name", is("ReferenceData")))
				.andExpect(jsonPath("$.modules[0].default", is(true)));
	}

	@Test
	@Order(2)
	void monitorServerCallsListCreateUpdateAndDelete() throws Exception {
		// The PUT sends servers a and b; the POST then adds c, marked secure, and answers with the
		// saved server.
		rest.perform(put("/config/monitorservers").contentType(MediaType.APPLICATION_JSON).content("{\"servers\":["
				+ "{\"name\":\"a\",\"host\":\"h1\",\"port\":\"1\",\"description\":\"A\"},{\"name\":\"b\",\"host\":\"h2\",\"port\":\"2\",\"description\":\"B\"}]}"))
				.andExpect(status().isOk());
		rest.perform(post("/config/monitorservers").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"c\",\"host\":\"h3\",\"port\":\"3\",\"description\":\"C\",\"secure\":true}"))
				.andExpect(jsonPath("$.name", is("c")));
		// Updating by the name a renames that server to a2 with a new host and port; b is then
		// deleted by name.
		rest.perform(put("/config/monitorservers/a").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"a2\",\"host\":\"h9\",\"port\":\"9\",\"description\":\"A2\"}")).andExpect(status().isOk());
		rest.perform(delete("/config/monitorservers/b")).andExpect(status().isOk());
		// Two servers remain, a2 before c, and c keeps its secure flag.
		rest.perform(get("/config/monitorservers")).andExpect(jsonPath("$.servers.length()", is(2)))
				.andExpect(jsonPath("$.servers[0].name", is("a2"))).andExpect(jsonPath("$.servers[0].host", is("h9")))
				.andExpect(jsonPath("$.servers[1].name", is("c"))).andExpect(jsonPath("$.servers[1].secure", is(true)));

		// An unknown name answers 404.
		rest.perform(delete("/config/monitorservers/nosuch")).andExpect(status().isNotFound());
		// Updating an unknown name answers 404 as well, even with a body that gives only a name.
		rest.perform(put("/config/monitorservers/nosuch").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"x\"}"))
				.andExpect(status().isNotFound());

		// A server without a description is saved.
		rest.perform(post("/config/monitorservers").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"d\",\"host\":\"h4\",\"port\":\"4\"}"))
				.andExpect(jsonPath("$.name", is("d")));
		// d comes third, after a2 and c, with the host it was sent.
		rest.perform(get("/config/monitorservers")).andExpect(jsonPath("$.servers.length()", is(3)))
				.andExpect(jsonPath("$.servers[2].name", is("d"))).andExpect(jsonPath("$.servers[2].host", is("h4")));
	}
}
