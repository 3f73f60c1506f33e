/*
 * Drives the lineage upload endpoint end to end over real HTTP. post sends a raw body with a
 * chosen content type. form wraps the credentials, a zip flag and the data in a hand-built
 * multipart body. gzip and document prepare payloads from the inherited DOCUMENT, giving each
 * upload its own job id. Outcomes are checked through SQL counts on the lineage and term tables,
 * with assertImported as the shared success check. The clear endpoint is called once, after an
 * import, to show that it empties the object and relationship tables.
 */
package com.qualabex.diagram.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Lineage uploads over HTTP at /webstudio/lineage/ (the lineage servlet's LineageController), in
 * each form the controller reads, and the reset of all lineage.
 */
class LineageUploadTest extends LineageServer {

    /**
     * Base count queries; callers append their own WHERE clause to narrow them.
     */
    private static final String OBJECTS = "SELECT COUNT(*) FROM LIN_OBJECT";
    private static final String RELATIONSHIPS = "SELECT COUNT(*) FROM LIN_RELATIONSHIP";
    /**
     * Separates the multipart parts; the uploaded data must not contain --lineageBoundary, or the
     * file part would be split there.
     */
    private static final String BOUNDARY = "lineageBoundary";

    private final HttpClient http = HttpClient.newHttpClient();

    /**
     * Resolves path under /lineage/, so "" posts to the upload root, "clear/..." to the reset, and
     * "?username=..." adds query parameters to the root. HttpClient.send returns 403 and 500
     * responses instead of throwing, which the refusal tests rely on.
     */
    private HttpResponse<String> post(String path, String contentType, byte[] body) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(server.url + "/lineage/" + path)).header("Content-Type", contentType)
                .POST(BodyPublishers.ofByteArray(body)).build(), BodyHandlers.ofString());
    }

    /** A multipart form as the upload page posts it. */
    private HttpResponse<String> form(String user, String password, String isZipped, byte[] data) throws Exception {
        // Each part opens with --lineageBoundary and a Content-Disposition header. The username
        // part for admin is --lineageBoundary, CRLF, the header, a blank line, then admin and
        // CRLF.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[][] fields = {{"username", user}, {"password", password}, {"iszipped", isZipped}};
        for (String[] field : fields) {
            body.writeBytes(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part comes last and carries the raw bytes, zipped or not, under the field name
        // data and the file name lineage.xml.
        body.writeBytes(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"data\"; filename=\"lineage.xml\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(data);
        // The CRLF before the closing delimiter belongs to the delimiter, so the file content ends
        // exactly at the last byte of data.
        body.writeBytes(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return post("", "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the gzip trailer; taking the bytes
        // inside the try would give an incomplete stream.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The document with its data job named so. */
    private static byte[] document(String job) {
        // Every occurrence of job1 is replaced, so the job and all references to it carry the new
        // id and each upload's links can be counted apart.
        return DOCUMENT.replace("job1", job).getBytes(StandardCharsets.UTF_8);
    }

    /** The number of relationships of the object. */
    private static int links(String id) throws Exception {
        // The id is placed inside a quoted SQL literal, so callers pass ids without single quotes.
        return count("SELECT COUNT(*) FROM LIN_LINK l JOIN LIN_OBJECT o ON o.OBJECT_ID = l.OBJECT_ID WHERE o.OBJECT_GUID = '" + id + "'");
    }

    /** The upload succeeded, and the job of its document reads one table and writes the other. */
    private static void assertImported(HttpResponse<String> response, String job) throws Exception {
        // The body is passed as the failure message, so a refused or failed import shows the
        // server's reason.
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("Lineage update successful.", response.body());
        assertEquals(2, links(job));
    }

    @Test
    void aMultipartUploadImportsTheDocumentAndTheTermsLineageItems() throws Exception {
        assertImported(form("admin", "admin", "0", document("job1")), "job1");
        // The report's data flow, the term's association and the tables' equivalence; the job's
        // description and name.
        assertEquals(1, links("report1"));
        // The term's object is identified by the inherited revenue id followed by /DF_TERM.
        assertEquals(1, links(revenue + "/DF_TERM"));
        assertEquals(1, count(RELATIONSHIPS + " WHERE RELATIONSHIP_TYPE = 5"));
        assertEquals(2, count("SELECT COUNT(*) FROM LIN_ATTRIBUTE a JOIN LIN_OBJECT o ON o.OBJECT_ID = a.OBJECT_ID WHERE o.OBJECT_GUID = 'job1'"));
        // Signed in through the upload alone, the import gives the term its lineage item and unlocks it.
        assertEquals(1, revenueLineageItems());
        assertEquals(0, count("SELECT COUNT(*) FROM BDG_TERM WHERE LOCKED_BY_ID IS NOT NULL"));

        // The reset clears the lineage and sets the terms' lineage flags from their items.
        assertEquals("Success!", post("clear/?username=admin&password=admin", "text/plain", new byte[0]).body());
        assertEquals(0, count(OBJECTS) + count(RELATIONSHIPS));
        assertEquals(1, count("SELECT COUNT(*) FROM BDG_TERM WHERE HAS_LINEAGE = 'Y' AND TERM_ID = " + revenue));
    }

    @Test
    void gzippedXmlAndBase64BodiesAreImported() throws Exception {
        // Non-multipart posts carry the credentials as query parameters, and the isZipped flag is
        // added to the query where it is needed.
        String credentials = "?username=analyst&password=analyst";
        // new String decodes with the platform charset before gzip re-encodes as UTF-8, so the
        // payload equals the document bytes only where both charsets agree on its characters. The
        // x-gzip body is unpacked without any isZipped flag.
        assertImported(post(credentials, "application/x-gzip", gzip(new String(document("gzipBody")))), "gzipBody");
        assertImported(form("analyst", "analyst", "1", gzip(new String(document("gzipForm")))), "gzipForm");
        assertImported(post(credentials, "application/xml", document("xml")), "xml");
        // The same XML content type is unpacked only because the query sets isZipped=1, unlike the
        // plain xml upload above.
        assertImported(post(credentials + "&isZipped=1", "application/xml", gzip(new String(document("gzipXml")))), "gzipXml");
        // A text/plain body is Base64 text; with isZipped=1, as on the next line, the decoded
        // bytes are then unpacked from gzip.
        assertImported(post(credentials, "text/plain", Base64.getEncoder().encode(document("base64"))), "base64");
        assertImported(post(credentials + "&isZipped=1", "text/plain", Base64.getEncoder().encode(gzip(new String(document("gzipBase64"))))), "gzipBase64");
    }

    @Test
    void aMultiByteCharacterAcrossTheUploadsReadBufferIsStoredWhole() throws Exception {
        // Byte 8192 of the document falls inside one of the label's three-byte characters.
        String label = "Load " + "\u20ac".repeat(3000);
        // Load plus 3000 three-byte euro signs is 5 + 9000 bytes, and it replaces Load orders, so
        // the label runs well past byte 8192 of the document.
        assertImported(form("admin", "admin", "0", new String(document("euro")).replace("Load orders", label)
                .getBytes(StandardCharsets.UTF_8)), "euro");
        // The stored value must equal the whole label; a character split at the buffer edge would
        // leave replacement characters and match nothing.
        assertEquals(1, count("SELECT COUNT(*) FROM LIN_ATTRIBUTE a JOIN LIN_OBJECT o ON o.OBJECT_ID = a.OBJECT_ID"
                + " WHERE o.OBJECT_GUID = 'euro' AND a.ATTRIBUTE_VALUE = '" + label + "'"));
    }

    @Test
    void resourcesWithAnEmptyIdAreTheObjectsTheirResourceIdsName() throws Exception {
        // The first replace empties the input table's id and adds a resourceid. The second
        // includes the attributes that follow, so it changes only the resource element with that
        // exact run of attributes.
        String twoEmptyIds = new String(document("emptyIds")).replace("id=\"prod.orders\"", "id=\"\" resourceid=\"emptyIn\"")
                .replace("id=\"copy.orders\" type=\"TABLE\" label", "id=\"\" resourceid=\"emptyOut\" type=\"TABLE\" label");
        assertImported(form("admin", "admin", "0", twoEmptyIds.getBytes(StandardCharsets.UTF_8)), "emptyIds");
        // Both objects are stored with their resourceid values as OBJECT_GUID.
        assertEquals(2, count(OBJECTS + " WHERE OBJECT_GUID IN ('emptyIn', 'emptyOut')"));
    }

    @Test
    void wrongCredentialsAreRefusedAndNothingIsImported() throws Exception {
        // A wrong password sent through the form is refused with 403 and a readable message in the
        // body.
        HttpResponse<String> refused = form("admin", "wrong", "0", document("refused"));
        assertEquals(403, refused.statusCode());
        assertTrue(refused.body().contains("Invalid user name or password"), refused.body());
        // An unknown user on a query-string upload is refused too, and the reset reports its
        // refusal as body text.
        assertEquals(403, post("?username=nobody&password=x", "application/xml", document("refused")).statusCode());
        assertEquals("Unable to authenticate user", post("clear/?username=admin&password=wrong", "text/plain", new byte[0]).body());
        // None of the refused uploads left an object under the job id it carried.
        assertEquals(0, count("SELECT COUNT(*) FROM LIN_OBJECT WHERE OBJECT_GUID = 'refused'"));
    }

    @Test
    void malformedUploadsImportNothing() throws Exception {
        // Not gzip though flagged so, and a relationship without its type: 500 with the reason.
        HttpResponse<String> notZipped = form("admin", "admin", "1", document("malformed"));
        // Plain XML sent with iszipped 1 fails to unpack, and the body names the gzip format.
        assertEquals(500, notZipped.statusCode());
        assertTrue(notZipped.body().contains("GZIP"), notZipped.body());
        // Dropping type="A" strips a relationship of its type attribute.
        assertEquals(500, post("?username=admin&password=admin", "application/xml",
                new String(document("malformed")).replace(" type=\"A\"", "").getBytes(StandardCharsets.UTF_8)).statusCode());
        // A document that cannot be read imports nothing.
        post("?username=admin&password=admin", "application/xml", "<relationshipmodels><relationshipmodel>".getBytes(StandardCharsets.UTF_8));
        // Counts the two uploads whose job id was malformed; the truncated document's own response
        // is left unchecked.
        assertEquals(0, count("SELECT COUNT(*) FROM LIN_OBJECT WHERE OBJECT_GUID = 'malformed'"));
    }
}
