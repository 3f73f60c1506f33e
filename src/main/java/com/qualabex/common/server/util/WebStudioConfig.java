package com.qualabex.common.server.util;

import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The WebStudio application's settings, read from the web configuration service and cached until
 * reset() is called after a change. One bean of this class in the root context hands it the
 * configuration service.
 */
public class WebStudioConfig {

	private static final String BUSINESS_DATA_MODULE = "BusinessData";
	private static final String REFERENCE_DATA_MODULE = "ReferenceData";

	private static IWebConfigurationService _webConfigSvc;

	private static String _authServerAddress;
	private static String _glossaryDmsAddress;
	private static String _rdmDmsAddress;
	private static String _defaultModule;
	private static String[] _activeModules;
	private static boolean _loaded = false;

	@Autowired
	public void setWebConfigurationService(IWebConfigurationService webConfigSvc) {
		_webConfigSvc = webConfigSvc;
		reset();
	}

	/**
	 * Drops the cached settings, so the next call reads them again.
	 */
	public static synchronized void reset() {
		_loaded = false;
	}

	/**
	 * The sign-in (DAS) server, as host:port.
	 */
	public static synchronized String getWebStudioAuthServerAddress() {
		load();
		return _authServerAddress;
	}

	/**
	 * The DMS server of the BusinessData module, as http://host:port.
	 */
	public static synchronized String getGlossaryDmsAddress() {
		load();
		return _glossaryDmsAddress;
	}

	/**
	 * The DMS server of the ReferenceData module, as http://host:port.
	 */
	public static synchronized String getRdmDmsAddress() {
		load();
		return _rdmDmsAddress;
	}

	public static synchronized String getDefaultWebStudioModule() {
		load();
		return _defaultModule;
	}

	/**
	 * The names of the enabled modules, in their configured order.
	 */
	public static String[] getActiveWebStudioModules() {
		load();
		return _activeModules;
	}

	private static synchronized void load() {
		if (_loaded) {
			return;
		}
		List<String> active = new ArrayList<String>();
		_authServerAddress = null;
		_glossaryDmsAddress = null;
		_rdmDmsAddress = null;
		_defaultModule = null;
		if (_webConfigSvc.isConfigured()) {
			ConfiguredServer authServer = _webConfigSvc.getAuthServer();
			_authServerAddress = authServer.getHost() + ":" + authServer.getPort();
			for (ConfiguredModule module : _webConfigSvc.getModules()) {
				if (module.isEnabled()) {
					active.add(module.getName());
				}
				if (BUSINESS_DATA_MODULE.equals(module.getName())) {
					_glossaryDmsAddress = toUrl(module.getServer());
				} else if (REFERENCE_DATA_MODULE.equals(module.getName())) {
					_rdmDmsAddress = toUrl(module.getServer());
				}
			}
			ConfiguredModule defaultModule = _webConfigSvc.getDefaultModule();
			_defaultModule = (defaultModule != null) ? defaultModule.getName() : null;
		}
		_activeModules = active.toArray(new String[active.size()]);
		_loaded = true;
	}

	private static String toUrl(ConfiguredServer server) {
		return (server != null && server.getHost() != null) ? "http://" + server.getHost() + ":" + server.getPort() : null;
	}
}
