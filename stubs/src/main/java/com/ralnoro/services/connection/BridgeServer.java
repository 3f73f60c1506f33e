// Stand-in for the bridge-server connection services (not part of this project): where a server of one class runs.
package com.ralnoro.services.connection;

/**
 * Names the server class, host and port and how to reach it. The stand-in's servers run in this
 * process, so none of these settings needs any action.
 */
public class BridgeServer {
    public BridgeServer(String classIdentifier, String host, int port) {
    }

    public void setEncryptionPolicy(String policy) {
    }

    public void setEncryptionContent(String content) {
    }

    public void setEncryptionAlgorithms(String algorithms) {
    }

    public void setSPN(String servicePrincipalName) {
    }

    public void setSecurityPackage(String securityPackage) {
    }
}
