// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class DoubleSeqHelper {
    private DoubleSeqHelper() {
    }

    public static void insert(Any any, double[] value) {
        org.omg.CORBA.DoubleSeqHelper.insert(any, value);
    }

    public static double[] extract(Any any) {
        return org.omg.CORBA.DoubleSeqHelper.extract(any);
    }
}
