/*
 * Reads the product name, version, state and authentication server address once from a remote
 * server object and keeps them, so the getters make no further remote call.
 * getProductVersionNumber turns the version text into an integer that can be compared.
 */
package com.qualabex.fs.jdbc.iom;

import com.ralnoro.SASTableServer.IServer;
import com.ralnoro.SASTableServer.IServerHelper;

/** What a server reports about itself when a connection reaches it. */
public class ServerInformation {
    private final String productName;
    private final String productVersion;
    private final String state;
    private final String authServerURI;

    public ServerInformation(org.omg.CORBA.Object serverObject) {
        // The generic CORBA reference is narrowed to the server interface; each of the four reads
        // below is a call to the server.
        IServer server = IServerHelper.narrow(serverObject);
        productName = server.ProductName();
        productVersion = server.ProductVersion();
        state = server.ServerState();
        authServerURI = server.AuthServerURI();
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getState() {
        return state;
    }

    public String getAuthServerURI() {
        return authServerURI;
    }

    /** The version as major * 100 + minor: "3.10" gives 310, "3.0" gives 300. */
    public int getProductVersionNumber() {
        String[] parts = productVersion.split("\\.");
        // Text after the first non-digit of the minor part is dropped, so "3.10a" still gives 310.
        // A major part that is not a number, or a minor part starting with a non-digit, makes
        // parseInt throw.
        return Integer.parseInt(parts[0].trim()) * 100 + (parts.length > 1 ? Integer.parseInt(parts[1].replaceAll("\\D.*", "")) : 0);
    }
}
