/*
 * Serves the auth-server settings pages under /config/authserver. The GET view puts the service's
 * ConfiguredServer into the model as "authServer". Because that name is a session attribute, the
 * same object stays in the session for the edit form and for the PUT that binds to it. A valid PUT
 * saves it through the service, and both save and cancel end the session attribute before
 * redirecting to the config root.
 */
package com.qualabex.services.configuration.webclient;

import com.qualabex.common.webclient.ServerInfoValidator;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;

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
@RequestMapping("/config/authserver")
@SessionAttributes("authServer")
public class AuthServerController {

	@Autowired
	private IWebConfigurationService _webConfigSvc;
	
	@RequestMapping(method = RequestMethod.GET)
	public String viewAuthServer(Model model) {
		
		model.addAttribute("authServer", _webConfigSvc.getAuthServer());
		return "authserver";
	}
	
	@RequestMapping(value = "/edit", method = RequestMethod.GET)
	public String viewAuthServerEdit() {
		return "authserveredit";
	}
	
	@RequestMapping(value = "/edit", method = RequestMethod.PUT)
	public String updateAuthServer(@ModelAttribute("authServer") ConfiguredServer authServer, 
			BindingResult result, SessionStatus status) {
		
		ServerInfoValidator validator = new ServerInfoValidator();
		validator.validate(authServer, result);
		// Returning the edit view without setComplete keeps the bound object and its errors, so
		// the user can correct the form.
		if (result.hasErrors()) {
			return "authserveredit";
		}
		
		_webConfigSvc.updateAuthServer(authServer);

		// Clearing the session attribute makes the next GET reload the server from the service
		// instead of reusing the edited copy.
		status.setComplete();
		return "redirect:/web/config/";
	}
	
	/**
	 * A PUT carrying a "cancel" parameter matches this narrower mapping instead of
	 * updateAuthServer, so nothing is validated or saved.
	 */
	@RequestMapping(value = "/edit", method = RequestMethod.PUT, params = "cancel")
	public String cancel(SessionStatus status) {
		status.setComplete();
		return "redirect:/web/config/";
	}
}
