/*
 * Holds one server's address as a serializable bean, plus the extra details that monitor servers
 * carry. Sorted sets of servers, as in IWebConfigurationService and ConfiguredServerList, keep
 * their order through compareTo.
 */
package com.qualabex.services.configuration.spi.model;

import java.io.Serializable;

/**
 * A server the application talks to; monitor servers also carry a name, a description and
 * whether they are reached over SSL. Ordered by name.
 */
public class ConfiguredServer implements Comparable<ConfiguredServer>, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String host;
	private String port;
	/**
	 * A Boolean rather than a boolean, so it stays null until it is set.
	 */
	private Boolean secure;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public Boolean getSecure() {
		return secure;
	}

	public void setSecure(Boolean secure) {
		this.secure = secure;
	}

	@Override
	public int compareTo(ConfiguredServer other) {
		// Only names are compared, so a null name throws NullPointerException, and two servers
		// with the same name take a single place in a TreeSet.
		return name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return "ConfiguredServer[name=" + name + ", host=" + host + ", port=" + port + ", secure=" + secure
				+ ", description=" + description + "]";
	}
}
