/*
 * Adapts the configuration-service and URL-generator contracts onto the injected
 * IDFApplicationDAO. The write, remove and lookup methods pass the Application or name straight to
 * appsDAO, so persistence, transactions and exceptions come from the DAO bean. The class keeps no
 * state of its own beyond that reference. When DFApplicationsDAO is the bean, removes and settings
 * writes are keyed on the Application's appId, not its name. So the object passed in must carry
 * the stored id, such as one returned by getApplication or already passed through
 * writeApplication.
 */
package com.qualabex.services.configuration.vendor.dfx;

import com.qualabex.services.configuration.spi.IDFConfigurationService;
import com.qualabex.services.configuration.spi.IUrlGenerator;
import com.qualabex.services.configuration.spi.exception.ApplicationConfigurationException;
import com.qualabex.services.configuration.spi.model.Application;
import com.qualabex.services.configuration.spi.model.ApplicationConfiguration;
import com.qualabex.services.configuration.spi.model.ApplicationRegistration;
import com.qualabex.services.configuration.spi.model.SiteConfiguration;
import com.qualabex.services.configuration.vendor.dfx.dao.IDFApplicationDAO;

import java.util.List;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Spring must inject appsDAO before any delegating method runs, since none of them checks it for
 * null.
 */
public class DFConfigurationService implements IDFConfigurationService, IUrlGenerator {

	/**
	 * The DFApplicationsDAO bean to read/write configurations to/from the application database.
	 */
	@Autowired
	private IDFApplicationDAO appsDAO;

	@Override
	public void writeApplication(Application application) throws ApplicationConfigurationException {
		// With DFApplicationsDAO, this inserts or updates the row depending on whether the name
		// already exists. It then reads the row back by name and copies its appId into the passed
		// object, and only then rewrites registration and settings under that id.
		appsDAO.writeApplication(application);
	}
	
	@Override
	public void writeApplicationSettings(Application application) throws ApplicationConfigurationException {
		// With DFApplicationsDAO, every setting stored for the appId is deleted before the new
		// ones are inserted. Null or empty settings therefore leave the application with none.
		appsDAO.writeApplicationSettings(application);
	}
	
	@Override
	public void removeApplicationSettings(Application application) throws ApplicationConfigurationException {
		appsDAO.removeApplicationSettings(application);	
	}

	@Override
	public void removeApplication(Application application) throws ApplicationConfigurationException {
		// DFApplicationsDAO deletes registration, then settings, then the application row, all
		// under one transaction.
		appsDAO.removeApplication(application);
	}
	
	@Override
	public void removeApplicationRegistration(Application application) throws ApplicationConfigurationException {
		appsDAO.removeApplicationRegistration(application);
	}
	
	@Override
	public boolean isRegistered(String appName) throws ApplicationConfigurationException {
		// Registered means only that the DAO finds a non-null Application for the name. With
		// DFApplicationsDAO this lookup also queries its settings.
		return (appsDAO.getApplication(appName) != null);
	}

	public void writeApplicationRegistration(Application application) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public List<Application> getApplications() throws ApplicationConfigurationException {
		return appsDAO.getAll();
	}
	
	@Override
	public List<Application> getApplications(int parentAppId) throws ApplicationConfigurationException {
		// Returns the applications whose parent is parentAppId. With DFApplicationsDAO, each comes
		// back with its settings already loaded.
		return appsDAO.getApplications(parentAppId);
	}
	
	/**
	 * Retrieves the application/page details.
	 * @param appName The application name (or page shortname).
	 * @return The application/page details.
	 */
	@Override
	public Application getApplication(String appName) throws ApplicationConfigurationException {
		// Returns whatever the DAO returns. With DFApplicationsDAO that is null for an unknown
		// name, or the application with its settings filled in.
		return appsDAO.getApplication(appName);
	}

	@Override
	public void register(Application application) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unregister(String appName) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getApplicationNames() throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ApplicationConfiguration getConfiguration(String appName) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ApplicationRegistration getRegistration(String appName) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ApplicationRegistration> getRegistrations() throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Properties getSettings(String appName) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public SiteConfiguration getSiteConfiguration() throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void reload() throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String generateUrl(String appName, String path, Properties params) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String generateUrl(String appName, String path, String query) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getRootUrl(String appName) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String getRootIPUrl(String appName) throws ApplicationConfigurationException {
		throw new UnsupportedOperationException();
	}
}
