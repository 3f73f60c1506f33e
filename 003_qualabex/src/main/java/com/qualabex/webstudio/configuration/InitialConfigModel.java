/*
 * Plain mutable holder for three ConfiguredServer references and four enabled flags, each with a
 * getter and setter. It does no validation, so servers stay null and flags stay false until they
 * are set.
 */
package com.qualabex.webstudio.configuration;

import com.qualabex.services.configuration.spi.model.ConfiguredServer;

/**
 * Model class for initial configuration data
 */
public class InitialConfigModel {
	/**
	 * Servers may be null, and nothing here ties a server to its matching enabled flag.
	 */
	private ConfiguredServer _authServer;
	private ConfiguredServer _bdnServer;
	private ConfiguredServer _rdmServer;
	/**
	 * These flags are independent fields and do not read or change any server above.
	 */
	private boolean _bdnEnabled;
	private boolean _rdmEnabled;
	private boolean _monitorEnabled;
	private boolean _dashboardEnabled;

	public ConfiguredServer getAuthServer() {
		return _authServer;
	}

	public void setAuthServer(ConfiguredServer authServer) {
		_authServer = authServer;
	}

	public ConfiguredServer getBdnServer() {
		return _bdnServer;
	}

	public void setBdnServer(ConfiguredServer bdnServer) {
		_bdnServer = bdnServer;
	}

	public ConfiguredServer getRdmServer() {
		return _rdmServer;
	}

	public void setRdmServer(ConfiguredServer rdmServer) {
		_rdmServer = rdmServer;
	}

	public boolean isBdnEnabled() {
		return _bdnEnabled;
	}

	public void setBdnEnabled(boolean bdnEnabled) {
		_bdnEnabled = bdnEnabled;
	}

	public boolean isRdmEnabled() {
		return _rdmEnabled;
	}

	public void setRdmEnabled(boolean rdmEnabled) {
		_rdmEnabled = rdmEnabled;
	}

	public boolean isMonitorEnabled() {
		return _monitorEnabled;
	}

	public void setMonitorEnabled(boolean monitorEnabled) {
		_monitorEnabled = monitorEnabled;
	}

	public boolean isDashboardEnabled() {
		return _dashboardEnabled;
	}

	public void setDashboardEnabled(boolean dashboardEnabled) {
		_dashboardEnabled = dashboardEnabled;
	}
}
