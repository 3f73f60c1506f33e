package com.qualabex.services.configuration.spi.model;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The configured modules, as the REST calls send and receive them.
 */
public class ConfiguredModuleList {

	private SortedSet<ConfiguredModule> modules = new TreeSet<ConfiguredModule>();

	public ConfiguredModuleList() {
	}

	public ConfiguredModuleList(SortedSet<ConfiguredModule> modules) {
		this.modules = modules;
	}

	public SortedSet<ConfiguredModule> getModules() {
		return modules;
	}

	public void setModules(SortedSet<ConfiguredModule> modules) {
		this.modules = modules;
	}
}
