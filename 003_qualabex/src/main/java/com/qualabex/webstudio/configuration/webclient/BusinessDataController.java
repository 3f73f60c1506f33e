/*
 * Serves the view and edit pages for the "BusinessData" module and saves edits through the web
 * configuration service. "bdnModule" is a session attribute, so the object that the GET view loads
 * is the same one the edit form and the PUT handlers use on later requests. Both PUT handlers end
 * that session attribute and redirect to the configuration page.
 */
package com.qualabex.webstudio.configuration.webclient;

import com.qualabex.common.webclient.ServerInfoValidator;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

@SessionAttributes({"bdnModule"})
@RequestMapping(value = "/config/businessdata")
@Controller
public class BusinessDataController {
	@Autowired
	private IWebConfigurationService _webConfigSvc;
	
	@RequestMapping(method = RequestMethod.GET)
	public String viewBusinessData(Model model) {
		model.addAttribute("bdnModule", _webConfigSvc.getModule("BusinessData"));
		
		return "businessdata";
	}

	@RequestMapping(value = "/edit", method = RequestMethod.GET)
	public String viewBusinessDataEdit() {			
		return "businessdataedit";
	}

	@RequestMapping(value = "/edit", method = RequestMethod.PUT)
	public String updateBusinessData(@ModelAttribute("bdnModule") ConfiguredModule bdnModule, BindingResult result, SessionStatus status) {
		// Only the module's server is validated, and its field errors are recorded under the
		// "server" path.
		new ServerInfoValidator().validate(bdnModule.getServer(), result, "server");
		
		if (result.hasErrors())
			return "businessdataedit";
		
		_webConfigSvc.updateModule(bdnModule);
		
		// The stored "bdnModule" is cleared only after a successful save; on validation errors it
		// stays in the session, so the redisplayed form keeps the user's input.
		status.setComplete();
		
		return "redirect:/web/config/";
	}
	
	// Spring picks this mapping over updateBusinessData when the request carries a "cancel"
	// parameter, so nothing is validated or saved.
	@RequestMapping(value = "/edit", method = RequestMethod.PUT, params = "cancel")
	public String cancel(SessionStatus status) {
		status.setComplete();
		return "redirect:/web/config/";
	}
}
