/*
 * Builds a three-term tree once as admin, gives Product one item in each context plus a tag, a
 * note, a contact and a related term, and exports the whole tree as XML. The tests then look for
 * each part in that XML and in the entity-definition export, import the XML back after a permanent
 * delete and compare what the server answers, and import small hand-written files to check how
 * notes without attributes, missing parents and text that is not XML are handled. The ids and the
 * exported text are static and filled by catalog(), so every test reads the same data. All tests
 * share one server, so the test that deletes and reimports Catalog changes the terms that any
 * later test sees.
 */
package com.qualabex.glossary.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.businessdata.spi.model.Term;
import com.ralnoro.dmv.services.bdn.importexport.spi.ImportCollisionActions;

import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Export of a small tree of terms as XML and as an entity definition, and its import back.
 */
class TermImportExportAmfTest extends GlossaryAmf {

    /**
     * Ids of the root term and its two children, set once by catalog() and read by every test.
     */
    private static int catalog, product, price;
    /**
     * The XML export of the whole Catalog tree, taken at the end of catalog() after every change
     * to Product; the import test feeds this same text back to the server.
     */
    private static String xml;

    @BeforeAll
    static void catalog() throws Exception {
        // Parent id 0 makes Catalog a root term; Product and Price are created below it, so their
        // paths become Catalog\Product and Catalog\Price, the identities the export and the name
        // lookups use.
        catalog = term("Catalog", 0);
        product = term("Product", catalog);
        price = term("Price", catalog);
        // One new version of Product, built by update() from the term as the server answers it.
        // Each array is one item, with its context type, its item id as given, then name and value
        // pairs. A value written as #n goes as a valueID and any other value as text. The two
        // DF_COMMON_ATTRIBUTES arrays add two items to the same context, one with a predefined
        // value and one with free text.
        result("updateTerm", update(result("getTerm", product),
                new String[] {"DF_REQUIREMENTS", "-1", "ITEM_TEXT", "A unique code"},
                new String[] {"DF_STATUS", "2", "VERSIONABLE_ITEM_VALUE", "#102"},
                new String[] {"DF_IMPORTANCE", "6", "VERSIONABLE_ITEM_VALUE", "#106"},
                new String[] {"DF_LINKS", "-1", "ITEM_NAME", "Spec", "ITEM_GUID", "http://spec.example"},
                new String[] {"DF_CUSTOM", "-1", "LABEL", "Owner Team", "ITEM_DESCRIPTION", "Who owns it",
                    "VERSIONABLE_ITEM_VALUE", "Data team", "SORT_ORDER", "3", "IS_REQUIRED", "Y"},
                new String[] {"DF_COMMON_ATTRIBUTES", "22", "VERSIONABLE_ITEM_VALUE", "#122"},
                new String[] {"DF_COMMON_ATTRIBUTES", "11", "VERSIONABLE_ITEM_VALUE", "ERP"},
                new String[] {"DF_TABLES", "-1", "ITEM_NAME", "PRODUCTS", "ITEM_GUID", "tbl-1", "TYPE", "TABLE"}), 1);
        // Creates the tag and attaches it to Product in one call: the first array holds only the
        // new tag's id and the second array is empty.
        result("updateTagsForTerm", product, new int[] {id(data(result("createTag", "catalog-tag", 1)))}, new int[0], 1);
        Term term = new Term();
        term.id = product;
        Note note = new Note();
        // The angle brackets test escaping both ways: the XML export must carry them as &lt; and
        // &gt;, and the import must give back the brackets as they were.
        note.text = "Kept by <sales>";
        result("createTermNotes", term, new Note[] {note}, 1);
        Contact contact = new Contact();
        // Account 2 is analyst, as GlossaryAmf notes, which is why the export writes
        // label="analyst" and the imported contact's account name is analyst.
        contact.account = new Account();
        contact.account.id = 2;
        contact.role = new Role();
        contact.role.id = 2;
        result("createTermContacts", product, new Contact[] {contact}, 1);
        // Relates Product to Price; the first array holds Price's id and the second is empty. The
        // export writes this link as a BDNTERMREF to Catalog\Price.
        result("updateRelatedTermsForTerm", product, new int[] {price}, new int[0], 1);
        // The root's id is passed as a string and the format as ".xml"; the export covers Catalog
        // together with the terms below it.
        xml = (String) bds("exportTerms", String.valueOf(catalog), ".xml", 1);
    }

    /**
     * Gathers a term's attributes for one context type as name to "value#valueID" strings. A
     * free-text value reads like "A unique code#0" and a predefined one like "#102". When several
     * items of the context share an attribute name, their strings are joined with "|", so the two
     * common attribute items give one key whose value is "ERP#0|#122".
     */
    private static Map<String, String> attributes(ASObject term, String context) {
        return ((Map<?, ?>) term.get("itemMap")).values().stream().map(i -> (ASObject) i)
                .filter(i -> context.equals(i.get("contextType"))).flatMap(i -> list(i.get("attributes")).stream())
                .map(a -> (ASObject) a).collect(Collectors.toMap(a -> (String) a.get("name"),
                        a -> a.get("value") + "#" + a.get("valueID"), (x, y) -> x + "|" + y));
    }

    @Test
    void exportWritesTheTreeWithItsNotesContactsTagsLinksAndAttributes() throws Exception {
        // One fragment for each part of Product's data in the export: its path identity, two
        // attributes, the escaped note, the tag, the contact, the link, the custom attribute and
        // its value, the table and the related term.
        for (String part : new String[] {"identity=\"Catalog\\Product\"", "<attribute name=\"Status\">Approved</attribute>",
            "<attribute name=\"Requirements\">A unique code</attribute>", "Kept by &lt;sales&gt;", "type=\"BDNTAG\" identity=\"catalog-tag\"",
            "label=\"analyst\" type=\"BDNACCOUNT\"", "label=\"Spec\" type=\"URI\" identity=\"http://spec.example\"",
            "label=\"Sensitivity\" type=\"BDNATTRIB\"", "<attribute name=\"Value\">Confidential</attribute>",
            "label=\"PRODUCTS\" type=\"EXTERNALITEM\" identity=\"tbl-1\"", "type=\"BDNTERMREF\" identity=\"Catalog\\Price\""}) {
            // The fragment is the failure message, so a failing run names the part that is absent.
            assertTrue(xml.contains(part), part);
        }
    }

    @Test
    void entityDefinitionExportWritesFieldsWithCDataSectionsAsTheyAre() throws Exception {
        // Several ids go as one string joined with semicolons; the second argument is passed
        // empty.
        String met = (String) bds("exportTermsToEntityDefinition", catalog + ";" + product + ";" + price, "", 1);
        assertTrue(met.contains("<entity label=\"Catalog\" locale=\"ENUSA\" type=\"Entity\">"), met);
        assertTrue(met.contains("<bdnpath><![CDATA[Catalog\\Product]]></bdnpath>"), met);
        assertTrue(met.contains("<description><![CDATA[About Price]]></description>"), met);
        // No entity escape appears anywhere, since text fields are written inside CDATA sections
        // as they are.
        assertFalse(met.contains("&lt;"), met);
        // With only the two children selected, their fields come out under an attribute group
        // whose label is empty.
        String group = (String) bds("exportTermsToEntityDefinition", product + ";" + price, "", 1);
        assertTrue(group.contains("<attributegroup label=\"\">"), group);
        // The description contains "]]>", the text that ends a CDATA section. Parsing the export
        // with the JDK XML parser and reading the element's text back shows the export stays well
        // formed and keeps the description whole.
        int sizes = id(data(result("createTerm", "Sizes", "Sizes [S[M]]> L", 0, 1)));
        String closing = (String) bds("exportTermsToEntityDefinition", String.valueOf(sizes), "", 1);
        Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(closing)));
        assertEquals("Sizes [S[M]]> L", parsed.getElementsByTagName("description").item(0).getTextContent(), closing);
    }

    @Test
    void anExportImportsBackAsTheSameTerms() throws Exception {
        // The pre-test answers Catalog while the term exists and an empty list once it has been
        // permanently deleted.
        assertEquals(List.of("Catalog"), list(bds("importTermsPreTest", xml, "catalog.xml", 0, 1)));
        bds("permanentDeleteTerms", new int[] {catalog}, 1);
        assertEquals(List.of(), list(bds("importTermsPreTest", xml, "catalog.xml", 0, 1)));

        // The first import meets no existing terms; OVERWRITE is the action chosen for any term
        // that collides.
        ASObject results = result("importTerms", xml, "catalog.xml", ".xml", ImportCollisionActions.OVERWRITE, 1);
        assertEquals(0, num(results.get("numFailed")), results.toString());
        // The imported terms get new ids, so they are looked up by full path, which answers a map
        // from path to id.
        Map<?, ?> ids = (Map<?, ?>) bds("getTermIDsByName", new String[] {"Catalog\\Product", "Catalog\\Price"}, 1);
        int newProduct = num(ids.get("Catalog\\Product")), newPrice = num(ids.get("Catalog\\Price"));
        ASObject imported = result("getTerm", newProduct);
        assertEquals("Product", imported.get("name"));
        assertEquals("About Product", imported.get("description"));
        // Free-text values come back with valueID 0 and predefined ones with their value id, in
        // the form attributes() builds.
        assertEquals("A unique code#0", attributes(imported, "DF_REQUIREMENTS").get("ITEM_TEXT"));
        assertEquals("#102", attributes(imported, "DF_STATUS").get("VERSIONABLE_ITEM_VALUE"));
        assertEquals("#106", attributes(imported, "DF_IMPORTANCE").get("VERSIONABLE_ITEM_VALUE"));
        assertEquals("http://spec.example#0", attributes(imported, "DF_LINKS").get("ITEM_GUID"));
        assertEquals("Data team#0", attributes(imported, "DF_CUSTOM").get("VERSIONABLE_ITEM_VALUE"));
        // The map holds one key only: both common attribute items come back under
        // VERSIONABLE_ITEM_VALUE, joined by attributes().
        assertEquals(Map.of("VERSIONABLE_ITEM_VALUE", "ERP#0|#122"), attributes(imported, "DF_COMMON_ATTRIBUTES"));
        assertEquals("PRODUCTS#0", attributes(imported, "DF_TABLES").get("ITEM_NAME"));
        assertEquals(List.of("catalog-tag"), field(bds("getTagsForTerm", newProduct), "name"));
        assertEquals(List.of("Kept by <sales>"), field(bds("getNoteListForTerm", newProduct), "text"));
        assertEquals(List.of("analyst"), field(bds("getContactListForTerm", newProduct), "account.name"));
        assertEquals(List.of(newPrice), nums(bds("getRelatedTermIDsForTerm", newProduct)));

        // A second import of the same file overwrites instead of adding: Product keeps the id it
        // got from the first import, Catalog has one row in the path table, and the tag is
        // attached only once.
        ASObject again = result("importTerms", xml, "catalog.xml", ".xml", ImportCollisionActions.OVERWRITE, 1);
        assertEquals(0, num(again.get("numFailed")));
        assertEquals(Map.of("Catalog\\Product", newProduct), numbers(bds("getTermIDsByName", new String[] {"Catalog\\Product"}, 1)));
        // Reads the path table directly from the in-memory H2 database through count().
        assertEquals(1, count("SELECT COUNT(*) FROM BDG_TERM_PATH WHERE FQ_TERM_NAME_1024 = 'Catalog'"));
        assertEquals(1, list(bds("getTagsForTerm", newProduct)).size());
    }

    @Test
    void anImportSkipsANoteWithoutAttributesAndKeepsTheTermsOtherNotes() throws Exception {
        // Note0 has no attributes element at all, while Note1 carries a Content attribute.
        String noted = "<resources><resource label=\"Noted\" type=\"BDNTERM\" identity=\"Noted\"><dependencies>"
                + "<dependency type=\"I\"><resource type=\"BDNNOTE\" identity=\"Noted\\Note0\"/></dependency>"
                + "<dependency type=\"I\"><resource type=\"BDNNOTE\" identity=\"Noted\\Note1\"><attributes>"
                + "<attribute name=\"Content\">Checked yearly</attribute></attributes></resource></dependency>"
                + "</dependencies></resource></resources>";
        ASObject results = result("importTerms", noted, "noted.xml", ".xml", ImportCollisionActions.OVERWRITE, 1);
        // The note without attributes does not count as a failure.
        assertEquals(0, num(results.get("numFailed")), results.toString());
        int id = num(((Map<?, ?>) bds("getTermIDsByName", new String[] {"Noted"}, 1)).get("Noted"));
        // Only Note1's text is stored on the imported term.
        assertEquals(List.of("Checked yearly"), field(bds("getNoteListForTerm", id), "text"));
    }

    @Test
    void anImportReportsTermsWhoseParentIsMissingAndRefusesAnUnreadableFile() throws Exception {
        // The P dependency names a parent, Nowhere, that neither the file nor the server holds.
        String orphan = "<resources><resource label=\"Orphan\" type=\"BDNTERM\" identity=\"Nowhere\\Orphan\"><dependencies>"
                + "<dependency type=\"P\"><resource type=\"BDNTERMREF\" identity=\"Nowhere\"/></dependency>"
                + "</dependencies></resource></resources>";
        ASObject results = result("importTerms", orphan, "orphan.xml", ".xml", ImportCollisionActions.OVERWRITE, 1);
        // errorDetails is read as two lists in the same order, so each reason can be found by the
        // index of its term name.
        List<Object> names = field(results.get("errorDetails"), "termName");
        List<Integer> reasons = nums(field(results.get("errorDetails"), "reason"));
        // Orphan fails with reason 20 and its missing parent Nowhere with 26, and both count in
        // numFailed.
        assertEquals(20, reasons.get(names.indexOf("Orphan")));
        assertEquals(26, reasons.get(names.indexOf("Nowhere")));
        assertEquals(2, num(results.get("numFailed")));
        // The orphan term was not created.
        assertTrue(((Map<?, ?>) bds("getTermIDsByName", new String[] {"Orphan"}, 1)).isEmpty());
        // Text that is not XML fails the whole call with a server fault, not with a results
        // object.
        assertThrows(ServerStatusException.class,
                () -> bds("importTerms", "not xml", "bad.xml", ".xml", ImportCollisionActions.OVERWRITE, 1));
    }
}
