// Stand-in for the bridge-server connection services (not part of this project): hands out connection factories.
package com.ralnoro.services.connection;

import com.ralnoro.SASTableServer.TableServer;

/**
 * The stand-in serves one class of server, the in-process TableServer: each connection gets its own
 * server object, signed in with the given user and password (a security package signs in the user
 * running this process, without a password).
 */
public final class ConnectionFactoryManager {
    private ConnectionFactoryManager() {
    }

    public static ConnectionFactoryInterface getConnectionFactory(ConnectionFactoryConfiguration configuration) {
        return new ConnectionFactoryInterface() {
            @Override
            public ConnectionInterface getConnection(String userName, String password) {
                TableServer tableServer = new TableServer(userName, password);
                return new ConnectionInterface() {
                    @Override
                    public org.omg.CORBA.Object getObject() {
                        return tableServer;
                    }

                    @Override
                    public void close() {
                        tableServer.Close();
                    }
                };
            }

            @Override
            public ConnectionInterface getConnection(Credential credential) {
                return getConnection(credential.getUserName(), "");
            }
        };
    }
}
