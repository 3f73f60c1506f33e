// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class FloatSeqHelper {
    private FloatSeqHelper() {
    }

    public static void insert(Any any, float[] value) {
        org.omg.CORBA.FloatSeqHelper.insert(any, value);
    }

    public static float[] extract(Any any) {
        return org.omg.CORBA.FloatSeqHelper.extract(any);
    }
}
