// Stand-in for the TableServer interface (the server is not part of this project): raised when the handle is closed or was never opened.
package com.ralnoro.SASTableServer;

import org.omg.CORBA.UserException;

public final class TKTS_INVALID_HANDLE extends UserException {
    public TKTS_INVALID_HANDLE(String message) {
        super(message);
    }
}
