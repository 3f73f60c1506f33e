package com.qualabex.monitor.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.monitor.server.util.MonitorDataServices;
import com.qualabex.monitor.server.util.MonitorServerList;
import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.CommonClientException;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.session.spi.exception.SessionTimeoutException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponseType;

import flex.messaging.FlexContext;

import java.util.HashMap;

/**
 * Retrieves default values for the Monitor custom-defined STATUS and REASON properties.
 */
public class MonitorDefaultsDAO extends AbstractDAO
{
  private static final String MACRO_REASON_VALUES = "DEFAULT_REASONS";
  private static final String MACRO_STATUS_VALUES = "DEFAULT_STATUSES";
  
  private static final String PROP_STATUS = "STATUS";
  private static final String PROP_REASON = "REASON";
  
  /**
   * Read by getDmsClient rather than passed in, so query must assign it before any service call.
   */
  private String currentMonitorServer = null;
  
  /**
   * Private constructor; reference should be to singleton instance.
   */
  private MonitorDefaultsDAO()
  {
	  super();
  }
  
  /**
   * Builds the client for whichever server URL query last stored in currentMonitorServer, signed
   * in as the given user.
   */
  protected DMSWebServiceClient getDmsClient(User rs2User)
  {
      return DMSClientFactory.create(currentMonitorServer, rs2User.getUsername(), rs2User.getPassword());
  }

  /**
   * Retrieves default values for the Monitor custom-defined properties.
   * 
   * @param repositoryName Name of repository in server list to use.  If not specified or not
   *  found, the first server in the list is used.
   * @return HashMap containing each property as the key, and the list
   *  of acceptable values for that property as the value
   * @throws RemotableException 
   */
  public synchronized HashMap<String,String> query(String repositoryName) throws RemotableException
  {
		GetWorkFlowServiceResponseType rspObj = null;
		// Only keys with a matching service output are added, so the returned map may lack STATUS
		// or REASON, or be empty.
		HashMap<String,String> properties = new HashMap<String,String>();

		MonitorServer[] servers = MonitorServerList.getServers(
				FlexContext.getServletContext(), FlexContext.getFlexSession());	

    // ensure there is at least one server in the list before proceeding
    if ((servers == null) || (servers.length == 0))
    {
      _logger.error("No server configured");
      throw new CommonClientException(ClientExceptionCode.NO_SERVERS_CONNECTED);
    }
    
    // search for the repository in the server list specified by the user
    int repositorySelected = 0;       // Default is first repository in list
	  if ((repositoryName != null) && (repositoryName != ""))
	  {
	  	// repository specified - search for a match
		  for (int srvIndex = 0; srvIndex < servers.length; srvIndex++)
		  {   
		  	// if a repository name was passed in, compare to see if this is the desired repository
		  	if (repositoryName.compareToIgnoreCase(servers[srvIndex].getName()) == 0)
		  	{
		  		repositorySelected = srvIndex;
		  		break;
		  	}
		  }
	  }
	  // Must be set before runProcessService, because getDmsClient builds its client from this
	  // URL.
	  currentMonitorServer = servers[repositorySelected].getUrl();
	  User rs2User = servers[repositorySelected].getCredentials();
      // Missing credentials on the chosen server are reported as a session timeout.
      if (rs2User == null) 
      {
      	_logger.debug("SESSION TIMEOUT encountered while getting Monitor Defaults.");
  	  	throw new SessionTimeoutException();
      }
      else {
      	_logger.debug("Monitor Get Default Values: " + currentMonitorServer);
          rspObj = runProcessService(rs2User, MonitorDataServices.GET_MONITOR_DEFAULTS.getPath(), true);
          _logger.debug("Monitor Get Default Values - complete");
      }
	  
	  ArchitectVarValueType[] archOutValues = rspObj.getOutputs();
	  if (archOutValues != null) 
	  {
	  	// Outputs other than DEFAULT_REASONS and DEFAULT_STATUSES are ignored. If a name repeats,
	  	// the later value replaces the earlier one.
	  	for (int arch = 0; arch < archOutValues.length; arch++) 
	  	{
	  		String name  = archOutValues[arch].getVarName();
	  		String value = archOutValues[arch].getVarValue();
	  		if (name != null) 
	  		{
	  			if (name.equals(MACRO_REASON_VALUES))
	  			{
	  				properties.put(PROP_REASON, value);
	  				_logger.debug("Reason Values = " + value);
	  			}
	  			else if (name.equals(MACRO_STATUS_VALUES))
	  			{
	  				properties.put(PROP_STATUS, value);
	  				_logger.debug("Status Values = " + value);
	  			}
	  		}
	  	}
	  }
	  
	  return properties;
  }
}
