// Stand-in for the TableServer interface (the server is not part of this project): a session on the server.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.IntHolder;

public interface ISession {
    long Id();

    IEnvironment CreateEnvironment(IntHolder status) throws TKTS_ERROR, GenericError;

    void Close() throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;
}
