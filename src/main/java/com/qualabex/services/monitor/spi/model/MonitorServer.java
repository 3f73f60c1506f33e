package com.qualabex.services.monitor.spi.model;

import com.qualabex.services.session.spi.model.User;

import java.io.Serializable;

/**
 * A monitor (DMS) server: its name and address, the authentication server it signs users in
 * with, its repository and, once signed in, the user's credentials on it.
 */
public class MonitorServer implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String description;
    private final String url;
    private String authServer;
    private String repositoryGuid;
    private User credentials;

    /**
     * A server at http://host:port, or https when secure.
     */
    public MonitorServer(String name, String description, String host, String port,
            String authServer, Boolean secure)
    {
        this(name, description, authServer,
                (Boolean.TRUE.equals(secure) ? "https" : "http") + "://" + host + ":" + port);
    }

    public MonitorServer(String name, String description, String authServer, String url)
    {
        this.name = name;
        this.description = description;
        this.authServer = authServer;
        this.url = url;
    }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public String getUrl() { return url; }

    public String getAuthServer() { return authServer; }

    public void setAuthServer(String authServer) { this.authServer = authServer; }

    public String getRepositoryGuid() { return repositoryGuid; }

    public void setRepositoryGuid(String repositoryGuid) { this.repositoryGuid = repositoryGuid; }

    public User getCredentials() { return credentials; }

    public void setCredentials(User credentials) { this.credentials = credentials; }
}
