/*
 * Loads the definition of one rule from a monitor server through a remote data service. query
 * sends the trigger's rule ID as a single input row and chooses credentials for the trigger's
 * server from the session's server list. It then runs the service and copies each returned row's
 * ID, description, type, expression, group and user into a Rule. The server URL is kept in a field
 * that query sets and getDmsClient reads to build the client. query is synchronized, so concurrent
 * calls on the same instance cannot swap that URL mid-run.
 */
package com.qualabex.monitor.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.monitor.server.util.MonitorDataServices;
import com.qualabex.monitor.server.util.MonitorServerList;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.monitor.spi.model.Rule;
import com.qualabex.services.monitor.spi.model.TriggerDetail;
import com.qualabex.services.session.spi.exception.UnauthorizedException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import flex.messaging.FlexContext;

import java.util.Map;

/**
 * Monitor Rule DAO
 * 
 */
public class MonitorRuleDAO extends AbstractDAO 
{
	/**
	 * Result column names, looked up by name in the response.
	 */
	private static final String FIELD_RULE_ID = "RULE_ID";     
	private static final String FIELD_RULE_DESC = "RULE_DESC";
	private static final String FIELD_TYPE  = "TYPE";  
	private static final String FIELD_EXPRESSION = "EXPRESSION";        
	private static final String FIELD_GROUP = "GROUP"; 
	private static final String FIELD_USER = "USER";  
	
	/**
	 * The single input column name; it carries the rule ID as text.
	 */
	private static final String FIELD_RULE_TO_GET = "RULE_ID";      
	
	/**
	 * URL of the last queried server, shared between query and getDmsClient; it stays set until
	 * the next call.
	 */
	private String currentMonitorServer = null;
	
    private MonitorRuleDAO() {    	
    }
    
    /**
     * Query for the rule code
     * 
     * @param triggerDetail
     * @return
     * @throw RemotableException
     */
    public synchronized Rule[] query(TriggerDetail triggerDetail) throws RemotableException
    {
    	Rule[] results = null;
    	
    	// Service Attributes
		FieldDefinition[] serviceAttrs = new FieldDefinition[1];
		
		// The input is declared as a string, so the numeric rule ID is converted to text for the
		// data row below.
		serviceAttrs[0] = new FieldDefinition(FIELD_RULE_TO_GET, FieldType.STRING, 0);
		
		// Service Rows
		DataRow[] dataRows = new DataRow[1];

		// For example, rule 7 is sent as the one-value row {"7"}.
		String[] rowData = {Integer.toString(triggerDetail.getRuleID())};
		dataRows[0] = new DataRow(rowData, 0);
		
		// Get User from the authorized user list
		currentMonitorServer = triggerDetail.getServerURL();
		User user = null;
		
		// Credentials come from the first registered server whose URL equals the trigger's; no
		// match, or a match without credentials, ends in the exception below.
		MonitorServer[] servers = MonitorServerList.getServers(FlexContext.getServletContext(), FlexContext.getFlexSession());
		for (int idx = 0; idx < servers.length; ++idx)
		{
			if (currentMonitorServer.equals(servers[idx].getUrl()))
			{
				user = servers[idx].getCredentials();
				break;
			}
		}
		
		// Throw an exception if no users are authorized.
		if (user == null)
		{
			_logger.debug("No Users authorized for " + currentMonitorServer + ".  You may need to log on to the repository again.");
			
			Throwable t = new UnauthorizedException();
			// The UnauthorizedException is attached as the cause of the RemotableException that
			// reaches the caller.
			RemotableException re = new RemotableException("No Users authorized for " + currentMonitorServer, t);
			
			throw(re);
		}

		_logger.debug("Monitor Get Rule Code from: " + currentMonitorServer + ", Rule ID: " + triggerDetail.getRuleID());
		
		// Run the service
		GetArchitectServiceResponseType response = runService(user, MonitorDataServices.GET_MONITOR_RULE.getPath(),
													serviceAttrs, dataRows, true);
		
		_logger.debug("Monitor Get Rule Code -- operation complete");
		
		// Process the results
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			// When the service returns no rows the result is an empty array, not null.
			return new Rule[0];
		}
		
		DataRow[] resultRows = response.getDataRows();
		// Column positions are found by name, so the order of columns in the response does not
		// matter.
		Map<String, Integer> columnMap = getFieldMap(response.getFieldDefinitions());
		results = new Rule[resultRows.length];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new Rule();
			// Each returned row becomes one Rule; the ID is read as an integer and the other five
			// columns as strings.
			results[i].setRuleID(getIntegerValue(resultRows[i], columnMap.get(FIELD_RULE_ID)));
			results[i].setDescription(getStringValue(resultRows[i], columnMap.get(FIELD_RULE_DESC)));
			results[i].setRuleType(getStringValue(resultRows[i], columnMap.get(FIELD_TYPE)));
			results[i].setExpression(getStringValue(resultRows[i], columnMap.get(FIELD_EXPRESSION)));
			results[i].setGroup(getStringValue(resultRows[i], columnMap.get(FIELD_GROUP)));
			results[i].setUser(getStringValue(resultRows[i], columnMap.get(FIELD_USER)));
		}
					
		return  results;
    }
    
	/**
     * Gets the DMS Client for the monitor service
     */
    protected DMSWebServiceClient getDmsClient(User user) {
        // Builds the client for the URL stored by the latest query, so query must set it before
        // this is used.
        return DMSClientFactory.create(currentMonitorServer, user.getUsername(), user.getPassword());
    }    
}
