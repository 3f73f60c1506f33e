// Stand-in for the TableServer client runtime (not part of this project): an IDL holder.
package com.ralnoro.iom.SASIOMDefs;

public final class StringSeqHolder {
    public String[] value;
}
