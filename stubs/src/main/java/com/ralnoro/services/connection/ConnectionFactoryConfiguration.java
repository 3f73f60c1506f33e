// Stand-in for the bridge-server connection services (not part of this project): how a connection factory finds its server.
package com.ralnoro.services.connection;

public interface ConnectionFactoryConfiguration {
}
