package com.qualabex.services.configuration.vendor.dfx.dao;

import com.qualabex.services.configuration.spi.exception.ApplicationConfigurationException;
import com.qualabex.services.configuration.spi.model.Application;

import java.util.List;

public interface IApplicationDAO {


	/**
	 * Looks up one application or page by name; null when no row matches.
	 */
	public Application getApplication(String appName) throws ApplicationConfigurationException;
	/**
	 * Retrieves all applications and pages.
	 * @return The list of applications and pages.
	 */
	public List<Application> getAll() throws ApplicationConfigurationException;
	
}
