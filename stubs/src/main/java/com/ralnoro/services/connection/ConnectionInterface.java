// Stand-in for the bridge-server connection services (not part of this project): one signed-in connection to a server.
package com.ralnoro.services.connection;

public interface ConnectionInterface {
    org.omg.CORBA.Object getObject();

    void close();
}
