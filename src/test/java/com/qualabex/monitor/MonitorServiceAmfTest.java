/*
 * Calls the monitorService remoting destination the way the Flex client does. start() runs one
 * server and saves a monitor server named east in its configuration through the configuration
 * service bean, so later logins can name east by its URL. Most tests sign in to Web Studio as
 * admin and then log in to east as analyst through monitor(). They check logins and their faults,
 * listing, filtering, updating and deleting executions, the records and rule of an execution, and
 * the report-group dashboard, all against rows the server already holds. One test deletes an
 * execution, so a later test sees fewer rows.
 */
package com.qualabex.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;
import com.qualabex.services.monitor.spi.model.dashboard.ReportGroupRequest;
import com.qualabex.services.monitor.spi.model.dashboard.ReportingInterval;
import com.qualabex.webstudio.AmfServer;

import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The monitorService destination over AMF, as the Flex client calls it, on the monitor server
 * "east" saved in the configuration and the starting rows of the DMS stand-in.
 */
class MonitorServiceAmfTest {

	/**
	 * The URL built from the host and port saved in start(); logins name east by it, and
	 * getServers lists it under url.
	 */
	private static final String EAST = "http://localhost:21036";
	private static AmfServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new AmfServer().configured();
		// Saved in the configuration through the bean from the application's root context, so that
		// getServers lists it and monitorService.login accepts its URL.
		ConfiguredServer east = new ConfiguredServer();
		east.setName("east");
		east.setDescription("East monitor");
		east.setHost("localhost");
		east.setPort("21036");
		east.setSecure(false);
		server.root().getBean(IWebConfigurationService.class).createMonitorServer(east);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** Signed in to Web Studio as admin and to the monitor server east as analyst. */
	private static AMFConnection monitor() throws Exception {
		// The Web Studio session comes first, and the monitor login is made on that same
		// connection. Its success is asserted, so a failed login stops the test here and not in a
		// later call.
		AMFConnection amf = server.signIn("admin", "admin");
		assertTrue((Boolean) ((ASObject) amf.call("monitorService.login", "analyst", "analyst", EAST)).get("loginSuccessful"));
		return amf;
	}

	/**
	 * Runs the call, requires a ServerStatusException and answers the fault's data object, whose
	 * code, message and rootCause the tests read.
	 */
	private static ASObject fault(Executable call) {
		return (ASObject) assertThrows(ServerStatusException.class, call).getData();
	}

	/**
	 * Login faults wrap the monitor server's own answer, so their code sits in rootCause and not
	 * on the outer fault.
	 */
	private static String rootCauseCode(ASObject fault) {
		return (String) ((ASObject) fault.get("rootCause")).get("code");
	}

	/**
	 * The first argument is the server name and the next two are the start and end dates, as the
	 * one-day query shows; here only the report group name is set and every other argument is
	 * null.
	 */
	private static List<?> details(AMFConnection amf, String group) throws Exception {
		return (List<?>) amf.call("monitorService.getDetails", null, null, null, group, null);
	}

	/**
	 * Scans the unfiltered list for the execution and rule ids and answers null when no detail
	 * matches, which the delete check relies on.
	 */
	private static ASObject detail(AMFConnection amf, int exeID, int ruleID) throws Exception {
		for (Object o : details(amf, null)) {
			ASObject d = (ASObject) o;
			if ((Integer) d.get("exeID") == exeID && (Integer) d.get("ruleID") == ruleID) {
				return d;
			}
		}
		return null;
	}

	@Test
	void serversLoginAndLogout() throws Exception {
		AMFConnection amf = server.signIn("admin", "admin");
		// The version is answered on the Web Studio session alone, before any monitor login.
		assertEquals("2.4", amf.call("monitorService.getServerVersion"));
		List<?> servers = (List<?>) amf.call("monitorService.getServers");
		// Only the one server saved in start() is configured.
		assertEquals(1, servers.size());
		assertEquals(EAST, ((ASObject) servers.get(0)).get("url"));
		assertEquals("localhost:21030", ((ASObject) servers.get(0)).get("authServer"));

		ASObject result = (ASObject) amf.call("monitorService.login", "analyst", "analyst", EAST);
		assertTrue((Boolean) result.get("loginSuccessful"));
		ASObject user = (ASObject) result.get("user");
		assertEquals("U200", user.get("uid"));
		assertEquals("DefaultAuth", user.get("domain"));
		assertTrue(((List<?>) user.get("roles")).contains("ANALYSTS"));
		// The repository GUID is only checked for presence.
		assertNotNull(((ASObject) result.get("loginServer")).get("repositoryGuid"));
		// The same credentials again reuse the login.
		assertTrue((Boolean) ((ASObject) amf.call("monitorService.login", "analyst", "analyst", EAST)).get("loginSuccessful"));

		// After the logout the same connection is refused: getDetails faults with UNAUTHORIZED
		// instead of answering a list.
		assertTrue((Boolean) amf.call("monitorService.logout_monitor"));
		assertEquals("UNAUTHORIZED", fault(() -> details(amf, null)).get("code"));
		amf.close();
	}

	@Test
	void aLoginThatTheServerLetsQueryPermitsEveryCall() throws Exception {
		// A fresh Web Studio session with analyst's monitor login. Each permission flag must equal
		// Boolean true, not merely be present.
		ASObject user = (ASObject) ((ASObject) server.signIn("admin", "admin").call("monitorService.login", "analyst", "analyst", EAST)).get("user");
		for (String permission : new String[] {"permittedGetDetails", "permittedGetDefaults", "permittedGetRecordDetail",
				"permittedRuleInfo", "permittedUpdateDetail", "permittedDeleteDetail"}) {
			assertEquals(true, user.get(permission), permission);
		}
	}

	@Test
	void loginFailures() throws Exception {
		AMFConnection amf = server.signIn("admin", "admin");
		// A wrong password at the DMS server answers 401.
		assertEquals("UNAUTHORIZED", rootCauseCode(fault(() -> amf.call("monitorService.login", "analyst", "wrong", EAST))));
		// A URL that no saved server has is refused before any login is tried.
		assertEquals("SERVER_NOT_REGISTERED", rootCauseCode(fault(() -> amf.call("monitorService.login", "analyst", "analyst", "http://nowhere:1"))));
		// Before any monitor login there is no server to ask.
		assertEquals("NO_SERVERS_CONNECTED", fault(() -> amf.call("monitorService.getDefaults", "east")).get("code"));
		amf.close();

		// connect() gives a connection without a Web Studio sign-in, so even getDetails fails,
		// with a message that names the missing login.
		AMFConnection anonymous = server.connect();
		assertTrue(((String) fault(() -> anonymous.call("monitorService.getDetails", null, null, null, null, null)).get("message")).contains("Not logged in"));
		anonymous.close();
	}

	@Test
	void executionsAreFilteredChangedAndDeleted() throws Exception {
		AMFConnection amf = monitor();
		// The report group filter keeps two executions.
		assertEquals(2, details(amf, "Vendor data").size());
		// One day back from now, in milliseconds: 24 * 3600 * 1000 = 86,400,000. Together with the
		// server name this window holds three executions.
		Date dayAgo = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
		assertEquals(3, ((List<?>) amf.call("monitorService.getDetails", "east", dayAgo, new Date(), null, null)).size());

		// Execution 4, rule 2 is the postcode rule; the comment below shows triggerDifference as
		// 5% minus 2% = 3.
		ASObject postcode = detail(amf, 4, 2);
		assertEquals("Open", postcode.get("status"));
		assertEquals(2, postcode.get("importance"));
		assertEquals("analyst", postcode.get("assignedUser"));
		assertEquals("Validity", postcode.get("dimension"));
		// 60 of 1200 rows (5%) against 20 of 1200 (2%) in the run before.
		assertEquals(3, postcode.get("triggerDifference"));

		// updateDetail on the NOTE field answers the new text, and a fresh lookup reads the same
		// note.
		assertEquals("checked", amf.call("monitorService.updateDetail", postcode, "NOTE", "checked", true));
		assertEquals("checked", detail(amf, 4, 2).get("notes"));

		// The cast to Object makes the array one argument, the list of details to delete, instead
		// of spreading it into the varargs.
		amf.call("monitorService.deleteDetails", (Object) new Object[] {detail(amf, 1, 1)});
		// Deleting the detail for execution 1, rule 1 also takes away the detail for rule 2 of
		// that execution, and eight rows are left.
		assertEquals(null, detail(amf, 1, 2));
		assertEquals(8, details(amf, null).size());

		// Defaults come as a map from field name to a comma-separated list of choices.
		Map<?, ?> defaults = (Map<?, ?>) amf.call("monitorService.getDefaults", "east");
		assertEquals("Open,In progress,Closed", defaults.get("STATUS"));
		assertEquals("Fixed at source,Accepted,False alarm", defaults.get("REASON"));
		amf.close();
	}

	@Test
	void recordsAndRuleOfAnExecution() throws Exception {
		AMFConnection amf = monitor();
		// The two numbers are passed as given; the answer is a header row followed by one record.
		List<?> records = (List<?>) amf.call("monitorService.getRecordDetails", detail(amf, 4, 1), 0, 1);
		assertEquals(2, records.size());
		ASObject header = (ASObject) records.get(0);
		assertTrue((Boolean) header.get("isHeader"));
		// The record has seven fields at the source; the six kept come back and are counted.
		assertEquals(6, header.get("fieldCount"));
		assertEquals(6, ((List<?>) header.get("fieldValues")).size());
		// The second field of the record is the name.
		assertEquals("Ada Byron", ((List<?>) ((ASObject) records.get(1)).get("fieldValues")).get(1));

		// getRule answers a list; its first entry is the rule of execution 4, rule 2.
		ASObject rule = (ASObject) ((List<?>) amf.call("monitorService.getRule", detail(amf, 4, 2))).get(0);
		assertEquals("Postcode is not five digits", rule.get("description"));
		assertEquals("admin", rule.get("user"));
		amf.close();
	}

	@Test
	void dashboardOfReportGroups() throws Exception {
		AMFConnection amf = monitor();
		List<?> names = (List<?>) amf.call("monitorService.getReportGroupNames", "east");
		assertEquals("Customer data", ((ASObject) names.get(0)).get("name"));
		// After AMF decoding the default interval compares equal to the DAY enum constant.
		assertEquals(ReportingInterval.DAY, ((ASObject) names.get(0)).get("defaultInterval"));

		// Customer data with three intervals of one day each.
		ReportGroupRequest customers = request(1, "Customer data", 3);
		ASObject group = (ASObject) amf.call("monitorService.getReportGroup", "east", customers);
		assertEquals(1, group.get("ID"));
		List<?> scores = (List<?>) group.get("scores");
		assertEquals(2, scores.size());
		ASObject newest = (ASObject) scores.get(0);
		// 63 of 2400 rows set a rule off in the last day.
		assertEquals(100 * (1 - 63 / 2400.0), (Double) newest.get("score"), 1e-9);
		ASObject interval = (ASObject) newest.get("interval");
		// The interval of a score runs from its start date to a later end date.
		assertTrue(((Date) interval.get("startDate")).before((Date) interval.get("endDate")));
		assertEquals(3, ((List<?>) group.get("thresholds")).size());
		List<?> dimensions = (List<?>) group.get("dimensions");
		assertEquals("Completeness", ((ASObject) dimensions.get(0)).get("name"));
		assertEquals(1, ((List<?>) ((ASObject) dimensions.get(0)).get("rules")).size());

		// A group whose one interval is one row of scores keeps that score.
		List<?> groups = (List<?>) amf.call("monitorService.getReportGroups", "east", new Object[] {customers, request(2, "Vendor data", 1)});
		assertEquals(2, groups.size());
		ASObject vendors = (ASObject) groups.get(1);
		assertEquals("Vendor data", vendors.get("name"));
		assertEquals(1, ((List<?>) vendors.get("scores")).size());
		// Vendor data has no dimensions.
		assertFalse(((List<?>) vendors.get("dimensions")).iterator().hasNext());
		amf.close();
	}

	/**
	 * Builds a request for the group by id and name, with intervalCount intervals of one day each.
	 */
	private static ReportGroupRequest request(int id, String name, int days) {
		ReportGroupRequest request = new ReportGroupRequest();
		request.reportGroupID = id;
		request.reportGroupName = name;
		request.intervalLength = ReportingInterval.DAY;
		request.intervalCount = days;
		return request;
	}
}
