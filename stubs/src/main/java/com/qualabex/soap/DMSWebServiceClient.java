package com.qualabex.soap;

import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;
import com.qualabex.xsd.archserver.RepositoryInfo;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

/**
 * Stand-in for the DMS data-management server's SOAP client. The server signs its callers in with
 * the DAS stand-in; a wrong password answers as the server's transport does, with a 401 fault.
 * Only the version may be asked without a user name.
 */
public class DMSWebServiceClient
{
    static final String AUTH_SERVER = System.getProperty("das.address", "localhost:21030");
    private static final RepositoryInfo REPOSITORY =
            new RepositoryInfo(java.util.UUID.randomUUID().toString());

    private final String url;
    private final String username;
    private final String password;

    DMSWebServiceClient(String url, String username, String password)
    {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public GetServerVersionResponseType serverVersion() throws RemoteException
    {
        if (username != null && !username.isEmpty())
        {
            signIn();
        }
        return new GetServerVersionResponseType(2, 4, AUTH_SERVER, new RepositoryInfo[] {REPOSITORY});
    }

    private void signIn() throws AxisFault
    {
        try
        {
            DfxAuthClientFactory.create(AUTH_SERVER, username, password);
        }
        catch (DfxAuthException e)
        {
            throw new AxisFault("Transport error: 401 Error: Unauthorized");
        }
    }
}
