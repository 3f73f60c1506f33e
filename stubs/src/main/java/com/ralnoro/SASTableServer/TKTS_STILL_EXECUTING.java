// Stand-in for the TableServer interface (the server is not part of this project): raised when an asynchronous call has not finished.
package com.ralnoro.SASTableServer;

import org.omg.CORBA.UserException;

public final class TKTS_STILL_EXECUTING extends UserException {
    public TKTS_STILL_EXECUTING(String message) {
        super(message);
    }
}
