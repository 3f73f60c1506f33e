/*
 * Fetches the recorded field values for one trigger from a monitor server through a remote data
 * service, one row range at a time. query sends the execution and rule IDs as a single input row,
 * with StartRow and EndRow macros. It takes the login credentials for the trigger's server from
 * the session's server list, runs the service and turns each returned row into a TriggerValues.
 * The server URL is kept in a field that query sets and getDmsClient reads to build a client with
 * the chosen user's name and password. query is synchronized, so one call cannot replace another's
 * URL on the same instance while it runs.
 */
package com.qualabex.monitor.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.monitor.server.util.MonitorDataServices;
import com.qualabex.monitor.server.util.MonitorServerList;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.monitor.spi.model.TriggerDetail;
import com.qualabex.services.monitor.spi.model.TriggerValues;
import com.qualabex.services.session.spi.exception.UnauthorizedException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import flex.messaging.FlexContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitor Record Detail DAO
 * 
 *
 */
public class MonitorRecordDetailDAO extends AbstractDAO 
{
	/**
	 * Column names read from the response rows; FIELD_ is a prefix completed with a zero-based
	 * index, giving FIELD_0, FIELD_1 and so on.
	 */
	private static final String FIELD_EXEC_ID = "EXEC_ID";     
	private static final String FIELD_RULE_ID = "RULE_ID";     
	private static final String FIELD_SEQ_ID = "SEQ_ID";
	private static final String FIELD_IS_HDR  = "IS_HEADER";  
	private static final String FIELD_FLD_COUNT = "FIELD_CNT";        
	private static final String FIELD_FLD_VALUE = "FIELD_";
	
	/**
	 * Names of the input columns sent to the service; they hold the same text as the result
	 * columns above but describe the request row.
	 */
	private static final String FIELD_EXEC_TO_GET = "EXEC_ID"; 
	private static final String FIELD_RULE_TO_GET = "RULE_ID";      
	private static final String MACRO_START_ROW = "StartRow"; 
	private static final String MACRO_END_ROW = "EndRow";  
	
	/**
	 * URL of the server for the current query; it is set by query and read by getDmsClient, so it
	 * holds the last queried server until the next call.
	 */
	private String currentMonitorServer = null;
	
    private MonitorRecordDetailDAO() {    	
    }
    
    /**
     * Query for the trigger values
     * 
     * @param triggerDetail
     * @param startRow
     * @param endRow
     * @return
     * @throw RemotableException
     */
    public synchronized TriggerValues[] query(TriggerDetail triggerDetail, int startRow, int endRow) throws RemotableException
    {
    	TriggerValues[] results = null;
    	
    	// Service Attributes
		FieldDefinition[] serviceAttrs = new FieldDefinition[2];
		
		// Both inputs are declared as strings, so the numeric IDs are converted to text below; the
		// order of these definitions must match the order of values in the data row.
		serviceAttrs[0] = new FieldDefinition(FIELD_EXEC_TO_GET, FieldType.STRING, 0);
		
		serviceAttrs[1] = new FieldDefinition(FIELD_RULE_TO_GET, FieldType.STRING, 0);
		
		// Service Rows
		DataRow[] dataRows = new DataRow[1];

		// For example, execution 12 and rule 7 give the row {"12", "7"}.
		String[] rowData = {Integer.toString(triggerDetail.getExeID()), Integer.toString(triggerDetail.getRuleID())};
		dataRows[0] = new DataRow(rowData, 0);
		
		// Service Macros
		Map<String, String> macros = new HashMap<String, String>();
		// The row range is passed unchecked as macro text; startRow 1 and endRow 50 become "1" and
		// "50".
		macros.put(MACRO_START_ROW, Integer.toString(startRow));
		macros.put(MACRO_END_ROW, Integer.toString(endRow));
		
		
		// Get User from the authorized user list
		currentMonitorServer = triggerDetail.getServerURL();
		User user = null;
		
		// The first registered server whose URL equals the trigger's URL supplies the credentials;
		// a matching server with no credentials leaves user null, just as no match does.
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
			
			// The UnauthorizedException is attached as the cause of the RemotableException that
			// reaches the caller.
			Throwable t = new UnauthorizedException();
			RemotableException re = new RemotableException("No Users authorized for " + currentMonitorServer, t);
			
			throw(re);
		}
		
		_logger.debug("Monitor Get Trigger Values from: " + currentMonitorServer + ", Exec ID: " + triggerDetail.getExeID() + ", Rule ID: " + triggerDetail.getRuleID());
		_logger.debug("Row numbers " + startRow + " to " + endRow);
		
		// Run the service
		GetArchitectServiceResponseType response = runService(user, MonitorDataServices.GET_MONITOR_RECORD_DETAIL.getPath(),
							        serviceAttrs, dataRows, macros, true);
		
		_logger.debug("Monitor Get Trigger Values - operation complete");
		
		// Process the results
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			// When the service returns no rows the result is an empty array rather than null.
			return new TriggerValues[0];
		}
		
		DataRow[] resultRows = response.getDataRows();
		// Columns are looked up by name through this map, so the code does not depend on the order
		// of columns in the response.
		Map<String, Integer> columnMap = getFieldMap(response.getFieldDefinitions());
		results = new TriggerValues[resultRows.length];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new TriggerValues();
			results[i].setExeID(getIntegerValue(resultRows[i], columnMap.get(FIELD_EXEC_ID)));
			results[i].setRuleID(getIntegerValue(resultRows[i], columnMap.get(FIELD_RULE_ID)));
			results[i].setSequenceID(getIntegerValue(resultRows[i], columnMap.get(FIELD_SEQ_ID)));
			results[i].setIsHeader(getBooleanValue(resultRows[i], columnMap.get(FIELD_IS_HDR)));
			
			// FIELD_CNT states how many FIELD_n columns a row claims; the loop reads FIELD_0 up to
			// FIELD_(count-1).
			int fieldCount = getIntegerValue(resultRows[i], columnMap.get(FIELD_FLD_COUNT)); 
			for (int j = 0; j < fieldCount; ++j)
			{
				Integer column = columnMap.get(FIELD_FLD_VALUE + Integer.toString(j));
				if (column != null)
				{
					String fieldValue = getStringValue(resultRows[i], column);
					if (fieldValue == null)
					{
						// Null values are stored as the text "(null)", so every index gets a value
						// and positions stay aligned with the field numbers.
						fieldValue = "(null)";
					}
					results[i].addFieldValue(fieldValue);
				}
				else
				{
					// This record has only j fields.
					fieldCount = j;
					// If a FIELD_n column is absent, the count is cut to n; for example, FIELD_CNT
					// 5 with only FIELD_0 to FIELD_2 in the response adds three values and sets
					// the count to 3.
					break;
				}
			}
			// The stored count therefore equals the number of values actually added for this row.
			results[i].setFieldCount(fieldCount);
		}
					
		return  results;
    }
    
	/**
     * Gets the DMS Client for the monitor service
     */
    protected DMSWebServiceClient getDmsClient(User user) {
    	// Uses the URL stored by the latest query together with the given user's name and
    	// password, so query must have set currentMonitorServer first.
    	return DMSClientFactory.create(currentMonitorServer, user.getUsername(), user.getPassword());
    }    
}
