package com.qualabex.services.configuration.spi.exception;

/**
 * A failure of the web configuration service; unchecked.
 */
public class WebConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WebConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
