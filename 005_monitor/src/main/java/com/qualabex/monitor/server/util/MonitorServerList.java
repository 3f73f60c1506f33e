/*
 * Keeps two arrays of MonitorServer in a Flex session: a working list and a registered list, each
 * under its own session attribute. getRegisteredServers fills the registered list once per session
 * from the configuration service, asks each server for its auth server, and sets the working list
 * to an empty array at the same time. getServers fills both lists lazily through
 * getRegisteredServers, and addServer and removeServer then edit the working list by URL. The
 * static methods reach the injected service and logger through _instance, which the private
 * constructor sets, so an instance must exist before any static method that reads _instance is
 * called.
 */
package com.qualabex.monitor.server.util;

import com.qualabex.common.spring.annotations.Log;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;
import com.qualabex.services.monitor.spi.model.MonitorServer;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.soap.DMSClientFactory;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.security.Principal;
import java.util.ArrayList;
import java.util.SortedSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * MonitorServerList provides the support functions for maintaining a list of MonitorServers in the
 * users session.
 */
public class MonitorServerList
{
    /**
     * Set by the private constructor; getServerByURL, getRegisteredServerByURL and
     * getRegisteredServers dereference it.
     */
    private static MonitorServerList _instance;
    
	/**
	 * Session attribute key for the working list that addServer and removeServer edit.
	 */
	private static String s_ServerListAttributeName = "MonitorServerList";
	/**
	 * Session attribute key for the cached registered list; clearServers leaves this one in place.
	 */
	private static String s_RegisteredServerListAttributeName = "MonitorRegisteredServerList";
	
	/**
	 * Supplies the configured monitor servers read in getRegisteredServers.
	 */
	@Autowired 
	private IWebConfigurationService _webConfigSvc;
	@Log 
	private Logger _logger;
	
	public static void clearServers( FlexSession session)
	{
		session.setAttribute( s_ServerListAttributeName, null);
	}
	
	public static MonitorServer getServerByURL( FlexSession session, String serverURL)
	{
	    // Searches only the working list, not the registered one.
	    return _instance._getServerByUrl(session, s_ServerListAttributeName, serverURL);
	}
	
	public static MonitorServer getRegisteredServerByURL( FlexSession session, String serverURL)
    {
        return _instance._getServerByUrl(session, s_RegisteredServerListAttributeName, serverURL);
    }
	
	public static MonitorServer[] getServers(ServletContext context, FlexSession session)
	{
	    MonitorServer[] servers = (MonitorServer[])session.getAttribute(s_ServerListAttributeName);
	    if (servers == null)
	    {
	        // Called for its side effect: it stores the working list when it builds the registered
	        // list.
	        getRegisteredServers( getUser(), context, session);
	        servers = (MonitorServer[])session.getAttribute( s_ServerListAttributeName);
	        // This is still null when the registered list was already cached but the working list
	        // was cleared, because getRegisteredServers then writes nothing.
	        if (servers == null)
	        {
	            servers = new MonitorServer[0];
	            session.setAttribute( s_ServerListAttributeName, servers);
	        }
	    }
	    return servers;
	}
	
	/**
	 * Gets a list of servers from the data flux configuration and augments it with authentication server
	 * names. The server list is stored in the users session so we don't have to do this all the time.
	 * @return The registered servers, or a single default entry if none could be found.
	 */
	public static MonitorServer[] getRegisteredServers(User user, ServletContext context, FlexSession session)
	{
        _instance._logger.info("MonitorServerList : getRegisteredServers : user -- " + user.getName());
	    // A non-null attribute means the list was built earlier in this session, so the lookup
	    // below is skipped.
	    MonitorServer[] registeredServers = (MonitorServer[])session.getAttribute(s_RegisteredServerListAttributeName);
	    if (registeredServers == null)
	    {
	        ArrayList<MonitorServer> serverList = new ArrayList<MonitorServer>();
	        ArrayList<MonitorServer> registeredList = new ArrayList<MonitorServer>();
	        try
            {
                // The double cast turns the raw set from the service into a typed set of
                // ConfiguredServer.
                SortedSet<ConfiguredServer> dmServers = (SortedSet<ConfiguredServer>) (SortedSet) _instance._webConfigSvc.getMonitorServers();
                for (ConfiguredServer dmServer : dmServers)
                {
                    _instance._logger.info("MonitorServerList : getRegisteredServers : Found DMServer--" + dmServer.getName() + " " + 
                                 "desc--" + dmServer.getDescription() + " " + 
                                 "host--" + dmServer.getHost() + " " + 
                                 "port--" + dmServer.getPort() + " " + 
                                 "isSecure--" + dmServer.getSecure() + " ");
                    MonitorServer server = new MonitorServer(dmServer.getName(), dmServer.getDescription(), dmServer.getHost(), dmServer.getPort(), null, dmServer.getSecure());
                    // This marker stays on the server when the version query below fails.
                    String authServer = "|UNINITIALIZED|";
                    try
                    {
                        // Opens a client to each server with the user's credentials and reads the
                        // auth server connection from its version info; a failure is logged and
                        // the loop goes on to the next server.
                        authServer = DMSClientFactory.create(server.getUrl(), 
                                                                user.getUsername(), // login
                                                                user.getPassword()) // passwd
                                                     .serverVersion().getAuthSvrConn();
                        _instance._logger.info("   authServer: {}", authServer);
                    }
                    catch (Exception e)
                    {
                        _instance._logger.warn("MonitorServerList : getRegisteredServers : caught exception while checking for authserver on {}", dmServer.getHost(), e);
                    }
                    server.setAuthServer(authServer);
                    registeredList.add(server);
                }
            }
            catch (Exception e)
            {
                // A failure here ends the loop early, but any servers already added are still
                // kept.
                _instance._logger.error("MonitorServerList : getRegisteredServers : getServers failed: ", e);
            }
            // An empty result, from an empty set or an early failure, becomes a single "default"
            // entry built from DMSClientFactory.getUrl().
            if ( registeredList.size() == 0)
            {
                registeredList.add(new MonitorServer("default", "no servers specified", "", DMSClientFactory.getUrl()));
            }
            
            // serverList is never filled, so the working list is stored as an empty array here.
            MonitorServer[] servers = serverList.toArray(new MonitorServer[serverList.size()]);
            registeredServers = registeredList.toArray(new MonitorServer[registeredList.size()]);
            session.setAttribute( s_ServerListAttributeName, servers);
	        session.setAttribute( s_RegisteredServerListAttributeName, registeredServers);
	    }
	
		return registeredServers;
	}

	
	
	/**
	 * Adds a server to the servers stored in the users session. If the server url already
	 * exists for an entry, a new entry is not added.
	 * @param server
	 */
	public static boolean addServer( FlexSession session, MonitorServer server)
	{
		boolean added = true;
		// A missing attribute is treated as an empty list.
		MonitorServer servers[] = (MonitorServer[])session.getAttribute( s_ServerListAttributeName);
		if (servers == null)
			servers = new MonitorServer[0];
		int i;
		ArrayList<MonitorServer> list = new ArrayList<MonitorServer>(servers.length);
		for (i = 0; i < servers.length; i++)
		{
			list.add( servers[i]);
			if (servers[i].getUrl().equalsIgnoreCase(server.getUrl()))
				added = false;
		}
		if (added)
		{
			list.add( server);
			// The session is written only when a server is added, so a duplicate leaves the stored
			// array unchanged.
			session.setAttribute(s_ServerListAttributeName, list.toArray(new MonitorServer[list.size()]));
		}
		return added;
	}

	
	/**
	 * Removes a server from the the servers stored in the users session component.
	 * @param serverUrl The url of the server.
	 */
	public static boolean removeServer( FlexSession session, String serverUrl)
	{
		boolean removed = false;
		MonitorServer servers[] = (MonitorServer[])session.getAttribute( s_ServerListAttributeName);
		ArrayList<MonitorServer> list = new ArrayList<MonitorServer>();
		if (servers != null)
		{
			int i;
			for (i = 0; i < servers.length; i++)
			{
				// Every entry whose URL matches, ignoring case, is dropped, not just the first.
				if (servers[i].getUrl().equalsIgnoreCase(serverUrl))
					removed = true;
				else
					list.add( servers[i]);
			}
			// The array is rewritten only when something matched; a missing list or no match
			// returns false.
			if (removed)
				session.setAttribute(s_ServerListAttributeName, list.toArray(new MonitorServer[list.size()]));
		}
		return removed;
	}
	
	public static User getUser()
	{
		HttpServletRequest httpRequest = FlexContext.getHttpRequest();
		HttpSession session = null;
		if ( httpRequest != null)
		{
			// getSession(false) does not create a session, so a request without one yields no
			// user.
			session = httpRequest.getSession(false);
			if ( session == null)
				return null;
		}
		// No HTTP request means no HTTP session to read the user from
		if ( session == null)
			return null;

		// The user is read from the HTTP session attribute "currentUser", cast first to Principal
		// and then to User.
		return (User)(Principal)session.getAttribute("currentUser");
	}
	
	
     /************************ begin instance methods ******************/

	private MonitorServerList() { _instance = this; }
	
    private MonitorServer _getServerByUrl(FlexSession session, String attributeName, String serverURL)
    {
        MonitorServer[] servers = (MonitorServer[])session.getAttribute(attributeName);
        if (servers == null)
        {
            return null;
        }        
        for (int i = 0; i < servers.length; i++)
        {
            MonitorServer server = servers[i];
            // Returns the first entry whose URL matches, ignoring case, and null if the attribute
            // is unset or nothing matches.
            if (server.getUrl().equalsIgnoreCase(serverURL))
                return server;
        }
        return null;
    }
}
