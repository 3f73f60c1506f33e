// Stand-in for the TableServer interface (the server is not part of this project): narrows a reference to IStatement_1_2, or to null where the object is not one.
package com.ralnoro.SASTableServer;

public final class IStatement_1_2Helper {
    private IStatement_1_2Helper() {
    }

    public static IStatement_1_2 narrow(IStatement object) {
        return object instanceof IStatement_1_2 ? (IStatement_1_2) object : null;
    }
}
