/*
 * Starts a WebApp that has not been configured and checks two things: a GET on the lineage servlet
 * forwards to its JSP, and posting an XML document with credentials is refused with status 503 and
 * a message naming the missing authentication server.
 */
package com.qualabex.diagram.server;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.qualabex.webstudio.WebApp;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The lineage servlet on an application not configured yet.
 */
class LineagePageTest {

    @Test
    void theUploadFormShowsAndUploadsWaitForASignInServer() throws Exception {
        WebApp app = new WebApp();
        try {
            MockMvc lineage = app.servlet("lineage");
            lineage.perform(get("/")).andExpect(forwardedUrl("/WEB-INF/views/lineage.jsp"));
            // An empty relationshipmodels root suffices, since the expected refusal comes from the
            // missing server.
            lineage.perform(post("/").contentType("application/xml").param("username", "admin").param("password", "admin")
                    .content("<relationshipmodels/>")).andExpect(status().is(503))
                    .andExpect(content().string(org.hamcrest.Matchers.containsString("No authentication server is configured")));
        } finally {
            // Closed in finally so a failed expectation still shuts the application down.
            app.close();
        }
    }
}
