package com.qualabex.webstudio;

import com.qualabex.common.server.util.Base64;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;

import flex.messaging.io.amf.client.AMFConnection;

import java.util.Arrays;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The web application started in Jetty on a free port, as `mvn jetty:run` starts it, on a fresh
 * configuration database; remoting services are called over AMF as the Flex client calls them.
 */
public final class AmfServer {

	private final Server server = new Server(0);
	private final WebAppContext webApp = new WebAppContext("src/main/webapp", "/webstudio");
	public final String url;

	public AmfServer() throws Exception {
		WebApp.useFreshConfigurationDatabase();
		webApp.setParentLoaderPriority(true);
		webApp.setThrowUnavailableOnStartupException(true);
		// JSP views render as under jetty:run: Jasper starts as a container initializer and finds
		// the JSTL and Spring form tags in their jars.
		Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
		webApp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$|.*/spring-webmvc-[^/]*\\.jar$");
		server.setHandler(webApp);
		server.start();
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/webstudio";
	}

	public WebApplicationContext root() {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(webApp.getServletContext());
	}

	/**
	 * Configures the application as the initial configuration page does: the DAS and DMS stand-ins
	 * on this machine, every module enabled, BusinessData the default.
	 */
	public AmfServer configured() {
		IWebConfigurationService config = root().getBean(IWebConfigurationService.class);
		config.configure();
		ConfiguredServer das = new ConfiguredServer();
		das.setHost("localhost");
		das.setPort("21030");
		config.updateAuthServer(das);
		ConfiguredModule businessData = module("BusinessData", 1);
		config.updateModules(Arrays.asList(businessData, module("Dashboard", 2), module("Monitor", 3), module("ReferenceData", 4)));
		config.updateDefaultModule(businessData);
		return this;
	}

	public AMFConnection connect() throws Exception {
		AMFConnection connection = new AMFConnection();
		// Like the Flex client, this side reads the application's objects as plain typed objects.
		connection.setInstantiateTypes(false);
		connection.connect(url + "/messagebroker/amf");
		return connection;
	}

	/**
	 * A connection signed in through the sessionService destination.
	 */
	public AMFConnection signIn(String user, String password) throws Exception {
		AMFConnection connection = connect();
		connection.call("sessionService.login", Base64.encodeString(user), Base64.encodeString(password));
		return connection;
	}

	public void stop() throws Exception {
		server.stop();
	}

	private static ConfiguredModule module(String name, int order) {
		ConfiguredModule module = new ConfiguredModule();
		module.setName(name);
		module.setEnabled(true);
		module.setOrder(order);
		ConfiguredServer dms = new ConfiguredServer();
		dms.setHost("localhost");
		dms.setPort("21036");
		module.setServer(dms);
		return module;
	}
}
