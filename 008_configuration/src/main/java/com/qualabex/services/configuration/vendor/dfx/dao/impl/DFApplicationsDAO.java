package com.qualabex.services.configuration.vendor.dfx.dao.impl;

import com.qualabex.services.configuration.spi.model.Application;
import com.qualabex.services.configuration.vendor.dfx.dao.IDFApplicationDAO;
import com.qualabex.services.configuration.vendor.dfx.data.IApplicationMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The DAO for getting configuration information for registered applications and
 * pages written to/from a database.
 */
public class DFApplicationsDAO implements IDFApplicationDAO {
	@Autowired
	private IApplicationMapper _appMapper;

	/**
	 * Retrieves all applications and their configuration information.
	 * 
	 * @return The list of applications.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Application> getAll() {
		// One extra settings query per application, all inside this read-only transaction.
		List<Application> apps = _appMapper.selectApplications();
		for (Application app : apps) {
			selectAppSettings(app);
		}
		return apps;
	}

	/**
	 * Retrieves the application configuration information for the specified
	 * application.
	 * 
	 * @param appName The application name.
	 * @return The application configuration information.
	 */
	@Override
	@Transactional(readOnly = true)
	public Application getApplication(String appName) {
		Application app = _appMapper.selectApplicationByName(appName);
		selectAppSettings(app);
		return app;
	}

	/**
	 * Retrieves all child applications and their configuration information for a
	 * specified application.
	 * 
	 * @param parentAppId The parent application identifier.
	 * @return The list of child applications.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Application> getApplications(int parentAppId) {
		List<Application> childApps = _appMapper.selectChildApplications(parentAppId);
		for (Application app : childApps) {
			selectAppSettings(app);
		}
		return childApps;
	}

	/**
	 * Creates or updates the application in the database with the configuration
	 * information.
	 * 
	 * @param app The application whose configuration information is being updated.
	 */
	@Override
	@Transactional
	public void writeApplication(Application app) {
		// Upsert keyed on the name: an existing row with this name is updated, otherwise a new one
		// is inserted.
		if (_appMapper.selectApplicationByName(app.getName()) != null) {
			_appMapper.updateApplication(app);
		} else {
			_appMapper.insertApplication(app);
		}

		// Re-read to get the database's id for this name, whether newly inserted or existing; it
		// overwrites any appId the caller set, and registration and settings below are keyed by
		// it.
		Application existingApp = _appMapper.selectApplicationByName(app.getName());
		app.setAppId(existingApp.getAppId());

		// Both run in this method's transaction, so an unchecked failure here also rolls back the
		// application insert or update.
		writeApplicationRegistration(app);
		writeApplicationSettings(app);
	}

	/**
	 * Removes the application from the database, including registration values and
	 * settings.
	 * 
	 * @param app The application being removed.
	 */
	@Override
	@Transactional
	public void removeApplication(Application app) {
		// Rows keyed by the app id go first, so no registration or settings row outlives the
		// application row.
		_appMapper.deleteRegistration(app.getAppId());
		_appMapper.deleteSettings(app.getAppId());
		_appMapper.deleteApplication(app.getAppId());

	}

	/**
	 * Updates the application settings for the application.
	 * 
	 * @param app The application to update.
	 */
	@Override
	@Transactional
	public void writeApplicationSettings(Application app) {
		// Delete-then-insert: keys absent from app's settings are dropped, not kept.
		_appMapper.deleteSettings(app.getAppId());
		insertAppSettings(app);
	}

	/**
	 * Removes the application settings from the application.
	 * 
	 * @param app The application whose settings are being removed.
	 */
	@Override
	@Transactional
	public void removeApplicationSettings(Application app) {
		_appMapper.deleteSettings(app.getAppId());
	}

	/**
	 * Updates the application registration information in the database.
	 * 
	 * @param app The application to update its registration information.
	 */
	@Override
	@Transactional
	public void writeApplicationRegistration(Application app) {
		_appMapper.deleteRegistration(app.getAppId());
		// A null registration leaves the application with none after the delete above.
		if (app.getRegistration() != null) {
			_appMapper.insertRegistration(app);
		}
	}

	/**
	 * Removes the application registration from the application.
	 * 
	 * @param app The application to remove its registration.
	 */
	@Override
	@Transactional
	public void removeApplicationRegistration(Application app) {
		_appMapper.deleteRegistration(app.getAppId());

	}

	/**
	 * Retrieves the settings for the provided application.
	 * 
	 * @param application The application for which to retrieve settings.
	 */
	private void selectAppSettings(Application application) {
		// A name with no match arrives here as null and is passed back unchanged, so
		// getApplication returns null.
		if (application == null)
			return;

		List<Pair<String, String>> pairedSettings = _appMapper.selectSettings(application.getAppId());
		application.setSettings(convertPairsToProperties(pairedSettings));
	}

	/**
	 * Converts the list of settings pairs to a Java properties object.
	 * 
	 * @param pairs The list of setting pairs.
	 * @return The Java properties object.
	 */
	private Properties convertPairsToProperties(List<Pair<String, String>> pairs) {
		Properties props = new Properties();
		for (Pair<String, String> setting : pairs) {
			// A repeated key keeps the last value; a null key or value makes Properties throw
			// NullPointerException.
			props.setProperty(setting.getLeft(), setting.getRight());
		}
		return props;
	}

	/**
	 * Updates the settings for the specified application.
	 * 
	 * @param application The application for which to update settings.
	 */
	private void insertAppSettings(Application application) {
		// Nothing to insert, so no insertSettings call with an empty list.
		if (application == null || application.getSettings() == null || application.getSettings().size() == 0) {
			return;
		}

		List<Pair<String, String>> pairedSettings = convertPropertiesToPairs(application.getSettings());
		_appMapper.insertSettings(application.getAppId(), pairedSettings);
	}

	/**
	 * Converts the Java properties object to a list of setting pairs.
	 * 
	 * @param properties The Java properties object.
	 * @return The list of setting pairs.
	 */
	private List<Pair<String, String>> convertPropertiesToPairs(Properties properties) {
		List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
		for (Map.Entry<Object, Object> prop : properties.entrySet()) {
			// Casts assume String keys and values; an entry added with put() and another type
			// throws ClassCastException. Order follows Properties iteration, not insertion.
			pairs.add(new ImmutablePair<String, String>((String) prop.getKey(), (String) prop.getValue()));
		}
		return pairs;
	}

}
