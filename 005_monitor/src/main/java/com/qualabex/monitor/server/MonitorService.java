/*
 * Exposes the monitor operations to remote clients by forwarding each call to an injected DAO and
 * returning its result unchanged. Most methods first call validateUserPrincipal on the session
 * service, so the DAO is reached only if that call returns normally; getServerVersion, getServers
 * and logout_monitor skip this step. Failures follow one pattern: a RemotableException is turned
 * into a coded MessageException by translateRemotableExceptionMessage, and any other exception is
 * logged and rethrown as it is. The class keeps no state of its own beyond the injected
 * collaborators.
 */
package com.qualabex.monitor.server;

import com.qualabex.common.server.AbstractRemotingService;
import com.qualabex.monitor.dashboard.server.dao.ReportGroupDAO;
import com.qualabex.monitor.server.dao.MonitorDefaultsDAO;
import com.qualabex.monitor.server.dao.MonitorDetailDAO;
import com.qualabex.monitor.server.dao.MonitorRecordDetailDAO;
import com.qualabex.monitor.server.dao.MonitorRuleDAO;
import com.qualabex.monitor.server.dao.MonitorServersDAO;
import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.IMonitorService;
import com.qualabex.services.monitor.spi.exception.MonitorLoginException;
import com.qualabex.services.monitor.spi.model.MonitorLoginResult;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.monitor.spi.model.Rule;
import com.qualabex.services.monitor.spi.model.TriggerDetail;
import com.qualabex.services.monitor.spi.model.TriggerValues;
import com.qualabex.services.monitor.spi.model.dashboard.ReportGroup;
import com.qualabex.services.monitor.spi.model.dashboard.ReportGroupRequest;
import com.qualabex.services.session.spi.ISessionService;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;

import flex.messaging.MessageException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;

public class MonitorService extends AbstractRemotingService implements IMonitorService
{
	/**
	 * Used to validate the caller before DAO work and, in getServers, to supply the current user
	 * to the server query.
	 */
	@Autowired
	private ISessionService _sessionService;

	@Autowired
	private MonitorDetailDAO _monitorDetailDAO;

	@Autowired
	private MonitorRecordDetailDAO _monitorRecordDetailDAO;

	@Autowired
	private MonitorRuleDAO _monitorRuleDAO;

	@Autowired
	private MonitorServersDAO _monitorServersDAO;

	@Autowired
	private MonitorDefaultsDAO _monitorDefaultsDAO;

	@Autowired
	private ReportGroupDAO _monitorReportGroupDAO;

	/**
	 * These three strings are compared, ignoring case, against the whole RemotableException
	 * message, so a message with extra text around it will not match.
	 */
	private static final String FORBIDDEN_ERROR_MESSAGE = "Transport error: 403 Error: Forbidden";
	private static final String UNAUTHORIZED_ERROR_MESSAGE = "Transport error: 401 Error: Unauthorized";
	private static final String UNABLE_TO_CONNECT_ERROR_MESSAGE = "Connection refused: connect";

	/**
	 * Retrieve the server version.
	 */
	public String getServerVersion() throws Exception
	{
		// The client is created with two empty strings, and only the server's full version string
		// is returned.
		DMSWebServiceClient client = DMSClientFactory.create("", "");

		try
		{
			return client.serverVersion().getFullVersionStr();
		}
		catch (RemoteException re)
		{
			// A RemoteException is logged and replaced by a MessageException that carries its
			// message but no client code.
			this.logException(re);
			throw new MessageException(re.getMessage());
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * Gets the trigger details for a monitor within a date range.
	 */
	public TriggerDetail[] getDetails(String monitorName, Date fromDate, Date toDate,
			String serverName, String ruleName) throws Exception
	{
		try
		{
			// Runs before the query, so if it throws, the DAO is never called and the exception
			// goes through the catch clauses below.
			_sessionService.validateUserPrincipal();
			TriggerDetail[] detailArray = _monitorDetailDAO.query(monitorName, fromDate, toDate,
					serverName, ruleName);
			return detailArray;
		}
		catch (RemotableException re)
		{
			// No separate logging here, because translateRemotableExceptionMessage logs the
			// exception itself.
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			// Anything other than a RemotableException is logged and rethrown with its own type,
			// so the caller sees the original exception.
			this.logException(e);
			throw e;
		}
	}

	public String updateDetail(TriggerDetail inDetail, String triggerID, String description,
			boolean playBeep) throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			// The DAO's result string is returned to the caller unchanged.
			String updateResults = _monitorDetailDAO.update(inDetail, triggerID, description,
					playBeep);
			return updateResults;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	public void deleteDetails(TriggerDetail[] inArray) throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			_monitorDetailDAO.delete(inArray);
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * Get the various default values for new triggers from the default table.
	 */
	@Override
	public HashMap<String, String> getDefaults(String name) throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			// The name is passed straight to the defaults DAO, and its map of default values is
			// returned as it is.
			HashMap<String, String> defaultTable = _monitorDefaultsDAO.query(name);
			return defaultTable;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * getRecordDetails is used to get a set of trigger detail records for a given rule within an
	 * enabled Monitor.
	 */
	public TriggerValues[] getRecordDetails(TriggerDetail details, int orderBy, int runId)
			throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			// orderBy and runId are passed to the DAO without any checks.
			TriggerValues[] valueArray = _monitorRecordDetailDAO.query(details, orderBy, runId);
			return valueArray;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * getRule is used to get all of the rules attached to an enabled Monitor.
	 */
	public Rule[] getRule(TriggerDetail details) throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			Rule[] ruleArray = _monitorRuleDAO.query(details);
			return ruleArray;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * getServers is used to get all servers to which login is possible.
	 */
	public MonitorServer[] getServers() throws Exception
	{
		try
		{
			// Unlike most methods here, no principal validation runs first; the session's current
			// user is handed to the server query as it is.
			MonitorServer[] serverList = _monitorServersDAO.query(_sessionService.getUser());
			return serverList;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * getReportGroupNames is used to get the reportgroup names for a session.
	 */
	public ReportGroup[] getReportGroupNames(String sessionID) throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			// The session ID is handed to the DAO as given and is not checked against the
			// validated principal.
			ReportGroup[] result = _monitorReportGroupDAO.getReportGroupNames(sessionID);
			return result;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * Gets a group of result values for a particular instance from the server to build a time series
	 * for the current request.
	 */
	public ReportGroup getReportGroup(String sessionID, ReportGroupRequest request)
			throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			ReportGroup result = _monitorReportGroupDAO.getReportGroup(sessionID, request);
			return result;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * Batch version of getReportGroup.
	 */
	public ReportGroup[] getReportGroups(String sessionID, ReportGroupRequest[] request)
			throws Exception
	{
		try
		{
			_sessionService.validateUserPrincipal();
			// The whole request array goes to the DAO in one call, so one failure ends the entire
			// batch instead of a single group.
			ReportGroup[] result = _monitorReportGroupDAO.getReportGroups(sessionID, request);
			return result;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	@Override
	public MonitorLoginResult login(String repository, String username, String password)
			throws Exception
	{
		try
		{
			// The session principal is validated before the repository login, so a caller with no
			// valid principal cannot reach the DAO login.
			_sessionService.validateUserPrincipal();
			MonitorLoginResult result = _monitorServersDAO.login(repository, username, password);
			return result;
		}
		catch (RemotableException re)
		{
			throw translateRemotableExceptionMessage(re);
		}
		catch (MonitorLoginException mle)
		{
			// A MonitorLoginException that is not a RemotableException lands here and is rethrown
			// unchanged, so the client receives the login-specific exception type.
			this.logException(mle);
			throw mle;
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * Logs out of the monitor server.
	 */
	public boolean logout_monitor() throws Exception
	{
		try
		{
			// No principal validation runs before logout.
			return _monitorServersDAO.logout();
		}
		catch (RemotableException re)
		{
			this.logException(re);
			throw translateRemotableExceptionMessage(re);
		}
		catch (Exception e)
		{
			this.logException(e);
			throw e;
		}
	}

	/**
	 * Builds a MessageException with the same message and attaches a client code. The three known
	 * transport messages map to FORBIDDEN, UNAUTHORIZED and CANNOT_CONNECT_TO_DM_SERVER. For
	 * example, "transport error: 401 error: unauthorized" matches the unauthorized text because
	 * case is ignored. Any other message takes the exception's own code, and if that code is null,
	 * no code is set.
	 */
	private MessageException translateRemotableExceptionMessage(RemotableException exc)
	{
		this.logException(exc);

		String errorString = exc.getMessage();
		MessageException exInternal = new MessageException(errorString);

		if (errorString.equalsIgnoreCase(FORBIDDEN_ERROR_MESSAGE))
		{
			exInternal.setCode(ClientExceptionCode.FORBIDDEN.getCode());
		}
		else if (errorString.equalsIgnoreCase(UNAUTHORIZED_ERROR_MESSAGE))
		{
			exInternal.setCode(ClientExceptionCode.UNAUTHORIZED.getCode());
		}
		else if (errorString.equalsIgnoreCase(UNABLE_TO_CONNECT_ERROR_MESSAGE))
		{
			exInternal.setCode(ClientExceptionCode.CANNOT_CONNECT_TO_DM_SERVER.getCode());
		}
		else if (null != exc.getCode())
		{
			exInternal.setCode(exc.getCode());
		}

		return exInternal;
	}

}
