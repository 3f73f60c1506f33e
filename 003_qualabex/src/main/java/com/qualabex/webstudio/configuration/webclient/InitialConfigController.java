/*
 * Runs the first-time setup form. The GET handler fills an InitialConfigModel with three servers
 * that have only default ports. The POST handler validates the submitted servers, stores the
 * authentication server and registers four modules. All validation happens before any call to the
 * configuration service, so a form with errors changes nothing and is shown again.
 */
package com.qualabex.webstudio.configuration.webclient;

import com.qualabex.common.webclient.ServerInfoValidator;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;
import com.qualabex.webstudio.configuration.InitialConfigModel;

import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/config")
public class InitialConfigController {
	@Autowired
	private IWebConfigurationService _webConfigSvc;
	
	@RequestMapping(value = "/initialconfig", method = RequestMethod.GET)
	public String getInitialConfiguration(Model model) {
		// The model is built fresh on each request and is not a session attribute, so the POST
		// handler gets a new object bound only from the submitted form fields.
		InitialConfigModel configModel = new InitialConfigModel();
		
		ConfiguredServer authServer = new ConfiguredServer();
		authServer.setPort("21030");
		configModel.setAuthServer(authServer);
		
		ConfiguredServer bdnServer = new ConfiguredServer(); 
		bdnServer.setPort("21038");
		configModel.setBdnServer(bdnServer);
		
		ConfiguredServer rdmServer = new ConfiguredServer();
		// The RDM server gets the same default port as the BDN server.
		rdmServer.setPort("21038");
		configModel.setRdmServer(rdmServer);

		model.addAttribute("configModel", configModel);
		
		return "initialconfig";
	}
	
	@RequestMapping(value = "/initialconfig", method = RequestMethod.POST)
	public String initializeConfiguration(@ModelAttribute("configModel") InitialConfigModel configModel, BindingResult result) {
		ServerInfoValidator serverInfoValidator = new ServerInfoValidator();
		
		// The authentication server is always validated; the other two servers only when their
		// modules are enabled, so a disabled module may be submitted with an empty server.
		serverInfoValidator.validate(configModel.getAuthServer(), result, "authServer");
		
		if (configModel.isBdnEnabled())
			serverInfoValidator.validate(configModel.getBdnServer(), result, "bdnServer");
		
		if (configModel.isRdmEnabled())
			serverInfoValidator.validate(configModel.getRdmServer(), result, "rdmServer");
				
		if (result.hasErrors())
			return "initialconfig";
				
		// Runs only after validation passes: configure is called first, then the auth server and
		// the modules are stored.
		_webConfigSvc.configure();
		_webConfigSvc.updateAuthServer(configModel.getAuthServer());
		
		registerModules(configModel);
		
		return "redirect:/web/config/";
	}
	
	/**
	 * Builds four fixed modules with orders 1 to 4. Only BusinessData and ReferenceData get a
	 * server, taken by reference from the form model; Dashboard and Monitor get none.
	 */
	private void registerModules(InitialConfigModel configModel) {
		ConfiguredModule bdnModule = new ConfiguredModule();
		bdnModule.setName("BusinessData");
		bdnModule.setEnabled(configModel.isBdnEnabled());
		bdnModule.setOrder(1);
		bdnModule.setServer(configModel.getBdnServer());
		
		ConfiguredModule dashboardModule = new ConfiguredModule();
		dashboardModule.setName("Dashboard");
		dashboardModule.setEnabled(configModel.isDashboardEnabled());
		dashboardModule.setOrder(2);
					
		ConfiguredModule monitorModule = new ConfiguredModule();
		monitorModule.setName("Monitor");
		monitorModule.setEnabled(configModel.isMonitorEnabled());
		monitorModule.setOrder(3);	

		ConfiguredModule rdmModule = new ConfiguredModule();
		rdmModule.setName("ReferenceData");
		rdmModule.setEnabled(configModel.isRdmEnabled());
		rdmModule.setOrder(4);
		rdmModule.setServer(configModel.getRdmServer());
				
		// A TreeSet needs ConfiguredModule to be comparable, and it keeps only one of any modules
		// that compare as equal.
		SortedSet<ConfiguredModule> modules = new TreeSet<ConfiguredModule>();
		modules.add(bdnModule);
		modules.add(dashboardModule);
		modules.add(monitorModule);
		modules.add(rdmModule);
		
		_webConfigSvc.updateModules(modules);
		// BusinessData becomes the default module even when the form left it disabled.
		_webConfigSvc.updateDefaultModule(bdnModule);
	}
	
}
