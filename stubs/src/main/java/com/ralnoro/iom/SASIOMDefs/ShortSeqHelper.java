// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class ShortSeqHelper {
    private ShortSeqHelper() {
    }

    public static void insert(Any any, short[] value) {
        org.omg.CORBA.ShortSeqHelper.insert(any, value);
    }

    public static short[] extract(Any any) {
        return org.omg.CORBA.ShortSeqHelper.extract(any);
    }
}
