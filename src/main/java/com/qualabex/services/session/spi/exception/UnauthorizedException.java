/*
 * Remotable exception with a fixed message and the UNAUTHORIZED client code. It takes no
 * arguments, so every instance carries the same message and code.
 */
package com.qualabex.services.session.spi.exception;

import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.RemotableException;

/**
 * The user may not do what was asked.
 */
public class UnauthorizedException extends RemotableException
{
    private static final long serialVersionUID = 1L;

    public UnauthorizedException()
    {
        super("Unauthorized");
        setCode(ClientExceptionCode.UNAUTHORIZED.getCode());
    }
}
