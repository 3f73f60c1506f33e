/*
 * Declares the web application's configuration operations. Unlike the application configuration
 * services, its methods declare no checked exception. Modules come back as a SortedSet, so they
 * follow ConfiguredModule's order value and then its name. Monitor servers follow
 * ConfiguredServer's name order.
 */
package com.qualabex.services.configuration.spi;

import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;
import com.qualabex.services.configuration.spi.model.DatabaseConfigInfo;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

/**
 * The web application's configuration: the configuration database, the authorization server, the
 * modules and the monitor servers.
 */
public interface IWebConfigurationService {

	boolean isConfigured();

	void configure();

	List<DatabaseConfigInfo> getDatabaseConfigInfo();

	void installDB(String dbName);

	ConfiguredServer getAuthServer();

	void updateAuthServer(ConfiguredServer server);

	ConfiguredModule getDefaultModule();

	void updateDefaultModule(ConfiguredModule module);

	ConfiguredModule getModule(String moduleName);

	void updateModule(ConfiguredModule module);

	SortedSet<ConfiguredModule> getModules();

	void updateModules(Collection<ConfiguredModule> modules);

	SortedSet<ConfiguredServer> getMonitorServers();

	void createMonitorServer(ConfiguredServer server);

	/**
	 * The old name is passed apart from the server, whose own name may be new; delete and
	 * isMonitorServerDefined also find servers by name.
	 */
	void updateMonitorServer(ConfiguredServer server, String originalServerName);

	void updateMonitorServers(Collection<ConfiguredServer> servers);

	void deleteMonitorServer(String name);

	boolean isMonitorServerDefined(String name);
}
