// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class OctetSeqHelper {
    private OctetSeqHelper() {
    }

    public static void insert(Any any, byte[] value) {
        org.omg.CORBA.OctetSeqHelper.insert(any, value);
    }

    public static byte[] extract(Any any) {
        return org.omg.CORBA.OctetSeqHelper.extract(any);
    }
}
