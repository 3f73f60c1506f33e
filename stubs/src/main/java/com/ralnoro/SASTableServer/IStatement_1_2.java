// Stand-in for the TableServer interface (the server is not part of this project): the packed-buffer statement version, used from product version 310 on.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;

public interface IStatement_1_2 extends IStatement_1_1 {
    void BindParameters2(int[] parameterNumbers, int[] valueTypes, int[] parameterTypes, int[] parameterSizes, int[] decimalDigits, int[] bindTypes, int[] encodings, int[] buffersLength, IntHolder bmgrStatus) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;
    void Execute2(byte[] packedInputBuffer, byte[] paramOperations, IntHolder paramsProcessed, OctetSeqHolder outputParams, OctetSeqHolder paramStatus, LongHolder rowCount, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError;
    void SetPosAdd2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, byte[] rowBuffer, OctetSeqHolder bookmarks, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError;
    void SetPosDelete2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError;
    void SetPosRefresh2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, OctetSeqHolder rowData, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError;
    void SetPosUpdate2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, byte[] rowBuffer, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError;
    void SetPosPosition2(int rowNumber, int lockType, int rowsFetched, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError;
    void PutQuery(IntHolder rowNumber, IntHolder ordinal, IntHolder bindType, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError;
    void GetData2(int columnNumber, int targetType, long offset, int length, AnyHolder data, LongHolder lenOrInd, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError;
}
