/*
 * Exposes monitor-server configuration as a web service. The list can be read or updated as a
 * whole, and single servers can be created, updated or deleted, with bodies bound by Spring's
 * message conversion. Each write hands the body to the configuration service and returns it
 * unchanged.
 */
package com.qualabex.webstudio.configuration.webservice;

import com.qualabex.common.webservice.ResourceNotFoundException;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;
import com.qualabex.services.configuration.spi.model.ConfiguredServerList;

import java.util.SortedSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/config")
/*pkg*/ class WebStudioRestController {
    @Autowired
    private IWebConfigurationService _webConfigSvc;

    @RequestMapping(value="/monitorservers", method=RequestMethod.GET)
    @ResponseBody
    public ConfiguredServerList getMonitorServers() {
        SortedSet<ConfiguredServer> servers = _webConfigSvc.getMonitorServers();
        // The set is wrapped in ConfiguredServerList so it can be returned as a single body
        // object.
        return new ConfiguredServerList(servers);
    }

    @RequestMapping(value="/monitorservers", method=RequestMethod.PUT)
    @ResponseBody
    public ConfiguredServerList updateMonitorServers(@RequestBody ConfiguredServerList serverList) {
        _webConfigSvc.updateMonitorServers(serverList.getServers());
        // Echoes the request body rather than reloading the list from the service.
        return serverList;
    }

    @RequestMapping(value="/monitorservers", method=RequestMethod.POST)
    @ResponseBody
    public ConfiguredServer createMonitorServer(@RequestBody ConfiguredServer configuredServer) {
        // Unlike update and delete, no existence check runs before creating.
        _webConfigSvc.createMonitorServer(configuredServer);
        return configuredServer;
    }

    @RequestMapping(value="/monitorservers/{name}", method=RequestMethod.PUT)
    @ResponseBody
    public ConfiguredServer updateMonitorServer(@RequestBody ConfiguredServer newConfiguredServer, @PathVariable String name) {
        // The path name must already exist; otherwise ResourceNotFoundException is thrown and the
        // service is never called.
        if (!_webConfigSvc.isMonitorServerDefined(name))
            throw new ResourceNotFoundException();

        // name selects the stored server, so the body may carry a different name and rename it.
        _webConfigSvc.updateMonitorServer(newConfiguredServer, name);
        return newConfiguredServer;
    }

    @RequestMapping(value="/monitorservers/{name}", method=RequestMethod.DELETE)
    @ResponseBody
    public void deleteMonitorServer(@PathVariable String name) {
        if (!_webConfigSvc.isMonitorServerDefined(name))
            throw new ResourceNotFoundException();
        else
            _webConfigSvc.deleteMonitorServer(name);
    }
    
}
