// Stand-in for the bridge-server connection services (not part of this project): a configuration naming one server by hand.
package com.ralnoro.services.connection;

public class ManualConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {
    public ManualConnectionFactoryConfiguration(BridgeServer server) {
    }
}
