// Stand-in for the TableServer interface (the server is not part of this project): the packed-fetch statement version, used from product version 310 on.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

import org.omg.CORBA.IntHolder;

public interface IStatement_1_1 extends IStatement {
    void FetchScroll2(int fetchOrientation, long fetchOffset, byte[] bookmark, IntHolder rowsFetched, OctetSeqHolder rowStatus, OctetSeqHolder rowBuffer, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError;
}
