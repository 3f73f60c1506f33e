package com.qualabex.monitor.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.monitor.server.MonitorServerAuthenticator;
import com.qualabex.monitor.server.util.MonitorDataServices;
import com.qualabex.monitor.server.util.MonitorServerList;
import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.CommonClientException;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.exception.MonitorLoginException;
import com.qualabex.services.monitor.spi.model.MonitorLoginResult;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.monitor.spi.model.MonitorUser;
import com.qualabex.services.session.spi.exception.InvalidDMServerVersionException;
import com.qualabex.services.session.spi.exception.SessionTimeoutException;
import com.qualabex.services.session.spi.exception.UnauthorizedException;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.ACList;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;
import com.qualabex.xsd.archserver.ObjectType;
import com.qualabex.xsd.archserver.RepositoryInfo;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.rmi.RemoteException;
import java.util.Date;

import org.apache.axis2.AxisFault;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Monitor Servers DAO class is used to get the list of registered MDM
 * servers and to log onto those registered servers.
 */
public class MonitorServersDAO extends AbstractDAO {

    /**
     * Minimum server version accepted at login is 2.2. A server reporting 2.1 or 1.9 is rejected,
     * while 2.2 and 3.0 are accepted.
     */
    private static int REQUIRED_MAJOR_VER  = 2;
    private static int REQUIRED_MINOR_VER  = 2;

    /**
     * Used by populateUserPermissions(String) to run the dummy permissions query.
     */
    @Autowired
    private MonitorDetailDAO _monitorDetailDAO;
    
    private MonitorServersDAO() {
    }

    /**
     * Query for the monitor servers
     * 
     * @param user
     * @return
     * @throws RemotableException
     */
    public MonitorServer[] query(User user) throws RemotableException {
        return MonitorServerList.getRegisteredServers(user, FlexContext.getServletContext(),
                FlexContext.getFlexSession());
    }

    /**
     * Log the user in to the MDM repository.
     * 
     * @param userName
     * @param password
     * @param serverURL
     * @return
     * @throws RemotableException
     */
    public MonitorLoginResult login(String userName, String password, String serverURL) throws RemotableException {
        // The result starts as a failure. loginSuccessful becomes true only when an existing login
        // is reused or the whole login path completes.
        MonitorLoginResult result = new MonitorLoginResult();
        result.loginSuccessful = false;
        result.failureMessage = "";
        result.loginServer = null;
        result.user = null;
        MonitorServer mdmServer = null;

        _logger.info("Logging into: " + serverURL);
        try {
            // Check whether the user is already logged into this server.
            FlexSession session = FlexContext.getFlexSession();
            // Reusing an existing login returns early. It skips the session-user check, the
            // registration check and the version check.
            MonitorUser authUser = checkForExistingLogin(serverURL, userName, password, session);
            if (authUser != null) {
                // User is already logged in, so return success.
                result.loginSuccessful = true;
                result.user = authUser;
                return result;
            }

            User currentUser = null;
            try {
                // A missing currentUser attribute, or one of the wrong type, is treated as an
                // expired session.
                currentUser = (User) session.getAttribute("currentUser");
            } catch (ClassCastException ex) {
                // Ignore.  Just continue and throw an appropriate exception.
            }
            if (currentUser == null) {
                throw new SessionTimeoutException();
            }

            // The returned array is discarded. Only the lookup on the next line decides whether
            // serverURL is registered.
            MonitorServerList.getRegisteredServers(currentUser, 
            		FlexContext.getServletContext(), session);
            mdmServer = MonitorServerList.getRegisteredServerByURL(session, serverURL);
            try {
                // If the user entered a connection string that is not in the registered list
                if (mdmServer == null) {
                    // mdmServer is null here, so this exception carries no server.
                    throw new MonitorLoginException(mdmServer, ClientExceptionCode.SERVER_NOT_REGISTERED);
                }

                // Create a client with the given connection string so that we can get the server version.
                DMSWebServiceClient dsc = DMSClientFactory.create(serverURL, userName, password);

                // Besides the version, this response supplies the authentication server URL and
                // the repository GUID used below.
                GetServerVersionResponseType versionResp = dsc.serverVersion();
                String authServerUrl = versionResp.getAuthSvrConn();
                int majorVer = versionResp.getMajorProductVersion();
                int minorVer = versionResp.getMinorProductVersion();
                _logger.info("Received Server Version: " + serverURL + " (version: " + majorVer + "." + minorVer + ")");
                RepositoryInfo[] repositoryInfos = versionResp.getReposInfo();
                // Only the first repository's UUID is kept. With none, the server's GUID is left
                // as it was.
                if (repositoryInfos != null && repositoryInfos.length > 0) {
                    mdmServer.setRepositoryGuid(repositoryInfos[0].getUuid());
                }
                _logger.info("UUID: " + mdmServer.getRepositoryGuid());

                // Server versions older than the required version are not supported
                if (majorVer < REQUIRED_MAJOR_VER ||
                   (majorVer == REQUIRED_MAJOR_VER && minorVer < REQUIRED_MINOR_VER)) {
                    _logger.error("Invalid server version.  Required: " + REQUIRED_MAJOR_VER + "." + REQUIRED_MINOR_VER +
                    		" Actual: " + majorVer + "." + minorVer);
                    throw new MonitorLoginException(mdmServer, ClientExceptionCode.INVALID_DM_SERVER_VERSION,
                            new InvalidDMServerVersionException(REQUIRED_MAJOR_VER, REQUIRED_MINOR_VER,
                                    majorVer, minorVer));
                }

                _logger.info("Using AuthServer: " + authServerUrl);
                _logger.info("Attempting authentication for user: " + userName);

                // Do authentication
                MonitorUser monitorServerUser = MonitorServerAuthenticator.DoAuthentication(authServerUrl, userName,
                        password);

                // Set the mdmServer credentials with the authenticated user.
                MonitorServerList.addServer(session, mdmServer);
                // If DoAuthentication throws, the server is never added to the session list.
                mdmServer.setCredentials(monitorServerUser);

                // Check the user's permissions
                populateUserPermissions(monitorServerUser, mdmServer.getName());

                result.user = monitorServerUser;
                result.loginServer = mdmServer;

            } catch (RemoteException ex) {
            	_logger.info("Failed login for: " + serverURL);
                // Remote failures are classified by their exact message text, ignoring case. Any
                // other text falls through to the AxisFault reason check.
                String exMsg = ex.getMessage();
                boolean notLicensed = false;
                boolean unauthorized = false;

                if (exMsg.equalsIgnoreCase("Not Licensed")) {
                    notLicensed = true;
                } else if (exMsg.equalsIgnoreCase("Connection refused: connect")) {
                    // MonitorLoginException is caught after CommonClientException below, so it
                    // cannot be a subclass of it. The outer handler rethrows it unchanged.
                    throw new MonitorLoginException(mdmServer, ClientExceptionCode.CANNOT_CONNECT_TO_DM_SERVER, ex);
                } else {
                    // Exceptions that are not an AxisFault, or have no reason, are ignored here.
                    try {
                        // A non-AxisFault exception fails the cast. That failure, or any other
                        // thrown here, lands in the catch below and leaves unauthorized false.
                        if (((AxisFault) ex).getReason().equalsIgnoreCase(
                                "Transport error: 401 Error: Unauthorized")) {
                            unauthorized = true;
                        }
                    } catch (Exception e) {
                        // Ignore this exception.  Let the function continue.
                    }
                }

                // A licence failure wins over 401. Anything else is wrapped with the original
                // remote exception.
                if (notLicensed) {
                    throw new MonitorLoginException(mdmServer, ClientExceptionCode.NOT_LICENSED, ex);
                } else if (unauthorized) {
                    throw new MonitorLoginException(mdmServer, ClientExceptionCode.UNAUTHORIZED, new UnauthorizedException());
                } else {
                    throw new MonitorLoginException(mdmServer, ex);
                }
            } catch (CommonClientException ex) {
                // Rethrown so the outer CommonClientException handler can map its code.
                throw ex;
            }
        } catch(CommonClientException ex) {
            // A connection failure from populateUserPermissions arrives with this code. It is
            // rewrapped without the original cause, while other client exceptions keep theirs.
            if (ex.getCode().equals(ClientExceptionCode.CANNOT_CONNECT_TO_DM_SERVER.getCode())) {
                throw new MonitorLoginException(mdmServer, ClientExceptionCode.CANNOT_CONNECT_TO_DM_SERVER);
            }
            throw new MonitorLoginException(mdmServer, ex);
        } catch (MonitorLoginException ex) {
            throw ex;
        } catch (DfxAuthException ex) {
            throw new MonitorLoginException(mdmServer, ClientExceptionCode.UNAUTHORIZED, ex);
        } catch (Exception ex) {
            // Any other failure is wrapped generically. This includes a RemoteException from
            // checkForExistingLogin, which lies outside the inner RemoteException handler.
            throw new MonitorLoginException(mdmServer, ex);
        }
        // Reached only when the inner try completes, since every failure path above throws.
        result.loginSuccessful = true;
        return result;
    }

    /**
     * See if the user is already logged into this server.
     * 
     * @param strServerConnection
     * @param userName
     * @param password
     * @param flexSession
     * @return the re-authenticated user if the user is already logged into this server with the same
     *         password, otherwise null.
     * @throws DfxAuthException
     * @throws RemoteException
     */
    private MonitorUser checkForExistingLogin(String strServerConnection, String userName, String password,
            FlexSession flexSession) throws DfxAuthException, RemoteException {

        MonitorUser monitorServerUser = null;

        // Only servers already in this session's list can be reused.
        MonitorServer currentServer = MonitorServerList.getServerByURL(flexSession, strServerConnection);

        // If we're already logged into this server, return the existing credentials.
        if (currentServer != null) {
            User currentCredentials = currentServer.getCredentials();
            // The user name is compared ignoring case, and the password must match exactly.
            if (currentCredentials != null && currentCredentials.getName().equalsIgnoreCase(userName) &&
                    currentCredentials.getPassword().equals(password)) {
                // Do authentication
                // Yes, we have to re-do authentication to get the new token.
                // The token from previous authentication already expired. 
                monitorServerUser = MonitorServerAuthenticator.DoAuthentication(
                        currentServer.getAuthServer(), userName, password);
                currentServer.setCredentials(monitorServerUser);

                // Check the user's permissions
                populateUserPermissions(monitorServerUser, currentServer.getName());
                // A reused login authenticates against the server's stored auth server, without a
                // fresh version query.
                _logger.info("User: " + userName + " already logged into: " + strServerConnection);
            }
        }

        // Null means there is no reusable login: an unknown server, no credentials, or a different
        // name or password.
        return monitorServerUser;
    }

    /**
     * Check the user's permissions by running a dummy detail query.
     * 
     * @param monitorServerUser
     * @param strServerName
     * @throws RemoteException
     */
    private void populateUserPermissions(MonitorUser monitorServerUser, String strServerName) throws RemoteException {

        // Check the user's permission to execute the monitor service
        // Make a call to getRepositoryDetails.  If the user has permission, the call will succeed.
        MonitorDetailDAO detailDAO = _monitorDetailDAO;
        // The query's return value is ignored; only whether it throws matters.
        try {
        	_logger.debug("begin dummy detail permissions query");
        	detailDAO.query(strServerName, new Date(), new Date(), null, null);
        	
        } catch(RemotableException ex) {
        	//user is not authorized to call this web service, so this operation has failed.
        	monitorServerUser.setPermittedGetDetails(false);
        	
        	// Detail permission has already been cleared for every RemotableException, including
        	// ones rethrown below. Exceptions thrown from this catch block skip the catch
        	// (Exception) below.
        	if (ex.getMessage().equalsIgnoreCase("Not Licensed")) {
        		_logger.warn("Insufficient License on DM Server: " + strServerName);
                // In login this RemoteException reaches the inner RemoteException handler, whose
                // "Not Licensed" test maps it to NOT_LICENSED.
                throw new RemoteException(ex.getMessage());

        	} else if (ex.getMessage().equalsIgnoreCase("Connection refused: connect")) {
        		_logger.warn(strServerName + " is not connected.");
                // Login's outer handler maps this code to CANNOT_CONNECT_TO_DM_SERVER.
                throw new CommonClientException("Cannot connect to DM Server", ClientExceptionCode.CANNOT_CONNECT_TO_DM_SERVER);
        	} else if (ex.getMessage().equalsIgnoreCase("Transport error: 403 Error: Forbidden") ||
        		ex.getMessage().equalsIgnoreCase("Transport error: 401 Error: Unauthorized")) {
        		// 401 and 403 only turn off detail permission, and login continues.
        		_logger.warn(monitorServerUser.getUsername() + " does not have permissions to call RepositoryDetail on " + strServerName);
        	} else {
        		throw(ex);
        	}

        } catch(Exception ex) {
        	//an error occurred that we could not identify
        	throw new RemoteException("An error occurred while validating getRepositoryDetails permissions",ex);
        }
        	
        _logger.debug("end dummy detail permissions query");
        	
	}

	/**
     * Get and cache the ACL's for this user.
     * 
     * @param monitorServerUser
     * @param dsc
     * @throws RemoteException
     */
    private void populateUserPermissions(MonitorUser monitorServerUser, DMSWebServiceClient dsc) throws RemoteException {

        ACList acl;
        // If the user is public, he gets full permissions.
        if (monitorServerUser.getUid().equals("")) {
            monitorServerUser.setPermittedGetDetails(true);
            monitorServerUser.setPermittedGetDefaults(true);
            monitorServerUser.setPermittedGetRecordDetail(true);
            monitorServerUser.setPermittedRuleInfo(true);
            monitorServerUser.setPermittedUpdateDetail(true);
            monitorServerUser.setPermittedDeleteDetail(true);
            _logger.info("Public user detected.  Skipping permissions check.");            
            return;
        }

        // Check the user's permission to execute the monitor service
        try {
            acl = dsc.getACL(MonitorDataServices.GET_MONITOR_DETAIL.getPath(), ObjectType.ARCHSERVICE);
            _logger.info("Checking for user permissions to " + MonitorDataServices.GET_MONITOR_DETAIL.getPath());
            monitorServerUser.setPermittedGetDetails(MonitorServerAuthenticator.HasMonitorPermissions(monitorServerUser, acl));
        } catch (Exception ex) {
            // If we failed to get the permisions, set login permisions to false.
            monitorServerUser.setPermittedGetDetails(false);
        }
        
        // Check the user's permission to execute the monitor default server
        // service
        try {
        	acl = dsc.getACL(MonitorDataServices.GET_MONITOR_DEFAULTS.getPath(), ObjectType.PROCSERVICE);
        	_logger.info("Checking for user permissions to " + MonitorDataServices.GET_MONITOR_DEFAULTS.getPath());
            monitorServerUser.setPermittedGetDefaults(MonitorServerAuthenticator.HasMonitorPermissions(monitorServerUser, acl));
        } catch (Exception ex) {
            // If we failed to get the permisions, set login permisions to false.
            monitorServerUser.setPermittedGetDefaults(false);
        }
        
        // Check the user's permission to execute the monitor record detail service
        try {
            acl = dsc.getACL(MonitorDataServices.GET_MONITOR_RECORD_DETAIL.getPath(), ObjectType.ARCHSERVICE);
            _logger.info("Checking for user permissions to " + MonitorDataServices.GET_MONITOR_RECORD_DETAIL.getPath());
            monitorServerUser.setPermittedGetRecordDetail(MonitorServerAuthenticator.HasMonitorPermissions(monitorServerUser, acl));
        } catch (Exception ex) {
            // If we failed to get the permisions, set login permisions to false.
        	monitorServerUser.setPermittedGetRecordDetail(false);
        }        

        // Check the user's permission to execute the monitor rule service
        try {
            acl = dsc.getACL(MonitorDataServices.GET_MONITOR_RULE.getPath(), ObjectType.ARCHSERVICE);
            _logger.info("Checking for user permissions to " + MonitorDataServices.GET_MONITOR_RULE.getPath());
            monitorServerUser.setPermittedRuleInfo(MonitorServerAuthenticator.HasMonitorPermissions(monitorServerUser, acl));
        } catch (Exception ex) {
            // If we failed to get the permisions, set login permisions to false.
        	monitorServerUser.setPermittedRuleInfo(false);
        }

        // Check the user's permission to execute the update monitor detail service
        try {
            acl = dsc.getACL(MonitorDataServices.UPDATE_MONITOR_DETAIL.getPath(), ObjectType.PROCSERVICE);
            _logger.info("Checking for user permissions to " + MonitorDataServices.UPDATE_MONITOR_DETAIL.getPath());
            monitorServerUser.setPermittedUpdateDetail(MonitorServerAuthenticator.HasMonitorPermissions(monitorServerUser, acl));
        } catch (Exception ex) {
            // If we failed to get the permisions, set login permisions to false.
        	monitorServerUser.setPermittedUpdateDetail(false);
        }        
        
        // Check the user's permission to execute the delete monitor detail service
        try {
            acl = dsc.getACL(MonitorDataServices.DELETE_MONITOR_DETAIL.getPath(), ObjectType.PROCSERVICE);
            _logger.info("Checking for user permissions to " + MonitorDataServices.DELETE_MONITOR_DETAIL.getPath());
            monitorServerUser.setPermittedDeleteDetail(MonitorServerAuthenticator.HasMonitorPermissions(monitorServerUser, acl));
        } catch (Exception ex) {
            // If we failed to get the permisions, set login permisions to false.
        	monitorServerUser.setPermittedDeleteDetail(false);
        }        
     }

    /**
     * Log all current users off.
     * 
     * @return true if all users were able to log off.
     * @throws RemotableException
     */
    public boolean logout() throws RemotableException {
        MonitorServer currentServer;
        boolean loggedOutOK = true;
        try
        {
            // Set all server credentials to null.  Java Garbage Collection
            // will pick up users and remove them from memory.
            MonitorServer[] servers = MonitorServerList.getServers(FlexContext.getServletContext(), FlexContext
                    .getFlexSession());
            // Servers stay in the list and only their credentials are cleared. An exception
            // returns false and may leave earlier servers already cleared.
            for (int i = 0; i < servers.length; i++) {
                currentServer = servers[i];
                currentServer.setCredentials(null);
            }
        } catch (Exception e) {
            _logger.info("Logout failed: " + e.getMessage());
            loggedOutOK = false;
        }
        return loggedOutOK;
    }

}
