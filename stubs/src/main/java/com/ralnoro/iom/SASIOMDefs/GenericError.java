// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.UserException;

/** Raised by the server for a failure outside the table services. */
public final class GenericError extends UserException {
    public GenericError(String message) {
        super(message);
    }
}
