/*
 * Declares how a registered application's URLs are built from its name, either the root alone or
 * the root with a path and query; every method can throw ApplicationConfigurationException.
 */
package com.qualabex.services.configuration.spi;

import com.qualabex.services.configuration.spi.exception.ApplicationConfigurationException;

import java.util.Properties;

/**
 * Builds the URLs of registered applications.
 */
public interface IUrlGenerator {

	/**
	 * The query is given as Properties here, and as a finished string in the overload below.
	 */
	String generateUrl(String appName, String path, Properties params) throws ApplicationConfigurationException;

	String generateUrl(String appName, String path, String query) throws ApplicationConfigurationException;

	String getRootUrl(String appName) throws ApplicationConfigurationException;

	String getRootIPUrl(String appName) throws ApplicationConfigurationException;
}
