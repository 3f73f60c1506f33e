package com.qualabex.services.monitor.spi.exception;

import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.monitor.spi.model.MonitorServer;

/**
 * A failed sign-in to a monitor server: the server (null when it is not registered) and the
 * client code of the failure.
 */
public class MonitorLoginException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final MonitorServer server;
    private final String code;

    public MonitorLoginException(MonitorServer server, ClientExceptionCode code)
    {
        this(server, code, null);
    }

    public MonitorLoginException(MonitorServer server, ClientExceptionCode code, Throwable cause)
    {
        super(cause == null ? code.getCode() : cause.getMessage(), cause);
        this.server = server;
        this.code = code.getCode();
    }

    /**
     * The code is the cause's own where it has one.
     */
    public MonitorLoginException(MonitorServer server, Throwable cause)
    {
        super(cause.getMessage(), cause);
        this.server = server;
        this.code = (cause instanceof RemotableException) ? ((RemotableException) cause).getCode() : null;
    }

    public MonitorServer getServer() { return server; }

    public String getCode() { return code; }
}
