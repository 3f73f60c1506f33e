/*
 * Remotable exception that passes the caller's message straight to the parent and, unlike
 * UnauthorizedException, sets no client code.
 */
package com.qualabex.services.session.spi.exception;

import com.qualabex.services.common.exception.RemotableException;

/**
 * The request has no signed-in user.
 */
public class NotLoggedInException extends RemotableException
{
    private static final long serialVersionUID = 1L;

    public NotLoggedInException(String message)
    {
        super(message);
    }
}
