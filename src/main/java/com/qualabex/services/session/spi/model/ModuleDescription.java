/*
 * Serializable bean for one application module: a name, a label and a description. Each is a plain
 * string that stays null until its setter runs, and the class itself reads no configuration.
 */
package com.qualabex.services.session.spi.model;

import java.io.Serializable;

/**
 * A module of the application as /WEB-INF/conf/modules.xml describes it.
 */
public class ModuleDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
