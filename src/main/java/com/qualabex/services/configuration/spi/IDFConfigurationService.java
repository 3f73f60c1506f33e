/*
 * Declares the store of registered applications. Lookups, registration checks and removal of a
 * registration use the application name, while writes and removals of data take a whole
 * Application. Every method can throw the checked ApplicationConfigurationException, so callers
 * must catch or declare it. Results come back as the model types Application,
 * ApplicationConfiguration, ApplicationRegistration, Properties and SiteConfiguration.
 */
package com.qualabex.services.configuration.spi;

import com.qualabex.services.configuration.spi.exception.ApplicationConfigurationException;
import com.qualabex.services.configuration.spi.model.Application;
import com.qualabex.services.configuration.spi.model.ApplicationConfiguration;
import com.qualabex.services.configuration.spi.model.ApplicationRegistration;
import com.qualabex.services.configuration.spi.model.SiteConfiguration;

import java.util.List;
import java.util.Properties;

/**
 * Reads and writes the registered applications and their settings.
 */
public interface IDFConfigurationService {

	void writeApplication(Application application) throws ApplicationConfigurationException;

	void writeApplicationSettings(Application application) throws ApplicationConfigurationException;

	void removeApplicationSettings(Application application) throws ApplicationConfigurationException;

	void removeApplication(Application application) throws ApplicationConfigurationException;

	void removeApplicationRegistration(Application application) throws ApplicationConfigurationException;

	/**
	 * Registration takes a full Application, but unregister and this check need only the name.
	 */
	boolean isRegistered(String appName) throws ApplicationConfigurationException;

	List<Application> getApplications() throws ApplicationConfigurationException;

	/**
	 * The parent is given as an int here, while Application holds its parent id as an Integer that
	 * may be null.
	 */
	List<Application> getApplications(int parentAppId) throws ApplicationConfigurationException;

	Application getApplication(String appName) throws ApplicationConfigurationException;

	void register(Application application) throws ApplicationConfigurationException;

	void unregister(String appName) throws ApplicationConfigurationException;

	List<String> getApplicationNames() throws ApplicationConfigurationException;

	ApplicationConfiguration getConfiguration(String appName) throws ApplicationConfigurationException;

	ApplicationRegistration getRegistration(String appName) throws ApplicationConfigurationException;

	List<ApplicationRegistration> getRegistrations() throws ApplicationConfigurationException;

	/**
	 * Settings come back as Properties, the same kind of set that Application.getSettings holds.
	 */
	Properties getSettings(String appName) throws ApplicationConfigurationException;

	SiteConfiguration getSiteConfiguration() throws ApplicationConfigurationException;

	void reload() throws ApplicationConfigurationException;
}
