package com.qualabex.diagram.server;

import com.qualabex.webstudio.AmfServer;

import flex.messaging.io.amf.client.AMFConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * The web application started and configured, admin signed in over AMF, and a lineage document:
 * a data job reading the orders table and writing its copy (the two are equivalent tables, see
 * equivalent_tables.xml), a report on the copy, and the glossary term Revenue associated with it.
 */
abstract class LineageServer {

    static final String DOCUMENT = """
        <relationshipmodels>
          <relationshipmodel>
            <resource id="job1" type="DataJob" label="Load orders">
              <resourceattributes><resourceattribute name="DESC" value="Nightly"/></resourceattributes>
            </resource>
            <relationshipnodes>
              <relationshipnode type="D" direction="2">
                <resource id="prod.orders" type="TABLE" label="ORDERS">
                  <resourceattributes><resourceattribute name="DATA.PATH" value="/prod/sales"/></resourceattributes>
                </resource>
              </relationshipnode>
              <relationshipnode type="D">
                <resource id="copy.orders" type="TABLE" label="Orders">
                  <resourceattributes><resourceattribute name="DATA.PATH" value="/copy/sales"/></resourceattributes>
                </resource>
              </relationshipnode>
            </relationshipnodes>
          </relationshipmodel>
          <relationshipmodel>
            <resource id="report1" type="Report" label="Order report"/>
            <relationshipnodes>
              <relationshipnode type="D" direction="2"><resource id="copy.orders" type="TABLE"/></relationshipnode>
            </relationshipnodes>
          </relationshipmodel>
          <relationshipmodel>
            <resource id="REVENUE" type="DF_TERM" label="Revenue"/>
            <relationshipnodes>
              <relationshipnode type="A"><resource id="copy.orders" type="TABLE"/></relationshipnode>
            </relationshipnodes>
          </relationshipmodel>
        </relationshipmodels>
        """;

    static AmfServer server;
    static AMFConnection admin;
    /** The glossary term Revenue. */
    static int revenue;

    @BeforeAll
    static void start() throws Exception {
        server = new AmfServer().configured();
        admin = server.signIn("admin", "admin");
        Object created = admin.call("businessDataService.createTerm", "Revenue", "Money earned", 0, 1);
        revenue = ((Number) ((Map<?, ?>) ((Map<?, ?>) created).get("data")).get("id")).intValue();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** A number from the DMS stand-in's database. */
    static int count(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dms", "sa", "");
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** The lineage items (DF_EXTERNAL) of the current version of the term Revenue. */
    static int revenueLineageItems() throws Exception {
        return count("SELECT COUNT(DISTINCT i.ITEM_ID) FROM BDG_TERM t JOIN BDG_TERM_ITEM i ON i.TERM_VERSION_ID = "
                + "t.CURRENT_TERM_VERSION_ID WHERE i.CONTEXT_TYPE = 'DF_EXTERNAL' AND t.TERM_ID = " + revenue);
    }
}
