package com.qualabex.services.common.exception;

/**
 * An error that is handed on to the remote client: a message and, where known, a client code.
 */
public class RemotableException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private String message;
    private String code;

    public RemotableException()
    {
    }

    public RemotableException(String message)
    {
        this.message = message;
    }

    public RemotableException(String message, Throwable cause)
    {
        super(cause);
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
