/*
 * Lists database setup state and triggers installation under /config/databases. The list view
 * shows each database's configured flag, and a POST installs the named database and redirects
 * back.
 */
package com.qualabex.services.configuration.webclient;

import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.DatabaseConfigInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/config/databases")
public class DatabasesController {

	@Autowired
	private IWebConfigurationService _webConfigSvc;
	
	@RequestMapping(method = RequestMethod.GET)
	public String viewDatabases(Model model) {
		
		List<DatabaseConfigInfo> configInfo = _webConfigSvc.getDatabaseConfigInfo();
		for (DatabaseConfigInfo configSetting : configInfo) {
			// Each entry becomes one model attribute named after the database, holding its
			// configured flag, so the view looks databases up by name. If two entries share a
			// name, the later flag wins.
			model.addAttribute(configSetting.getName(), configSetting.isConfigured());
		}
		
		return "databases";
	}

	@RequestMapping(value="/install", method = RequestMethod.GET)
	public String viewDatabasesInstall() {
		return "databasesinstall";
	}
	
	@RequestMapping(value="/install", method = RequestMethod.POST)
	public String installDatabase(@RequestParam("db") String database) {
		// The required "db" parameter goes to installDB unchanged. Redirecting afterwards means a
		// browser refresh reloads the config page instead of posting the install again.
		_webConfigSvc.installDB(database);
		
		return "redirect:/web/config/";
	}

}
