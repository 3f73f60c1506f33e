/*
 * Tests the businessDataService destination over AMF for tags, terms, versions, deletion, locks,
 * related terms, contacts, notices, notes, history and term reports. Calls made with bds and
 * result run as admin, whose account id is 1, while the analyst client, account 2, is used to show
 * refusals; the trailing 1 or 2 in most calls is that caller's account id. Results carry a numeric
 * code, 0 on success, and the tests pin the codes for each refusal. Each test creates its own
 * terms under distinct names, and two tests count rows of BDG_TERM and BDG_NOTICE directly through
 * count.
 */
package com.qualabex.glossary.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualabex.common.server.util.Base64;
import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.HistoryItem;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.businessdata.spi.model.Term;
import com.ralnoro.dmv.services.bdn.importexport.spi.ImportCollisionActions;

import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The businessDataService destination over AMF, signed in through sessionService.
 */
class BusinessDataServiceAmfTest extends GlossaryAmf {

    /**
     * Helpers that pull one field out of every element, so whole lists can be compared in one
     * assertion.
     */
    private static List<Object> names(Object terms) {
        return field(terms, "name");
    }

    private static List<Integer> ids(Object objects) {
        return nums(field(objects, "id"));
    }

    /**
     * Builds a Term carrying only its id, for calls that take a Term object; the two-argument
     * term, which creates terms and returns their ids, is a different method.
     */
    private static Term term(int id) {
        Term term = new Term();
        term.id = id;
        return term;
    }

    @Test
    void isAliveAnswersTheServerVersionAndRefusesAWrongPassword() throws Exception {
        // User and password go over as Base64 text; a wrong password makes the call fail with
        // ServerStatusException instead of returning a code.
        ASObject alive = result("isAlive", Base64.encodeString("admin"), Base64.encodeString("admin"));
        assertEquals(true, alive.get("isAlive"));
        assertEquals(2, num(alive.get("serverMajorProductVersion")));
        assertEquals(4, num(alive.get("serverMinorProductVersion")));
        assertThrows(ServerStatusException.class, () -> bds("isAlive", Base64.encodeString("admin"), Base64.encodeString("x")));
    }

    @Test
    void tagsAreCreatedRenamedSetOnTermsAndDeleted() throws Exception {
        int a = term("Tagged A", 0), b = term("Tagged B", 0);
        int kpi = id(data(result("createTag", "kpi", 1)));
        int gold = id(data(result("createTag", "Gold", 1)));
        // Tag names are unique regardless of case: creating "KPI" next to "kpi", or renaming
        // Golden to "kpi", gives code 1.
        assertEquals(1, code(result("createTag", "KPI", 1)));
        assertEquals(0, code(result("renameTag", gold, "Golden", 1)));
        assertEquals(1, code(result("renameTag", gold, "kpi", 1)));
        assertTrue(names(bds("getTagList")).containsAll(List.of("kpi", "Golden")));

        // The two arrays are tag ids to add and tag ids to remove; updateTermsForTag below does
        // the same from the tag's side with term ids.
        assertEquals(0, code(result("updateTagsForTerm", a, new int[] {kpi, gold}, new int[0], 1)));
        assertEquals(List.of("Golden", "kpi"), names(bds("getTagsForTerm", a)));
        result("updateTagsForTerm", a, new int[0], new int[] {gold}, 1);
        assertEquals(List.of("kpi"), names(bds("getTagsForTerm", a)));

        result("updateTermsForTag", gold, new int[] {a, b}, new int[0], 1);
        result("updateTermsForTag", gold, new int[0], new int[] {a}, 1);
        assertEquals(List.of("Tagged B"), names(bds("getTermsForTag", gold)));
        assertEquals(List.of("Tagged B"), names(bds("getTermsInfoForTag", gold)));
        // a keeps kpi and b keeps Golden, so the tags of both terms together are kpi and Golden.
        assertEquals(List.of("kpi", "Golden"), names(bds("getTagsForTerms", new int[] {a, b})));

        assertEquals(0, code(result("deleteTag", gold, 1)));
        // Deleting a tag that no longer exists gives code 5, the same code seen later for a term
        // already removed for good and for an unknown account.
        assertEquals(5, code(result("deleteTag", gold, 1)));
        assertFalse(names(bds("getTagList")).contains("Golden"));
        // Deleting the tag also removes it from the terms that carried it.
        assertEquals(List.of(), list(bds("getTagsForTerm", b)));
    }

    @Test
    void termsAreCreatedCheckedRenamedDuplicatedAndMoved() throws Exception {
        int sales = term("Sales", 0), revenue = term("Revenue", sales);
        // Refusals when creating: 1 for a name already used under the same parent regardless of
        // case, 29 for a blank name, 27 for a 101-character name, 20 for an unknown parent.
        assertEquals(1, code(result("createTerm", "REVENUE", "", sales, 1)));
        assertEquals(29, code(result("createTerm", " ", "", sales, 1)));
        assertEquals(27, code(result("createTerm", "x".repeat(101), "", sales, 1)));
        assertEquals(20, code(result("createTerm", "Orphan", "", 99999, 1)));

        assertEquals("Turnover", result("renameTerm", revenue, "Turnover", 1).get("data"));
        assertEquals("Turnover", result("getTerm", revenue).get("name"));
        result("updateTagsForTerm", revenue, new int[] {id(data(result("createTag", "money", 1)))}, new int[0], 1);
        // The duplicate takes the new name, description and parent given here and keeps the
        // source's tags.
        ASObject copy = data(result("duplicateTerm", revenue, "Turnover Copy", "copied", sales, 1));
        assertEquals("copied", copy.get("description"));
        assertEquals(List.of("money"), names(bds("getTagsForTerm", id(copy))));

        int archive = term("Sales Archive", 0);
        assertEquals(0, code(result("updateParentForTerms", new int[] {id(copy)}, archive, 1)));
        // Moving Sales under its own child Revenue would make a cycle and is refused with code 23.
        assertEquals(23, code(result("updateParentForTerms", new int[] {sales}, revenue, 1)));
        // With true the term itself ends the ancestor list; getTermAncestorInfo leaves it out.
        assertEquals(List.of("Sales Archive", "Turnover Copy"), names(bds("getBasicTermAncestorInfo", id(copy), 0, true)));
        assertEquals(List.of("Sales Archive"), names(bds("getTermAncestorInfo", id(copy), 0)));
        assertEquals(List.of("Turnover"), names(bds("getTermChildrenInfo", sales, 0)));
        assertTrue(names(bds("getTermChildrenInfo", 0, 0)).containsAll(List.of("Sales", "Sales Archive")));
        // In the Java source "SALES\\turnover" is a path with one backslash between parent and
        // child; matching ignores case, the key comes back as given, and paths not found are
        // omitted.
        assertEquals(Map.of("SALES\\turnover", revenue),
                numbers(bds("getTermIDsByName", new String[] {"SALES\\turnover", "Sales\\Nothing"}, 1)));
    }

    @Test
    void termsAreReadWholeAsInfoAtAVersionAndBySearch() throws Exception {
        int ledger = term("Ledger", 0);
        ASObject v1 = result("getTerm", ledger);
        // The update becomes version 2; v1 keeps its old versionID, so an update built on v1
        // afterwards is stale and gets code 11.
        ASObject v2 = data(result("updateTerm", update(v1, new String[] {"DF_DESCRIPTION", "-1", "ITEM_TEXT", "Book of accounts"},
                new String[] {"DF_RULES", "-1", "ITEM_NAME", "Ledger Balance", "ITEM_LOCATION", "repo1"}), 1));
        assertEquals(2, num(v2.get("version")));
        assertEquals("Book of accounts", v2.get("description"));
        assertEquals(11, code(result("updateTerm", update(v1), 1)), "an update after an old version is refused");
        // The initial description reads "About Ledger", as "About Plan" does for Plan below, and
        // the old version still serves it.
        assertEquals("About Ledger", result("getTermFromVersion", ledger, num(v1.get("versionID"))).get("description"));
        assertEquals(num(v2.get("versionID")), num(result("getCurrentTermVersionID", ledger).get("data")));

        // getTerms returns full terms with their items (two here, one per item group in the
        // update), while getAllTermsInfo returns lighter entries marked not populated.
        ASObject whole = (ASObject) list(bds("getTerms", new int[] {ledger})).get(0);
        assertEquals(true, whole.get("populated"));
        assertEquals(2, ((Map<?, ?>) whole.get("itemMap")).size());
        assertEquals(List.of(ledger), ids(bds("getTermInfo", new int[] {ledger}, 0)));
        assertTrue(ids(bds("getAllTerms")).contains(ledger));
        List<?> info = list(bds("getAllTermsInfo"));
        assertEquals(false, field(info, "populated").get(ids(info).indexOf(ledger)));
        // Search ignores case and matches parts of the description ("OF ACCOUNT" in "Book of
        // accounts") or of the name ("ledg").
        assertEquals(List.of("Ledger"), names(bds("getTermsForSearch", "OF ACCOUNT")));
        assertEquals(List.of("Ledger"), names(bds("getTermsInfoForSearch", "ledg")));
        // The monitor trigger lookup matches the rule name and location set by the update: repo1
        // finds Ledger, repo2 finds nothing.
        assertEquals(List.of("Ledger"), names(bds("getTermsForMonitorTrigger", "RuleName", "repo1", "ledger balance")));
        assertEquals(List.of(), names(bds("getTermsForMonitorTrigger", "RuleName", "repo2", "ledger balance")));
    }

    @Test
    void termsAreDeletedWithTheirChildrenAloneOrForGood() throws Exception {
        int top = term("Del Top", 0), mid = term("Del Mid", top), leaf = term("Del Leaf", mid);
        // Deleting Mid alone moves Leaf up under Top; deleting Top then takes Leaf with it.
        assertEquals(0, code(list(bds("nonCascadingDeleteTerms", new int[] {mid}, 1)).get(0)));
        assertEquals(List.of("Del Leaf"), names(bds("getTermChildrenInfo", top, 0)));
        assertEquals(0, code(list(bds("deleteTerms", new int[] {top}, 1)).get(0)));
        assertFalse(ids(bds("getAllTermsInfo")).contains(leaf));
        // Top can still be removed for good after deleteTerms, and the call returns its id as
        // data; afterwards no BDG_TERM rows remain for Top or Leaf, and a second try gives code 5.
        assertEquals(top, num(((ASObject) list(bds("permanentDeleteTerms", new int[] {top}, 1)).get(0)).get("data")));
        assertEquals(0, count("SELECT COUNT(*) FROM BDG_TERM WHERE TERM_ID IN (" + top + ", " + leaf + ")"));
        assertEquals(5, code(list(bds("permanentDeleteTerms", new int[] {top}, 1)).get(0)));
    }

    /** Nanoseconds of the permanent delete of a new leaf term, the least of three. */
    private static long leafDelete(String name) throws Exception {
        // The least of three runs damps one-off delays that would make the ratio check below
        // flaky.
        long least = Long.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            int leaf = term(name + " " + i, 0);
            long start = System.nanoTime();
            assertEquals(0, code(list(bds("permanentDeleteTerms", new int[] {leaf}, 1)).get(0)));
            least = Math.min(least, System.nanoTime() - start);
        }
        return least;
    }

    @Test
    void aPermanentDeleteKeepsItsPaceAsTheGlossaryGrows() throws Exception {
        long fresh = leafDelete("Early leaf");
        StringBuilder xml = new StringBuilder("<resources>");
        // 150 imported terms, each with four attributes, grow the glossary before the second
        // measurement.
        for (int i = 0; i < 150; i++) {
            xml.append("<resource label=\"Grown ").append(i).append("\" type=\"BDNTERM\" identity=\"Grown ").append(i)
                    .append("\"><attributes><attribute name=\"Description\">Grown term ").append(i).append("</attribute>")
                    .append("<attribute name=\"Requirements\">A code</attribute><attribute name=\"Status\">Approved</attribute>")
                    .append("<attribute name=\"Importance\">High</attribute></attributes></resource>");
        }
        ASObject imported = result("importTerms", xml.append("</resources>").toString(), "grown.xml", ".xml", ImportCollisionActions.OVERWRITE, 1);
        assertEquals(0, num(imported.get("numFailed")), imported.toString());
        long grown = leafDelete("Late leaf");
        // The delete after growth may take up to five times as long as in the fresh glossary; the
        // message shows both times in microseconds.
        assertTrue(grown < 5 * fresh, grown / 1000 + " us against " + fresh / 1000 + " us in a fresh glossary");
    }

    @Test
    void aTermLockedByAnotherUserIsRefused() throws Exception {
        int locked = term("Locked", 0);
        // Admin locks the term; analyst's lock, rename, update, delete and unlock are each refused
        // with code 10, while the lock owner can still rename.
        ASObject lock = result("lockTerm", locked, 1);
        assertEquals(0, code(lock));
        assertEquals(true, data(lock).get("isLocked"));
        ASObject refused = (ASObject) analyst.call("businessDataService.lockTerm", locked, 2);
        assertEquals(10, code(refused));
        assertEquals("admin", data(refused).get("lockedByName"));
        assertEquals(10, code(analyst.call("businessDataService.renameTerm", locked, "Stolen", 2)));
        assertEquals(10, code(analyst.call("businessDataService.updateTerm", update(result("getTerm", locked)), 2)));
        assertEquals(10, code(list(analyst.call("businessDataService.deleteTerms", new int[] {locked}, 2)).get(0)));
        assertEquals(10, code(analyst.call("businessDataService.unlockTerm", locked, 2)));
        assertEquals(1, num(data(result("getTermLockStatus", locked)).get("lockedByID")));
        assertEquals(0, code(result("renameTerm", locked, "Still Locked", 1)));
        assertEquals(false, data(result("unlockTerm", locked, 1)).get("isLocked"));
        // Once admin unlocks, the analyst's rename goes through.
        assertEquals(0, code(analyst.call("businessDataService.renameTerm", locked, "Unlocked", 2)));
    }

    @Test
    void relatedTermsAreSetBothWaysAndRemoved() throws Exception {
        int asset = term("Asset", 0), liability = term("Liability", 0);
        assertEquals(0, code(result("updateRelatedTermsForTerm", asset, new int[] {liability}, new int[0], 1)));
        // The relation from Asset already links Liability back, so adding the reverse gives code
        // 6; an unknown term id gives 28.
        assertEquals(6, code(result("updateRelatedTermsForTerm", liability, new int[] {asset}, new int[0], 1)));
        assertEquals(28, code(result("updateRelatedTermsForTerm", asset, new int[] {99999}, new int[0], 1)));
        assertEquals(List.of(asset), nums(bds("getRelatedTermIDsForTerm", liability)));
        assertEquals(List.of("Liability"), names(bds("getRelatedTermsForTerm", asset, 0)));
        // Removing the relation from Liability's side also clears it for Asset.
        result("updateRelatedTermsForTerm", liability, new int[0], new int[] {asset}, 1);
        assertEquals(List.of(), list(bds("getRelatedTermsForTerm", asset, 0)));
    }

    @Test
    void contactsAccountsAndRolesAreKeptAndNotified() throws Exception {
        int customer = term("Customer", 0), vendor = term("Vendor", 0);
        // The accounts are admin 1, analyst 2 and guest 3; the three roles come back in the order
        // Owner, Steward, Expert.
        assertEquals(1, num(bds("getCurrentUserAccountID")));
        assertEquals(2, num(analyst.call("businessDataService.getCurrentUserAccountID")));
        assertTrue(names(bds("getAllAccountsList")).containsAll(List.of("admin", "analyst", "guest")));
        assertEquals(List.of("Owner", "Steward", "Expert"), names(bds("getAllRolesList")));

        // contact takes an account id and a role id; an unknown account, 9, gives code 5.
        assertEquals(0, code(result("createTermContacts", customer, new Contact[] {contact(2, 2), contact(3, 3)}, 1)));
        assertEquals(0, code(result("updateTermContacts", vendor, new Contact[] {contact(1, 1)}, 1)));
        assertEquals(5, code(result("createTermContacts", vendor, new Contact[] {contact(9, 1)}, 1)));
        assertEquals(List.of("analyst", "guest"), contactNames(bds("getContactListForTerm", customer)));
        assertEquals(List.of("analyst", "guest", "admin"), contactNames(bds("getContactListForTerms", new int[] {customer, vendor})));
        assertEquals(List.of(vendor), nums(bds("getTermsForContact", 1)));
        // updateTermContacts replaces the term's whole contact list, leaving only admin.
        result("updateTermContacts", customer, new Contact[] {contact(1, 2)}, 1);
        assertEquals(List.of("admin"), contactNames(bds("getContactListForTerm", customer)));

        // With analyst and guest as contacts: notifyTermContacts adds 1 notice because guest has
        // notices turned off, notifyAllTermContacts adds 2 more for a total of 3, and after guest
        // turns notices on the next notifyTermContacts adds 2, for a total of 5.
        int before = count("SELECT COUNT(*) FROM BDG_NOTICE");
        result("updateTermContacts", customer, new Contact[] {contact(2, 2), contact(3, 3)}, 1);
        bds("notifyTermContacts", customer, "Changed", "Please review", 1);
        assertEquals(1, count("SELECT COUNT(*) FROM BDG_NOTICE") - before, "guest asks for no notices");
        bds("notifyAllTermContacts", customer, "Changed", "Please review", 1);
        assertEquals(3, count("SELECT COUNT(*) FROM BDG_NOTICE") - before);
        Account guest = new Account();
        guest.id = 3;
        guest.notify = true;
        assertEquals(0, code(result("updateNotifyFlag", guest)));
        bds("notifyTermContacts", customer, "Changed", "Again", 1);
        assertEquals(5, count("SELECT COUNT(*) FROM BDG_NOTICE") - before);
    }

    private static Contact contact(int account, int role) {
        Contact contact = new Contact();
        contact.account = new Account();
        contact.account.id = account;
        contact.role = new Role();
        contact.role.id = role;
        return contact;
    }

    private static List<Object> contactNames(Object contacts) {
        return field(contacts, "account.name");
    }

    private static Note note(String text) {
        Note note = new Note();
        note.text = text;
        return note;
    }

    private static List<Object> texts(Object notes) {
        return field(notes, "text");
    }

    @Test
    void notesAreCreatedChangedAndReplaced() throws Exception {
        int memo = term("Memo", 0);
        // Creating notes answers with the new notes as data, in the order given.
        ASObject created = result("createTermNotes", term(memo), new Note[] {note("first"), note("second")}, 1);
        assertEquals(List.of("first", "second"), texts(created.get("data")));
        List<?> notes = list(bds("getNoteListForTerm", memo));
        Note first = note("first, changed");
        first.id = id(notes.get(0));
        assertEquals(0, code(result("updateNotes", new Note[] {first}, 1)));
        Note second = note("");
        second.id = id(notes.get(1));
        // The note to delete is named by id alone, so its empty text does not matter here, though
        // an empty note cannot be created, as code 11 below shows.
        result("insertDeleteTermNotes", term(memo), new Note[] {note("third")}, new Note[] {second}, 1);
        assertEquals(List.of("first, changed", "third"), texts(bds("getNoteListForTerm", memo)));
        assertEquals("admin", ((ASObject) list(bds("getNoteListForTerm", memo)).get(0)).get("accountName"));
        // overwriteTermNotes replaces all of the term's notes with the given ones.
        result("overwriteTermNotes", term(memo), new Note[] {note("only")}, 1);
        assertEquals(List.of("only"), texts(bds("getNoteListForTerm", memo)));
        assertEquals(11, code(result("createTermNotes", term(memo), new Note[] {note("")}, 1)));
    }

    @Test
    void historyListsTheVersionsAndRestoresOne() throws Exception {
        int plan = term("Plan", 0);
        result("updateTerm", update(result("getTerm", plan), new String[] {"DF_DESCRIPTION", "-1", "ITEM_TEXT", "Second"}), 1);
        List<?> history = list(bds("getHistoryListForTerm", plan));
        // History lists the newest version first, so [2, 1].
        assertEquals(List.of(2, 1), nums(field(history, "version")));
        HistoryItem first = new HistoryItem();
        first.versionID = num(((ASObject) history.get(1)).get("versionID"));

        result("lockTerm", plan, 1);
        // While admin holds the lock, the analyst's restore is refused with code 10.
        ASObject refused = (ASObject) analyst.call("businessDataService.restoreTerm", plan, first, 2, "Back");
        assertEquals(10, code(refused));
        result("unlockTerm", plan, 1);
        // Restoring brings back version 1's description under the new label, leaves the term
        // unlocked, and adds a third version rather than dropping version 2.
        ASObject restored = result("restoreTerm", plan, first, 1, "Back to the start");
        assertEquals(0, code(restored));
        assertEquals("About Plan", data(restored).get("description"));
        assertEquals("Back to the start", data(restored).get("versionLabel"));
        assertEquals(false, data(result("getTermLockStatus", plan)).get("isLocked"));
        assertEquals(3, list(bds("getHistoryListForTerm", plan)).size());
    }

    @Test
    void startupValuesLanguagesAndTheReportOfATerm() throws Exception {
        assertEquals(11, list(bds("getStartupAttributeValues")).size());
        assertEquals(List.of("ENUSA", "DEDEU", "FRFRA"), names(bds("getLanguages")));

        // Group holds Subject and Sibling, and Subject holds Child; the report needs a Term with
        // its id and parentID set.
        int group = term("Report Group", 0), subject = term("Report Subject", group), sibling = term("Report Sibling", group);
        term("Report Child", subject);
        result("updateTagsForTerm", subject, new int[] {id(data(result("createTag", "reported", 1)))}, new int[0], 1);
        result("updateRelatedTermsForTerm", subject, new int[] {sibling}, new int[0], 1);
        result("createTermNotes", term(subject), new Note[] {note("noted")}, 1);
        result("createTermContacts", subject, new Contact[] {contact(1, 1)}, 1);
        Term basic = term(subject);
        basic.parentID = group;
        ASObject report = result("getAdditionalTermReportInfo", basic, 0);
        assertEquals("Report Subject", ((ASObject) report.get("term")).get("name"));
        assertEquals(List.of("reported"), names(report.get("tags")));
        assertEquals(List.of("Report Sibling"), names(report.get("relatedTerms")));
        assertEquals(List.of("noted"), texts(report.get("notes")));
        assertEquals(1, list(report.get("contacts")).size());
        // Tags, a relation, a note and a contact did not add versions, so the history still has
        // one item.
        assertEquals(1, list(report.get("historyItems")).size());
        assertEquals(List.of("Report Child"), names(report.get("children")));
        // parentChildren lists all children of the parent, including Subject itself.
        assertEquals(List.of("Report Sibling", "Report Subject"), names(report.get("parentChildren")));
    }
}
