/*
 * Holds where an application is reached as protocol, host and port, all Strings with no checks, so
 * the port is text rather than a number.
 */
package com.qualabex.services.configuration.spi.model;

/**
 * Where a registered application is reached.
 */
public class ApplicationRegistration {

	private String protocol;
	private String host;
	private String port;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
