package com.qualabex.services.common.exception;

/**
 * The codes the remote client receives with an error.
 */
public enum ClientExceptionCode
{
    CANNOT_CONNECT_TO_AUTH_SERVER,
    CANNOT_CONNECT_TO_DM_SERVER,
    FORBIDDEN,
    INVALID_DM_SERVER_VERSION,
    NOT_LICENSED,
    NO_SERVERS_CONNECTED,
    SERVER_NOT_REGISTERED,
    UNAUTHORIZED;

    public String getCode()
    {
        return name();
    }
}
