/*
 * Wraps one TKTS IStatement handle, obtained from a ConnectionWrapper, and forwards each statement
 * operation to it, optionally tracing entry and exit and recording elapsed nanoseconds on the
 * shared StatisticsBoard under the wrapper method's name. Construction always ends in
 * createIStatement, which obtains the base handle and, when narrowing to IStatement_1_2 yields a
 * non-null reference, also keeps IStatement_1_1 and IStatement_1_2 references to the same remote
 * object. Every call to the handle except Cancel holds the monitor of the base handle, so threads
 * sharing one wrapper issue their calls one at a time, including calls routed through the
 * versioned references. Warnings reach an owning FSStatement only when the wrapper was built from
 * one.
 */
package com.qualabex.fs.jdbc.iom;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.FSConnection;
import com.qualabex.fs.jdbc.sql.FSStatement;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.qualabex.fs.jdbc.stats.StatisticsBoard;
import com.ralnoro.SASTableServer.IConnection;
import com.ralnoro.SASTableServer.IStatement;
import com.ralnoro.SASTableServer.IStatement_1_1;
import com.ralnoro.SASTableServer.IStatement_1_1Helper;
import com.ralnoro.SASTableServer.IStatement_1_2;
import com.ralnoro.SASTableServer.IStatement_1_2Helper;
import com.ralnoro.SASTableServer.TKTS_ERROR;
import com.ralnoro.SASTableServer.TKTS_INVALID_HANDLE;
import com.ralnoro.SASTableServer.TKTS_NEED_DATA;
import com.ralnoro.SASTableServer.TKTS_NO_DATA;
import com.ralnoro.SASTableServer.TKTS_STILL_EXECUTING;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.sql.SQLException;
import java.sql.SQLWarning;

import org.omg.CORBA.Any;
import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;
import org.omg.CORBA.ORB;

/**
 * Class that wraps TKTS IStatement interface. Each method issued on this
 * interface is traced and timed if enabled and then delegated to the TKTS
 * IStatement instance.
 */
public class StatementWrapper extends AbstractIOMWrapper {
	/**
	 * Fully qualified class name, used only as the key for obtaining this class's logger.
	 */
	private static String thisClassName = StatementWrapper.class.getName();
	private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);
	/**
	 * One StatisticsBoard instance shared by every wrapper; each timed call adds its elapsed time
	 * under the wrapper method's name.
	 */
	private static StatisticsBoard statBoard = StatisticsBoard.getInstance();
	/**
	 * Read once when the class initializes, so the timing branches in every method follow that
	 * value; a later change to StatisticsBoard.isStatisticsEnabled is not seen here.
	 */
	private static boolean isStatisticsEnabled = StatisticsBoard.isStatisticsEnabled;

	/**
	 * Set only by the FSStatement constructor and read only by createWarning; it stays null for
	 * wrappers built directly from a ConnectionWrapper.
	 */
	private FSStatement fsStatement;
	/**
	 * Base handle created in createIStatement; besides being the target of most calls, it is the
	 * lock object for every synchronized delegation, including those that go through the versioned
	 * references.
	 */
	private IStatement iomStatementHandle;
	/**
	 * Assigned only when the IStatement_1_2 narrowing returned non-null, and used only by
	 * FetchScroll2, so that method needs the server to support the newer interface.
	 */
	private IStatement_1_1 iomStatementHandle_1_1;
	/**
	 * Stays null when narrowing returns null; BindParameters2, Execute2, Add2, Delete2, Refresh2,
	 * Update2, Position2, PutQuery and GetData2 all call through it and so depend on it being set.
	 */
	private IStatement_1_2 iomStatementHandle_1_2;
	/**
	 * Source of the statement handle and of the ORB; both constructors set it before
	 * createIStatement runs.
	 */
	private ConnectionWrapper connectionWrapper;

	/**
	 * Creates a new StatementWrapper object.
	 * 
	 * @param stmtObj
	 * @exception SQLException
	 */
	public StatementWrapper(FSStatement stmtObj) throws SQLException {
		// remember reference to Statement instance that created this
		// StatementWrapper instance
		fsStatement = stmtObj;
		// obtain ConnectionWrapper instance from statement object
		connectionWrapper = ((FSConnection) fsStatement.getConnection()).getConnectionWrapper();
		// Must run after connectionWrapper is assigned, because createIStatement reads it; the
		// cast means getConnection must return an FSConnection or a ClassCastException ends
		// construction before any handle is requested.
		createIStatement();
	}

	/**
	 * Creates a new StatementWrapper object.
	 * 
	 * @param connWrapper
	 * @exception SQLException
	 */
	public StatementWrapper(ConnectionWrapper connWrapper) throws SQLException {
		// remember ConnectionWrapper reference
		connectionWrapper = connWrapper;
		// No FSStatement is recorded on this path, so createWarning silently drops any warning for
		// wrappers built this way.
		createIStatement();
	}

	/**
	 * Requests a new statement from the connection wrapper, then probes whether the same object
	 * also implements IStatement_1_2 and, if so, stores the IStatement_1_1 view too; any failure
	 * is turned into a localized SQLException through LocalizedErrorHandler.
	 */
	private void createIStatement() throws SQLException {
		String method = "createIStatement";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// One try block covers both creation and narrowing, so a failure in either is reported
		// with the same statementHandleError message key and the original exception attached.
		try {
			// get statement object from connection wrapper
			iomStatementHandle = connectionWrapper.CreateStatement(new IntHolder());

			// narrow the iomStatementHandle to the IStatement_1_2 interface;
			// when that succeeds, also keep the IStatement_1_1 interface
			// reference separately
			iomStatementHandle_1_2 = IStatement_1_2Helper.narrow(iomStatementHandle);
			// A null result leaves both versioned fields null, so the 1_1 and 1_2 only methods
			// cannot be used on this wrapper.
			if (iomStatementHandle_1_2 != null) {
				// Narrowed from the same base handle, so all three fields refer to one remote
				// statement and share one lock.
				iomStatementHandle_1_1 = IStatement_1_1Helper.narrow(iomStatementHandle);

				if (AbstractLogger.isTrace) {
					logger.trace(
							"FetchScroll2, Execute2 and SetPos2 operations are supported by the federation server.");
				}
			}
		} catch (Exception e) {
			// catch all exceptions (TKTS exceptions as well as unchecked
			// exceptions) and translate to SQLException
			LocalizedErrorHandler.throwLocalizedException("TKTSConnection.statementHandleError.txt", null, e,
					connectionWrapper, logger);
		}

		// If the error handler throws, control leaves the method above and this exit trace is not
		// written.
		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Not cached; each call asks the connection wrapper, so it always reflects that wrapper's
	 * current ORB.
	 */
	@Override
	public ORB getORBHandle() {
		return connectionWrapper.getORBHandle();
	}

	/**
	 * Gives callers the connection wrapper that created this statement's handle.
	 */
	public ConnectionWrapper getConnectionWrapper() {
		return connectionWrapper;
	}

	/**
	 * Forwards the warning to the owning FSStatement; when the wrapper came from the
	 * ConnectionWrapper constructor, fsStatement is null and the warning is discarded.
	 */
	@Override
	public void createWarning(SQLWarning warning) {
		if (fsStatement != null) {
			fsStatement.addWarning(warning);
		}
	}

	/**
	 * Reads the statement id under the handle lock but, unlike the operation methods, writes no
	 * trace and records no timing.
	 */
	public long Id() {
		long i;
		synchronized (iomStatementHandle) {
			i = iomStatementHandle.Id();
		}

		return i;
	}

	/**
	 * Returns the handle's parent connection under the handle lock, again without tracing or
	 * timing.
	 */
	public IConnection Parent() {
		IConnection connection;
		synchronized (iomStatementHandle) {
			connection = iomStatementHandle.Parent();
		}

		return connection;
	}

	/**
	 * Every operation method below follows this pattern: trace entry, note the start time if
	 * statistics are on, call the handle under its lock, record elapsed time, trace exit. If the
	 * delegate throws, the exception passes through unchanged and neither the statistic nor the
	 * exit trace is recorded.
	 */
	public void BindCols(int[] columnNumbers, int[] targetTypes, String[] formatNames, int[] columnWidths,
			int[] bindTypes, LongSeqHolder status, IntHolder bmgrStatus)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "BindCols";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		// When statistics are off, entryTime stays 0 and is never read, so no clock call is made.
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		// Holding the base handle's monitor keeps a second thread from issuing another call on the
		// same statement until this one returns; outputs come back through the status and
		// bmgrStatus holders.
		synchronized (iomStatementHandle) {
			iomStatementHandle.BindCols(columnNumbers, targetTypes, formatNames, columnWidths, bindTypes, status,
					bmgrStatus);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			// Elapsed time is end minus start in nanoseconds; for example a call entered at
			// 1,000,000 and returning at 1,250,000 records 250,000 under the key "BindCols".
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Forwards a bulk add of values with their length/indicator arrays; bookmarks, row status,
	 * affected-row count and status come back through the holders, and TKTS_NEED_DATA and
	 * TKTS_STILL_EXECUTING may also be thrown.
	 */
	public void BulkOpsAdd(Any[] values, int[][] lenOrInd, AnySeqHolder bookmarks, LongSeqHolder bookmarksLenOrInd,
			OctetSeqHolder rowStatus, IntHolder rowsAffected, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "BulkOpsAdd";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.BulkOpsAdd(values, lenOrInd, bookmarks, bookmarksLenOrInd, rowStatus, rowsAffected,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * The only operation that calls the handle without taking its monitor, so it can reach the
	 * handle while another thread is inside a synchronized call on this wrapper.
	 */
	public void Cancel(IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "Cancel";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		// Called outside any synchronized block; see the method comment for what that allows.
		iomStatementHandle.Cancel(status);

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Takes no holders and returns nothing, so failure can only be seen as a thrown TKTS_ERROR,
	 * TKTS_INVALID_HANDLE or GenericError.
	 */
	public void Close() throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "Close";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Close();
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Delegates cursor closing and reports its outcome in the status holder; the handle itself
	 * stays in use, unlike Close.
	 */
	public void CloseCursor(IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "CloseCursor";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.CloseCursor(status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Attribute values arrive in attrValues and per-attribute status in a two-dimensional holder;
	 * ColAttributesFlat is the same request with status returned as a flat sequence.
	 */
	public void ColAttributes(int[] columnNumbers, int[] fieldIdentifiers, int[] fieldIndicators,
			AnySeqHolder attrValues, VariableArray2dOfLongHolder attrStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "ColAttributes";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.ColAttributes(columnNumbers, fieldIdentifiers, fieldIndicators, attrValues, attrStatus,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Same arguments as ColAttributes except attrStatus is a LongSeqHolder, and timing is recorded
	 * under its own key so the two variants are measured separately.
	 */
	public void ColAttributesFlat(int[] columnNumbers, int[] fieldIdentifiers, int[] fieldIndicators,
			AnySeqHolder attrValues, LongSeqHolder attrStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "ColAttributesFlat";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.ColAttributesFlat(columnNumbers, fieldIdentifiers, fieldIndicators, attrValues,
					attrStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Catalog query taking four name strings, passed through unchanged; the outcome is reported
	 * only through status or a thrown exception.
	 */
	public void ColumnPrivileges(String catalogName, String schemaName, String tableName, String columnName,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "ColumnPrivileges";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.ColumnPrivileges(catalogName, schemaName, tableName, columnName, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Catalog query with the same four name arguments as ColumnPrivileges, timed under the key
	 * "Columns".
	 */
	public void Columns(String catalogName, String schemaName, String tableName, String columnName, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "Columns";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Columns(catalogName, schemaName, tableName, columnName, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Passes the columns array together with flags and reserved as given; this wrapper does no
	 * checking of any argument.
	 */
	public void ColumnStatistics(String catalogName, String schemaName, String tableName, String[] columns, int flags,
			int reserved, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "ColumnStatistics";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.ColumnStatistics(catalogName, schemaName, tableName, columns, flags, reserved, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Deletes by bookmark with parallel bookmark and length/indicator arrays; row status,
	 * affected-row count and status come back through the holders.
	 */
	public void DeleteByBookmark(Any[] bookmarks, int[] bookmarksLenOrInd, OctetSeqHolder rowStatus,
			IntHolder rowsAffected, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "DeleteByBookmark";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.DeleteByBookmark(bookmarks, bookmarksLenOrInd, rowStatus, rowsAffected, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Fills five parallel output holders plus status for the requested column numbers; sizes come
	 * back as a LongLongSeqHolder while the other numeric outputs are LongSeqHolders.
	 */
	public void DescribeCols(int[] columnNumbers, StringSeqHolder columnNames, LongSeqHolder dataTypes,
			LongLongSeqHolder columnSizes, LongSeqHolder decimalDigits, LongSeqHolder nullables, LongSeqHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "DescribeCols";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.DescribeCols(columnNumbers, columnNames, dataTypes, columnSizes, decimalDigits, nullables,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Single-parameter form: each described property comes back in its own scalar holder, with
	 * parameterSize as a LongHolder.
	 */
	public void DescribeParam(int parameterNumber, IntHolder dataType, LongHolder parameterSize, IntHolder decimalDigits,
			IntHolder nullable, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "DescribeParam";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.DescribeParam(parameterNumber, dataType, parameterSize, decimalDigits, nullable, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Array form of DescribeParam for the listed parameter numbers; unlike DescribeParam its
	 * declaration omits TKTS_STILL_EXECUTING.
	 */
	public void DescribeParams(int[] parameterNumbers, LongSeqHolder dataTypes, LongLongSeqHolder parameterSizes,
			LongSeqHolder decimalDigits, LongSeqHolder nullables, LongSeqHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "DescribeParams";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.DescribeParams(parameterNumbers, dataTypes, parameterSizes, decimalDigits, nullables,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Executes statement text directly with input parameters; outputs, processed count,
	 * per-parameter status and status are written to the holders by the handle.
	 */
	public void ExecDirect(String statementText, Any[] inParameters, int[][] inLenOrInd, AnySeqHolder outParameters,
			VariableArray2dOfLongHolder outLenOrInd, IntHolder paramsProcessed, OctetSeqHolder paramStatus,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "ExecDirect";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			// An empty int array fills the handle's third argument, which this wrapper's signature
			// does not expose, so callers can never supply it.
			iomStatementHandle.ExecDirect(statementText, inParameters, inLenOrInd, new int[0], outParameters,
					outLenOrInd, paramsProcessed, paramStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Same execution arguments as Execute but reports a row count through a LongHolder instead of
	 * a status holder; the hidden third argument is again an empty array.
	 */
	public void ExecuteWithRowCount(Any[] inParameters, int[][] inLenOrInd, AnySeqHolder outParameters,
			VariableArray2dOfLongHolder outLenOrInd, IntHolder paramsProcessed, OctetSeqHolder paramStatus,
			LongHolder rowCount) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING,
			GenericError {
		String method = "ExecuteWithRowCount";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.ExecuteWithRowCount(inParameters, inLenOrInd, new int[0], outParameters, outLenOrInd,
					paramsProcessed, paramStatus, rowCount);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Fetches through the handle and returns values, length/indicators and row status in the
	 * holders; TKTS_NO_DATA may be thrown.
	 */
	public void Fetch(AnySeqHolder values, VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Fetch";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Fetch(values, lenOrInd, rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Fetch variant driven by caller-supplied bookmarks and their lengths; declares TKTS_NEED_DATA
	 * where Fetch declares TKTS_NO_DATA.
	 */
	public void FetchByBookmark(Any[] bookmarks, int[] bookmarksLenOrInd, AnySeqHolder values,
			VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "FetchByBookmark";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.FetchByBookmark(bookmarks, bookmarksLenOrInd, values, lenOrInd, rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Passes orientation, offset and bookmark bytes unchanged; results arrive in Any-based
	 * holders, whereas FetchScroll2 returns a packed byte buffer.
	 */
	public void FetchScroll(int fetchOrientation, long fetchOffset, byte[] bookmark, AnySeqHolder values,
			VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "FetchScroll";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.FetchScroll(fetchOrientation, fetchOffset, bookmark, values, lenOrInd, rowStatus,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Takes six name strings for the primary-key and foreign-key sides and passes them in the same
	 * order.
	 */
	public void ForeignKeys(String pkCatalogName, String pkSchemaName, String pkTableName, String fkCatalogName,
			String fkSchemaName, String fkTableName, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "ForeignKeys";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.ForeignKeys(pkCatalogName, pkSchemaName, pkTableName, fkCatalogName, fkSchemaName,
					fkTableName, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Declares only GenericError, so any other failure can surface only through status.
	 */
	public void FreeStmt(int option, IntHolder status) throws GenericError {
		String method = "FreeStmt";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.FreeStmt(option, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Overrides the base wrapper's attribute read to target this statement handle; the value
	 * arrives in an AnyHolder.
	 */
	@Override
	public void GetAttr(int attr, int indicator, AnyHolder value, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "GetAttr";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.GetAttr(attr, indicator, value, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Array form of GetAttr; like FreeStmt it declares only GenericError, with per-attribute
	 * outcomes in the LongSeqHolder.
	 */
	public void GetAttrs(int[] attrs, int[] indicators, AnySeqHolder values, LongSeqHolder status)
			throws GenericError {
		String method = "GetAttrs";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.GetAttrs(attrs, indicators, values, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Overrides the base wrapper's diagnostic query; TKTS_NO_DATA may be thrown, and status comes
	 * back two-dimensional.
	 */
	@Override
	public void GetDiagFields(int[] recNumbers, int[] diagIdentifiers, int[] diagIndicators, AnySeqHolder values,
			VariableArray2dOfLongHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError {
		String method = "GetDiagFields";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.GetDiagFields(recNumbers, diagIdentifiers, diagIndicators, values, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Returns SQL states, native errors and message texts as parallel sequences for the requested
	 * record numbers.
	 */
	@Override
	public void GetDiagRecs(int[] recNumbers, StringSeqHolder sqlStates, LongSeqHolder nativeErrors,
			StringSeqHolder messageTexts, LongSeqHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError {
		String method = "GetDiagRecs";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.GetDiagRecs(recNumbers, sqlStates, nativeErrors, messageTexts, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Delegates a type-information request for dataType and reports its outcome only through
	 * status.
	 */
	public void GetTypeInformation(int dataType, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE,
			TKTS_STILL_EXECUTING, GenericError {
		String method = "GetTypeInformation";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.GetTypeInformation(dataType, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Asks the handle to advance to the next result; TKTS_NO_DATA may be thrown besides the usual
	 * exceptions.
	 */
	public void MoreResults(IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "MoreResults";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.MoreResults(status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Unlike most operations this one returns the handle's result directly, and it is passed back
	 * unchanged after timing and tracing.
	 */
	public int NumParams(IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "NumParams";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		// Declared outside the lock so it can be assigned inside the synchronized block and
		// returned after the lock is released.
		int x;
		synchronized (iomStatementHandle) {
			x = iomStatementHandle.NumParams(status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}

		return x;
	}

	/**
	 * Returns the handle's result-column count as received, following the same assign-under-lock,
	 * return-after pattern as NumParams.
	 */
	public int NumResultCols(IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "NumResultCols";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		int x;
		synchronized (iomStatementHandle) {
			x = iomStatementHandle.NumResultCols(status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}

		return x;
	}

	/**
	 * Returns the handle's int result unchanged; TKTS_NO_DATA and TKTS_STILL_EXECUTING may both be
	 * thrown.
	 */
	public int ParamData(IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "ParamData";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		int x;
		synchronized (iomStatementHandle) {
			x = iomStatementHandle.ParamData(status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}

		return x;
	}

	/**
	 * Sends statement text for preparation; the outcome is reported only through status.
	 */
	public void Prepare(String statementText, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "Prepare";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Prepare(statementText, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Catalog query on three name strings, timed under "PrimaryKeys".
	 */
	public void PrimaryKeys(String catalogName, String schemaName, String tableName, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "PrimaryKeys";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.PrimaryKeys(catalogName, schemaName, tableName, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Catalog query with catalog, schema, procedure and column names, passed through unchanged.
	 */
	public void ProcedureColumns(String catalogName, String schemaName, String procName, String columnName,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "ProcedureColumns";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.ProcedureColumns(catalogName, schemaName, procName, columnName, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Catalog query on three name strings, timed under "Procedures".
	 */
	public void Procedures(String catalogName, String schemaName, String procName, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "Procedures";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Procedures(catalogName, schemaName, procName, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Sends a single Any value with its length/indicator to the handle; status carries the
	 * outcome.
	 */
	public void PutData(Any data, int lenOrInd, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "PutData";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.PutData(data, lenOrInd, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Returns a long obtained under the lock; a thrown exception skips both the statistic and the
	 * exit trace.
	 */
	public long RowCount(IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "RowCount";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		long x;
		synchronized (iomStatementHandle) {
			x = iomStatementHandle.RowCount(status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}

		return x;
	}

	/**
	 * Overrides the base wrapper's attribute write, directing it at this statement handle.
	 */
	@Override
	public void SetAttr(int attr, int indicator, Any value, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "SetAttr";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.SetAttr(attr, indicator, value, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Array form of SetAttr with parallel attr, indicator and value arrays; per-entry status comes
	 * back in the LongSeqHolder.
	 */
	public void SetAttrs(int[] attr, int[] indicator, Any[] value, LongSeqHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "SetAttrs";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.SetAttrs(attr, indicator, value, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Passes identifierType, the three names, scope and nullable straight to the handle.
	 */
	public void SpecialColumns(int identifierType, String catalogName, String schemaName, String tableName, int scope,
			int nullable, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "SpecialColumns";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.SpecialColumns(identifierType, catalogName, schemaName, tableName, scope, nullable,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Passes unique and reserved integers along with three name strings, timed under "Statistics".
	 */
	public void Statistics(String catalogName, String schemaName, String tableName, int unique, int reserved,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "Statistics";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Statistics(catalogName, schemaName, tableName, unique, reserved, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Catalog query on three name strings, timed under "TablePrivileges".
	 */
	public void TablePrivileges(String catalogName, String schemaName, String tableName, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "TablePrivileges";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.TablePrivileges(catalogName, schemaName, tableName, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Catalog query that also takes a tableType string, passed through unchanged.
	 */
	public void Tables(String catalogName, String schemaName, String tableName, String tableType, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "Tables";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Tables(catalogName, schemaName, tableName, tableType, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Updates via values and length/indicator arrays; row status, affected-row count and status
	 * come back through holders.
	 */
	public void UpdateByBookmark(Any[] values, int[][] lenOrInd, OctetSeqHolder rowStatus, IntHolder rowsAffected,
			IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "UpdateByBookmark";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.UpdateByBookmark(values, lenOrInd, rowStatus, rowsAffected, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Takes no status holder and returns the handle's int result directly, so failures show up
	 * only as thrown exceptions.
	 */
	public int PrepareWithNumResultCols(String statementText)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_STILL_EXECUTING, GenericError {
		String method = "PrepareWithNumResultCols";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		int x;
		synchronized (iomStatementHandle) {
			x = iomStatementHandle.PrepareWithNumResultCols(statementText);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}

		return x;
	}

	/**
	 * Array form of FreeStmt; like it, declares only GenericError and reports per-option status
	 * through the LongSeqHolder.
	 */
	public void FreeStmtArray(int[] options, LongSeqHolder status) throws GenericError {
		String method = "FreeStmtArray";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.FreeStmtArray(options, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Binds parameters from parallel int arrays on the base handle; status per entry and
	 * bmgrStatus come back through holders.
	 */
	public void BindParameters(int[] parameterNumbers, int[] valueTypes, int[] parameterTypes, int[] parameterSizes,
			int[] decimalDigits, int[] bindTypes, LongSeqHolder status, IntHolder bmgrStatus)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "BindParameters";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.BindParameters(parameterNumbers, valueTypes, parameterTypes, parameterSizes,
					decimalDigits, bindTypes, status, bmgrStatus);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Extends BindParameters with encodings and buffersLength, but calls through
	 * iomStatementHandle_1_2, so it requires that reference to be set; there is no status
	 * sequence, only bmgrStatus.
	 */
	public void BindParameters2(int[] parameterNumbers, int[] valueTypes, int[] parameterTypes, int[] parameterSizes,
			int[] decimalDigits, int[] bindTypes, int[] encodings, int[] buffersLength, IntHolder bmgrStatus)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError {
		String method = "BindParameters2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			// Locks the base handle while calling the 1_2 view, so this call is serialized with
			// every base-interface call on the same statement.
			iomStatementHandle_1_2.BindParameters2(parameterNumbers, valueTypes, parameterTypes, parameterSizes,
					decimalDigits, bindTypes, encodings, buffersLength, bmgrStatus);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Executes the prepared statement; as with ExecDirect, an empty int array fills the handle's
	 * third argument.
	 */
	public void Execute(Any[] inParameters, int[][] inLenOrInd, AnySeqHolder outParameters,
			VariableArray2dOfLongHolder outLenOrInd, IntHolder paramsProcessed, OctetSeqHolder paramStatus,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Execute";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Execute(inParameters, inLenOrInd, new int[0], outParameters, outLenOrInd, paramsProcessed,
					paramStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Sends a packed input buffer and parameter operation bytes through the 1_2 reference and
	 * returns output parameters, parameter status and row count in holders.
	 */
	public void Execute2(byte[] packedInputBuffer, byte[] paramOperations, IntHolder paramsProcessed,
			OctetSeqHolder outputParams, OctetSeqHolder paramStatus, LongHolder rowCount, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Execute2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.Execute2(packedInputBuffer, paramOperations, paramsProcessed, outputParams,
					paramStatus, rowCount, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Called through the 1_1 reference stored in createIStatement, so it works only if the 1_2
	 * narrowing succeeded there; rows come back as one packed byte buffer.
	 */
	public void FetchScroll2(int fetchOrientation, long fetchOffset, byte[] bookmark, IntHolder rowsFetched,
			OctetSeqHolder rowStatus, OctetSeqHolder rowBuffer, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "FetchScroll2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_1.FetchScroll2(fetchOrientation, fetchOffset, bookmark, rowsFetched, rowStatus,
					rowBuffer, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Base-handle positioned add with Any values, per-row operations and a lock type; bookmarks
	 * come back in Any-based holders.
	 */
	public void Add(int rowNumber, Any[] values, int[][] lenOrInd, int[] rowOperations, int lockType,
			AnySeqHolder bookmarks, LongSeqHolder bookmarksLenOrInd, OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Add";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Add(rowNumber, values, lenOrInd, rowOperations, lockType, bookmarks, bookmarksLenOrInd,
					rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Forwards to SetPosAdd2 on the 1_2 reference using packed byte buffers; the statistic is
	 * still recorded under "Add2", not the delegate's name.
	 */
	public void Add2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, byte[] rowBuffer,
			OctetSeqHolder bookmarks, OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Add2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.SetPosAdd2(rowNumber, lockType, rowsFetched, rowOperation, rowBuffer, bookmarks,
					rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Base-handle positioned delete covering rowsToDelete rows from rowNumber, with per-row
	 * operations and a lock type.
	 */
	public void Delete(int rowNumber, int rowsToDelete, int[] rowOperations, int lockType, OctetSeqHolder rowStatus,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING,
			GenericError {
		String method = "Delete";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Delete(rowNumber, rowsToDelete, rowOperations, lockType, rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Forwards to SetPosDelete2 on the 1_2 reference with a rowsFetched count and operation bytes;
	 * timed under "Delete2".
	 */
	public void Delete2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, OctetSeqHolder rowStatus,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING,
			GenericError {
		String method = "Delete2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.SetPosDelete2(rowNumber, lockType, rowsFetched, rowOperation, rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Base-handle refresh of rowsToRefresh rows from rowNumber; refreshed values and
	 * length/indicators come back in the holders.
	 */
	public void Refresh(int rowNumber, int rowsToRefresh, int lockType, AnySeqHolder values,
			VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Refresh";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Refresh(rowNumber, rowsToRefresh, lockType, values, lenOrInd, rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Forwards to SetPosRefresh2 on the 1_2 reference; refreshed data comes back packed in the
	 * rowData octet holder.
	 */
	public void Refresh2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, OctetSeqHolder rowData,
			OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Refresh2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.SetPosRefresh2(rowNumber, lockType, rowsFetched, rowOperation, rowData, rowStatus,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Base-handle positioned update from Any values and a two-dimensional length/indicator array.
	 */
	public void Update(int rowNumber, Any[] values, int[][] lenOrInd, int[] rowOperations, int lockType,
			OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Update";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Update(rowNumber, values, lenOrInd, rowOperations, lockType, rowStatus, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Forwards to SetPosUpdate2 on the 1_2 reference, sending row data as a packed byte buffer;
	 * timed under "Update2".
	 */
	public void Update2(int rowNumber, int lockType, int rowsFetched, byte[] rowOperation, byte[] rowBuffer,
			OctetSeqHolder rowStatus, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Update2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.SetPosUpdate2(rowNumber, lockType, rowsFetched, rowOperation, rowBuffer, rowStatus,
					status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Base-handle positioning to rowNumber with a lock type; outcome through status only.
	 */
	public void Position(int rowNumber, int lockType, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Position";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.Position(rowNumber, lockType, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Forwards to SetPosPosition2 on the 1_2 reference, adding a rowsFetched count to the Position
	 * arguments.
	 */
	public void Position2(int rowNumber, int lockType, int rowsFetched, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "Position2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.SetPosPosition2(rowNumber, lockType, rowsFetched, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Calls PutQuery on the 1_2 reference; row number, ordinal, bind type and status are all
	 * returned through IntHolders.
	 */
	public void PutQuery(IntHolder rowNumber, IntHolder ordinal, IntHolder bindType, IntHolder status)
			throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_NEED_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "PutQuery";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.PutQuery(rowNumber, ordinal, bindType, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Reads column data from an int offset for a given length; data comes back in an AnyHolder and
	 * its length/indicator in an IntHolder.
	 */
	public void GetData(int columnNumber, int targetType, int offset, int length, AnyHolder data, IntHolder lenOrInd,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "GetData";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle.GetData(columnNumber, targetType, offset, length, data, lenOrInd, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Same as GetData but through the 1_2 reference, with a long offset and a LongHolder for
	 * length/indicator, so offsets beyond the int range can be expressed.
	 */
	public void GetData2(int columnNumber, int targetType, long offset, int length, AnyHolder data, LongHolder lenOrInd,
			IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		String method = "GetData2";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// record call entry time
		long entryTime = 0;
		if (isStatisticsEnabled) {
			entryTime = System.nanoTime();
		}

		synchronized (iomStatementHandle) {
			iomStatementHandle_1_2.GetData2(columnNumber, targetType, offset, length, data, lenOrInd, status);
		}

		// record the elapsed time statistics for this call
		if (isStatisticsEnabled) {
			statBoard.recordStatistic(method, System.nanoTime() - entryTime);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}
}
