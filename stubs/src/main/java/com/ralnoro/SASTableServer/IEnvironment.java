// Stand-in for the TableServer interface (the server is not part of this project): an environment that opens connections.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.IntHolder;

public interface IEnvironment {
    IConnection CreateConnection(IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    void Close() throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;
}
