/*
 * Calls the relationshipService destination through the inherited admin AMF client, after
 * imported() loads DOCUMENT once for account 1 before any test runs. Tests build subject items
 * with item and pass them to getRelationshipItems or searchRelationships. The returned ASObject
 * graphs are flattened by list, related and ids into plain maps and lists for comparison. One test
 * reimports report1, which changes the data that the other tests of this class also read.
 */
package com.qualabex.diagram.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.qualabex.services.relationship.spi.model.RelationshipItem;

import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The relationshipService destination over AMF, signed in as admin (account 1).
 */
class RelationshipServiceAmfTest extends LineageServer {

    /**
     * Static, so it runs once for the class; the trailing 1 is the account, as in every call here.
     */
    @BeforeAll
    static void imported() throws Exception {
        admin.call("relationshipService.importRelationshipItems", DOCUMENT, 1);
    }

    private static RelationshipItem item(String id, String type, String eType) {
        RelationshipItem item = new RelationshipItem();
        item.id = id;
        item.type = type;
        // eType is set through its setter and may be null, as in the lookup calls.
        item.seteType(eType);
        return item;
    }

    private static List<?> list(Object array) {
        // AMF results arrive as null, an Object array or a List. Each becomes a List so callers
        // iterate one way, and null becomes an empty list.
        return array == null ? List.of() : array instanceof Object[] ? List.of((Object[]) array) : (List<?>) array;
    }

    /** The subject's related items: "id name relationship direction isRelated" by id. */
    private static Map<String, String> related(Object subjects) {
        Map<String, String> related = new TreeMap<>();
        // Only the first subject's related items are read.
        for (Object r : list(((ASObject) list(subjects).get(0)).get("related"))) {
            ASObject relationship = (ASObject) r;
            ASObject item = (ASObject) relationship.get("item");
            // Each value joins the item's name, relationship type, direction and isRelated, for
            // example ORDERS D 2 true. Map equality ignores the TreeMap's ordering.
            related.put((String) item.get("id"), item.get("name") + " " + relationship.get("typeOfRelationship") + " "
                    + relationship.get("direction") + " " + item.get("isRelated"));
        }
        return related;
    }

    @Test
    void relatedItemsOfAStoredSubjectComeWithTheirRelationshipsAndAttributes() throws Exception {
        Object subjects = admin.call("relationshipService.getRelationshipItems",
                new RelationshipItem[] {item("job1", "DataJob", null)}, 1, true);
        ASObject job = (ASObject) list(subjects).get(0);
        assertEquals("Load orders", job.get("name"));
        assertEquals(Map.of("DESC", "Nightly"), job.get("attributes"));
        // Data flows from the orders table into the job (direction 2) and from the job into the copy.
        assertEquals(Map.of("prod.orders", "ORDERS D 2 true", "copy.orders", "Orders D 1 true"), related(subjects));
        for (Object r : list(job.get("related"))) {
            ASObject table = (ASObject) ((ASObject) r).get("item");
            // Each table's id before .orders must match the second segment of its DATA.PATH. For
            // prod.orders, /prod/sales splits into an empty string, prod and sales, and index 1 is
            // prod.
            assertEquals(table.get("id").toString().replace(".orders", ""), ((Map<?, ?>) table.get("attributes")).get("DATA.PATH").toString().split("/")[1]);
        }

        // Without the lookup, the caller's id and stored type name the subject.
        Object copy = admin.call("relationshipService.getRelationshipItems",
                new RelationshipItem[] {item("copy.orders", "DF_EXTERNAL", "TABLE")}, 1, false);
        // Queried from the copy, the report and the term also appear, both with isRelated false.
        assertEquals(Map.of("job1", "Load orders D 2 true", "prod.orders", "ORDERS E 1 true",
                "report1", "Order report D 1 false", revenue + "/DF_TERM", "Revenue A 1 false"), related(copy));

        // An unknown subject has nothing related.
        assertNull(admin.call("relationshipService.getRelationshipItems",
                new RelationshipItem[] {item("nothing", "TABLE", null)}, 1, true));
    }

    @Test
    void searchFindsObjectsByNameAndType() throws Exception {
        // ids sorts results by a fixed list, so the check does not depend on the order the service
        // returns.
        assertEquals(List.of("prod.orders", "copy.orders"), ids(admin.call("relationshipService.searchRelationships", "orders", "TABLE", 1)));
        // The type list mixes case and spaces around commas, and table still matches both tables.
        assertEquals(List.of("job1", "prod.orders", "copy.orders", "report1"),
                ids(admin.call("relationshipService.searchRelationships", "order", "table, DataJob,Report", 1)));
        // An empty name matches on type alone, and the result carries the job's attributes.
        ASObject job = (ASObject) list(admin.call("relationshipService.searchRelationships", "", "DataJob", 1)).get(0);
        assertEquals(Map.of("DESC", "Nightly"), job.get("attributes"));
        // No match comes back as null rather than an empty list.
        assertNull(admin.call("relationshipService.searchRelationships", "nothing", "", 1));
    }

    private static List<Object> ids(Object items) {
        // The comparator subtracts list indexes; ids outside the fixed list get -1 and sort first.
        return list(items).stream().map(i -> ((ASObject) i).get("id")).sorted((a, b) -> order(a) - order(b)).toList();
    }

    private static int order(Object id) {
        return List.of("job1", "prod.orders", "copy.orders", "report1").indexOf(id);
    }

    @Test
    void aReimportedSubjectKeepsOnlyItsNewRelationshipsAndEquivalencesStayOne() throws Exception {
        // Exactly one equivalence exists before the reimport.
        int equivalences = count("SELECT COUNT(*) FROM LIN_RELATIONSHIP WHERE RELATIONSHIP_TYPE = 5");
        assertEquals(1, equivalences);
        // The new document gives report1 a single data flow from prod.orders, replacing report1's
        // relationships in the data imported once in imported().
        admin.call("relationshipService.importRelationshipItems", """
            <relationshipmodels><relationshipmodel>
              <resource id="report1" type="Report" label="Order report"/>
              <relationshipnodes>
                <relationshipnode type="D" direction="2"><resource id="prod.orders" type="TABLE" label="ORDERS">
                  <resourceattributes><resourceattribute name="DATA.PATH" value="/prod/sales"/></resourceattributes>
                </resource></relationshipnode>
              </relationshipnodes>
            </relationshipmodel></relationshipmodels>""", 1);
        Object report = admin.call("relationshipService.getRelationshipItems",
                new RelationshipItem[] {item("report1", "Report", null)}, 1, true);
        // Only the new relationship remains; the report's earlier relationships are gone.
        assertEquals(Map.of("prod.orders", "ORDERS D 2 true"), related(report));
        // Importing prod.orders again does not duplicate the equivalence.
        assertEquals(1, count("SELECT COUNT(*) FROM LIN_RELATIONSHIP WHERE RELATIONSHIP_TYPE = 5"));
    }

    @Test
    void callsBeforeSignInAreRefused() throws Exception {
        // A fresh connection from server.connect has not signed in, so the call fails with a
        // server status error.
        assertThrows(ServerStatusException.class, () -> server.connect().call("relationshipService.searchRelationships", "", "", 1));
    }
}
