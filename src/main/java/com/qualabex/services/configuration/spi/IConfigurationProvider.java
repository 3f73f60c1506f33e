package com.qualabex.services.configuration.spi;

import com.qualabex.services.configuration.spi.model.Application;
import com.qualabex.services.configuration.spi.model.DatabaseConfigInfo;

import java.util.List;

/**
 * An application that registers itself, its settings and its databases with the configuration
 * services.
 */
public interface IConfigurationProvider {

	boolean isConfigured();

	void configure();

	List<DatabaseConfigInfo> getDatabaseConfigInfo();

	void installDB(String directory);

	Application getApplication();
}
