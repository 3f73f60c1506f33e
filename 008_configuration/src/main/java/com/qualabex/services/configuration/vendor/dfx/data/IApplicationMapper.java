package com.qualabex.services.configuration.vendor.dfx.data;

import com.qualabex.services.configuration.spi.model.Application;
import com.qualabex.services.configuration.spi.model.ApplicationRegistration;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.ibatis.annotations.Param;

/**
 * The interface for the application mapper.
 */
public interface IApplicationMapper {

	/**
	 * Selects all applications and their configuration information.
	 * @return The list of applications.
	 */
	List<Application> selectApplications();
	
	/**
	 * Retrieves the application configuration information for the specified application.
	 * @param name The application name.
	 * @return The application configuration information.
	 */
	Application selectApplicationByName(String name);
	
	/**
	 * Retrieves all child applications and their configuration information for a specified application.
	 * @param appId The parent application identifier.
	 * @return The list of child applications.
	 */
	List<Application> selectChildApplications(int appId);
	
	/**
	 * Inserts the new application into the database.
	 * @param application The application to be added to the database.
	 */
	void insertApplication(Application application);

	/**
	 * Updates the application in the database.
	 * @param application The application to be updated.
	 */
	void updateApplication(Application application);
	
	/**
	 * Removes the application from the database.
	 * @param appId The application to be removed.
	 */
	void deleteApplication(int appId);

	/**
	 * Retrieves the registration for the specified application.
	 * @param appId The application identifier.
	 * @return The registration information for the application.
	 */
	ApplicationRegistration selectRegistration(int appId);
	
	/**
	 * Inserts the registration information for the specified application.
	 * @param application The application having the registration to be updated.
	 */
	void insertRegistration(Application application);
	
	/**
	 * Removes the registration information for the specified application.
	 * @param appId The application identifier.
	 */
	void deleteRegistration(int appId);

	/**
	 * Retrieves the settings for the specified application.
	 * @param appId The application identifier.
	 * @return The list of settings for the application.
	 */
	List<Pair<String, String>> selectSettings(int appId);
	
	/**
	 * Inserts the settings for the specified application.
	 * @param appId The application identifier.
	 * @param settings The list of settings to be added to the application.
	 */
	void insertSettings(@Param("appId") int appId, @Param("settings") List<Pair<String, String>> settings);

	/**
	 * Removes all of the settings for the application.
	 * @param appId The application identifier.
	 */
	void deleteSettings(int appId);
}
