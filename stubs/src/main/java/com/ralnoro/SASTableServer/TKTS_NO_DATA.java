// Stand-in for the TableServer interface (the server is not part of this project): raised when there is no (more) data for the call.
package com.ralnoro.SASTableServer;

import org.omg.CORBA.UserException;

public final class TKTS_NO_DATA extends UserException {
    public TKTS_NO_DATA(String message) {
        super(message);
    }
}
