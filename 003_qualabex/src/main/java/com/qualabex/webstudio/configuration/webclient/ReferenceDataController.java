/*
 * Shows and edits the settings of the module named "ReferenceData". The view handler loads it and
 * keeps it in the session as "rdmModule". The edit page and the PUT then work on that same object
 * until a save or cancel clears it.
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

@Controller
@RequestMapping("/config/referencedata")
@SessionAttributes("rdmModule")
public class ReferenceDataController {

	
	@Autowired
	private IWebConfigurationService _webConfigSvc;
	
	
	@RequestMapping(method = RequestMethod.GET)
	public String viewReferenceData(Model model) {
		model.addAttribute("rdmModule", _webConfigSvc.getModule("ReferenceData"));
		return "referencedata";
	}
	
    @RequestMapping(value = "/edit", method = RequestMethod.GET)
    public String viewReferenceDataEdit() {
		return "referencedataedit";
	}
	
	@RequestMapping(value="/edit", method=RequestMethod.PUT)
    public String updateReferenceData(@ModelAttribute("rdmModule") ConfiguredModule rdmModule,
                                    BindingResult result, 
                                    SessionStatus status) {

		// Only the module's server is checked, with "server" given as the third argument. On
		// errors the edit page is shown again and the session copy is kept.
		new ServerInfoValidator().validate(rdmModule.getServer(),result, "server");				
        if (result.hasErrors())
            return "referencedataedit";
        else {
            _webConfigSvc.updateModule(rdmModule);
            status.setComplete();
            return "redirect:/web/config/";
        }
	}
	

	/**
	 * The cancel parameter makes this the better match for a cancelled PUT, which drops the
	 * session object without saving.
	 */
	@RequestMapping(value = "/edit", method = { RequestMethod.PUT }, params = { "cancel" })
	public String cancel(SessionStatus status) {
		status.setComplete();
		return "redirect:/web/config/";
	}
	
}
