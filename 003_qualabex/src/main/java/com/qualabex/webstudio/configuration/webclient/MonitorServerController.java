/*
 * Lists, adds, edits and deletes monitor servers through the configuration service as HTML form
 * pages. The list view puts the server set into the session as "monitorServers", and the edit form
 * looks a server up there by name. The add and edit submissions validate the bound server before
 * saving. Every save, delete or cancel ends the session state and redirects to the configuration
 * page.
 */
package com.qualabex.webstudio.configuration.webclient;

import com.qualabex.common.webclient.ConfiguredServerInfoValidator;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;

import java.util.Iterator;
import java.util.SortedSet;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

@Controller
@RequestMapping("/config/monitor")
@SessionAttributes("monitorServers")
public class MonitorServerController {

	@Autowired
    private IWebConfigurationService _webConfigSvc;
	
	@RequestMapping(method=RequestMethod.GET)
    public String viewMonitorServers(Model model) {
        
		model.addAttribute("monitorServers", _webConfigSvc.getMonitorServers());
		return "monitor";
    }
	
	@RequestMapping(value="/edit", method=RequestMethod.GET)
    public String viewMonitorServersEdit(@RequestParam(value="name") String name,
    									 Model model, 
    									 HttpSession session) {
        
		model.addAttribute("name", name);
		@SuppressWarnings("unchecked")
		SortedSet<ConfiguredServer> monitorServers = (SortedSet<ConfiguredServer>) session.getAttribute("monitorServers");
		if (monitorServers == null) {
			monitorServers = _webConfigSvc.getMonitorServers();
		}
		Iterator<ConfiguredServer> it = monitorServers.iterator();
		while (it.hasNext()) {
			ConfiguredServer server = it.next();
			// A linear scan by name; if nothing matches, "configuredServer" is not added to the
			// model.
			if (name.equals(server.getName())) {
				model.addAttribute("configuredServer", server);
				break;
			}
		}
		return "monitorEdit";
    }
	
	@RequestMapping(value="/edit", method=RequestMethod.PUT)
    public String updateMonitorServer(@ModelAttribute("configuredServer") ConfiguredServer configuredServer, 
                                    BindingResult result, 
    								@RequestParam(value="oldname") String oldname,
                                    SessionStatus status, Model model) {

		new ConfiguredServerInfoValidator().validate(configuredServer, result);
		
        if (result.hasErrors()) {
			// The original name goes back to the form, so a resubmission still identifies the
			// server being edited even if the name field was changed.
			model.addAttribute("name", oldname);
			model.addAttribute("configuredServer", configuredServer);
            return "monitorEdit";
        }
        else {
        	// oldname selects the stored entry, so the server can be renamed in the same update.
        	_webConfigSvc.updateMonitorServer(configuredServer, oldname);
            status.setComplete();
            
    		return "redirect:/web/config/";
        }
	}
	
	@RequestMapping(value = "/add", method = RequestMethod.GET)
    public String viewMonitorServersEdit(Model model, ConfiguredServer configuredServer) {
		// The add form starts with this port prefilled.
		configuredServer.setPort("21036");  // initialize
		return "monitorEdit";
    }
	
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addMonitorServer(@ModelAttribute("configuredServer") ConfiguredServer configuredServer,
							 BindingResult result, Model model, SessionStatus status) {
		
		new ConfiguredServerInfoValidator().validate(configuredServer, result);
		
		if (result.hasErrors()) {
			model.addAttribute("configuredServer", configuredServer);
			return "monitorEdit";
		}
		else {
			_webConfigSvc.createMonitorServer(configuredServer);
			status.setComplete();
    		return "redirect:/web/config/";
		}
	}
	
	@RequestMapping(value="/delete", method=RequestMethod.GET)
    public String viewMonitorServersDelete(@RequestParam(value="name") String name, SessionStatus status) {
        
		_webConfigSvc.deleteMonitorServer(name);
		status.setComplete();
		return "redirect:/web/config/";
    }
	
	/**
	 * The cancel parameter makes this the more specific match for both add and edit submissions,
	 * so nothing is validated or saved.
	 */
	@RequestMapping(value={"/add", "/edit"}, method={RequestMethod.POST, RequestMethod.PUT}, params={"cancel"})
    public String cancel(SessionStatus status) {
        status.setComplete();

        return "redirect:/web/config/";
    }
}
