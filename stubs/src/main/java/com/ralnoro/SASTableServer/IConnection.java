// Stand-in for the TableServer interface (the server is not part of this project): a connection to a data source.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import org.omg.CORBA.Any;
import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;

public interface IConnection {
    long Id();

    IEnvironment Parent();

    void Close() throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    void Connect(String serverName, String userName, String authentication, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    IStatement CreateStatement(IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    void Disconnect(IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    String DriverConnect(String inConnectionString, DriverCompletionOptions driverCompletion, int bufferLength, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError;

    void EndTran(int completionType, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    void GetAttr(int attr, int indicator, AnyHolder value, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    void GetDiagFields(int[] recNumbers, int[] diagIdentifiers, int[] diagIndicators, AnySeqHolder values, VariableArray2dOfLongHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError;

    void GetDiagRecs(int[] recNumbers, StringSeqHolder sqlstates, LongSeqHolder nativeErrors, StringSeqHolder messageTexts, LongSeqHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError;

    void GetFunctions(int functionId, LongSeqHolder supported, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    void GetInformation(int[] infoTypes, int[] infoIndicators, AnySeqHolder infoValues, LongSeqHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

    void SetAttr(int attr, int indicator, Any value, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;
}
