package com.qualabex.services.session.spi.exception;

import com.qualabex.services.common.exception.RemotableException;

/**
 * The user's session, or the sign-in it held, has expired.
 */
public class SessionTimeoutException extends RemotableException
{
    private static final long serialVersionUID = 1L;

    public SessionTimeoutException()
    {
        super("Session timed out");
    }
}
