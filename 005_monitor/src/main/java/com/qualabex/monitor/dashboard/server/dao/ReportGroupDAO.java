/*
 * Fetches dashboard data (report groups) from a monitor server through web-service calls and turns
 * the flat result rows into ReportGroup trees of group scores, dimensions and rules. Each fetch
 * method picks a host from the session's configured server list and stores that host's URL in
 * currentMonitorServer. getDmsClient builds its client from that field. The method then runs a
 * named service through runService. getReportGroups sorts the response rows, splits them into runs
 * by group ID, and passes each run to populateReportGroup. Thresholds for each level come from
 * parseThreshold, which reads a delimited string. Both fetch methods are synchronized, so one
 * call's host selection is not overwritten by a concurrent call on the same instance.
 */
package com.qualabex.monitor.dashboard.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.monitor.dashboard.server.util.ReportGroupResponseRow;
import com.qualabex.monitor.server.util.MonitorDataServices;
import com.qualabex.monitor.server.util.MonitorServerList;
import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.CommonClientException;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.monitor.spi.model.dashboard.Dimension;
import com.qualabex.services.monitor.spi.model.dashboard.ReportGroup;
import com.qualabex.services.monitor.spi.model.dashboard.ReportGroupRequest;
import com.qualabex.services.monitor.spi.model.dashboard.ReportingInterval;
import com.qualabex.services.monitor.spi.model.dashboard.ReportingScore;
import com.qualabex.services.monitor.spi.model.dashboard.Rule;
import com.qualabex.services.monitor.spi.model.dashboard.RuleDetails;
import com.qualabex.services.monitor.spi.model.dashboard.RuleScore;
import com.qualabex.services.monitor.spi.model.dashboard.ThresholdLevel;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportGroupDAO extends AbstractDAO
{
	//Group - details
	private final static String FIELD_GDN_RPTGRP_ID = "GROUP_ID";
	/**
	 * These name the columns of the dashboard-names response. Each column's position is looked up
	 * by this label through the map built by getFieldMap for that response.
	 */
	private final static String FIELD_GDN_RPTGRP_NAME = "GRP_NAME";
	private final static String FIELD_GDN_INTERVAL_LEN = "INTLEN";
	private final static String FIELD_GDN_INTERVAL_COUNT = "INTNUM";

	//Group details - input
	private final static String FIELD_GD_INP_RPTGRP_ID = "RPT_GRP_ID";
	/**
	 * Columns of the input rows sent to the dashboard service. There is one row per requested
	 * group, and all three values are declared and sent as strings.
	 */
	private final static String FIELD_GD_INP_INTERVAL_LEN = "INTERVAL_LEN";
	private final static String FIELD_GD_INP_INTERVAL_COUNT = "INTERVAL_COUNT";

	//Group details - output
	private final static String FIELD_GD_RPTGRP_ID = "RPT_GRP_ID";
	/**
	 * Columns read from every dashboard response row. Each row carries all of them, and TYPE
	 * decides which ones populateReportGroup actually uses.
	 */
	private final static String FIELD_GD_INTERVAL_LEN = "INTERVAL_LEN";
	private final static String FIELD_GD_INTERVAL_COUNT = "INTERVAL_COUNT";
	private final static String FIELD_GD_TYPE = "TYPE";
	private final static String FIELD_GD_NAME = "NAME";
	private final static String FIELD_GD_DESC = "DESCRIPTION";
	private final static String FIELD_GD_INTERVAL_IDX = "INTERVAL";
	private final static String FIELD_GD_START_DATE = "START_DATE";
	private final static String FIELD_GD_END_DATE = "END_DATE";
	private final static String FIELD_GD_WEIGHT = "WEIGHT";
	private final static String FIELD_GD_TOTAL_WEIGHT = "TOTAL_WEIGHT";
	private final static String FIELD_GD_SCORE = "SCORE";
	private final static String FIELD_GD_ROWS = "ROWS";		
	private final static String FIELD_GD_TRIGGERS = "TRIGGERS";
	private final static String FIELD_GD_THRESHOLD = "THRESHOLD";
	private final static String FIELD_GD_RULE_ID = "RULE_ID";
	private final static String FIELD_GD_RULE_NAME = "RULE_NAME";
	private final static String FIELD_GD_RULE_DISPLAY = "RULE_DISPLAY";
	private final static String FIELD_GD_RULE_DESC = "RULE_DESC";
	private final static String FIELD_GD_TASK_ID = "TASK_ID";
	private final static String FIELD_GD_TASK_NAME = "TASK_NAME";
	private final static String FIELD_GD_TASK_DISPLAY = "TASK_DISPLAY";
	private final static String FIELD_GD_TASK_DESC = "TASK_DESC";
	private final static String FIELD_GD_TASK_CODE = "TASK_CODE";
	private final static String FIELD_GD_EXEC_DATE = "EXEC_DATE";

	/**
	 * These are the parent keys. GROUP_ID splits the sorted rows into report groups, and
	 * DIMENSION_ID tells populateReportGroup when a new dimension starts.
	 */
	private final static String FIELD_PARENT_GRP_ID = "GROUP_ID";
	private final static String FIELD_PARENT_DIM_ID = "DIMENSION_ID";

	private final static Logger logger = LoggerFactory.getLogger(ReportGroupDAO.class);

	//maintain state for operation of single call
	private String currentMonitorServer = null;

	/**
	 * Uses whatever URL the most recent host selection stored. It only targets the intended server
	 * when called after a fetch method has set currentMonitorServer; before that the URL is null.
	 */
	protected DMSWebServiceClient getDmsClient(User user) 
	{
		return DMSClientFactory.create(currentMonitorServer, user.getUsername(), user.getPassword());
	}

	private ReportGroupDAO ()
	{
		super();
	}

	/**
	 * Sends no input rows and returns one ReportGroup per result row, filled with the group name,
	 * ID, default interval and default interval count. An empty result gives an empty array.
	 */
	public synchronized ReportGroup[] getReportGroupNames (String mddService)  throws RemotableException
	{	
		GetArchitectServiceResponseType response = null;
		FieldDefinition[] inputFields = new FieldDefinition[0];
		DataRow[] inputRows = new DataRow[0];
		HashMap<String, String> selectedFields = new HashMap<String, String>();

		FlexSession session = FlexContext.getFlexSession();		
		
		// Build the host list
		MonitorServer[] hosts = MonitorServerList.getServers (FlexContext.getServletContext(), session);
		// A null or empty host list ends the call with NO_SERVERS_CONNECTED before any remote
		// request is made.
		if(hosts == null || hosts.length == 0) {
			// No valid server
			logger.error("No server configured");
			throw new CommonClientException(ClientExceptionCode.NO_SERVERS_CONNECTED);
		}

		// Example: hosts named "A" and "B" with mddService "b" match at index 1, where the loop
		// breaks. With "C" the loop runs to 2, equal to the length, and the check below resets it
		// to 0.
		int selectedHost = 0;
		// Identify selected host
		if(mddService != null && mddService != "") {
			for(; selectedHost < hosts.length; selectedHost++) {
				if(mddService.compareToIgnoreCase(hosts[selectedHost].getName()) == 0)
					break;
			}
		}
		// For user selected host which is no longer configured, fall back to the first host
		if(selectedHost >= hosts.length)
			selectedHost = 0;

		// This is set before runService so that getDmsClient sees the chosen host's URL.
		currentMonitorServer = hosts[selectedHost].getUrl();
		User user = hosts[selectedHost].getCredentials();

		// Missing credentials on the chosen host mean the user has not logged on to it.
		// UNAUTHORIZED is thrown before any service call.
		if(user == null) {
			// User not logged on yet
			logger.info("User is not logged in to server.");
			RemotableException connectionException = new RemotableException();					
			connectionException.setCode(ClientExceptionCode.UNAUTHORIZED.getCode());
			connectionException.setMessage("User has not logged on to this server");
			throw connectionException;
		}

		logger.info("Monitor Get Dashboard Names from: {}", currentMonitorServer);				
		response = runService(user, MonitorDataServices.GET_DASHBOARD_NAMES.getPath(), inputFields, inputRows, selectedFields, true);
		logger.info("Monitor Get Dashboard Names - operation complete");
		if(ArrayUtil.isEmpty(response.getDataRows())) {
			return new ReportGroup[0];
		}

		DataRow[] rows = response.getDataRows();
		// Label-to-position map from the response's field definitions. Every value read below is
		// fetched through it by column name.
		Map<String, Integer> outputLabelMap = getFieldMap(response.getFieldDefinitions());

		ReportGroup[] reportGroups = new ReportGroup[rows.length];

		for (int i = 0; i < reportGroups.length; i++)
		{
			//Create the element with serverName and groupName
			reportGroups[i] = new ReportGroup(mddService, getStringValue(rows[i], outputLabelMap.get(FIELD_GDN_RPTGRP_NAME)));
			reportGroups[i].ID = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GDN_RPTGRP_ID));
			// The stored interval number is turned into a ReportingInterval with toEnum. The
			// request side of getReportGroups goes the other way with toHours.
			reportGroups[i].defaultInterval = ReportingInterval.toEnum(getIntegerValue(rows[i], outputLabelMap.get(FIELD_GDN_INTERVAL_LEN)));
			reportGroups[i].defaultIntervalCount = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GDN_INTERVAL_COUNT));
		}

		return reportGroups;
	}

	/**
	 * Sends one input row per request and returns one ReportGroup per distinct GROUP_ID in the
	 * response, in the order the sorted rows present them. When the response has no rows, the
	 * result is empty.
	 */
	public synchronized ReportGroup[] getReportGroups (String mddService, ReportGroupRequest[] requestedGroups)  throws RemotableException
	{	
		ArrayList<ReportGroup> reportDashboards = new ArrayList<ReportGroup>();

		GetArchitectServiceResponseType response = null;
		FieldDefinition[] inputFields = new FieldDefinition[3];
		inputFields[0] = new FieldDefinition(FIELD_GD_INP_RPTGRP_ID, FieldType.STRING, 0);
		inputFields[1] = new FieldDefinition(FIELD_GD_INP_INTERVAL_LEN, FieldType.STRING, 0);
		inputFields[2] = new FieldDefinition(FIELD_GD_INP_INTERVAL_COUNT, FieldType.STRING, 0);

		DataRow[] inputRows = new DataRow[requestedGroups.length];
		DataRow dataRow;
		for (int i = 0; i < inputRows.length; i++)
		{
			// Example: a request with ID 7, an interval whose toHours gives 24, and a count of 5
			// becomes the row {"7", "24", "5"}.
			dataRow = new DataRow (new String [] {Integer.toString(requestedGroups[i].reportGroupID),
					Integer.toString(ReportingInterval.toHours(requestedGroups[i].intervalLength)),
					Integer.toString(requestedGroups[i].intervalCount)
			}
			, 0);

			inputRows[i] = dataRow;

			logger.info ("Monitor Get Dashboards request {} : id = {}, intvlLen = {}, intvlCnt = {}", i, dataRow.getValue(0), dataRow.getValue(1), dataRow.getValue(2));
		}

		HashMap<String, String> selectedFields = new HashMap<String, String>();

		FlexSession session = FlexContext.getFlexSession();		
		
		// Build the host list
		MonitorServer[] hosts = MonitorServerList.getServers (FlexContext.getServletContext(), session);
		if(hosts == null || hosts.length == 0) {
			// No valid server
			logger.error("No server configured");
			throw new CommonClientException(ClientExceptionCode.NO_SERVERS_CONNECTED);
		}

		// Host selection and the login check follow the same rules as in getReportGroupNames.
		int selectedHost = 0;
		// Identify selected host
		if(mddService != null && mddService != "") {
			for(; selectedHost < hosts.length; selectedHost++) {
				if(mddService.compareToIgnoreCase(hosts[selectedHost].getName()) == 0)
					break;
			}
		}
		// For user selected host which is no longer configured, fall back to the first host
		if(selectedHost >= hosts.length)
			selectedHost = 0;

		currentMonitorServer = hosts[selectedHost].getUrl();
		User user = hosts[selectedHost].getCredentials();

		if(user == null) {
			// User not logged on yet
			logger.info("User is not logged in to server.");
			RemotableException connectionException = new RemotableException();					
			connectionException.setCode(ClientExceptionCode.UNAUTHORIZED.getCode());
			connectionException.setMessage("User has not logged on to this server");
			throw connectionException;
		}

		logger.info("Monitor Get Dashboards from: " + currentMonitorServer);				

		response = runService(user, MonitorDataServices.GET_DASHBOARD.getPath(), inputFields, inputRows, selectedFields, true);
		logger.info ("Monitor Get Dashboards - operation complete");
		
		// Requested groups are not padded here. getReportGroup builds its own placeholder when
		// this array comes back empty.
		if (ArrayUtil.isEmpty(response.getDataRows()))
		{
			return reportDashboards.toArray(new ReportGroup[reportDashboards.size()]);
		}

		DataRow[] rows = response.getDataRows();
		Map<String, Integer> outputLabelMap = getFieldMap(response.getFieldDefinitions());

		logger.info ("Monitor Get Dashboards - server returned {} rows.", rows.length);

		ReportGroupResponseRow responeseRow;
		ArrayList<ReportGroupResponseRow> fullReportGroup = new ArrayList<ReportGroupResponseRow>();

		// Every response row is copied into a ReportGroupResponseRow, whatever its type. Columns
		// absent for a given type are still read through the same label map.
		for (int i = 0; i < rows.length; i++) {
			responeseRow = new ReportGroupResponseRow();
			responeseRow.reportGroupID = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_RPTGRP_ID));
			responeseRow.intervalLength = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_INTERVAL_LEN));
			responeseRow.intervalCount = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_INTERVAL_COUNT));
			responeseRow.type = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_TYPE));
			responeseRow.name = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_NAME));
			responeseRow.description = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_DESC));
			responeseRow.intervalIndex = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_INTERVAL_IDX));
			responeseRow.startDate = getDateValue(rows[i], outputLabelMap.get(FIELD_GD_START_DATE), false);
			responeseRow.endDate = getDateValue(rows[i], outputLabelMap.get(FIELD_GD_END_DATE), false);
			responeseRow.weight = getDoubleValue(rows[i], outputLabelMap.get(FIELD_GD_WEIGHT));
			responeseRow.total_weight = getDoubleValue(rows[i], outputLabelMap.get(FIELD_GD_TOTAL_WEIGHT));
			// The server's score is scaled by 100, so 0.85 becomes 85.0.
			responeseRow.score = getDoubleValue(rows[i], outputLabelMap.get(FIELD_GD_SCORE)) * 100.0;
			responeseRow.rows = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_ROWS));
			responeseRow.triggers = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_TRIGGERS));
			responeseRow.threshold = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_THRESHOLD));
			responeseRow.ruleID = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_RULE_ID));
			responeseRow.ruleName = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_RULE_NAME));
			responeseRow.ruleLabel = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_RULE_DISPLAY));
			responeseRow.ruleDesc = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_RULE_DESC));
			responeseRow.taskID = getIntegerValue(rows[i], outputLabelMap.get(FIELD_GD_TASK_ID));
			responeseRow.taskName = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_TASK_NAME));
			responeseRow.taskLabel = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_TASK_DISPLAY));
			responeseRow.taskDesc = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_TASK_DESC));
			responeseRow.taskCode = getStringValue(rows[i], outputLabelMap.get(FIELD_GD_TASK_CODE));			
			responeseRow.execDate = getDateValue(rows[i], outputLabelMap.get(FIELD_GD_EXEC_DATE), false);

			//Parent fields
			responeseRow.groupID = getIntegerValue(rows[i], outputLabelMap.get(FIELD_PARENT_GRP_ID));
			responeseRow.dimensionID = getIntegerValue(rows[i], outputLabelMap.get(FIELD_PARENT_DIM_ID));

			fullReportGroup.add(responeseRow);
		}

		// The splitting loop needs the rows of one group to be adjacent, and it takes that from
		// ReportGroupResponseRow's natural ordering. populateReportGroup also expects, within a
		// group, the type 0 rows first and each dimension's row before its rule rows.
		Collections.sort(fullReportGroup);
		// -1 means no group yet. At i = 0 the ID normally differs, but since i-1 is below
		// startIndex nothing is emitted; the run simply starts there.
		int currentReportGroupID = -1;
		int startIndex = 0;
		int i = 0;
		
		// Trace with group IDs [3, 3, 5]. At i=0 the run for 3 starts at 0. At i=1 nothing
		// changes. At i=2 rows 0..1 are emitted as group 3 and a run for 5 starts at 2. The code
		// after the loop emits row 2.
		while (i < fullReportGroup.size())
		{
			//What was requested and what was received may not match 
			
			if (((ReportGroupResponseRow)fullReportGroup.get(i)).groupID != currentReportGroupID)
			{
				if (i-1 >= startIndex)
				{
					// The name comes from the request with a matching ID. A group the server
					// returned without it being requested gets an empty name.
					String reportName = getReportGroupName (requestedGroups, currentReportGroupID);
					ReportGroup popReport = populateReportGroup (mddService, 
							reportName, fullReportGroup, startIndex, i-1);

					//add any requested items that could not be retrived from server
					if (popReport == null)
					{
						// If populateReportGroup returns null, a bare group carrying only the name
						// and ID is added instead.
						popReport = new ReportGroup (mddService, reportName);
						popReport.ID = currentReportGroupID;
					}
					reportDashboards.add(popReport);
				}

				currentReportGroupID = ((ReportGroupResponseRow)fullReportGroup.get(i)).groupID;
				startIndex = i;
			} 


			i++;
		}

		// The loop only emits a run when the ID changes, so the last run is emitted here. rows is
		// non-empty at this point, so the range 0..size-1 is valid.
		String reportName = getReportGroupName (requestedGroups, currentReportGroupID);
		ReportGroup popReport = populateReportGroup (mddService, reportName, fullReportGroup, startIndex, fullReportGroup.size()-1);

		if (popReport == null)
		{
			popReport = new ReportGroup (mddService, reportName);
			popReport.ID = currentReportGroupID;
		}

		reportDashboards.add(popReport);

		return reportDashboards.toArray(new ReportGroup[reportDashboards.size()]);
	}

	/**
	 * Wraps a single request. If the response has no rows, a bare group is built from the
	 * request's own name and ID instead of returning nothing.
	 */
	public ReportGroup getReportGroup (String mddService, ReportGroupRequest requestedGroup) throws RemotableException
	{

		ReportGroupRequest[] requestedGroups = new ReportGroupRequest[1];
		requestedGroups[0] = requestedGroup;

		ReportGroup[] reportGroup = getReportGroups(mddService, requestedGroups); 

		if (reportGroup.length > 0)
		{
			return reportGroup[0];
		}
		else
		{
			//Report that was requested could not be retrived from server	

			ReportGroup popReport = new ReportGroup (mddService, requestedGroup.reportGroupName);
			popReport.ID = requestedGroup.reportGroupID;

			return popReport;
		}


	}

	/**
	 * Linear search in which the first request with a matching ID wins. The result is an empty
	 * string when none matches.
	 */
	private String getReportGroupName (ReportGroupRequest[] requestedGroups, int groupID)
	{
		String name = "";
		for (int i=0; i<requestedGroups.length; i++)
		{
			if (requestedGroups[i].reportGroupID == groupID)
			{
				name = requestedGroups[i].reportGroupName;
				break;
			}
		}

		return name;
	}

	/**
	 * Returns the intervals of the group scores added so far, in the order they were added. These
	 * become the default slots for dimensions and rules.
	 */
	private ReportingInterval[] getIntervals (ReportGroup reportRoot)
	{
		ArrayList<ReportingInterval> intervals = new ArrayList<ReportingInterval>();

		ReportingScore[] scores = reportRoot.getScores();

		for (int i=0; i<scores.length; i++)
		{
			intervals.add(scores[i].interval);
		}

		return (ReportingInterval[])intervals.toArray(new ReportingInterval [intervals.size()]);
	}

	/**
	 * Builds one group from the rows startIndex..endIndex inclusive. Type 0 adds a group score,
	 * type 1 a dimension score, and type 2 a rule score; any other type is ignored. It returns
	 * null for a null list or a bad range. After an exception it returns whatever was built before
	 * the failure.
	 */
	private ReportGroup populateReportGroup (String reponseMMSID, String reportGroupName, ArrayList<ReportGroupResponseRow> responseRows, int startIndex, int endIndex)
	{
		int currentDimensionID = -1;
		int currentTaskID = -1;
		int currentRuleID = -1;
		Dimension dimension = null;
		Rule rule = null;
		ReportingInterval[] allIntervals = null;

		ReportGroup reportDashboardRoot = null;
		
		ReportGroupResponseRow row;

		try
		{
			if (responseRows == null)
			{
				return null;
			}

			if (endIndex < startIndex || endIndex >= responseRows.size())
			{
				return null;
			}

			reportDashboardRoot = new ReportGroup (reponseMMSID, reportGroupName);
			// -1 marks that no type 0 row has been seen yet. The ID stays -1 if the run has no
			// type 0 row.
			reportDashboardRoot.ID = -1;

			for (int i = startIndex; i<=endIndex; i++)
			{
				row = (ReportGroupResponseRow)responseRows.get(i);

				switch (row.type)
				{
				case 0:
					// first group row sets the group ID and thresholds
					if (reportDashboardRoot.ID == -1)
					{
						reportDashboardRoot.ID = row.groupID;				
						ThresholdLevel[] thresholds = parseThreshold(row.threshold);

						//Set group thresholds
						reportDashboardRoot.setThresholds(thresholds);
					}

					ReportingScore dashScore = new ReportingScore();
					dashScore.score = row.score;
					dashScore.interval = new ReportingInterval(row.startDate, row.endDate);

					reportDashboardRoot.addScore(dashScore);
					break;

				case 1: 
					// A new dimension starts whenever dimensionID changes from the previous
					// dimension row, so a dimension's rows must be adjacent.
					if (row.dimensionID != currentDimensionID)
					{
						//Create Dimension
						dimension = new Dimension (reportDashboardRoot, row.name, row.weight);
						currentDimensionID = row.dimensionID;
						dimension.setThresholds(parseThreshold(row.threshold));

						// The interval list is computed once, at the first dimension or rule, from
						// the group scores present at that moment. Type 0 rows read later are not
						// included in it.
						if (allIntervals == null)
						{
							allIntervals = this.getIntervals(reportDashboardRoot);
						}
						//Populate with dummy vals
						for (int j=0; j< allIntervals.length; j++)
						{
							ReportingScore defaultScore = new ReportingScore();
							defaultScore.score = -1;
							defaultScore.interval = allIntervals[j];

							dimension.addScore(defaultScore);
						}

						//Add dimension to DashboardRoot
						reportDashboardRoot.addDimension (dimension);
					}

					//Add score for current interval
					ReportingScore scoreDim = new ReportingScore();
					scoreDim.score = row.score;
					scoreDim.interval = new ReportingInterval(row.startDate, row.endDate); 

					dimension.updateScore(scoreDim);

					break;

				case 2: 

					// A rule row whose dimension is not the current one is skipped and logged.
					// Without this it would be attached to a different dimension, or to none at
					// all.
					if (row.dimensionID != currentDimensionID)
					{
						_logger.debug ("Rule-task discarded due to non-inclusion of parent dimension in result set");
						_logger.debug ("(task_id= {}, rule_id= {}, dim_id= {}, grp_id= {})",row.taskID, row.ruleID, row.dimensionID, row.groupID );
						
						break;
					}
					
					// A rule is identified by the pair of task ID and rule ID. A change in either
					// one starts a new Rule under the current dimension.
					if (row.taskID != currentTaskID || row.ruleID != currentRuleID)
					{
						RuleDetails details = new RuleDetails();
						details.name = row.ruleName;
						details.description = row.ruleDesc;
						details.displayName = row.ruleLabel;
						details.taskName = row.taskName;
						details.taskDescription = row.taskDesc;
						details.taskDisplayName = row.taskLabel;			
						details.taskCode = row.taskCode;

						rule = new Rule (dimension, row.ruleName, row.taskName, row.weight, details);
						
						currentTaskID = row.taskID;
						currentRuleID = row.ruleID;
						rule.setThresholds(parseThreshold(row.threshold));

						if (allIntervals == null)
						{
							allIntervals = this.getIntervals(reportDashboardRoot);
						}

						// Placeholder rule scores are -1 with zero rows and zero triggers, one per
						// group interval, until updateScore supplies real values.
						for (int j=0; j<allIntervals.length; j++)
						{
							RuleScore defaultScore = new RuleScore();
							defaultScore.score = -1;
							defaultScore.rowsProcessed = 0;
							defaultScore.triggerCount = 0;
							defaultScore.interval = allIntervals[j];

							rule.addScore(defaultScore);
						}

						//Add rule to Dimension
						dimension.addRule (rule);
					}

					// Unlike dimension scores, rule scores also carry the rows processed and the
					// trigger count from the row.
					RuleScore ruleScore = new RuleScore();
					ruleScore.score = row.score;
					ruleScore.interval = new ReportingInterval(row.startDate, row.endDate); 
					ruleScore.rowsProcessed = row.rows;
					ruleScore.triggerCount = row.triggers;

					rule.updateScore(ruleScore);

					break;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception stops processing the remaining rows. The partly built group is still
			// returned below.
			logger.info("Unable to populate Dashboard object", e);
		}

		return reportDashboardRoot;
	}

	/**
	 * Splits the string on '|' and skips the first segment. Each later segment is split on ','
	 * with the bounds at index 1 and a colour code at index 2. Example: "x,[0-50),2" gives an
	 * inclusive lower bound 0.0, an exclusive upper bound 50.0, and colour toEnum(2).
	 */
	private ThresholdLevel[] parseThreshold(String threshold)
	{
		ThresholdLevel[] thresholds = null;
		ArrayList<ThresholdLevel> tempThresholds = new ArrayList<ThresholdLevel>();

		try 
		{
			// levels are separated by '|', the first entry is skipped
			String[] thresholdStrings = threshold.split("[|]");
			String[] threshPair;

			for (int i=1; i<thresholdStrings.length; i++)
			{
				ThresholdLevel newThreshold = new ThresholdLevel(); 

				// each level: ..., bounds like "[low-high)", color code
				threshPair = thresholdStrings[i].split("[,]");

				String[] boundsPair = threshPair[1].split("[-]");
				String thresholdCode = threshPair[2];
				String lowerBound = boundsPair[0];
				String highBound = boundsPair[1];

				// '[' at the start or ']' at the end makes that bound inclusive. The numbers are
				// parsed with that first or last bracket character removed.
				newThreshold.lowerBoundInclusive = (lowerBound.substring(0,1).compareTo("[") == 0) ? true : false; 
				newThreshold.upperBoundInclusive = (highBound.substring(highBound.length()-1, highBound.length()).compareTo("]") == 0) ? true : false;
				newThreshold.lowerBound = Double.parseDouble (lowerBound.substring(1));
				newThreshold.upperBound = Double.parseDouble (highBound.substring(0, highBound.length()-1));
				newThreshold.color = (ThresholdLevel.toEnum(Integer.parseInt(thresholdCode)));

				tempThresholds.add(newThreshold);
			}
		}
		catch (Exception e)
		{
			// A null string or a malformed segment stops parsing here, but the levels parsed
			// before it are kept.
			logger.info("Unable to parse Threshold string", e);
		}

		// The levels are sorted by ThresholdLevel's natural order. The result is an empty array,
		// never null, when nothing parsed.
		Collections.sort(tempThresholds);
		thresholds = tempThresholds.toArray(new ThresholdLevel[tempThresholds.size()]);
		return thresholds;
	}
}
