// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class LongSeqHelper {
    private LongSeqHelper() {
    }

    public static void insert(Any any, int[] value) {
        org.omg.CORBA.LongSeqHelper.insert(any, value);
    }

    public static int[] extract(Any any) {
        return org.omg.CORBA.LongSeqHelper.extract(any);
    }
}
