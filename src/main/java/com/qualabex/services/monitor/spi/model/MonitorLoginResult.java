package com.qualabex.services.monitor.spi.model;

import java.io.Serializable;

/**
 * The outcome of a sign-in to a monitor server.
 */
public class MonitorLoginResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    public boolean loginSuccessful;
    public String failureMessage;
    public MonitorServer loginServer;
    public MonitorUser user;
}
