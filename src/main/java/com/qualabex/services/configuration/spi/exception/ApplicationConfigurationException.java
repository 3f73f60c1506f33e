package com.qualabex.services.configuration.spi.exception;

/**
 * A failure reading or writing an application's configuration.
 */
public class ApplicationConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
