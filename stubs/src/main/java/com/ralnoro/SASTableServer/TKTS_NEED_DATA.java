// Stand-in for the TableServer interface (the server is not part of this project): raised when the call waits for data at execution.
package com.ralnoro.SASTableServer;

import org.omg.CORBA.UserException;

public final class TKTS_NEED_DATA extends UserException {
    public TKTS_NEED_DATA(String message) {
        super(message);
    }
}
