package com.qualabex.monitor.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.monitor.server.util.MonitorDataServices;
import com.qualabex.monitor.server.util.MonitorServerList;
import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.monitor.spi.model.TriggerDetail;
import com.qualabex.services.session.spi.exception.SessionTimeoutException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Retrieves details for specified monitor entries, consisting of both standard information
 * captured by Monitor as well as user-added custom information.
 */
public class MonitorDetailDAO extends AbstractDAO
{
  /**
   * Caps how many PROP_n columns are read per row, so at most PROP_0 through PROP_9.
   */
  private static final int MAX_PROP_COUNT = 10;
  
  private static final String FIELD_DATE = "DATE";
  private static final String FIELD_EXE_ID = "EXE_ID";
  private static final String FIELD_TASK_ID = "TASK_ID";
  private static final String FIELD_TASK = "TASK";
  private static final String FIELD_TASK_DISP = "TASK_DISP";
  private static final String FIELD_DESCRIPTION = "DESC";
  private static final String FIELD_RULE_ID = "RULE_ID";
  private static final String FIELD_RULE = "RULE";
  private static final String FIELD_RULE_DISP = "RULE_DISP";
  private static final String FIELD_RULE_TYPE = "RULE_TYPE";
  private static final String FIELD_NUM_TRIGGERS = "#_TRIGGERS";
  private static final String FIELD_RUNSTATUS = "STATUS";
  private static final String FIELD_NUM_ROWS_PROCESSED = "#_ROWS_PROC";
  private static final String FIELD_SOURCE_ID = "SOURCE_ID";
  private static final String FIELD_SOURCE_NAME = "SOURCE_NAME";
  private static final String FIELD_USER_ID = "USER_ID";
  private static final String FIELD_GROUP_ID = "GROUP_ID";
  private static final String FIELD_GROUP_NAME = "GROUP_NAME";
  private static final String FIELD_DIMENSION_ID = "DIMENSION_ID";
  private static final String FIELD_DIMENSION_NAME = "DIMENSION_NAME";
  
  private static final String FIELD_PROP_COUNT = "PROP_COUNT";
  /**
   * Prefix of the numbered property columns: PROP_0, PROP_1 and so on.
   */
  private static final String FIELD_PROP_VALUE = "PROP_";
  
  private static final String MACRO_START_DATE = "StartDate";
  private static final String MACRO_END_DATE = "EndDate";
  private static final String MACRO_REPORT_GROUP = "ReportGroup";
  private static final String MACRO_DIMENSION = "Dimension";
  
  private static final String MACRO_ID_LIST = "ID_LIST";
  
  private static final String MACRO_EXEC_ID = "EXEC_ID";
  private static final String MACRO_RULE_ID = "RULE_ID";
  private static final String MACRO_PROP_NAME = "PROP_NAME";
  private static final String MACRO_PROP_VALUE = "PROP_VALUE";
  private static final String MACRO_PROP_FREEFORM = "PROP_FREE_FORM";
  private static final String MACRO_PROP_REMOVE = "PROP_REMOVE";

  private static final String DMONEXEC_PROPERTY_IMPORTANCE = "IMPORTANCE";
  private static final String DMONEXEC_PROPERTY_STATUS = "STATUS";
  private static final String DMONEXEC_PROPERTY_REASON = "REASON";
  private static final String DMONEXEC_PROPERTY_ASSIGNEDUSER = "ASSIGNED_USER";
  private static final String DMONEXEC_PROPERTY_NOTE = "NOTE";
  private static final String DMONEXEC_PROPERTY_REPORTGROUP = "REPORTGROUP";
  private static final String DMONEXEC_PROPERTY_DIMENSION = "DIMENSION";
	
	/**
	 * Read by getDmsClient, so each service call must be preceded by setting this to the target
	 * server's URL.
	 */
	private String currentMonitorServer = null;
	
	/**
	 * Private constructor; reference should be to singleton instance.
	 */
	private MonitorDetailDAO()
	{
		super();
	}
	
  /**
   * Builds the client for the URL currently held in currentMonitorServer, with the given user's
   * credentials.
   */
  protected DMSWebServiceClient getDmsClient(User rs2User)
  {
      return DMSClientFactory.create(currentMonitorServer, rs2User.getUsername(), rs2User.getPassword());
  }

	/**
	 * Retrieves detail entries for the Monitor dashboard, based on the specified parameters.
	 * 
   * @param repositoryName Name of repository in server list to use.  If null or "", all
   * servers are queried.  If a repository name is specified 
   * (that is, non-null), only that repository is queried.
	 * @param startDate Minimum date to be returned
	 * @param endDate Maximum date to be returned
	 * @param reportGroup Report group to which the monitor items are assigned
	 * @param dimension Data dimension
	 * @return Array of TriggerDetail objects containing details for each entry
	 * @throws RemotableException 
	 */
	public synchronized TriggerDetail[] query(String repositoryName, 
			 					 Date startDate, Date endDate,
			 					 String reportGroup, String dimension) 
		throws RemotableException
	{
		GetArchitectServiceResponseType serviceResponse = null;
		FieldDefinition[] emptyDefinitions = new FieldDefinition[] { };
        DataRow[] emptyData = new DataRow[] { };

    	HashMap<String,String> paramMap = new HashMap<String,String>();
      // Dates are sent as text with a four-digit year, a 24-hour clock and no zone. They are
      // formatted in the JVM's default time zone.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      
      try
      {
        if (startDate != null)
        {
          paramMap.put(MACRO_START_DATE, dateFormat.format(startDate));
          _logger.debug("Start Date: " + dateFormat.format(startDate));
        }
        else 
        {
          // A null date is sent as an empty string, which the log labels "(all)".
          paramMap.put(MACRO_START_DATE, "");
          _logger.debug("Start Date: (all)");
        }
      }
      catch (Exception ex)
      {
      }
      
      try
      {
        if (endDate != null)
        {
          paramMap.put(MACRO_END_DATE, dateFormat.format(endDate));
          _logger.debug("End Date: " + dateFormat.format(endDate));
        }
        else 
        {
          paramMap.put(MACRO_END_DATE, "");
          _logger.debug("End Date: (all)");
        }
      }
      catch (Exception ex)
      {
      }

      // Null report group and dimension are likewise sent as empty strings.
      paramMap.put(MACRO_REPORT_GROUP, (reportGroup == null) ? "" : reportGroup);
      _logger.debug("Report Group: " + ((reportGroup == null) ? "(all)" : reportGroup));

      paramMap.put(MACRO_DIMENSION,    (dimension == null) ? "" : dimension);
      _logger.debug("Dimension: " + ((dimension == null) ? "(all)" : dimension));

      FlexSession flexSession = FlexContext.getFlexSession();
      MonitorServer[] servers = MonitorServerList.getServers(
              FlexContext.getServletContext(), flexSession);	

      // ensure there is at least one server in the list before proceeding
      if (servers.length == 0) 
      {
      	RemotableException ex = new RemotableException();
      	_logger.debug("No Servers found in session server list.  This may be caused by a session timeout or a malformed config file.");
      	ex.setMessage("no servers registered");
      	ex.setCode(ClientExceptionCode.NO_SERVERS_CONNECTED.getCode());
      	throw ex;
      }

  	  ArrayList<TriggerDetail> items = new ArrayList<TriggerDetail>();

  	  // check all servers in the FlexSession server list
  	  for (int serverIndex = 0; serverIndex < servers.length; serverIndex++)
  	  {
  	    // if the repository name is null or blank, query all repositories;
  	    // otherwise, match the passed in name with the repository name in this position
  		if ((repositoryName == null) || repositoryName.isEmpty() ||
  		    (repositoryName.compareToIgnoreCase(servers[serverIndex].getName()) == 0))
  		{
  			// Set before runService so that getDmsClient targets this server.
  			currentMonitorServer = servers[serverIndex].getUrl();
  			User rs2User = servers[serverIndex].getCredentials();
  			String repositoryId = servers[serverIndex].getRepositoryGuid();

  			// One selected server without credentials aborts the whole query with UNAUTHORIZED.
  			// Rows already gathered from earlier servers are discarded.
  			if (rs2User == null) 
  			{
  				_logger.debug("User is not logged in to server.");
  				RemotableException ex = new RemotableException();
  				ex.setCode(ClientExceptionCode.UNAUTHORIZED.getCode());
  				ex.setMessage("User has not logged on to this server");
  				throw ex;
  			}
                      
  			_logger.debug("Monitor Trigger Details - querying: " + currentMonitorServer);
  			// No field definitions or data rows are sent, so the service receives only the macro
  			// parameters in paramMap.
  			serviceResponse = runService(rs2User, MonitorDataServices.GET_MONITOR_DETAIL.getPath(),
  				emptyDefinitions, emptyData, paramMap, true);
  			_logger.debug("Monitor Trigger Details - query complete");
        		
  			// Now get the VO data and transfer to our own result object.
  			if (!ArrayUtil.isEmpty(serviceResponse.getDataRows()))
  			{
  				DataRow[] dataRows = serviceResponse.getDataRows();
  				// Columns are found by name through this map, so the service may return them in
  				// any order.
  				Map<String, Integer> fieldsIndex = getFieldMap(serviceResponse.getFieldDefinitions());

  				_logger.debug("Monitor Trigger Details - server returned " + dataRows.length + " rows.");
  				for (int row = 0; row < dataRows.length; row++)
  				{
  					TriggerDetail item = new TriggerDetail();
          
            		item.setRepositoryGUID(repositoryId);
            		
            		item.setDate(getDateValue(dataRows[row], fieldsIndex.get(FIELD_DATE), false));
            		item.setExeID(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_EXE_ID)));
            		item.setTaskID(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_TASK_ID)));
            		item.setTask(dataRows[row].getValue(fieldsIndex.get(FIELD_TASK)));
            		item.setTaskLabel(dataRows[row].getValue(fieldsIndex.get(FIELD_TASK_DISP)));
            		item.setDescription(dataRows[row].getValue(fieldsIndex.get(FIELD_DESCRIPTION)));
            		item.setRuleID(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_RULE_ID)));
            		item.setRule(dataRows[row].getValue(fieldsIndex.get(FIELD_RULE)));
            		item.setRuleLabel(dataRows[row].getValue(fieldsIndex.get(FIELD_RULE_DISP)));
            		item.setRuleType(dataRows[row].getValue(fieldsIndex.get(FIELD_RULE_TYPE)));
            		item.setTriggerCount(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_NUM_TRIGGERS)));
            		item.setRunStatus(dataRows[row].getValue(fieldsIndex.get(FIELD_RUNSTATUS)));
            		item.setProcessedRowCount(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_NUM_ROWS_PROCESSED)));
            		item.setSourceID(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_SOURCE_ID)));
            		item.setSourceName(dataRows[row].getValue(fieldsIndex.get(FIELD_SOURCE_NAME)));
            		item.setUserID(dataRows[row].getValue(fieldsIndex.get(FIELD_USER_ID)));
            		item.setReportGroupID(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_GROUP_ID)));
            		item.setReportGroup(dataRows[row].getValue(fieldsIndex.get(FIELD_GROUP_NAME)));
            		item.setDimensionID(getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_DIMENSION_ID)));
            		item.setDimension(dataRows[row].getValue(fieldsIndex.get(FIELD_DIMENSION_NAME)));

            		// A negative processed-row count is clamped to 0.
            		if (item.getProcessedRowCount() < 0) item.setProcessedRowCount(0);

            		// Defaults leave these fields non-null when a row has no matching PROP_n
            		// entry.
            		item.setImportance(0);
            		item.setStatus("");
            		item.setReason("");
            		item.setAssignedUser("");
            		item.setNotes("");
            
            		int propCount = getIntegerValue(dataRows[row], fieldsIndex.get(FIELD_PROP_COUNT));
            		// For example, a PROP_COUNT of 14 reads only PROP_0 to PROP_9, and a negative
            		// count reads none.
            		propCount = Math.min(propCount, MAX_PROP_COUNT);
            
                // loop through the properties and, if a match is found, enter the value in our DTO
                for (int prop = 0; prop < propCount; prop++)
                {
                  String propName = FIELD_PROP_VALUE + Integer.toString(prop);
                
                  String propData = getStringValue(dataRows[row], fieldsIndex.get(propName));
                  if (propData != null)
                  {
                    // Only an exact name=value pair is used. "NOTE=a=b" splits into three parts
                    // and is ignored. "STATUS=" yields one part, because split drops trailing
                    // empty strings, so an empty value is ignored too.
                    String[] propPair = propData.split("=");
                  
                    // ensure that there is a key/value pair
                    if (propPair.length == 2)
                    {
                      // compare the property name to the constants
                      if (propPair[0].compareToIgnoreCase(DMONEXEC_PROPERTY_IMPORTANCE) == 0)
                      {
                        int importance = 0;
                        try 
                        {
                          // A non-numeric importance falls back to 0.
                          importance = Integer.parseInt(propPair[1]);
                        } 
                        catch (NumberFormatException e) 
                        {
                          importance = 0; 
                        }
                        item.setImportance(importance);
                      }
                      else if (propPair[0].compareToIgnoreCase(DMONEXEC_PROPERTY_STATUS) == 0) 
                      {
                        item.setStatus(propPair[1]);
                      }
                      else if (propPair[0].compareToIgnoreCase(DMONEXEC_PROPERTY_REASON) == 0) 
                      {
                        item.setReason(propPair[1]);
                      } 
                      else if (propPair[0].compareToIgnoreCase(DMONEXEC_PROPERTY_ASSIGNEDUSER) == 0) 
                      {
                        item.setAssignedUser(propPair[1]);
                      }
                      else if (propPair[0].compareToIgnoreCase(DMONEXEC_PROPERTY_NOTE) == 0) 
                      {
                        item.setNotes(propPair[1]);
                      }
                      else if (propPair[0].compareToIgnoreCase(DMONEXEC_PROPERTY_REPORTGROUP) == 0) 
                      {
                        // A REPORTGROUP or DIMENSION property replaces the name read from
                        // GROUP_NAME or DIMENSION_NAME.
                        item.setReportGroup(propPair[1]);
                      }
                      else if (propPair[0].compareToIgnoreCase(DMONEXEC_PROPERTY_DIMENSION) == 0)
                      {
                        item.setDimension(propPair[1]);
                      }
                    }
			            }
				        }
                
				        // set the repository on the trigger item so that the calling app knows which repository this pertains to
				        item.setRepository(servers[serverIndex].getName());
				        item.setServerURL(servers[serverIndex].getUrl());
				        items.add(item);
  					}
  				} // end if-valid service response
  			} // end if use this server
  		} // end loop through all servers

  		TriggerDetail[] instances = items.toArray(new TriggerDetail[items.size()]);
  		// The pass below compares each item only with its successor, so it depends on this order
  		// placing related entries next to each other.
  		Arrays.sort(instances, new TriggerDetail.TrendComparator());

  		// Sets trigger percentage difference for each item
  		for (int count = 0; count < (instances.length - 1); count++) 
  		{
  			int diff = 0;
  			TriggerDetail currentItem = instances[count];
  			TriggerDetail nextItem = instances[count + 1];
  			if ((currentItem.getRepository() == nextItem.getRepository()) && 
  				(currentItem.getRuleID() == nextItem.getRuleID()) && 
  				(currentItem.getTaskID() == nextItem.getTaskID()) && 
  				(currentItem.getSourceID() == nextItem.getSourceID()	)) 
  			{
  				diff = (currentItem.getTriggerPercentage() - nextItem.getTriggerPercentage());
  			} 
  			currentItem.setTriggerDifference(diff);
  		}
  		
  		if (instances.length > 0) 
  		{
  			// The last item has no successor, so its difference is always 0.
  			instances[instances.length - 1].setTriggerDifference(0);
  		}

  		return instances;
	}

  /**
   * Inserts/updates the specified property for the specified monitor entry.
   * 
   * This method is passed a TriggerDetail object; the caller should call query() to get the
   * object associated with the monitor entry to be updated.  Then, the call to this method
   * should just pass the item to update.
   * 
   * @param triggerDetail An instance of TriggerDetail relevant to the entry to update.  The
   *   relevant fields in this object are the exeID (execution ID), rule ID and server URL - to
   *   set these, the calling application should first call query() to retrieve a TriggerDetail
   *   object for the entry to update, then pass the result back to this method.
   * @param propertyName Name of property to update
   * @param propertyValue New value for the property
   * @param freeForm Whether the value is passed to the service as free-form text
   * @return Updated string value for the property, or an empty string if nothing was updated
   */
	public synchronized String update(TriggerDetail triggerDetail, String propertyName, String propertyValue, boolean freeForm)
	{
		String exeId = "";
		String ruleId = "";
		String result = "";
    
    // If any argument is null, nothing is sent to the server and "" is returned.
    if ((triggerDetail != null) && (propertyName != null) && (propertyValue != null))
    {
    	// get the required IDs for the item by reading from the TriggerDetail object
    	exeId = Integer.toString(triggerDetail.getExeID());
    	ruleId = Integer.toString(triggerDetail.getRuleID());
    
    	HashMap<String,String> paramMap = new HashMap<String,String>();
    
    	// the QualaBex user authenticated with the repository is needed for server services
      User rs2User = null;
      MonitorServer[] servers = MonitorServerList.getServers(
              FlexContext.getServletContext(), FlexContext.getFlexSession());	
      // The URL stored in the TriggerDetail picks both the credentials and the server that
      // getDmsClient will target.
      currentMonitorServer = triggerDetail.getServerURL();
      
      for (int count = 0; count < servers.length; count++)
      {
      	if (currentMonitorServer.equals(servers[count].getUrl()))
      	{
      		rs2User = servers[count].getCredentials();
      		break;
      	}
      }
      
      // A URL absent from the session's server list, or one without credentials, is reported as a
      // session timeout.
      if (rs2User == null) 
      {
      	_logger.debug("SESSION TIMEOUT encountered.");
  	  	throw new SessionTimeoutException();
      }
      
      // parameters for the update service
      paramMap.put(MACRO_EXEC_ID,         exeId);
      paramMap.put(MACRO_RULE_ID,         ruleId);
      paramMap.put(MACRO_PROP_NAME,       propertyName);
      paramMap.put(MACRO_PROP_VALUE,      propertyValue);
      // Always FALSE here, so this path only inserts or updates and never removes.
      paramMap.put(MACRO_PROP_REMOVE,     "FALSE");
      
      if (freeForm) 
      { 
        paramMap.put(MACRO_PROP_FREEFORM, "TRUE");
      }
      else 
      {
        paramMap.put(MACRO_PROP_FREEFORM, "FALSE");
      }
      
      _logger.debug("Monitor Trigger Details - updating server: " + currentMonitorServer +
              ", EXEC_ID: " + exeId + ", RULE_ID: " + ruleId);
      _logger.debug("                                 property: " + propertyName +
              " = " + propertyValue);
      
    	ArchitectVarValueType[] archOutValues = runProcessService(rs2User, 
         	MonitorDataServices.UPDATE_MONITOR_DETAIL.getPath(), paramMap, true).getOutputs();
    	if (archOutValues != null) 
    	{
      	for (int arch = 0; arch < archOutValues.length; arch++) 
      	{
      	    String name  = archOutValues[arch].getVarName();
          String value = archOutValues[arch].getVarValue();
          // The returned value is the output whose name equals propertyName ignoring case. The
          // last match wins, and "" is returned if there is none.
          if ((name != null) && (name.equalsIgnoreCase(propertyName)))
          {
            result = value;
          }
        }
      }
    }
    
    _logger.debug("Monitor Trigger Details - update complete; return value = " + result);
    return result;
  }


  /**
   * Deletes the specified monitor entries.   
   * 
   * The caller should call query() to get the TriggerDetail objects associated with the
   * monitor entries to be deleted, then pass those items to this method.
   * 
   * @param triggerDetails Array of TriggerDetail objects relevant to the entries to be deleted
   */
  public synchronized void delete(TriggerDetail[] triggerDetails)
    throws RemotableException
  {
    // Maps each server URL to a comma-separated list of execution IDs. For example, IDs 12 and 15
    // on one server give "12,15", so each server gets a single delete call.
    HashMap<String,String> serverIds = new HashMap<String,String>();
    
    // loop through the TriggerDetails that were passed by the client (or, a single one) to 
    // build a list of the entries for each repository
    if (triggerDetails == null)
    {
      _logger.debug("Delete Failed - no execution IDs specified");
      return;
    }
    
    for (int count = 0; count < triggerDetails.length; count++)
    {
      TriggerDetail item  = triggerDetails[count];
      String        serverURL = item.getServerURL();
      String        exeId = Integer.toString(item.getExeID());

      if (serverIds.containsKey(serverURL))
      {
        // this repository appears more than once in the list of entries to delete; add a comma in front of the item
        String itemList = serverIds.get(serverURL);
        itemList = itemList + ",";
        serverIds.put(serverURL, itemList + exeId);
      }
      else
      {
        serverIds.put (serverURL, exeId);
      }
    }
    
    // loop through the servers
    for (String repository : serverIds.keySet())
    {
      String exeIdList = serverIds.get(repository);
    
      HashMap<String,String> param = new HashMap<String,String>();
    
      // the QualaBex user authenticated with the repository is needed for server services
      User rs2User = null;
      MonitorServer[] servers = MonitorServerList.getServers(
              FlexContext.getServletContext(), FlexContext.getFlexSession());	
      currentMonitorServer = repository;
      
      for (int count = 0; count < servers.length; count++)
      {
      	if (currentMonitorServer.equals(servers[count].getUrl()))
      	{
      		rs2User = servers[count].getCredentials();
      		break;
      	}
      }
  
      if (rs2User == null) 
      {
      	_logger.debug("SESSION TIMEOUT encountered.");
  	  	throw new SessionTimeoutException();
      }
  	
    	// The whole comma-separated list for this server goes in one ID_LIST parameter.
    	param.put(MACRO_ID_LIST, exeIdList);
    	
    	_logger.debug("Monitor Trigger Details - deleting from: " + currentMonitorServer +
              ", IDs: " + serverIds);
    	runProcessService(rs2User, 
        	MonitorDataServices.DELETE_MONITOR_DETAIL.getPath(), param, true);
      _logger.debug("Monitor Trigger Details - delete complete");
    }
  }
}
