// Stand-in for the TableServer interface (the server is not part of this project): narrows a reference to IStatement_1_1, or to null where the object is not one.
package com.ralnoro.SASTableServer;

public final class IStatement_1_1Helper {
    private IStatement_1_1Helper() {
    }

    public static IStatement_1_1 narrow(IStatement object) {
        return object instanceof IStatement_1_1 ? (IStatement_1_1) object : null;
    }
}
