// Stand-in for the TableServer client runtime (not part of this project): an IDL holder.
package com.ralnoro.iom.SASIOMDefs;

public final class VariableArray2dOfLongHolder {
    public int[][] value;
}
