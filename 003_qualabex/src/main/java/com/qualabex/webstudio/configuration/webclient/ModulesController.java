/*
 * Shows the configured modules with their default, and lets the user change each module's enabled
 * flag and order and pick a new default. The GET view stores a ModulesModel in the session as
 * "modulesmodel". The edit form and the PUT bind to that same object, and saving or cancelling
 * clears it.
 */
package com.qualabex.webstudio.configuration.webclient;

import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.webstudio.configuration.ModulesModel;

import java.util.SortedSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

@Controller
@RequestMapping("/config/modules")
@SessionAttributes("modulesmodel")
public class ModulesController {

	@Autowired
    private IWebConfigurationService _webConfigSvc;
	
	@RequestMapping(method=RequestMethod.GET)
    public String viewConfiguredModules(Model model) {
        SortedSet<ConfiguredModule> modules = _webConfigSvc.getModules();
        ModulesModel modulesModel = new ModulesModel(modules);
		// Only the default module's name is kept in the model; the PUT matches it back to a module
		// object by name.
		modulesModel.setDefaultmodule(_webConfigSvc.getDefaultModule().getName());
        model.addAttribute("modulesmodel",modulesModel);
		return "modules";
    }
	
	@RequestMapping(value="/edit", method=RequestMethod.GET)
    public String editConfiguredModules(@ModelAttribute("modulesmodel") ModulesModel modulesModel) {
        return "modulesedit";
    }
	
	@RequestMapping(value="/edit", method=RequestMethod.PUT)
    public String updateConfiguredModules(@ModelAttribute("modulesmodel") ModulesModel modulesModel, 
                                          BindingResult result,  
                                          SessionStatus sessStat) {

		String defaultmodulename = modulesModel.getDefaultmodule();
		ConfiguredModule defaultmodule = null;
        // Modules are reloaded from the service, and the form's enabled flag and order are copied
        // onto them by module name.
        SortedSet<ConfiguredModule> modules = _webConfigSvc.getModules();
        for (ConfiguredModule module : modules) {
			String modulename = module.getName();
			com.qualabex.webstudio.configuration.ModulesModel.ConfiguredModuleProperties props = modulesModel.getModule(modulename);
			module.setEnabled(props.isEnabled());
			module.setOrder(props.getOrder());
			// If no module matches the chosen name, defaultmodule stays null and the default is
			// left unchanged below.
			if (defaultmodulename.equals(modulename))
				defaultmodule = module;
        }
        _webConfigSvc.updateModules(modules);
		if (defaultmodule != null)
			_webConfigSvc.updateDefaultModule(defaultmodule);
		// Removes "modulesmodel" from the session so the next view builds a fresh one.
		sessStat.setComplete();
        
		return "redirect:/web/config/";
	}
	
	/**
	 * Because of the cancel parameter, this mapping is the more specific match for a cancelled
	 * PUT. That PUT then discards the session model without saving.
	 */
	@RequestMapping(value="/edit", method={RequestMethod.PUT}, params={"cancel"})
    public String cancel(SessionStatus status) {
        status.setComplete();

        return "redirect:/web/config/";
    }	
	
}
