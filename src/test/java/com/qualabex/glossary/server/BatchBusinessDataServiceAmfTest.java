/*
 * Tests the batchBusinessDataService destination over AMF, where each call takes parallel arrays
 * or maps and answers with one result per item whose codes the tests compare in order. batch sends
 * calls as the admin client, while the analyst client is called directly to show refusals of
 * another user's lock. created makes fresh terms and returns their ids in the order of the names,
 * and byTerm wraps a single term's list into the Flex Dictionary form the map-taking operations
 * expect. Each test makes its own terms with names starting "Batch", so tests do not depend on
 * each other's data.
 */
package com.qualabex.glossary.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.businessdata.spi.model.Tag;
import com.qualabex.services.businessdata.spi.model.TermUpdate;

import flex.messaging.io.amf.ASObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The batchBusinessDataService destination over AMF: each call works on many terms at once.
 */
class BatchBusinessDataServiceAmfTest extends GlossaryAmf {

    /**
     * The operation name is prefixed with the destination, so callers write only e.g.
     * "createTerms".
     */
    private static Object batch(String operation, Object... args) throws Exception {
        return admin.call("batchBusinessDataService." + operation, args);
    }

    /**
     * Keeps the order of the results, so a list such as [0, 0, 1] tells which item failed.
     */
    private static List<Integer> codes(Object results) {
        return list(results).stream().map(GlossaryAmf::code).collect(Collectors.toList());
    }

    /** A Flex Dictionary with number keys, one entry a pair of arguments. */
    private static <V> Hashtable<Integer, V> byTerm(int termID, V value) {
        Hashtable<Integer, V> map = new Hashtable<Integer, V>();
        map.put(termID, value);
        return map;
    }

    /**
     * The four arrays are parallel, with index i describing term i; the second holds only nulls
     * and the last two only zeros here.
     */
    private static int[] created(String... names) throws Exception {
        int n = names.length;
        Object results = batch("createTerms", names, new String[n], new int[n], new int[n]);
        // The id is read from each result's data in order, so ids[i] belongs to names[i].
        return list(results).stream().mapToInt(r -> id(data(r))).toArray();
    }

    @Test
    void termsAreCreatedFoundRenamedMovedAndLocked() throws Exception {
        int[] ids = created("Batch One", "Batch Two", "Batch Three", "Batch Taken");
        // "batch one" clashes with "Batch One" regardless of case and gets code 1, while "Batch
        // Four" still succeeds: one failed item does not stop the others.
        assertEquals(List.of(0, 1), codes(batch("createTerms", new String[] {"Batch Four", "batch one"}, new String[2],
                new int[2], new int[] {1, 1})));
        // Names not found, here "Nothing", are left out of the map rather than mapped to a null
        // id.
        Map<?, ?> found = (Map<?, ?>) batch("getTermIDsByName", new String[] {"Batch One", "Batch Two", "Nothing"}, 1);
        assertEquals(Map.of("Batch One", ids[0], "Batch Two", ids[1]), numbers(found));

        // Not in id order, and the last rename fails: its name is found by its id.
        List<Integer> renamed = codes(batch("renameTerms", new int[] {ids[1], ids[2], ids[0]},
                new String[] {"Batch 2", "Batch 3", "Batch Taken"}, 1));
        // The first two renames succeed; the third wants "Batch Taken", which is already in use,
        // so it gets code 1.
        assertEquals(List.of(0, 0, 1), renamed);
        assertEquals("Batch 2", result("getTerm", ids[1]).get("name"));

        // Admin, account 1, holds the locks; analyst, account 2, is refused with code 10 when
        // locking or unlocking them, and admin then unlocks both.
        assertEquals(List.of(0, 0), codes(batch("lockTerms", new int[] {ids[0], ids[2]}, 1)));
        assertEquals(List.of(10), codes(analyst.call("batchBusinessDataService.lockTerms", new int[] {ids[0]}, 2)));
        assertEquals(List.of(10), codes(analyst.call("batchBusinessDataService.unlockTerms", new int[] {ids[0]}, 2)));
        assertEquals(List.of(0, 0), codes(batch("unlockTerms", new int[] {ids[0], ids[2]}, 1)));

        assertEquals(List.of(0), codes(batch("updateParentForTerms", new int[] {ids[1]}, new int[] {ids[0]}, 1)));
        // The map is keyed by the parent id as a string; a term without children maps to an empty
        // list.
        Map<?, ?> children = (Map<?, ?>) batch("getChildTermIDs", new int[] {ids[0], ids[2]});
        assertEquals(List.of(ids[1]), nums(children.get(String.valueOf(ids[0]))));
        assertEquals(List.of(), list(children.get(String.valueOf(ids[2]))));
        // A term that cannot be moved is deleted; its children move up.
        assertEquals(List.of(23), codes(batch("updateParentForTerms", new int[] {ids[0]}, new int[] {ids[1]}, 1)));
        // parentID 0 is the top level, where created places every term.
        assertEquals(0, num(result("getTerm", ids[1]).get("parentID")));
        assertTrue(((Map<?, ?>) batch("getTermIDsByName", new String[] {"Batch One"}, 1)).isEmpty());
    }

    @Test
    void termsGetNewVersionsWithTheirItems() throws Exception {
        int[] ids = created("Batch Versioned");
        // getCurrentTermVersionIDs gives one result per id, and its versionID matches the one
        // getTerm reports.
        ASObject current = (ASObject) list(batch("getCurrentTermVersionIDs", ids)).get(0);
        assertEquals(num(result("getTerm", ids[0]).get("versionID")), num(data(current).get("versionID")));
        TermUpdate update = update(result("getTerm", ids[0]), new String[] {"DF_DESCRIPTION", "-1", "ITEM_TEXT", "Batched"});
        List<TermUpdate> updates = new ArrayList<TermUpdate>(List.of(update));
        // The same update list is sent twice: the first call makes a new version, so the second,
        // still based on the old version, gets code 11.
        assertEquals(List.of(0), codes(batch("updateTerms", updates, 1)));
        assertEquals("Batched", result("getTerm", ids[0]).get("description"));
        assertEquals(List.of(11), codes(batch("updateTerms", updates, 1)), "the version it follows is no longer current");
    }

    @Test
    void tagsNotesContactsAndRelatedTermsAreSetForManyTerms() throws Exception {
        int[] ids = created("Batch Tagged", "Batch Related");
        List<?> tags = list(batch("createTags", new String[] {"batch-a", "batch-b"}, 1));
        Tag tag = new Tag();
        tag.id = id(data(tags.get(1)));
        tag.name = "batch-b";
        // One term with one tag still yields three result codes, all 0.
        assertEquals(List.of(0, 0, 0), codes(batch("updateTags", byTerm(ids[0], new ArrayList<Tag>(List.of(tag))), 1)));
        Map<?, ?> tagged = (Map<?, ?>) batch("getTagsForTerms", ids);
        assertEquals(List.of("batch-b"), field(tagged.get(String.valueOf(ids[0])), "name"));
        assertEquals(List.of(0, 0), codes(batch("clearTags", new int[] {ids[0]}, 1)));
        // After clearTags a term with no tags is left out of the map entirely, so the map is empty
        // rather than holding empty lists.
        assertTrue(((Map<?, ?>) batch("getTagsForTerms", ids)).isEmpty());

        Note note = new Note();
        note.text = "batch note";
        // Creating notes answers with an empty list when it succeeds.
        assertEquals(List.of(), list(batch("createTermNotes", byTerm(ids[0], new ArrayList<Note>(List.of(note))), 1)));
        Map<?, ?> notes = (Map<?, ?>) batch("getNotesForTerms", ids);
        assertEquals(List.of("batch note"), field(notes.get(String.valueOf(ids[0])), "text"));

        Contact contact = new Contact();
        contact.account = new Account();
        // Account 3 is the "guest" account, as the name read back below shows.
        contact.account.id = 3;
        contact.role = new Role();
        contact.role.id = 1;
        assertEquals(List.of(0, 0), codes(batch("createTermContacts", byTerm(ids[1], new ArrayList<Contact>(List.of(contact))), 1)));
        Map<?, ?> contacts = (Map<?, ?>) batch("getContactsForTerms", ids);
        assertEquals(List.of("guest"), field(contacts.get(String.valueOf(ids[1])), "account.name"));

        // The link is made from ids[0] only, yet reads back under ids[1], so a relation is visible
        // from both terms.
        assertEquals(List.of(0, 0), codes(batch("updateRelatedTermsForTerms", byTerm(ids[0], new ArrayList<Integer>(List.of(ids[1]))), 1)));
        Map<?, ?> related = (Map<?, ?>) batch("getRelatedTermIDs", ids);
        assertEquals(List.of(ids[0]), nums(related.get(String.valueOf(ids[1]))));
        // updateTermLineage answers with a single result, not a list, and flips hasLineage from
        // false to true.
        assertEquals(false, result("getTerm", ids[0]).get("hasLineage"));
        assertEquals(0, code(batch("updateTermLineage", ids, 1)));
        assertEquals(true, result("getTerm", ids[0]).get("hasLineage"));
    }
}
