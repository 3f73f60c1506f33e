package com.qualabex.services.common.exception;

/**
 * A RemotableException that always carries one of the client codes.
 */
public class CommonClientException extends RemotableException
{
    private static final long serialVersionUID = 1L;

    public CommonClientException(ClientExceptionCode code)
    {
        this(code.name(), code);
    }

    public CommonClientException(String message, ClientExceptionCode code)
    {
        super(message);
        setCode(code.getCode());
    }
}
