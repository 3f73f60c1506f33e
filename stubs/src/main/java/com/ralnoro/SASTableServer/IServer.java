// Stand-in for the TableServer interface (the server is not part of this project): the server object a bridge connection hands out.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IServer extends org.omg.CORBA.Object {
    ISession CreateSession(String instanceParameters) throws GenericError;

    String ProductName();

    String ProductVersion();

    String ServerState();

    String AuthServerURI();
}
