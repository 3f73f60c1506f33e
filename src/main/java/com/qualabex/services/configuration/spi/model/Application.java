/*
 * Holds one registered application as a plain bean that joins its name and ids with its
 * ApplicationConfiguration, ApplicationRegistration and settings. The settings field always holds
 * a Properties: it starts empty, and setSettings puts a new empty set in place of null. That is
 * why getSetting can call getProperty without a null check.
 */
package com.qualabex.services.configuration.spi.model;

import java.util.Properties;

/**
 * A registered application: its name, descriptive configuration, registration and settings.
 */
public class Application {

	private int appId;
	/**
	 * An Integer, so an application can have no parent; it stays null until it is set.
	 */
	private Integer parentAppId;
	private String name;
	private ApplicationConfiguration configuration;
	private ApplicationRegistration registration;
	private Properties settings = new Properties();

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public Integer getParentAppId() {
		return parentAppId;
	}

	public void setParentAppId(Integer parentAppId) {
		this.parentAppId = parentAppId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ApplicationConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ApplicationConfiguration configuration) {
		this.configuration = configuration;
	}

	public ApplicationRegistration getRegistration() {
		return registration;
	}

	public void setRegistration(ApplicationRegistration registration) {
		this.registration = registration;
	}

	/**
	 * Never null: an application without settings has an empty set.
	 */
	public Properties getSettings() {
		return settings;
	}

	public void setSettings(Properties settings) {
		this.settings = (settings != null) ? settings : new Properties();
	}

	public String getSetting(String key) {
		// Returns null when the key is in neither these settings nor their defaults.
		return settings.getProperty(key);
	}
}
