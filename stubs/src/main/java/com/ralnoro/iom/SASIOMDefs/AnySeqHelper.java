// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class AnySeqHelper {
    private AnySeqHelper() {
    }

    public static void insert(Any any, org.omg.CORBA.Any[] value) {
        org.omg.CORBA.AnySeqHelper.insert(any, value);
    }

    public static org.omg.CORBA.Any[] extract(Any any) {
        return org.omg.CORBA.AnySeqHelper.extract(any);
    }
}
