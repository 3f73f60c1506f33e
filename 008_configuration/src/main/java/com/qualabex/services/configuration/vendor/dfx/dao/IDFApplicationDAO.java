/*
 * Extends the name lookup and full listing of IApplicationDAO with writes and removes of an
 * application, its registration and its settings, plus a child lookup by parent id.
 */
package com.qualabex.services.configuration.vendor.dfx.dao;

import com.qualabex.services.configuration.spi.exception.ApplicationConfigurationException;
import com.qualabex.services.configuration.spi.model.Application;

import java.util.List;

/**
 * The data access object for querying for application configurations.
 */
public interface IDFApplicationDAO extends IApplicationDAO {

	/**
	 * DFApplicationsDAO reads only getAppId() from the passed Application for each remove.
	 */
	public void removeApplicationSettings(Application app) throws ApplicationConfigurationException;
	public void removeApplication(Application app) throws ApplicationConfigurationException;
	public void removeApplicationRegistration(Application app) throws ApplicationConfigurationException;
	public void writeApplicationSettings(Application app) throws ApplicationConfigurationException;
	public void writeApplication(Application app) throws ApplicationConfigurationException;
	/**
	 * DFApplicationsDAO deletes the old registration first and inserts only when getRegistration()
	 * is non-null, so passing none clears it.
	 */
	public void writeApplicationRegistration(Application app) throws ApplicationConfigurationException;
	public List<Application> getApplications(int parentAppId) throws ApplicationConfigurationException;
}
