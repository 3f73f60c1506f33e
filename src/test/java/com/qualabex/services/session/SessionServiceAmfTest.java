/*
 * Tests drive the sessionService remoting destination through one embedded AMF server, started
 * before the first test and stopped after the last. Each test opens its own connection and so its
 * own session cookie. The tests check login and logout, a new session at sign-in, refused
 * credentials and the module queries. Credentials go through Base64.encodeString before each login
 * or authenticate call. SessionConnection extends AMFConnection so a test can read the JSESSIONID
 * cookie and replay an older session id on a new connection.
 */
package com.qualabex.services.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualabex.common.server.util.Base64;
import com.qualabex.webstudio.AmfServer;

import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sessionService destination over AMF, as the Flex client calls it.
 */
class SessionServiceAmfTest {

	/**
	 * Shared by all tests and by SessionConnection, which builds its endpoint from server.url.
	 */
	private static AmfServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new AmfServer().configured();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@Test
	void loginKeepsTheUserInTheSessionUntilLogout() throws Exception {
		AMFConnection amf = server.connect();
		// Before login hasActiveSession returns null rather than throwing, so null means no user
		// is bound to this connection's session.
		assertNull(amf.call("sessionService.hasActiveSession"));

		ASObject user = (ASObject) amf.call("sessionService.login", Base64.encodeString("analyst"), Base64.encodeString("analyst"));
		assertEquals("analyst", user.get("username"));
		assertEquals("U200", ((ASObject) amf.call("sessionService.getUser")).get("uid"));
		assertEquals("analyst", ((ASObject) amf.call("sessionService.validateUserPrincipal")).get("username"));
		assertEquals("analyst", ((ASObject) amf.call("sessionService.hasActiveSession")).get("username"));
		// A plain AMF call (not a Flex RemotingMessage) has no Flex client, so no client id is stored.
		assertNull(amf.call("sessionService.getStoredClientID"));

		amf.call("sessionService.logout", user);
		assertNull(amf.call("sessionService.hasActiveSession"));
		// After logout getUser fails with a server status error instead of returning null, unlike
		// hasActiveSession.
		assertThrows(ServerStatusException.class, () -> amf.call("sessionService.getUser"));
		amf.close();
	}

	@Test
	void signInStartsANewSession() throws Exception {
		SessionConnection amf = new SessionConnection();
		assertNull(amf.call("sessionService.hasActiveSession"));
		// The id exists after the first anonymous call, so the session was created before any
		// sign-in.
		String before = amf.sessionId();
		assertNotNull(before);

		amf.call("sessionService.login", Base64.encodeString("analyst"), Base64.encodeString("analyst"));
		// A different id after login shows that sign-in issues a fresh session rather than keeping
		// the anonymous one.
		assertNotEquals(before, amf.sessionId());
		assertEquals("U200", ((ASObject) amf.call("sessionService.getUser")).get("uid"));

		// The session from before the sign-in is not signed in.
		SessionConnection other = new SessionConnection();
		// Replaying the pre-login id on a new connection checks that the old session carries no
		// user.
		other.useSessionId(before);
		assertNull(other.call("sessionService.hasActiveSession"));
		amf.close();
		other.close();
	}

	@Test
	void wrongPasswordIsRefusedAndCallsBeforeLoginAreRefused() throws Exception {
		AMFConnection amf = server.connect();
		ServerStatusException refused = assertThrows(ServerStatusException.class,
				() -> amf.call("sessionService.login", Base64.encodeString("admin"), Base64.encodeString("wrong")));
		// The refusal's data is an ASObject whose rootCause entry holds the error code.
		assertEquals("UNAUTHORIZED", ((ASObject) ((ASObject) refused.getData()).get("rootCause")).get("code"));
		assertThrows(ServerStatusException.class, () -> amf.call("sessionService.getUser"));

		// authenticate checks the credentials without signing in.
		assertEquals("admin", ((ASObject) amf.call("sessionService.authenticate", Base64.encodeString("admin"), Base64.encodeString("admin"))).get("username"));
		assertNull(amf.call("sessionService.hasActiveSession"));
		amf.close();
	}

	@Test
	void moduleQueriesAnswerFromTheConfigurationAndModulesXml() throws Exception {
		AMFConnection amf = server.signIn("admin", "admin");
		assertEquals("BusinessData", amf.call("sessionService.getDefaultWebStudioModule"));
		assertEquals(Arrays.asList("BusinessData", "Dashboard", "Monitor", "ReferenceData"), amf.call("sessionService.getActiveWebStudioModules"));
		List<?> descriptions = (List<?>) amf.call("sessionService.getModuleDescriptions");
		assertEquals(4, descriptions.size());
		// Index 3 is the last of the four descriptions.
		assertEquals("Reference Data Manager", ((ASObject) descriptions.get(3)).get("label"));
		assertEquals("2.4", amf.call("sessionService.getServerVersion"));

		// These calls are checked only for not throwing.
		amf.call("sessionService.forceTimeout");
		amf.call("sessionService.invalidateSession");
		amf.close();
	}

	/** A connection as server.connect() makes it, whose session cookie can be read and set. */
	private static final class SessionConnection extends AMFConnection {

		SessionConnection() throws Exception {
			// With type instantiation off, replies stay ASObject, so the casts in the tests hold.
			setInstantiateTypes(false);
			connect(server.url + "/messagebroker/amf");
		}

		String sessionId() {
			// The cookie map may be null before any cookie is set, and null is returned then.
			return cookies == null ? null : cookies.get("JSESSIONID");
		}

		void useSessionId(String id) {
			// Replacing the whole map drops any other cookies, so the next call sends only this
			// session id.
			cookies = new HashMap<>();
			cookies.put("JSESSIONID", id);
		}
	}
}
