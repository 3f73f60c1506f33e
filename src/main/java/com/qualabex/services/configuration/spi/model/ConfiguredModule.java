/*
 * Holds one module's settings as a serializable bean. Its compareTo keeps the order of sorted sets
 * of modules, such as the set IWebConfigurationService returns and the one ConfiguredModuleList
 * holds.
 */
package com.qualabex.services.configuration.spi.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A module of the application: enabled or not, its place in the order, and the server it uses.
 * Equal by name; ordered by order, then name.
 */
public class ConfiguredModule implements Comparable<ConfiguredModule>, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean enabled;
	private int order;
	private boolean isDefault;
	private ConfiguredServer server;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public ConfiguredServer getServer() {
		return server;
	}

	public void setServer(ConfiguredServer server) {
		this.server = server;
	}

	@Override
	public int compareTo(ConfiguredModule other) {
		// Integer.compare avoids the overflow that subtracting two large orders could cause.
		int byOrder = Integer.compare(order, other.order);
		// Ties on order fall back to the name: two modules with order 1 named b and a sort as a,
		// then b. A null name throws NullPointerException here.
		return (byOrder != 0) ? byOrder : name.compareTo(other.name);
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, and Objects.equals counts two null names as equal.
		return (other instanceof ConfiguredModule) && Objects.equals(name, ((ConfiguredModule) other).name);
	}

	@Override
	public int hashCode() {
		// Uses only the name, to match equals; a null name hashes to 0.
		return Objects.hashCode(name);
	}
}
