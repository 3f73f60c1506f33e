package com.qualabex.services.configuration.webservice;

import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.configuration.spi.model.ConfiguredModuleList;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;

import java.util.SortedSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * A controller for handling REST requests regarding configuration information.
 *
 */
@Controller
@RequestMapping({ "/config" })
class ConfigRestController {

    @Autowired
    private IWebConfigurationService _webConfigSvc;

    /**
     * Returns the initialized state of the web configuration service as the
     * string "true" or "false".
     *
     * @return an initialized flag
     */
    @RequestMapping(method = RequestMethod.GET)
    public @ResponseBody
    String isInitialized() {
        if (_webConfigSvc.isConfigured()) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Requires the web configuration service to initialize any required services
     * and state, and then returns true if all required services are configured
     * and false if not.
     *
     * @return configured state
     */
    @RequestMapping(method = RequestMethod.POST)
    public @ResponseBody
    String initialize() {
        _webConfigSvc.configure();
        return isInitialized();
    }

    /**
     * Returns the configured authorization server object.  This object is never
     * null, but the host and port property values may be null.
     *
     * @return the configured authorization server
     */
    @RequestMapping(value = "/authserver", method = RequestMethod.GET)
    public @ResponseBody
    ConfiguredServer getAuthServer() {
        return _webConfigSvc.getAuthServer();
    }

    /**
     * Updates the configured authorization server object.  This object must not
     * be null, but the host and port property values may be null.
     *
     * @param server the configured authorization server
     */
    @RequestMapping(value = "/authserver", method = RequestMethod.PUT)
    public @ResponseBody
    ConfiguredServer updateAuthServer(@RequestBody ConfiguredServer server) {
        _webConfigSvc.updateAuthServer(server);
        return server;
    }

    /**
     * Returns the configured modules, with the default module flagged.
     *
     * @return the configured modules
     */
    @RequestMapping(value = "/modules", method = RequestMethod.GET)
    public @ResponseBody
    ConfiguredModuleList getModules() {
        SortedSet<ConfiguredModule> modules = _webConfigSvc.getModules();
        ConfiguredModule defaultModule = _webConfigSvc.getDefaultModule();
        for( ConfiguredModule mod : modules ){
            if( mod.equals(defaultModule) ){
                mod.setDefault(true);
                break;
            }
        }

        return new ConfiguredModuleList(modules);
    }

    /**
     * Assigns new module configuration informations.  The default is updated
     * at the same time.  If more than one default is set, the first of them
     * in the list will be chosen as the default.  If no default is set, the
     * first module in the list will be chosen.
     *
     * @param moduleList module configuration list
     *
     * @return the module configuration list
     */
    @RequestMapping(value = "/modules", method = RequestMethod.PUT)
    public @ResponseBody
    ConfiguredModuleList updateModules(@RequestBody ConfiguredModuleList moduleList) {
        _webConfigSvc.updateModules(moduleList.getModules());
        ConfiguredModule defaultMod = null;
        for( ConfiguredModule mod : moduleList.getModules() ){
            if( mod.isDefault() ){
                defaultMod = mod;
                break;
            }
        }
        if( defaultMod == null && !moduleList.getModules().isEmpty() ){
            defaultMod = moduleList.getModules().first();
        }
        if( defaultMod != null ){
            _webConfigSvc.updateDefaultModule(defaultMod);
        }
        return moduleList;
    }
}
