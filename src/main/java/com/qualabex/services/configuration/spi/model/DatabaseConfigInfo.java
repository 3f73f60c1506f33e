package com.qualabex.services.configuration.spi.model;

/**
 * A database that the application needs, and whether it is installed.
 */
public class DatabaseConfigInfo {

	private String name;
	private boolean configured;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isConfigured() {
		return configured;
	}

	public void setConfigured(boolean configured) {
		this.configured = configured;
	}
}
