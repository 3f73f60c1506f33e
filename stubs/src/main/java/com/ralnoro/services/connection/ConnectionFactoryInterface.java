// Stand-in for the bridge-server connection services (not part of this project): signs in to the configured server.
package com.ralnoro.services.connection;

public interface ConnectionFactoryInterface {
    ConnectionInterface getConnection(String userName, String password);

    ConnectionInterface getConnection(Credential credential);
}
