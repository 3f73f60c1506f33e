package com.qualabex.das.client.exception;

/**
 * Stand-in for the DAS sign-in server's client: a failed sign-in or lookup.
 */
public class DfxAuthException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DfxAuthException(String message)
    {
        super(message);
    }
}
