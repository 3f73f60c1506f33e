// Stand-in for the TableServer interface (the server is not part of this project): raised when the call failed; the handle's diagnostic records tell why.
package com.ralnoro.SASTableServer;

import org.omg.CORBA.UserException;

public final class TKTS_ERROR extends UserException {
    public TKTS_ERROR(String message) {
        super(message);
    }
}
