/*
 * Remotable exception for a server version mismatch; it puts both versions in its message and sets
 * the matching client code.
 */
package com.qualabex.services.session.spi.exception;

import com.qualabex.services.common.exception.ClientExceptionCode;
import com.qualabex.services.common.exception.RemotableException;

/**
 * The data-management server is older than the version required.
 */
public class InvalidDMServerVersionException extends RemotableException
{
    private static final long serialVersionUID = 1L;

    public InvalidDMServerVersionException(int requiredMajor, int requiredMinor, int major, int minor)
    {
        // The actual version comes first: arguments (3, 1, 2, 9) give "Invalid DM server version
        // 2.9, required 3.1".
        super("Invalid DM server version " + major + "." + minor + ", required " + requiredMajor + "."
                + requiredMinor);
        setCode(ClientExceptionCode.INVALID_DM_SERVER_VERSION.getCode());
    }
}
