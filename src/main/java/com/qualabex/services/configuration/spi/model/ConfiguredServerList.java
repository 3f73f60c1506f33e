package com.qualabex.services.configuration.spi.model;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The configured monitor servers, as the REST calls send and receive them.
 */
public class ConfiguredServerList {

	private SortedSet<ConfiguredServer> servers = new TreeSet<ConfiguredServer>();

	public ConfiguredServerList() {
	}

	public ConfiguredServerList(SortedSet<ConfiguredServer> servers) {
		this.servers = servers;
	}

	public SortedSet<ConfiguredServer> getServers() {
		return servers;
	}

	public void setServers(SortedSet<ConfiguredServer> servers) {
		this.servers = servers;
	}
}
