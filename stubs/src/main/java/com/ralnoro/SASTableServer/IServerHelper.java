// Stand-in for the TableServer interface (the server is not part of this project): narrows a reference to IServer, or to null where the object is not one.
package com.ralnoro.SASTableServer;

public final class IServerHelper {
    private IServerHelper() {
    }

    public static IServer narrow(org.omg.CORBA.Object object) {
        return object instanceof IServer ? (IServer) object : null;
    }
}
