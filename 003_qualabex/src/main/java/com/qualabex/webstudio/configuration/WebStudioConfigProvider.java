/*
 * Plugs WebStudio into the configuration services, with both services injected by Spring field
 * autowiring. isConfigured looks up the application named "WebStudio" and reports whether that
 * lookup gives a non-null result. configure writes that application record and then registers four
 * modules with BusinessData as the default. Failures from the application configuration service
 * are rethrown as WebConfigurationException.
 */
package com.qualabex.webstudio.configuration;

import com.qualabex.services.configuration.spi.IConfigurationProvider;
import com.qualabex.services.configuration.spi.IDFConfigurationService;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.exception.ApplicationConfigurationException;
import com.qualabex.services.configuration.spi.exception.WebConfigurationException;
import com.qualabex.services.configuration.spi.model.Application;
import com.qualabex.services.configuration.spi.model.ApplicationConfiguration;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.configuration.spi.model.DatabaseConfigInfo;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * WebStudio configuration provider.  Registers the WebStudio application and the modules it supports
 * with the configuration services.
 */
public class WebStudioConfigProvider implements IConfigurationProvider {

    private static final String WEBSTUDIO_APP_NAME = "WebStudio";

    @Autowired
    private IWebConfigurationService _webConfigSvc;
    @Autowired
    private IDFConfigurationService _configSvc;

    @Override
    public boolean isConfigured() {
        // A failed lookup throws WebConfigurationException from getApplication instead of
        // returning false.
        return getApplication() != null;
    }

    @Override
    public void configure() {
        // The application record is written first, so if writing it throws, no modules are
        // registered.
        createWebStudioApplication();
        registerModules();
    }
    

	@Override
	public List<DatabaseConfigInfo> getDatabaseConfigInfo() {
		// Callers get null, not an empty list.
		return null;
	}

	@Override
	public void installDB(String directory) {
		
	}

    /**
     * @see com.qualabex.services.configuration.spi.IConfigurationProvider#getApplication()
     */
    @Override
    public Application getApplication() {
        try {
            return _configSvc.getApplication(WEBSTUDIO_APP_NAME);

        } catch (ApplicationConfigurationException e) {
            // The cause is kept, so the service's original exception stays in the stack trace.
            throw new WebConfigurationException("Error reading WebStudio configuration application object", e);
        }
    }


    /**
     * Creates a WebStudio <code>Application</code> configuration object in the configuration service.
     */
    private void createWebStudioApplication() {
        Application application = new Application();
        application.setName(WEBSTUDIO_APP_NAME);

        ApplicationConfiguration config = new ApplicationConfiguration();
        config.setDescription("QualaBex Web Studio");
        // The configuration name is copied from the application, so both carry "WebStudio".
        config.setName(application.getName());
        config.setVendor("QualaBex");
        config.setVendorId("DF");
        config.setProductId("WS");
        config.setProductName(WEBSTUDIO_APP_NAME);
        config.setSoftwareVersion("1.0");
        config.setSpecVendor("QualaBex.SAS");
        config.setSpecVersion("1.0.1");
        config.setHistoryId("none");

        application.setConfiguration(config);

        try {
            _configSvc.writeApplication(application);
        } catch (ApplicationConfigurationException e) {
            throw new WebConfigurationException("Error creating WebStudio application configuration object", e);
        }
    }
    
    
    /**
     * Registers the modules supported by WebStudio with the web configuration service.
     */
    private void registerModules() {
        // These names must match ModuleType names in ModulesModel, ignoring case, or ModulesModel
        // skips them when it builds its views.
        ConfiguredModule cmBdn = new ConfiguredModule();
        cmBdn.setName("BusinessData");
        cmBdn.setEnabled(true);
        // Orders 1 to 4 give the ordering that ModulesModel later uses to sort these modules.
        cmBdn.setOrder(1);

        ConfiguredModule cmDash = new ConfiguredModule();
        cmDash.setName("Dashboard");
        cmDash.setEnabled(true);
        cmDash.setOrder(2);

        ConfiguredModule cmMonitor = new ConfiguredModule();
        cmMonitor.setName("Monitor");
        cmMonitor.setEnabled(true);
        cmMonitor.setOrder(3);

        ConfiguredModule cmRdm = new ConfiguredModule();
        cmRdm.setName("ReferenceData");
        cmRdm.setEnabled(true);
        cmRdm.setOrder(4);

        // Build the sorted set of modules from our above modules
        SortedSet<ConfiguredModule> modules = new TreeSet<ConfiguredModule>();
        modules.add(cmBdn);
        modules.add(cmDash);
        modules.add(cmMonitor);
        modules.add(cmRdm);

        // The same cmBdn instance is then passed as the default module after the full set has been
        // sent.
        _webConfigSvc.updateModules(modules);

        // Default module is BDN
        _webConfigSvc.updateDefaultModule(cmBdn);
    }
}
