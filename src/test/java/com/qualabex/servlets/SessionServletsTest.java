/*
 * Drives the KeepAlive and Timeout servlets directly with Spring mock requests, then reads back
 * the session attribute and the redirect. Both helpers build a fresh GET request on each call, so
 * only the session object carries state from one call to the next.
 */
package com.qualabex.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The KeepAlive (/keepalive) and Timeout (/timeout) servlets.
 */
class SessionServletsTest {

	@Test
	void keepAliveCountsInTheSessionAndWrapsAround() throws Exception {
		MockHttpSession session = new MockHttpSession();
		KeepAlive keepAlive = new KeepAlive();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Two calls on one session: the first response is kept so its body can be read, and the
		// counter reaches 2.
		keepAlive.service(request(session), response);
		keepAlive.service(request(session), new MockHttpServletResponse());
		assertEquals("OK", response.getContentAsString().trim());
		assertEquals(2, session.getAttribute("__KEEPALIVE__"));

		// From Integer.MAX_VALUE the next call must not run into negative numbers; the counter
		// starts again at 1.
		session.setAttribute("__KEEPALIVE__", Integer.MAX_VALUE);
		keepAlive.service(request(session), new MockHttpServletResponse());
		assertEquals(1, session.getAttribute("__KEEPALIVE__"));
	}

	@Test
	void timeoutEndsTheSessionAndRedirectsOnlyToLocalDestinations() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// A MockHttpSession starts out new; marked otherwise, it stands for a session the client
		// had already joined.
		session.setNew(false);
		MockHttpServletResponse response = timeout(session, null, null);
		assertTrue(session.isInvalid());
		assertEquals("/webstudio?timeout=true", response.getRedirectedUrl());

		// A local path that already has a query gets the flag added with &, and a localhost URL is
		// kept. Any other host falls back to /webstudio, and action=logout redirects there without
		// the flag.
		assertEquals("/webstudio/web/config/?a=1&timeout=true", timeout(null, "/webstudio/web/config/?a=1", null).getRedirectedUrl());
		assertEquals("http://localhost/x?timeout=true", timeout(null, "http://localhost/x", null).getRedirectedUrl());
		assertEquals("/webstudio?timeout=true", timeout(null, "http://elsewhere.example/x", null).getRedirectedUrl());
		assertEquals("/webstudio", timeout(null, null, "logout").getRedirectedUrl());
	}

	private static MockHttpServletRequest request(MockHttpSession session) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webstudio/keepalive");
		request.setSession(session);
		return request;
	}

	/**
	 * The dest and action parameters are set only when given, so a null leaves the request without
	 * them.
	 */
	private static MockHttpServletResponse timeout(MockHttpSession session, String dest, String action) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/webstudio/timeout");
		request.setSession(session);
		if (dest != null) {
			request.setParameter("dest", dest);
		}
		if (action != null) {
			request.setParameter("action", action);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new Timeout().doGet(request, response);
		return response;
	}
}
