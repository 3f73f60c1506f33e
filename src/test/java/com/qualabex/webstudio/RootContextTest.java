package com.qualabex.webstudio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Loads the root Spring context at the location web.xml names, as ContextLoaderListener does.
 */
class RootContextTest {

	@Test
	void rootContextStarts() throws Exception {
		WebApp app = new WebApp();
		try {
			assertTrue(app.root.isActive());
		} finally {
			app.close();
		}
	}
}
