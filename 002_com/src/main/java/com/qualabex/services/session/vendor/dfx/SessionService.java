/*
 * Backs a Flex remoting session service. It decodes Base64 credentials and hands them to
 * DfxLoginCommand, reads the current user and client ID from the HTTP session tied to the Flex
 * call, and passes Flex session creation and destruction on to the ISessionEventListener objects
 * held by the injected listener proxy. created() must run first: it registers this object as the
 * FlexSession's destroy listener and stores the session wrapper in _sessionData, which
 * sessionDestroyed, getSessionData and destroy later read. Ending a session is done by shrinking
 * the HTTP session timeout, not by invalidating it.
 */
package com.qualabex.services.session.vendor.dfx;

import com.qualabex.common.server.AbstractRemotingService;
import com.qualabex.common.server.security.DfxLoginCommand;
import com.qualabex.common.server.util.ModuleDescriptionParser;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.services.session.spi.ISessionService;
import com.qualabex.services.session.spi.exception.NotLoggedInException;
import com.qualabex.services.session.spi.model.ISessionData;
import com.qualabex.services.session.spi.model.ISessionEventListener;
import com.qualabex.services.session.spi.model.ModuleDescription;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.session.util.FlexSessionWrapper;
import com.qualabex.session.util.SessionServiceListenerProxy;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;
import flex.messaging.FlexSessionListener;
import flex.messaging.MessageException;
import flex.messaging.util.Base64;

import java.rmi.RemoteException;
import java.security.Principal;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * SessionService provides an implementation of ISessionService that utilizes FlexSession
 * functionality to notify about session creation/destruction.
 *
 */
public class SessionService
    extends AbstractRemotingService
    implements ISessionService, FlexSessionListener
{
    /**
     * Servlet context captured in created(); it is null until then.
     */
    protected ServletContext _context;
    /**
     * Wrapper around the FlexSession seen in created(). It is handed to listeners on creation and
     * destruction, and destroy() sets it back to null.
     */
    protected ISessionData _sessionData;
    /**
     * Registry of session listeners, shared by the register and unregister methods and by both
     * notify loops.
     */
    @Autowired
    protected SessionServiceListenerProxy _listenerProxy;
    boolean _sessionOK = false;

    /**
     * Decodes the same way as login, but calls the three-argument doAuthentication with false as
     * the last argument. The password must be a String, or the cast throws ClassCastException.
     */
    @Override
    public Principal authenticate(String username, Object password)
    {
        // Decode the Base64 parameters.
        Base64.Decoder decoder = new Base64.Decoder();
        decoder.decode(username);
        // new String(byte[]) uses the platform default charset, so how non-ASCII credentials
        // decode depends on the server's encoding.
        username = new String(decoder.drain());
        decoder.decode((String)password);
        password = new String(decoder.drain());

        // Login and return user.
        return new DfxLoginCommand().doAuthentication((String)username, (String)password, false);
    }

    /**
     * Decodes both Base64 arguments and returns the Principal from the two-argument
     * doAuthentication.
     */
    @Override
    public Principal login(String username, Object password)
    {
        // Decode the Base64 parameters.
        Base64.Decoder decoder = new Base64.Decoder();
        decoder.decode(username);
        username = new String(decoder.drain());
        decoder.decode((String)password);
        password = new String(decoder.drain());

        // Login and return user.
        return new DfxLoginCommand().doAuthentication((String)username, (String)password);
    }

    @Override
    public void logout(Principal user)
    {
        new DfxLoginCommand().logout(user);
    }

    /**
     * Returns the session's loginClientID attribute as text. It returns null when there is no Flex
     * HTTP request, no existing session or no such attribute; getSession(false) avoids creating a
     * session just to read it.
     */
    @Override
    public String getStoredClientID()
    {
        HttpServletRequest httpRequest = FlexContext.getHttpRequest();
        String clientID = null;
        if( httpRequest != null )
        {
            HttpSession session = httpRequest.getSession(false);
            if( session != null )
            {
                Object didTimeoutObj = session.getAttribute("loginClientID");
                if( didTimeoutObj != null )
                    clientID = didTimeoutObj.toString();
            }
        }
        return clientID;
    }

    /**
     * Inside a Flex request, the user is read from the HTTP session's currentUser attribute, and a
     * missing session throws NotLoggedInException at once. With no Flex request, the
     * request-scoped Spring attribute is used instead.
     */
    @Override
    public User getUser()
    {
        HttpServletRequest httpRequest = FlexContext.getHttpRequest();
        HttpSession httpSession = null;
        if( httpRequest != null )
        {
            httpSession = httpRequest.getSession(false);

            if (null==httpSession) {
                _logger.debug("HTTPSession is null");
                throw new NotLoggedInException("Not logged in.");
            } else {
                _logger.debug("HTTPSession: {}", httpSession.getId());
            }
        }

        // The attribute must hold a User. Any other Principal type fails the cast below with
        // ClassCastException. Outside a Flex call (a lineage upload over HTTP) it is the user that
        // the request authenticated, if any.
        RequestAttributes request = RequestContextHolder.getRequestAttributes();
        Principal user = (Principal)(httpSession != null ? httpSession.getAttribute("currentUser")
                : request == null ? null : request.getAttribute("currentUser", RequestAttributes.SCOPE_REQUEST));
        // This also covers the case where both the Flex request and the Spring request attributes
        // are absent.
        if (null==user) {
            throw new NotLoggedInException("Not logged in.");
        }
        else {
            return (User)user;
        }
    }

    /**
     * Behaves exactly like getUser, including NotLoggedInException when nobody is logged in.
     */
    @Override
    public User validateUserPrincipal()
        throws NotLoggedInException
    {
        return getUser();
    }

    /**
     * Unlike getUser, this never throws NotLoggedInException: it returns null when there is no
     * request, no session or no currentUser attribute.
     */
    @Override
    public User hasActiveSession()
    {
        User activeUser = null;
        HttpServletRequest httpRequest = FlexContext.getHttpRequest();
        if( httpRequest != null )
        {
            HttpSession session = httpRequest.getSession(false);
            if( session != null )
            {
                _logger.info("hasActiveSession: {}", session.getId());
                activeUser = (User)(session.getAttribute("currentUser"));
                if( activeUser != null )
                    _logger.info("activeUser: {}", activeUser.getName());
                else
                    _logger.info("activeUser: null");
            }
        }
        return activeUser;
    }

    @Override
    public void forceTimeout()
    {
        HttpServletRequest httpRequest = FlexContext.getHttpRequest();
        if( httpRequest != null )
        {
            HttpSession session = httpRequest.getSession(false);
            if( session != null )
            {
                // A one-second inactivity limit lets the container expire the session once it sits
                // idle, rather than ending it during the current request.
                session.setMaxInactiveInterval(1 /* One second. */ );
                _logger.info("Forcing session timeout on session {}",session.getId());
                // The return skips the failure log below, which is reached only without a request
                // or session.
                return;
            }
        }
        _logger.info("Forcing session timeout failed");
    }

    @Override
    public void invalidateSession()
    {
        // Delegates to forceTimeout, so the session ends after the one-second idle limit, not
        // immediately.
        forceTimeout();
    }

    @Override
    public String getDefaultWebStudioModule() 
    {
        return WebStudioConfig.getDefaultWebStudioModule();
    }

    @Override
    public String[] getActiveWebStudioModules()
    {
        return WebStudioConfig.getActiveWebStudioModules();
    }

    @Override
    public ModuleDescription[] getModuleDescriptions()
    {
        // Reads and parses /WEB-INF/conf/modules.xml from the web application on every call;
        // nothing is cached.
        return ModuleDescriptionParser.Parse(FlexContext.getServletContext().getResourceAsStream("/WEB-INF/conf/modules.xml"));
    }

    @Override
    public String getServerVersion() throws Exception 
    {
        DMSWebServiceClient client = DMSClientFactory.create("", "");
        try
        {
            // A RemoteException becomes a Flex MessageException that carries only its message. Any
            // other failure is rethrown wrapped in a plain Exception, and both are logged first.
            return client.serverVersion().getFullVersionStr();
        }
        catch(RemoteException e)
        {
            logException(e);
            throw new MessageException(e.getMessage());
        }
        catch(Exception e)
        {
            logException(e);
            throw new Exception(e);
        }
    }

    /**
     * A null listener is refused with false; otherwise the proxy's own result is returned.
     */
    @Override
    public boolean registerSessionListener(ISessionEventListener listener)
    {
        if( listener == null )
            return false;
        return _listenerProxy.registerListener(listener);
    }

    @Override
    public boolean unregisterSessionListener(ISessionEventListener listener)
    {
        if( listener == null )
            return false;
        return _listenerProxy.unregisterListener(listener);
    }

    /**
     * Listeners are told about creation from created(), where the session wrapper has been built.
     */
    @Override
    public void sessionCreated(FlexSession session)
    {
        // ignore this event...we'll catch it in the 'created' method.
    }

    /**
     * Flex calls this because created() registered this object. It reports the stored
     * _sessionData, not a wrapper of the session argument.
     */
    @Override
    public void sessionDestroyed(FlexSession session)
    {
        this.onSessionDestroyed(_sessionData);
    }

    /**
     * Notify all listeners about the session being destroyed.
     */
    public void onSessionDestroyed(ISessionData sessionData)
    {
        _logger.debug("Destroying session: " + sessionData.getId());
        // Listeners are called in the proxy's iteration order. An exception from one of them stops
        // the loop, so later listeners are not notified.
        Iterator<ISessionEventListener> i = _listenerProxy.getListeners().iterator();
        while( i.hasNext() )
            i.next().onSessionDestroyed(sessionData);
    }

    /**
     * Notify all listeners about the session being created.
     */
    public void onSessionCreated(ISessionData sessionData)
    {
        _logger.debug("Created session: " + sessionData.getId());
        Iterator<ISessionEventListener> i = _listenerProxy.getListeners().iterator();
        while( i.hasNext() )
            i.next().onSessionCreated(sessionData);
    }

    @Override
    public ServletContext getServletContext()
    {
        return _context;
    }

    @Override
    public ISessionData getSessionData()
    {
        return _sessionData;
    }

    @Override
    public void created()
    {
        // The order matters: the destroy listener, _context and _sessionData are all set before
        // listeners hear of the creation, so a listener can call getSessionData or
        // getServletContext.
        FlexSession flexSession = FlexContext.getFlexSession();
        flexSession.addSessionDestroyedListener(this);
        _context = FlexContext.getServletContext();
        _sessionData = new FlexSessionWrapper(flexSession);
        _logger.info("Creating session: " + _sessionData.getId());
        this.onSessionCreated(_sessionData);
    }

    @Override
    public void destroy()
    {
        // Only drops the wrapper. Listeners are notified through sessionDestroyed, not here.
        _logger.info("Destroying session: " + _sessionData.getId());
        _sessionData = null;
    }
}
