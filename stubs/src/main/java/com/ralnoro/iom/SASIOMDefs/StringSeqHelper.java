// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class StringSeqHelper {
    private StringSeqHelper() {
    }

    public static void insert(Any any, String[] value) {
        org.omg.CORBA.StringSeqHelper.insert(any, value);
    }

    public static String[] extract(Any any) {
        return org.omg.CORBA.StringSeqHelper.extract(any);
    }
}
