// Stand-in for the TableServer client runtime (not part of this project): IDL sequence type over the real ORB.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.OctetSeqHelper;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/** A sequence of octet sequences, one per row. */
public final class VariableArray2dOfOctetHelper {
    private VariableArray2dOfOctetHelper() {
    }

    public static void insert(Any any, byte[][] value) {
        OutputStream out = any.create_output_stream();
        out.write_long(value.length);
        for (byte[] row : value) {
            OctetSeqHelper.write(out, row);
        }
        any.read_value(out.create_input_stream(), ORB.init().create_sequence_tc(0, OctetSeqHelper.type()));
    }

    public static byte[][] extract(Any any) {
        InputStream in = any.create_input_stream();
        byte[][] value = new byte[in.read_long()][];
        for (int i = 0; i < value.length; i++) {
            value[i] = OctetSeqHelper.read(in);
        }
        return value;
    }
}
