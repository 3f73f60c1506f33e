/*
 * Acts as the configuration entry point. It sends users to the initial-configuration page until
 * the service reports it is configured, then shows the auth server on the main view.
 */
package com.qualabex.services.configuration.webclient;

import com.qualabex.services.configuration.spi.IWebConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/config")
public class ConfigWebController {

	@Autowired
	private IWebConfigurationService _webConfigSvc;

	@RequestMapping(method = RequestMethod.GET)
	public String getConfigWeb(Model model) {
		if (!_webConfigSvc.isConfigured()) {
			return "redirect:/web/config/initialconfig";
		}
		
		model.addAttribute("authServer", _webConfigSvc.getAuthServer());
		return "configweb";
	}

	@RequestMapping(value = "/checkconfig", method = RequestMethod.GET)
	public @ResponseBody String checkConfiguration() {
		// @ResponseBody sends the string itself as the reply. The client gets the config path only
		// while unconfigured, and null otherwise.
		return _webConfigSvc.isConfigured() ? null : "web/config/";
	}

}
