package com.qualabex.webstudio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the root Spring context at the location web.xml names, as ContextLoaderListener does.
 */
class RootContextTest {

	static String rootContextLocation() throws Exception {
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/webapp/WEB-INF/web.xml"));
		NodeList params = webXml.getElementsByTagName("context-param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			if ("contextConfigLocation".equals(param.getElementsByTagName("param-name").item(0).getTextContent().trim())) {
				return param.getElementsByTagName("param-value").item(0).getTextContent().trim();
			}
		}
		throw new IllegalStateException("web.xml names no contextConfigLocation");
	}

	@Test
	void rootContextStarts() throws Exception {
		MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		context.setConfigLocation(rootContextLocation());
		try {
			context.refresh();
			assertTrue(context.isActive());
		} finally {
			context.close();
		}
	}
}
