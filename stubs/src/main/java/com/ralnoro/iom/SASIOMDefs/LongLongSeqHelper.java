// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class LongLongSeqHelper {
    private LongLongSeqHelper() {
    }

    public static void insert(Any any, long[] value) {
        org.omg.CORBA.LongLongSeqHelper.insert(any, value);
    }

    public static long[] extract(Any any) {
        return org.omg.CORBA.LongLongSeqHelper.extract(any);
    }
}
