package com.qualabex.webstudio;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.Filter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.filter.HiddenHttpMethodFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The application as web.xml joins it: the root Spring context and each DispatcherServlet's
 * context, on a fresh configuration database. Surefire gives each test class its own JVM, so the
 * application's static caches start empty in each.
 */
public final class WebApp {

	public final MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
	public final XmlWebApplicationContext root;
	private final Document webXml;

	public WebApp() throws Exception {
		useFreshConfigurationDatabase();
		webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
		root = context(null, param(webXml.getDocumentElement(), "context-param", "contextConfigLocation"));
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
	}

	/**
	 * Points the setting webstudio.configdb at a new folder, removed when the test's JVM ends.
	 */
	static void useFreshConfigurationDatabase() throws IOException {
		Path folder = Files.createTempDirectory("configDB");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> FileSystemUtils.deleteRecursively(folder.toFile())));
		System.setProperty("webstudio.configdb", folder.resolve("db").toString());
	}

	/**
	 * MockMvc over the DispatcherServlet of that name, with the PUT-form filter of the page servlets.
	 */
	public MockMvc servlet(String servletName) {
		return MockMvcBuilders.webAppContextSetup(dispatcherContext(servletName)).addFilters(new HiddenHttpMethodFilter()).build();
	}

	/**
	 * MockMvc over the DispatcherServlet of that name behind the given filters; requests go to
	 * the servlet path unless they name their own.
	 */
	public MockMvc servlet(String servletName, String servletPath, Filter... filters) {
		return MockMvcBuilders.webAppContextSetup(dispatcherContext(servletName)).addFilters(filters)
				.defaultRequest(get("/").servletPath(servletPath)).build();
	}

	private XmlWebApplicationContext dispatcherContext(String servletName) {
		NodeList servlets = webXml.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			Element servlet = (Element) servlets.item(i);
			if (servletName.equals(text(servlet, "servlet-name"))) {
				return context(root, param(servlet, "init-param", "contextConfigLocation"));
			}
		}
		throw new IllegalArgumentException("web.xml names no servlet " + servletName);
	}

	public <T> T bean(String name, Class<T> type) {
		return root.getBean(name, type);
	}

	public void close() {
		root.close();
	}

	private XmlWebApplicationContext context(XmlWebApplicationContext parent, String location) {
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		context.setParent(parent);
		context.setServletContext(servletContext);
		context.setConfigLocation(location);
		context.refresh();
		return context;
	}

	private static String param(Element parent, String tag, String name) {
		NodeList params = parent.getElementsByTagName(tag);
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			if (name.equals(text(param, "param-name"))) {
				return text(param, "param-value");
			}
		}
		throw new IllegalStateException("web.xml names no " + name);
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
