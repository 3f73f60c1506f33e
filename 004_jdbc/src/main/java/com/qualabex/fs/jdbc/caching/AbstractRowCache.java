package com.qualabex.fs.jdbc.caching;

import com.qualabex.fs.jdbc.info.ColumnsAttributes;
import com.qualabex.fs.jdbc.info.ParameterInfo;
import com.qualabex.fs.jdbc.iom.AbstractIOMWrapper;
import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.FSStatement;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.qualabex.fs.jdbc.types.AbstractColumn;
import com.qualabex.fs.jdbc.types.ColumnFactory;
import com.qualabex.fs.jdbc.util.ByteArrayConverter;
import com.qualabex.fs.jdbc.util.ByteExtractor;
import com.qualabex.fs.jdbc.util.ParameterInfoHelper;
import com.qualabex.fs.jdbc.util.UtilityFunctions;
import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHelper;
import com.ralnoro.iom.SASIOMDefs.FloatSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCodePackage.BadKind;

/**
 * This abstract class holds a set of rows fetched from the server in a local cache and
 * maintains the cursor positions in the cache and in the result set.
 */

public abstract class AbstractRowCache {

	/** This is the name of current class, to be used for Log Messages. */
	private static String thisClassName = AbstractRowCache.class.getName();

	/** This static Abstract logger is used for all logging. */
	private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);

	/** Flag for unpacking data in a separate thread; currently off. */
	private static final boolean IS_THREADED_UNPACKING = false;

	/**
	 * Indexed by ordinal - 1. The cache, the binds and the packed buffers all assume this order.
	 */
	public ParameterInfo[] _COLUMN_INFO_ARRAY;
	protected SQLWarning sqlWarning;
	protected FSStatement fsStatement;
	protected boolean isUseBookmarks; // This flag determine if bookmarks will be used or not
	protected boolean isAllSchemaRowsFetched; // This flag determines if all schema rows are fetched.

	/** A statement wrapper for accessing Server methods. */
	protected StatementWrapper statementWrapper;

	/** Fetch cursor. */
	protected int cacheCURSOR;

	/** The ResultSet cursor. */
	protected int rSetCURSOR;

	/** Is current row valid. */
	boolean isValidRow;

	/** Number of columns to be bound. */
	protected int numberOfColumnsToBeBound;

	/** Number of rows in the result set. */
	protected int rowCount = -1;

	/** Type of the result set represented by this cache. */
	protected int resultSetType = ResultSet.TYPE_FORWARD_ONLY;

	/** Concurrency type of the result set represented by this cache. */
	protected int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;

	/** This flag is set to true when the cache is used as metadata. */
	protected boolean isMetadataCache;

	/** The first row number returned for the last fetch. */
	private int topRowNumber;

	/**
	 * rSetCURSOR is the 1-based result row (0 before the first) and cacheCURSOR the 0-based index
	 * here (-1 before the first, size after the last). On a valid row, rSetCURSOR equals
	 * topRowNumber + cacheCURSOR.
	 */
	protected ArrayList<Row> _ROWS_DATA_CACHE = new ArrayList<Row>(0);

	/**
	 * Set from the statement in initializeColumnMetadata, and selects the packed-buffer server
	 * calls for every fetch and row change.
	 */
	private boolean isExecute2Supported;
	private UPackThread unPackTHREAD;

	/**
	 * Returns the column data for the cell specified by the column number in the current row.
	 *
	 * @param columnNumber
	 *            the position of the column in the cache
	 */
	public synchronized AbstractColumn getColumnData(int columnNumber) throws SQLException {

		// The cache cursor must point at a cached row. Before-first (-1) and after-last (cache
		// size) both throw.
		if (cacheCURSOR < 0 || cacheCURSOR > _ROWS_DATA_CACHE.size() - 1) {
			LocalizedErrorHandler.throwLocalizedException("TKTSRowCache.invalidRowPosition.txt",
					logger);
		}
		Row row = _ROWS_DATA_CACHE.get(cacheCURSOR);

		// A null cached row yields null instead of an error.
		if (row == null) return null;
		if (row.isInvalid()) {
			LocalizedErrorHandler
					.throwLocalizedException("TKTSRowCache.badCellError.txt", logger);
		}

		// Column numbers are 1-based while row storage is 0-based.
		return (AbstractColumn) row.getColumnData(columnNumber - 1);
	}

	/**
	 * Sets result set type (scrollable or forward only)
	 */
	public synchronized void setResultSetType(int type) {
		resultSetType = type;
	}

	/**
	 * Sets result set concurrency (read only or updatable).
	 */
	public synchronized void setResultSetConcurrency(int concur) {
		resultSetConcurrency = concur;
	}

	/**
	 * Returns the number of columns in the cache.
	 *
	 * @return the number of columns in the cache.
	 */
	public synchronized int getColumnCount() {
		return this._COLUMN_INFO_ARRAY.length;
	}

	/**
	 * Returns the number of rows in the cache.
	 *
	 * @return the number of rows in the cache.
	 */
	public synchronized int getRowCount() {
		return this._ROWS_DATA_CACHE.size();
	}

	/**
	 * Returns the number of rows in the row cache.
	 *
	 * @return the number of rows in the row cache.
	 */
	public synchronized int getRowsInCache() {
		return this._ROWS_DATA_CACHE.size();
	}

	/**
	 * Returns the current position of the ResultSet cursor.
	 *
	 * @return the current position of the ResultSet cursor.
	 */
	public synchronized int getCurrentPosition() {
		return this.rSetCURSOR;
	}

	/**
	 * Returns the current position of the server cursor.
	 */
	public synchronized int getServerCurrentCursorPosition() throws SQLException {
		// Return the first row number in the last fetch
		return getFetchTopRowNumber();
	}

	/**
	 * Returns the current position of the ResultSet cursor.
	 *
	 * @return the current position of the ResultSet cursor.
	 */
	public synchronized int getRow() throws SQLException {
		// Reports 0 whenever the last move did not land on a valid row.
		return isValidRow ? rSetCURSOR : 0;
	}

	/**
	 * Returns the current position of the RowSet cursor.
	 *
	 * @return the current position of the RowSet cursor.
	 */
	public synchronized int getRowSetPosition() {
		return this.cacheCURSOR;
	}

	/**
	 * Checks whether the current row is before the first row.
	 */
	public synchronized boolean isBeforeFirst() throws SQLException {
		// An empty cache is never before-first, even at the reset position.
		return !this._ROWS_DATA_CACHE.isEmpty() && cacheCURSOR == -1 && rSetCURSOR == 0;
	}

	/**
	 * Checks whether the current row is the first in the ResultSet.
	 */
	public synchronized boolean isFirst() {
		return !this._ROWS_DATA_CACHE.isEmpty() && rSetCURSOR == 1;
	}

	/**
	 * Checks whether the current row is the last in the ResultSet.
	 */
	public synchronized boolean isLast() throws SQLException {

		String method = "isLast";
		if (AbstractLogger.isTrace)
			logger.entry(method, "cacheCURSOR=[" + cacheCURSOR + "] rSetCURSOR=[" + rSetCURSOR
					+ "]");

		// This method is not implemented and always throws.
		LocalizedErrorHandler.throwLocalizedException("TKTSResultSet.methodNotImplemented.txt",
				logger);

		boolean isLast = false;
		int rowsInCache = this._ROWS_DATA_CACHE.size();
		int lastCacheIndx = rowsInCache - 1;

		if ((rowsInCache == 0) || (cacheCURSOR < lastCacheIndx) || isAfterLast()) {
			isLast = false;
		} else if (absolute(rSetCURSOR) && (this._ROWS_DATA_CACHE.size() == 1)) {
			isLast = true;
		}

		if (AbstractLogger.isTrace) logger.exit(method, "IsLat=[" + isLast + "]");
		return isLast;
	}

	/**
	 * Checks whether the current row is after the last row in the ResultSet.
	 */
	public synchronized boolean isAfterLast() throws SQLException {

		int rowsInCache = this._ROWS_DATA_CACHE.size();

		// After-last means the cache cursor has reached the cache size over a non-empty cache.
		return (rowsInCache > 0 && cacheCURSOR >= rowsInCache) ? true : false;
	}

	/**
	 * Moves the ResultSet cursor to the position before the first row in the ResultSet.
	 */
	public synchronized void beforeFirst() throws SQLException {

		String method = "beforeFirst";
		if (AbstractLogger.isTrace)
			logger.entry(method, "cacheCURSOR=[" + cacheCURSOR + "] rSetCURSOR=[" + rSetCURSOR
					+ "]");

		// first() runs so that the cache holds the first rowset. A following next() can then step
		// from -1 to index 0 without a fetch.
		first();
		rSetCURSOR = 0;
		cacheCURSOR = -1;

		if (AbstractLogger.isTrace)
			logger.exit(method, "cacheCURSOR=[" + cacheCURSOR + "] rSetCURSOR=[" + rSetCURSOR
					+ "]");
	}

	/**
	 * Moves the cursor to the first row in the ResultSet.
	 *
	 * @return true if a row exists in the ResultSet, false if no row exists in the ResultSet.
	 */
	public synchronized boolean first() throws SQLException {

		String method = "first";
		if (AbstractLogger.isTrace)
			logger.entry(method, "cacheCURSOR=[" + cacheCURSOR + "] rSetCURSOR=[" + rSetCURSOR
					+ "]");

		isValidRow = true;
		int rowsInCache = this._ROWS_DATA_CACHE.size();
		// Row 1 is already cached exactly when cache index 0 is result row 1, i.e. when rSetCURSOR
		// - cacheCURSOR is 1. For example, index 3 at row 4, or the before-first pair -1 and 0,
		// reuse the cache without fetching.
		boolean isInFirstRowSet = rowsInCache > 0 && rSetCURSOR - cacheCURSOR == 1;

		if (isInFirstRowSet) {
			rSetCURSOR = 1;
			cacheCURSOR = 0;
		} else if (fetch(0, null, 2)) {
			rSetCURSOR = 1;
			cacheCURSOR = 0;
		} else {
			topRowNumber = 0;
			rSetCURSOR = 0;
			cacheCURSOR = -1;
			isValidRow = false;
		}

		if (isValidRow && _ROWS_DATA_CACHE.get(cacheCURSOR).isInvalid()) {
			LocalizedErrorHandler.throwLocalizedException("TKTSRowCache.badRowError.txt",
					new Object[] {cacheCURSOR+""}, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "positionInResultSet=[" + rSetCURSOR + "] PositionInCache=["
					+ cacheCURSOR + "]");
		return isValidRow;
	}

	/**
	 * Moves the ResultSet cursor to the next row in the ResultSet.
	 *
	 * @return true if the next row is valid, false if there is no next row in the ResultSet.
	 */
	public synchronized boolean next() throws SQLException {

		String method = "next";
		if (AbstractLogger.isTrace)
			logger.entry(method, "cacheCURSOR=[" + cacheCURSOR + "] rSetCURSOR=[" + rSetCURSOR
					+ "]");

		isValidRow = true;
		if (isAfterLast()) {
			isValidRow = false;
		} else {
			String[] bookmarks = null;
			int rowsInCache = this._ROWS_DATA_CACHE.size();
			int lastCacheIndx = rowsInCache - 1;
			// The cache holds result rows topRowNumber through topRowNumber + size - 1. With
			// topRowNumber 11 and 10 cached rows the last is 20, so next() at cache index 9 and
			// row 20 triggers a fetch.
			int lastRowNumberInCache = topRowNumber + lastCacheIndx;
			boolean isLastRowInCache = (cacheCURSOR == lastCacheIndx)
					&& (rSetCURSOR == lastRowNumberInCache);

			if (AbstractLogger.isTrace)
				logger.trace("RowsInCache=[" + rowsInCache + "] topRowNumber = [" + topRowNumber
						+ "] lastRowInCache=[" + lastRowNumberInCache + "]");

			// This also covers the before-first position: cacheCURSOR -1 over a non-empty cache
			// advances to index 0 and row 1 without fetching.
			if (!isLastRowInCache
					&& (rowsInCache != 0 && ((cacheCURSOR >= 0) || (rowsInCache != 0)) && cacheCURSOR < lastCacheIndx))
			{
				cacheCURSOR++;
				rSetCURSOR++;
			} else if (fetch(0, bookmarks, 1)) {
				cacheCURSOR = 0;
				// After a fetch the cursor moves to cache index 0 and the row number is
				// incremented. This relies on the new rowset starting at the row right after the
				// old one.
				rSetCURSOR++;
			} else {
				isValidRow = false;
			}

			if (isValidRow && !_ROWS_DATA_CACHE.isEmpty()
					&& _ROWS_DATA_CACHE.get(cacheCURSOR).isInvalid()) {
				LocalizedErrorHandler.throwLocalizedException("TKTSRowCache.badRowError.txt",
						new Object[] {cacheCURSOR+""}, logger);
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "Found next=[" + isValidRow + "] cacheCURSOR=[" + cacheCURSOR
					+ "] rSetCURSOR=[" + rSetCURSOR + "]");
		return isValidRow;
	}

	/**
	 * Moves the cursor to the previous row in the ResultSet.
	 *
	 * @return true if a valid row exists in the ResultSet, false if no row exists in the ResultSet.
	 */
	public synchronized boolean previous() throws SQLException {

		String method = "previous";
		if (AbstractLogger.isTrace)
			logger.entry(method, "cacheCURSOR=[" + cacheCURSOR + "] rSetCURSOR=[" + rSetCURSOR
					+ "]");

		isValidRow = true;
		// Also covers the after-last position, where cacheCURSOR equals the cache size, so
		// previous() from there lands on the last cached row.
		if ((this.cacheCURSOR > 0) && (this.rSetCURSOR > 1))  // in the rowSet?
		{
			cacheCURSOR--;
			rSetCURSOR--;
		} else if ((this.cacheCURSOR < 0) && (this.rSetCURSOR == 0))  // already at BOF?
		{
			isValidRow = false;
		} else if ((this.cacheCURSOR == 0) && (this.rSetCURSOR == 1))  // at first row
																		// in ResultSet?
		{
			rSetCURSOR = 0;
			cacheCURSOR = -1;

			isValidRow = false;
		} else if ((this.cacheCURSOR == 0) && (this.rSetCURSOR > 1)) // Sitting at 0 of
																		// the rowSet?
		{
			// The fetch may return a rowset that does not start at the current row, so the
			// position is recomputed from topRowNumber. From row 21, a rowset starting at 11 gives
			// cache index 21 - 11 - 1 = 9 and row 11 + 9 = 20.
			if (fetch(rSetCURSOR, null, 4)) {
				cacheCURSOR = rSetCURSOR - topRowNumber - 1;
				rSetCURSOR = topRowNumber + cacheCURSOR;
			} else {
				rSetCURSOR = 0;
				cacheCURSOR = -1;
				isValidRow = false;
			}
		} else {
			isValidRow = false;
		}

		if (isValidRow && _ROWS_DATA_CACHE.get(cacheCURSOR).isInvalid()) {
			LocalizedErrorHandler.throwLocalizedException("TKTSRowCache.badRowError.txt",
					new Object[] {cacheCURSOR+""}, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "Found next=[" + isValidRow + "] cacheCURSOR=[" + cacheCURSOR
					+ "] rSetCURSOR=[" + rSetCURSOR + "]");

		return isValidRow;
	}

	/**
	 * Moves the cursor to the last row of the ResultSet.
	 *
	 * @return true if a row exists in the ResultSet.
	 */
	public synchronized boolean last() throws SQLException {

		String method = "last";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		isValidRow = true;
		if (fetch(0, null, 3)) {
			// The last row is the end of the fetched rowset: topRowNumber 91 with 10 rows gives
			// cache index 9 and row 100.
			cacheCURSOR = _ROWS_DATA_CACHE.size() - 1;
			rSetCURSOR = topRowNumber + cacheCURSOR;
		} else {
			topRowNumber = 0;
			rSetCURSOR = 0;
			cacheCURSOR = -1;

			isValidRow = false;
		}

		if (isValidRow && _ROWS_DATA_CACHE.get(cacheCURSOR).isInvalid()) {
			LocalizedErrorHandler.throwLocalizedException("TKTSRowCache.badRowError.txt",
					new Object[] {cacheCURSOR+""}, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "positionInResultSet=[" + rSetCURSOR + "] PositionInCache=["
					+ cacheCURSOR + "]");
		return isValidRow;
	}

	/**
	 * Moves the cursor past the last row in the ResultSet.
	 */
	public synchronized void afterLast() throws SQLException {

		String method = "afterLast";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		if (last()) {
			// One past the last row on both cursors, so cacheCURSOR equals the cache size and
			// isAfterLast() reports true.
			rSetCURSOR++;
			cacheCURSOR++;
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "positionInResultSet=[" + rSetCURSOR + "] PositionInCache=["
					+ cacheCURSOR + "]");
	}

	/**
	 * Moves the cursor a relative number of rows in the ResultSet.
	 *
	 * @param distance
	 *            the number of rows to move
	 *
	 * @return true if the row is valid, false otherwise
	 */
	public synchronized boolean relative(int distance) throws SQLException {

		String method = "relative";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		isValidRow = true;

		if (distance == 0) {
			// Distance 0 does not move the cursor. It only reports whether the current position is
			// a row.
			isValidRow = isBeforeFirst() || isAfterLast() ? false : true;
		} else if (distance == -1) {
			isValidRow = previous();
		} else if (distance == 1) {
			isValidRow = next();
		} else {
			int lastRowNumberInCache = topRowNumber + (_ROWS_DATA_CACHE.size() - 1);
			int destinationRowNumber = rSetCURSOR + distance;
			boolean isInCache = isRowCached(destinationRowNumber, lastRowNumberInCache);

			// A destination below row 1 ends before the first row. The first rowset is reloaded
			// only when the cache does not already start at row 1.
			if (destinationRowNumber < 1) {
				if (!isInCache && topRowNumber > 1)
					first();

				cacheCURSOR = -1;
				rSetCURSOR = 0;

				isValidRow = false;
			} else {
				isValidRow = absolutePositive(destinationRowNumber);
			}
		}

		if (isValidRow && _ROWS_DATA_CACHE.get(cacheCURSOR).isInvalid()) {
			LocalizedErrorHandler.throwLocalizedException("TKTSRowCache.badRowError.txt",
					new Object[] {cacheCURSOR+""}, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "IsValidRow=[" + isValidRow + "]");
		return isValidRow;
	}

	/**
	 * Moves the cursor to a specified (absolute) row number in the ResultSet.
	 *
	 * @param desiredRowNumber
	 *            the row number to move to
	 *
	 * @return true if the row number is valid, false otherwise
	 */
	public synchronized boolean absolute(int desiredRowNumber) throws SQLException {

		String method = "absolute";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		isValidRow = true;

		if (desiredRowNumber == 0) {
			beforeFirst();
			isValidRow = false;
		} else if (desiredRowNumber == 1) {
			isValidRow = first();
		} else if (desiredRowNumber == -1) {
			isValidRow = last();
		} else if (desiredRowNumber > 1) {
			isValidRow = absolutePositive(desiredRowNumber);
		} else {
			isValidRow = absoluteNegative(desiredRowNumber);
		}

		if (isValidRow && _ROWS_DATA_CACHE.get(cacheCURSOR).isInvalid()) {
			LocalizedErrorHandler.throwLocalizedException("TKTSRowCache.badRowError.txt",
					new Object[] {cacheCURSOR+""}, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "IsValidRow=" + isValidRow);
		return isValidRow;
	}

	/**
	 * Closes the server cursor, resets the cursor positions and optionally clears the row cache.
	 */
	public synchronized void close(boolean isClearRowCache) throws SQLException {

		String method = "close";
		IntHolder status = new IntHolder();

		try {
			statementWrapper.CloseCursor(status);
			checkForWarnings(status.value);
			// The cursors are reset even when the rows are kept, so a kept cache must be
			// repositioned before reading.
			cacheCURSOR = -1;
			rSetCURSOR = 0;
			if (isClearRowCache)
				this._ROWS_DATA_CACHE.clear();
		} catch (Exception te) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, te, statementWrapper, logger);
		}
	}

	/**
	 * Returns the SQL type of the specified column.
	 */
	public synchronized int getColumnType(int column) {
		return this._COLUMN_INFO_ARRAY[column - 1].getSQLType();
	}

	/**
	 * Returns the display size for the specified column in the ResultSet.
	 */
	public synchronized int getColumnLength(int column) {

		// The display size is narrowed to int, so larger values wrap.
		Long lValue = new Long(this._COLUMN_INFO_ARRAY[column - 1].getDisplaySize());
		return lValue.intValue();
	}

	/**
	 * Returns the name of the specified column in the current schema.
	 *
	 * @param column
	 *            the column number
	 *
	 * @return the name of the column
	 */
	public synchronized String getColumnName(int column) {
		return this._COLUMN_INFO_ARRAY[column - 1].getName();
	}

	/**
	 * Returns the ordinal of a column name
	 *
	 * @param columnName
	 * @return the ordinal of the column, or -1 if no column has that name
	 */
	public synchronized int getColumnIndex(String columnName) {

		for (int i = 0; i < _COLUMN_INFO_ARRAY.length; i++) {
			// Matching ignores case and the first match wins. The result is the 1-based ordinal,
			// not the array index.
			if (this._COLUMN_INFO_ARRAY[i].getName().equalsIgnoreCase(columnName)) {
				return this._COLUMN_INFO_ARRAY[i].getOrdinal();
			}
		}
		return -1;
	}

	/**
	 * Returns the warning values for this ResultSet.
	 */
	public synchronized SQLWarning getWarnings() {
		return this.sqlWarning;
	}

	/**
	 * Resets the SQLWarning object
	 */
	public synchronized void clearWarnings() {
		this.sqlWarning = null;
	}

	/**
	 * Inserts a new row into the cache.
	 */
	public synchronized void insertRow() throws SQLException {

		String method = "insertRow";

		if (AbstractLogger.isTrace)
			logger.entry(method);

		if (isExecute2Supported){
			performRowInsert2();
		} else {
			performRowInsert();
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Updates the row to which the cursor points in the ResultSet.
	 */
	public synchronized void updateRow() throws SQLException {

		String method = "updateRow";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		if (isExecute2Supported) {
			performRowUpdate2();
		} else {
			performRowUpdate();
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Deletes the cache row pointed to by the cursor.
	 */
	public synchronized void deleteRow() throws SQLException {

		String method = "deleteRow";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		int rowsToDelete = -1;
		int[] rowOperations = {};
		int lockType = 0;
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		IntHolder status = new IntHolder();

		// Row positions sent to the server are 1-based within the rowset, so cache index 0 is
		// position 1.
		int rowPosition = cacheCURSOR + 1;

		if (AbstractLogger.isTrace)
			logger.trace("Deleting row at row set position [" + rowPosition + "] cacheCURSOR=["
					+ cacheCURSOR + "] rSetCURSOR=[" + rSetCURSOR + "] Concurrency=["
					+ fsStatement.getConcurrency() + "]");

		try {
			if (isExecute2Supported) {
				// Currently only use the single-row deletion API for this
				statementWrapper.Delete2(rowPosition, lockType, 0,
						new byte[]{1}, rowStatus, status);
			} else {
				statementWrapper.Delete(rowPosition, rowsToDelete, rowOperations, lockType,
						rowStatus, status);
			}

			// The cached row is marked with status 1 only after the server call returns. Status 1
			// is also one of the statuses that populateRowCacheFromOffSet turns into null columns.
			this._ROWS_DATA_CACHE.get(cacheCURSOR).setStatus(1);
			checkForWarnings(status.value);
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Refreshes the current row with its most recent value in the cache.
	 */
	public synchronized void refreshRow() throws SQLException {

		String method = "refreshRow";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		if (isExecute2Supported) {
			performRowRefresh2();
		} else {
			performRowRefresh();
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Obtains the warnings for the method.
	 */
	protected synchronized void checkForWarnings(int status) {
		// Only status -2130708479 produces a warning. Later warnings are chained after the first,
		// so getWarnings returns them in arrival order.
		if (status == -2130708479) {
			SQLWarning sw = LocalizedErrorHandler.createLocalizedWarnnigs(statementWrapper);
			if (sqlWarning == null)
				sqlWarning = sw;
			else
				sqlWarning.setNextWarning(sw);
		}
	}

	/**
	 * Abstract function which is responsible for localizing parameters and allocating space for
	 * them.
	 */
	protected abstract void bindColumns() throws SQLException;

	/**
	 * Initializes the column metadata for the given number of columns and binds the columns.
	 *
	 * @param numberOfColumns
	 */
	protected synchronized void initializeColumnMetadata(int numberOfColumns) throws SQLException {

		String method = "initializeColumnMetadata";

		if (AbstractLogger.isTrace)
			logger.entry(method);

		if (fsStatement != null) {
			// isExecute2Supported must be set before createParameterInfoArray, because the C-type
			// remapping there reads it. bindColumns runs last because it needs the finished array.
			isExecute2Supported = this.fsStatement.isExecute2Supported();
		}

		// create ParameterInfo array and initialize column metadata
		this._COLUMN_INFO_ARRAY = createParameterInfoArray(numberOfColumns);

		bindColumns();

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Binds the columns which still require binding on the Data Access Server.
	 */
	protected synchronized void commonBindColumns() throws SQLException {

		String method = "commonBindColumns";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		// Columns flagged as needing a bind are marked bound here, so a second call binds nothing
		// new and skips the server call. Read-only result sets bind with direction 13 and others
		// with 12.
		if (numberOfColumnsToBeBound > 0) {
			LongSeqHolder statusHolder = new LongSeqHolder();
			IntHolder status = new IntHolder();

			int[] columnNumbers = new int[numberOfColumnsToBeBound];
			int[] columnCTypes = new int[numberOfColumnsToBeBound];
			String[] columnFormats = new String[numberOfColumnsToBeBound];
			int[] columnLengths = new int[numberOfColumnsToBeBound];
			int[] columnBindDirection = new int[numberOfColumnsToBeBound];

			int count = 0;
			for (int i = 0; i < this._COLUMN_INFO_ARRAY.length; i++) {
				if (this._COLUMN_INFO_ARRAY[i].isBindRequired()
						&& !this._COLUMN_INFO_ARRAY[i].isBound()) {
					this._COLUMN_INFO_ARRAY[i].setBound(true);
					this._COLUMN_INFO_ARRAY[i].setBindRequired(false);
					columnNumbers[count] = this._COLUMN_INFO_ARRAY[i].getOrdinal();
					columnCTypes[count] = this._COLUMN_INFO_ARRAY[i].getCType();
					columnFormats[count] = "TKTS_FMT_DEFAULT";
					columnLengths[count] = (int) this._COLUMN_INFO_ARRAY[i].getDisplaySize();
					if (this.resultSetConcurrency == ResultSet.CONCUR_READ_ONLY) {
						columnBindDirection[count] = 13;
					} else {
						columnBindDirection[count] = 12;
					}

					if (AbstractLogger.isTrace)
						logger.trace("Binding : count=" + count + " ColNumber="
								+ columnNumbers[count] + " ColCType=" + columnCTypes[count]
								+ " ColLength=" + columnLengths[count]);
					count++;
				}
			}
			if (count > 0) {
				invokeServerBindColumn(columnNumbers, columnCTypes, columnFormats, columnLengths,
						columnBindDirection, statusHolder, status);
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * This method fetches and caches rows of data from the current cursor position using the
	 * supported fetch methods: first, last, next , previous, random
	 *
	 * @param fetchOffset
	 * @param bookmarks
	 * @param fetchOrientation
	 *            the orientation that describes the fetch method
	 */
	protected synchronized boolean fetch(int fetchOffset, String[] bookmarks, int fetchOrientation)
			throws SQLException {

		String method = "fetch";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		// Once all schema rows are fetched, or when there is no statement wrapper, the method
		// returns false without calling the server, and callers treat that as no more rows.
		if (isAllSchemaRowsFetched || this.statementWrapper == null) {
			return false;
		}

		boolean isDataLoaded = commonFetch(fetchOffset, bookmarks, fetchOrientation, false);
		if (isDataLoaded) {
			if (fetchOrientation == 2) {
				// A fetch of the first rows always starts at row 1
				topRowNumber = 1;
			} else {
				topRowNumber = getFetchTopRowNumber();
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "Fetch top row number is " + topRowNumber);
		return isDataLoaded;
	}

	/**
	 * This method fetches and caches rows of data from the current cursor position using the
	 * supported fetch methods: first, last, next , previous, random
	 *
	 * @param fetchOffset
	 * @param bookmarks
	 * @param fetchOrientation
	 *            the orientation that describes the fetch method
	 * @param isRowCacheAppend
	 *            true to append the fetched rows to the cache instead of replacing it
	 */
	protected synchronized boolean commonFetch(int fetchOffset, String[] bookmarks,
			int fetchOrientation, boolean isRowCacheAppend) throws SQLException {

		String method = "commonFetch";
		if (AbstractLogger.isTrace)
			logger.entry(method, "FetchOffset [" + fetchOffset + "]  FetchOrientation ["
					+ fetchOrientation + "]");

		boolean isDataLoaded = true;

		AnySeqHolder dataHolder = new AnySeqHolder();
		VariableArray2dOfLongHolder lenOrInd = new VariableArray2dOfLongHolder();
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		IntHolder status = new IntHolder();
		IntHolder rowsFetched = new IntHolder();
		OctetSeqHolder packedRowsBuffer = new OctetSeqHolder();

		byte[] bookmarkArray = UtilityFunctions.convertStringArrayIntoByteArray(bookmarks);

		long startTime = 0;
		try {
			startTime = System.currentTimeMillis();

			if (isExecute2Supported) {
				statementWrapper
						.FetchScroll2(fetchOrientation, fetchOffset, bookmarkArray, rowsFetched,
								rowStatus, packedRowsBuffer, status);
			} else {
				statementWrapper.FetchScroll(fetchOrientation, fetchOffset, bookmarkArray,
						dataHolder, lenOrInd, rowStatus, status);
			}

			long fetchTime = System.currentTimeMillis() - startTime;
			if (AbstractLogger.isTrace)
				logger.trace("FETCHED [" + rowStatus.value.length + "] rows in [" + fetchTime
						+ "] ms.");
		} catch (Exception e) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, e, statementWrapper, logger);
		}

		checkForWarnings(status.value);

		// Status -2130708476 means no data was loaded and the cache is left as it was. The cache
		// is only rebuilt when the server returned at least one row status.
		if ((status.value != -2130708476) && (rowStatus.value.length > 0)) {
			startTime = System.currentTimeMillis();
			if (isExecute2Supported) {
				prepareToUnpackDataAndCache(packedRowsBuffer.value, rowStatus.value,
						isRowCacheAppend);
			} else {
				addRowDataIntoCache(dataHolder.value, lenOrInd.value, rowStatus.value, bookmarks,
						isRowCacheAppend);
			}

			long unpackTime = System.currentTimeMillis() - startTime;
			if (AbstractLogger.isTrace)
				logger.trace("UNPACKED [" + this._ROWS_DATA_CACHE.size() + "] rows in ["
						+ unpackTime + "] ms.]");

			// Rows can all be filtered out by status, so an empty cache after unpacking is also
			// reported as no data.
			if (_ROWS_DATA_CACHE.size() == 0)
				isDataLoaded = false;
		} else if (status.value == -2130708476)
			isDataLoaded &= false;

		if (AbstractLogger.isTrace)
			logger.exit(method, "isDataLoaded=[" + isDataLoaded + "]");
		return isDataLoaded;
	}

	private boolean absolutePositive(int desiredRowNumber) throws SQLException {

		String method = "absolutePositive";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		isValidRow = true;

		int rowsInCache = this._ROWS_DATA_CACHE.size();
		int lastRowNumberInCache = topRowNumber + (rowsInCache - 1);

		if (isRowCached(desiredRowNumber, lastRowNumberInCache)) {
			rSetCURSOR = desiredRowNumber;
			// Within the cache the index is the row offset from topRowNumber: row 15 with
			// topRowNumber 11 is cache index 4.
			cacheCURSOR = desiredRowNumber - topRowNumber;
		} else if (fetch(desiredRowNumber, null, 5)) {
			rSetCURSOR = topRowNumber;
			cacheCURSOR = 0;
		} else {
			// When the desired row does not exist, the cursor ends one past the last row:
			// topRowNumber 91 with 10 rows gives cache index 10 and row 101.
			last();
			cacheCURSOR = this._ROWS_DATA_CACHE.size();
			rSetCURSOR = topRowNumber + cacheCURSOR;
			isValidRow = false;
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "IsValidRow=[" + isValidRow + "]");
		return isValidRow;
	}

	private boolean absoluteNegative(int desiredRowNumber) throws SQLException {

		String method = "absoluteNegative";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		isValidRow = true;
		isValidRow = last();

		if (isValidRow) {
			int rowsInCache = this._ROWS_DATA_CACHE.size();
			int lastRowNumberInCache = topRowNumber + (rowsInCache - 1);
			// The destination is counted back from the last row: last row 100 with -3 gives 98.
			int destinationRowNumber = lastRowNumberInCache + desiredRowNumber + 1;

			if (isRowCached(destinationRowNumber, lastRowNumberInCache)) {
				rSetCURSOR = destinationRowNumber;
				cacheCURSOR = destinationRowNumber - topRowNumber;
			} else if (destinationRowNumber < 1) {
				first();
				rSetCURSOR = 0;
				cacheCURSOR = -1;

				isValidRow = false;
			} else if (fetch(destinationRowNumber, null, 5)) {
				rSetCURSOR = topRowNumber;
				cacheCURSOR = 0;
			} else {
				isValidRow = false;
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "IsValidRow=[" + isValidRow + "]");

		return isValidRow;
	}

	private boolean isRowCached(int desiredRowNumber, int lastRowNumberInCache) {

		// Both bounds are inclusive.
		return (desiredRowNumber >= topRowNumber && desiredRowNumber <= lastRowNumberInCache) ? true
				: false;
	}

	/**
	 * Extracts row data from IOM buffers and adds it into the row data cache.
	 *
	 * @param dataHolder
	 *            The holder for IOM ANY objects, each of which represents a column, containing all
	 *            data for all rows fetched.
	 * @param lenOrInd
	 *            The array of variable length integers for each column of each row being fetched
	 * @param rowStatus
	 *            The row status of each row fetched
	 */
	private void addRowDataIntoCache(Any[] dataHolder, int[][] lenOrInd, byte[] rowStatus,
			String[] bookmarks, boolean isRowCacheAppend) throws SQLException {

		String method = "addRowDataIntoCache";
		if (AbstractLogger.isTrace)
			logger.entry(method, "Is append = " + isRowCacheAppend);

		int cacheOffset = 0;

		if (!isRowCacheAppend) {
			this._ROWS_DATA_CACHE.clear();
		} else {
			cacheOffset = this._ROWS_DATA_CACHE.size();
		}

		// for each row fetched initialize the row and the status
		for (int u = 0; u < rowStatus.length; u++) {
			if ((rowStatus[u] == 0)
					|| (rowStatus[u] == 6)
					|| (rowStatus[u] == 2)) {
				Row row = new Row(this._COLUMN_INFO_ARRAY.length);
				row.setStatus(rowStatus[u]);
				this._ROWS_DATA_CACHE.add(row);
			}
		}

		if (!this._ROWS_DATA_CACHE.isEmpty()) {
			populateRowCacheFromOffSet(cacheOffset, dataHolder, lenOrInd, rowStatus);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	private void prepareToUnpackDataAndCache(byte[] packedRowsBuffer, byte[] rowStatus,
			boolean isRowCacheAppend) throws SQLException {

		String method = "prepareToUnpackDataAndCache";
		if (AbstractLogger.isTrace) {
			logger.entry(method, "Is append = " + isRowCacheAppend);
			logger.trace("Number of bytes int the packed buffer=[" + packedRowsBuffer.length + "]");
		}

		int cacheOffset = 0;

		if (!isRowCacheAppend) {
			this._ROWS_DATA_CACHE.clear();
		} else {
			cacheOffset = this._ROWS_DATA_CACHE.size();
		}

		// for each row fetched initialize the row and the status
		for (int u = 0; u < rowStatus.length; u++) {
			if ((rowStatus[u] == 0)
					|| (rowStatus[u] == 6)
					|| (rowStatus[u] == 2)) {
				Row row = new Row(this._COLUMN_INFO_ARRAY.length);
				row.setStatus(rowStatus[u]);
				this._ROWS_DATA_CACHE.add(row);
			}
		}

		if (this._ROWS_DATA_CACHE.size() > 0) {
			for (int colIndx = 0; colIndx < this._COLUMN_INFO_ARRAY.length; colIndx++) {
				int sqlType = this._COLUMN_INFO_ARRAY[colIndx].getSQLType();
				if ((sqlType == Types.LONGVARCHAR) || (sqlType == Types.LONGVARBINARY)) {
					// The cache index is offset by cacheOffset, and row numbers given to the BLOB
					// columns are 1-based.
					for (int rowIndx = cacheOffset; rowIndx - cacheOffset < this._ROWS_DATA_CACHE
							.size(); rowIndx++) {
						Row row = this._ROWS_DATA_CACHE.get(rowIndx);
						row.setColumnData(colIndx, ColumnFactory.createBlobColumn(fsStatement,
								colIndx + 1, rowIndx + 1, sqlType));
						if (AbstractLogger.isTrace)
							logger.trace("Column " + this._COLUMN_INFO_ARRAY[colIndx].getName()
									+ " is a BLOB column.");
					}
				}
			}

			// With an empty buffer the rows keep only their status and any BLOB columns.
			if (packedRowsBuffer.length > 0) {
				unpackFetch2Buffer(packedRowsBuffer, rowStatus, cacheOffset);
			} else {
				if (AbstractLogger.isTrace)
					logger.trace("Nothing to unpack. Buffer length is ZERO!");
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	private void unpackFetch2Buffer(byte[] packedRowsBuffer, byte[] rowStatus, int cacheOffset)
			throws IndexOutOfBoundsException, SQLException {

		String method = "unpackFetch2Buffer";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		int columnOrdinal = 0;
		int lastColumnOrdinal = Integer.MAX_VALUE;

		Row row = null;
		int rowIndx = cacheOffset;
		ByteExtractor byteExtractor = new ByteExtractor(packedRowsBuffer);

		// Number of bytes in fetch2 buffer.
		int bufferSize = byteExtractor.getInt();
		if (AbstractLogger.isTrace)
			logger.trace("Number of bytes in fetch2 buffer=[" + bufferSize
					+ "] Length of packedRowsBuffer=[" + packedRowsBuffer.length + "]");

		// The first int of the packed buffer is the position at which the row data ends, so the
		// loop stops when the extractor reaches it. Reading past it or stopping short would leave
		// rows half filled.
		while (byteExtractor.getCurrentPosition() != bufferSize) {
			columnOrdinal = byteExtractor.getInt();

			// Check if we need new row
			if (columnOrdinal <= lastColumnOrdinal) {
				lastColumnOrdinal = columnOrdinal;

				// rowStatus is indexed by the row's position within this buffer, counted from 0,
				// while the cache is offset by cacheOffset. The first row read goes to cache index
				// cacheOffset and takes rowStatus[0].
				int actualRow = rowIndx - cacheOffset;
				row = this._ROWS_DATA_CACHE.get(rowIndx);
				row.setStatus(rowStatus[actualRow]);
				rowIndx++;
			}

			// Ordinals in the buffer are 1-based, so ordinal 1 maps to _COLUMN_INFO_ARRAY[0].
			ParameterInfo parameterInfo = this._COLUMN_INFO_ARRAY[columnOrdinal - 1];
			int sqlType = parameterInfo.getSQLType();
			String javaEncodingFromNativeEncoding = parameterInfo.getJavaEncodingFromNativeEncoding();

			if (AbstractLogger.isTrace) {
				logger.trace("Processing column=[" + parameterInfo.getName() + "] ordinal=["
						+ columnOrdinal + "] SQLType=[" + sqlType + "] CType=["
						+ parameterInfo.getCType() + "]");
			}

			AbstractColumn absColumn = null;
			long indicator = ByteArrayConverter.getIndicatorValue(byteExtractor);
			// An indicator of -41 leaves absColumn null, so the row stores a null column object
			// rather than a null-valued column.
			if (indicator != -41L) {
				absColumn = ByteArrayConverter.extractOrdinalColumnData(byteExtractor, indicator,
						columnOrdinal, sqlType, javaEncodingFromNativeEncoding);
			}

			// Set raw data into Row Cache
			row.setColumnData(columnOrdinal - 1, absColumn);

			if (AbstractLogger.isTrace)
				logger.trace("Buffer Size=[" + bufferSize + "] Position=["
						+ byteExtractor.getCurrentPosition() + "]");
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Adds row data from IOM buffers into row data cache starting at the offset.
	 *
	 * @param cacheOffset
	 *            The row cache offset
	 * @param colDataHolder
	 *            The holder for IOM ANY objects, each of which represents a column, containing all
	 *            data for all rows fetched.
	 * @param lenOrInd
	 *            The array of variable length integers for each column of each row being added to
	 *            the cache
	 * @param rowstatus
	 *            The row status of each row being added to the cache
	 */
	private void populateRowCacheFromOffSet(int cacheOffset, Any[] colDataHolder, int[][] lenOrInd,
			byte[] rowstatus) throws SQLException {

		String method = "populateRowCacheFromOffSet";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		if (AbstractLogger.isTrace)
			logger.entry(method, "Position in cache=[" + cacheCURSOR + "]");

		int numberOfRows = Math.min(this._ROWS_DATA_CACHE.size(), cacheOffset + rowstatus.length);
		int actualRow = 0; // To start at the new or changed row being cached
		Row row = null;

		Object[] extractedColumnData = extractColumnDataFromIOMBuffers(colDataHolder);

		for (int rowIndx = cacheOffset; rowIndx < numberOfRows; rowIndx++) {
			// since we added some rows in the cache, we have to take them one by one.
			row = this._ROWS_DATA_CACHE.get(rowIndx);
			actualRow = rowIndx - cacheOffset;
			row.setStatus(rowstatus[actualRow]);
			int auxIndx = -1;
			for (int colIndx = 0; colIndx < this._COLUMN_INFO_ARRAY.length; colIndx++) {
				// Long columns are not in the buffers; they are cached as BLOB columns
				int colSQLType = this._COLUMN_INFO_ARRAY[colIndx].getSQLType();
				if (colSQLType != Types.LONGVARCHAR && colSQLType != Types.LONGVARBINARY) {
					// The IOM buffers hold no long columns, so auxIndx counts only the non-long
					// columns. For columns [INTEGER, LONGVARCHAR, VARCHAR], buffers 0 and 1 feed
					// column indexes 0 and 2.
					auxIndx++;
					// A length/indicator of -1, or a row status of 1 or 5, stores a null-valued
					// column instead of reading the buffers for that cell.
					if (lenOrInd[auxIndx][actualRow] == -1
							|| rowstatus[actualRow] == 1
							|| rowstatus[actualRow] == 5) {
						row.setColumnData(colIndx,
								ColumnFactory.createNullValueColumn(colSQLType, -1L));
					} else {
						// SQL types not listed here get no column data for this cell.
						switch (colSQLType) {
							case Types.TINYINT:
							case Types.BIGINT:
							case Types.CHAR:
							case Types.INTEGER:
							case Types.SMALLINT:
							case Types.FLOAT:
							case Types.REAL:
							case Types.DOUBLE:
							case Types.VARCHAR:
								addDataToRow(row, extractedColumnData[auxIndx], colSQLType,
										actualRow, colIndx);
								break;
							case Types.VARBINARY:
							case Types.BINARY:
								addBinaryDataToRow(row, extractedColumnData[auxIndx], actualRow,
										colIndx);
								break;
							case Types.NUMERIC:
							case Types.DECIMAL:
								addBigNumericDataToRow(row, extractedColumnData[auxIndx],
										actualRow, colIndx);
								break;
							case Types.DATE:
								addDateDataToRow(row, extractedColumnData[auxIndx], actualRow,
										colIndx);
								break;
							case Types.TIME:
								addTimeDataToRow(row, extractedColumnData[auxIndx], actualRow,
										colIndx);
								break;
							case Types.TIMESTAMP:
								addTimestampDataToRow(row, extractedColumnData[auxIndx],
										actualRow, colIndx);
								break;
						}
					}
				} else {
					// Long columns get a BLOB column that refers back to the statement by 1-based
					// column number and 1-based cache row number.
					row.setColumnData(colIndx, ColumnFactory.createBlobColumn(fsStatement,
							colIndx + 1, rowIndx + 1, colSQLType));
				}
			}
		}
		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	private Object[] extractColumnDataFromIOMBuffers(Any[] colDataHolder) {

		String method = "extractColumnDataFromIOMBuffers";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		Object[] extractedColumnData = new Object[this._COLUMN_INFO_ARRAY.length];
		// extractedColumnData is indexed like the buffers, so with long columns present its
		// trailing slots stay null. Callers must index it with the same auxIndx they use for
		// lenOrInd.
		int auxIndx = 0; // Index into the buffers, which carry no long columns

		for (int colIndx = 0; colIndx < this._COLUMN_INFO_ARRAY.length; colIndx++) {
			// Long columns are not described in the buffers

			int colSQLType = this._COLUMN_INFO_ARRAY[colIndx].getSQLType();
			if (colSQLType != Types.LONGVARCHAR && colSQLType != Types.LONGVARBINARY) {
				TCKind typeCodeKind = colDataHolder[auxIndx].type().kind();

				// A tk_null Any yields a null entry rather than an extracted array.
				if (typeCodeKind.value() == TCKind._tk_null) {
					extractedColumnData[auxIndx] = null;
				} else {
					extractedColumnData[auxIndx] = extractData(colDataHolder[auxIndx], colSQLType);
				}

				auxIndx++;
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);

		return extractedColumnData;
	}

	/**
	 * Inserts the current row through the IOM buffers.
	 */
	private void performRowInsert() throws SQLException {

		String method = "performRowInsert";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		boolean isDataAtExecution = false;

		int[][] lenOrInd = new int[_COLUMN_INFO_ARRAY.length][1];
		int[] rowOperations = {0};
		int lockType = 0;
		AnySeqHolder bookmarks = new AnySeqHolder();
		LongSeqHolder bookmarksLenOrInd = new LongSeqHolder();
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		IntHolder status = new IntHolder();

		int rowPosition = cacheCURSOR + 1;

		// Every unbound column, long columns included, is bound with direction 12 so the server
		// receives a value for each column. Afterwards the long columns are rebound with direction
		// 100 and marked unbound, so fetches keep skipping them.
		bindColumnsTemporally();

		Any[] executionParameterArray = populateIOMBuffer(lenOrInd);
		isDataAtExecution = isDataAtExecution(lenOrInd);

		if (AbstractLogger.isTrace)
			logger.trace("ResultSetPosition=" + rSetCURSOR + "  RowSetPosition=" + rowPosition);

		try {
			statementWrapper.Add(rowPosition, executionParameterArray, lenOrInd, rowOperations,
					lockType, bookmarks, bookmarksLenOrInd, rowStatus, status);
			checkForWarnings(status.value);

			// Put data is needed only when some column's indicator is -2 after the buffers are
			// filled.
			if (isDataAtExecution) {
				executePutData();
			}

			unBindColumnsTemporallyBound();
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Inserts the current row using a packed buffer.
	 */
	private void performRowInsert2() throws SQLException {

		String method = "performRowInsert2";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		int rowsFetched = 1;
		byte[] rowOperations = {0};
		int lockType = 0;
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		OctetSeqHolder bookmarks = new OctetSeqHolder();
		IntHolder status = new IntHolder();

		bindColumnsTemporally();

		Row row = this._ROWS_DATA_CACHE.get(cacheCURSOR);

		for (int cindx = 0; cindx < this._COLUMN_INFO_ARRAY.length; cindx++) {
			AbstractColumn columnData = (AbstractColumn) row.getColumnData(cindx);
			this._COLUMN_INFO_ARRAY[cindx].setValue(columnData.getRawData());
		}

		byte[] packedBuffer = ByteArrayConverter.buildPackedBuffer(this._COLUMN_INFO_ARRAY);

		if (AbstractLogger.isTrace)
			logger.trace("ResultSetPosition=" + rSetCURSOR + "  RowSetPosition=["
					+ (cacheCURSOR + 1) + "]");

		try {
			statementWrapper.Add2((cacheCURSOR + 1), lockType, rowsFetched, rowOperations,
					packedBuffer, bookmarks, rowStatus, status);
			checkForWarnings(status.value);

			// On the packed-buffer path, put data is triggered by status -2130708475 instead of by
			// scanning indicators.
			if (status.value == -2130708475) {
				executePutData();
			}

			unBindColumnsTemporallyBound();
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Updates the current row through the IOM buffers.
	 */
	private void performRowUpdate() throws SQLException {

		String method = "performRowUpdate";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		boolean isDataAtExecution = false;

		int[][] lenOrInd = new int[_COLUMN_INFO_ARRAY.length][1];
		int[] rowOperations = {0};

		int lockType = 0;
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		IntHolder status = new IntHolder();

		int rowPosition = cacheCURSOR + 1;

		bindColumnsTemporally();

		Any[] executionParameterArray = populateIOMBuffer(lenOrInd);
		isDataAtExecution = isDataAtExecution(lenOrInd);

		if (AbstractLogger.isTrace)
			logger.trace("ResultSetPosition=" + rSetCURSOR + "  RowSetPosition=" + rowPosition);

		try {
			statementWrapper.Update(rowPosition, executionParameterArray, lenOrInd, rowOperations,
					lockType, rowStatus, status);
			checkForWarnings(status.value);

			if (isDataAtExecution) {
				executePutData();
			}

			unBindColumnsTemporallyBound();
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Updates the current row using a packed buffer.
	 */
	private void performRowUpdate2() throws SQLException {

		String method = "performRowUpdate2";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		int rowsFetched = 1;
		byte[] rowOperations = {0};
		int lockType = 0;
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		IntHolder status = new IntHolder();

		bindColumnsTemporally();

		Row row = this._ROWS_DATA_CACHE.get(cacheCURSOR);

		for (int cindx = 0; cindx < this._COLUMN_INFO_ARRAY.length; cindx++) {
			AbstractColumn columnData = (AbstractColumn) row.getColumnData(cindx);
			this._COLUMN_INFO_ARRAY[cindx].setValue(columnData.getRawData());
		}

		byte[] packedBuffer = ByteArrayConverter.buildPackedBuffer(this._COLUMN_INFO_ARRAY);

		if (AbstractLogger.isTrace)
			logger.trace("ResultSetPosition=" + rSetCURSOR + "  RowSetPosition=["
					+ (cacheCURSOR + 1) + "] Concurrency=[" + fsStatement.getConcurrency() + "]");

		try {
			statementWrapper.Update2((cacheCURSOR + 1), lockType, rowsFetched, rowOperations,
					packedBuffer, rowStatus, status);
			checkForWarnings(status.value);

			if (status.value == -2130708475) {
				executePutData();
			}

			unBindColumnsTemporallyBound();
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Refreshes the current row through the IOM buffers.
	 */
	private void performRowRefresh() throws SQLException {

		String method = "performRowRefresh";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		int rowsToRefresh = 1;
		int lockType = 0;
		AnySeqHolder rowDataHolder = new AnySeqHolder();
		VariableArray2dOfLongHolder lenOrInd = new VariableArray2dOfLongHolder();
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		IntHolder status = new IntHolder();

		// The position is the cache cursor plus one, the 1-based rowset position the server
		// expects.
		int rowPosition = getRowSetPosition() + 1;

		if (AbstractLogger.isTrace)
			logger.trace("ResultSetPosition=" + rSetCURSOR + "  RowSetPosition=" + rowPosition);

		try {
			statementWrapper.Refresh(rowPosition, rowsToRefresh, lockType, rowDataHolder, lenOrInd,
					rowStatus, status);
			checkForWarnings(status.value);
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace) {
			logger.trace("Status=[" + status.value + "]");
			for (int i = 0; i < rowStatus.value.length; i++)
				logger.trace("RowStatus[" + i + "]=" + rowStatus.value[i]);

			for (int i = 0; i < lenOrInd.value.length; i++)
				for (int j = 0; j < lenOrInd.value[i].length; j++)
					logger.trace("LenOrInd[" + i + "][" + j + "]=" + lenOrInd.value[i][j]);
		}

		populateRowCacheFromOffSet(cacheCURSOR, rowDataHolder.value,
				lenOrInd.value, rowStatus.value);

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Refreshes the current row using a packed buffer.
	 */
	private void performRowRefresh2() throws SQLException {

		String method = "performRowRefresh2";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		int rowsFetched = 1;
		int lockType = 0;
		OctetSeqHolder rowStatus = new OctetSeqHolder();
		OctetSeqHolder packedBuffer = new OctetSeqHolder();
		IntHolder status = new IntHolder();
		if (AbstractLogger.isTrace)
			logger.trace("ResultSetPosition=" + rSetCURSOR + "  RowSetPosition=" + (cacheCURSOR + 1));

		try {
			statementWrapper.Refresh2((cacheCURSOR + 1), lockType, rowsFetched,
					new byte[]{5}, packedBuffer, rowStatus,
					status);
			checkForWarnings(status.value);
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		unpackFetch2Buffer(packedBuffer.value, rowStatus.value, cacheCURSOR);

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Binds every column which is not bound yet.
	 */
	private void bindColumnsTemporally() throws SQLException {

		String method = "bindColumnsTemporally";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		for (int i = 0; i < this._COLUMN_INFO_ARRAY.length; i++) {
			if (!this._COLUMN_INFO_ARRAY[i].isBound()) {
				bindOneParticularColumns(this._COLUMN_INFO_ARRAY[i], 12);
				this._COLUMN_INFO_ARRAY[i].setBound(true);
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Unbinds the long columns bound by bindColumnsTemporally.
	 */
	private void unBindColumnsTemporallyBound() throws SQLException {

		String method = "unBindColumnsTemporallyBound";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		for (int i = 0; i < this._COLUMN_INFO_ARRAY.length; i++) {
			if (this._COLUMN_INFO_ARRAY[i].getSQLType() == Types.LONGVARBINARY
					|| this._COLUMN_INFO_ARRAY[i].getSQLType() == Types.LONGVARCHAR) {
				bindOneParticularColumns(this._COLUMN_INFO_ARRAY[i], 100);
				this._COLUMN_INFO_ARRAY[i].setBound(false);
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Method which is used to temporary bind columns for particular operations and then unbind.
	 * The direction is given as a function parameter
	 *
	 * @throws SQLException
	 */
	private void bindOneParticularColumns(ParameterInfo parameterInfo, int bindDirection)
			throws SQLException {

		String method = "bindOneParticularColumns";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		int[] columnNumbers = new int[1];
		int[] columnCTypes = new int[1];
		String[] columnFormats = new String[1];
		int[] columnLengths = new int[1];
		int[] columnBindDirection = new int[1];

		LongSeqHolder statusHolder = new LongSeqHolder();
		IntHolder status = new IntHolder();

		int count = 0;
		columnNumbers[count] = parameterInfo.getOrdinal();
		columnCTypes[count] = parameterInfo.getCType();
		columnFormats[count] = "TKTS_FMT_DEFAULT";
		columnLengths[count] = (int) parameterInfo.getDisplaySize();
		columnBindDirection[count] = bindDirection;

		invokeServerBindColumn(columnNumbers, columnCTypes, columnFormats, columnLengths,
				columnBindDirection, statusHolder, status);

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Returns true if any column has the data-at-execution indicator, which indicates that put
	 * data will be used.
	 *
	 */
	private boolean isDataAtExecution(int[][] lenOrInd) {

		boolean isDataAtExecution = false;

		for (int cindx = 0; cindx < this._COLUMN_INFO_ARRAY.length; cindx++) {
			// lenOrInd has one single-entry row per column, as allocated by the callers.
			if ((lenOrInd[cindx][0] == -2)) {
				isDataAtExecution = true;
				break;
			}
		}

		if (AbstractLogger.isTrace)
			logger.trace("isDataAtExecution=[" + isDataAtExecution + "]");

		return isDataAtExecution;
	}

	/**
	 * Uses an array of parameter descriptors and converts them into IOM ANY objects
	 *
	 * @return The array of IOM objects used to perform concurrent operations.
	 */
	private Any[] populateIOMBuffer(int[][] lenOrInd) throws SQLException {

		String method = "populateIOMBuffer";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		ORB orbHandle = this.fsStatement.getORBHandle();
		Any[] executionParameterArray = new Any[this._COLUMN_INFO_ARRAY.length];

		if (AbstractLogger.isTrace)
			logger.trace("Populate IOM buffers with column data.");

		Row row = _ROWS_DATA_CACHE.get(cacheCURSOR);

		for (int cindx = 0; cindx < this._COLUMN_INFO_ARRAY.length; cindx++) {
			AbstractColumn columnData = (AbstractColumn) row.getColumnData(cindx);
			executionParameterArray[cindx] = orbHandle.create_any();

			if (AbstractLogger.isTrace)
				logger.trace("ColumnName=[" + this._COLUMN_INFO_ARRAY[cindx].getName()
						+ "] ColumnUpdated=[" + columnData.isUpdated() + "]");

			// Get data and set it in the column info structure
			this._COLUMN_INFO_ARRAY[cindx].setValue(columnData.getRawData());

			// populate an any with column data depending upon the data type
			ParameterInfoHelper.populateIOMParameterArrayBasedOnDataType(executionParameterArray[cindx],
					this._COLUMN_INFO_ARRAY[cindx], cindx, lenOrInd, orbHandle, false);

			// Columns which were not updated keep the provider default
			if (!columnData.isUpdated()) {
				// This runs after the helper call, so whatever the helper stored at
				// lenOrInd[cindx][0], columns the caller did not update end up with -6.
				lenOrInd[cindx][0] = -6;
			}

		}

		if (AbstractLogger.isTrace)
			logger.exit(method);

		return executionParameterArray;
	}

	private void invokeServerBindColumn(int[] columnNumbers, int[] columnCTypes,
			String[] columnFormats, int[] columnLengths, int[] bindTypes,
			LongSeqHolder statusHolder, IntHolder status) throws SQLException {

		String method = "invokeServerBindColumn";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		try {
			statementWrapper.BindCols(columnNumbers, columnCTypes, columnFormats, columnLengths,
					bindTypes, statusHolder, status);
			checkForWarnings(status.value);
		} catch (Exception e) {
			// The stack trace is printed only when tracing is on. The error itself always goes
			// through the localized handler.
			if (AbstractLogger.isTrace) {
				logger.trace("Failed to bind columns : " + e.getMessage());
				e.printStackTrace();
			}
			LocalizedErrorHandler.handleExceptionsInFunction(method, e, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
	}

	/**
	 * Sends the data of every column the server asks for until no more data is needed.
	 */
	private void executePutData() throws SQLException {

		String method = "executePutData";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		boolean isPutData = true;
		int cindx = 0;
		IntHolder status = new IntHolder();

		while (isPutData) {
			try {
				cindx = statementWrapper.ParamData(status);
			} catch (Exception exception) {
				LocalizedErrorHandler.handleExceptionsInFunction(method, exception,
						statementWrapper, logger);
			}

			// The loop continues while the server keeps returning -2130708475 with a positive
			// index. The returned index is the 1-based column ordinal in _COLUMN_INFO_ARRAY.
			if ((status.value == -2130708475) && (cindx > 0)) {
				invokePutData(this._COLUMN_INFO_ARRAY[cindx - 1].getValue());
			} else {
				isPutData = false;
			}
		}
	}

	/**
	 * Sends the given string or byte array data to the server.
	 */
	private void invokePutData(Object currentParameterData) throws SQLException {

		String method = "invokePutData";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		IntHolder status = new IntHolder();
		Any parameterData = this.fsStatement.getORBHandle().create_any();
		int lenOrInd = -1;

		// A null value is sent as an empty Any with length -1. A String sends its char count as
		// the length, and any other value must be a byte[], or the cast throws ClassCastException.
		if (currentParameterData != null) {
			if (currentParameterData instanceof String) {
				String value = (String) currentParameterData;

				parameterData.insert_string(value);
				lenOrInd = value.length();
			} else {
				byte[] sequence = (byte[]) currentParameterData;
				OctetSeqHelper.insert(parameterData, sequence);
				lenOrInd = sequence.length;
			}
		}

		try {
			statementWrapper.PutData(parameterData, lenOrInd, status);
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}
	}

	private void addDataToRow(Row row, Object data, int sqlType, int rowIndex, int columnNumber)
			throws SQLException {

		String method = "addDataToRow";
		if (AbstractLogger.isTrace)
			logger.entry(method);

		// data is the whole column's array from extractData, indexed by row. Its element type must
		// match the cast for the SQL type.
		switch (sqlType) {
			case Types.VARCHAR:
			case Types.CHAR: {
				String[] strings = (String[]) data;
				row.setColumnData(columnNumber, ColumnFactory.createStringColunn(strings[rowIndex]));
				break;
			}
			case Types.TINYINT: {
				byte[] bytes = (byte[]) data;
				row.setColumnData(columnNumber, ColumnFactory.createByteColumn(bytes[rowIndex]));
				break;
			}
			case Types.INTEGER: {
				int[] ints = (int[]) data;
				row.setColumnData(columnNumber, ColumnFactory.createIntegerColumn(ints[rowIndex]));
				break;
			}
			case Types.BIGINT: {
				long[] longs = (long[]) data;
				row.setColumnData(columnNumber, ColumnFactory.createLongColumn(longs[rowIndex]));
				break;
			}
			case Types.SMALLINT: {
				short[] shorts = (short[]) data;
				row.setColumnData(columnNumber, ColumnFactory.createShortColumn(shorts[rowIndex]));
				break;
			}

			case Types.REAL:
			case Types.FLOAT: {
				float[] floats = (float[]) data;
				row.setColumnData(columnNumber,
						ColumnFactory.createFloatRealColumn(floats[rowIndex], sqlType));
				break;
			}
			case Types.DOUBLE: {
				double[] dbls = (double[]) data;
				row.setColumnData(columnNumber, ColumnFactory.createDoubleColumn(dbls[rowIndex]));
				break;
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);

	}

	private void addBigNumericDataToRow(Row row, Object data, int rowIndex, int columnNumber)
			throws SQLException {

		// Elements 1 to 3 of this per-column Any array hold the scale, sign and value sequences,
		// each indexed by row.
		Any[] numericAnys = (Any[]) data;

		byte[] scale = OctetSeqHelper.extract(numericAnys[1]);
		byte[] sign = OctetSeqHelper.extract(numericAnys[2]);
		byte[][] value = VariableArray2dOfOctetHelper.extract(numericAnys[3]);
		// The value arrives as 16 bytes per row, least significant first. Reversing them gives the
		// big-endian two's-complement order BigInteger expects. For example, bytes 0x39,0x30
		// followed by fourteen zeros reverse to 0x3039, which is 12345.
		byte[] mirror = new byte[16];

		// Reverse the byte order of the 16-byte value
		int m = 0;
		int n = 15;
		while (m <= 15) {
			mirror[m] = value[rowIndex][n];
			m++;
			n--;
		}

		BigInteger bigInt = new BigInteger(mirror);

		BigDecimal bigDec = null;
		// A positive scale becomes the BigDecimal scale: 12345 with scale 2 is 123.45. For zero or
		// a negative scale, movePointLeft with that value moves the point right: 12345 with scale
		// -2 becomes 1234500.
		if (scale[rowIndex] > 0) {
			bigDec = new BigDecimal(bigInt, scale[rowIndex]);
		} else {
			bigDec = new BigDecimal(bigInt);
			bigDec = bigDec.movePointLeft(scale[rowIndex]);
		}

		// The sign travels separately, and a sign byte of 0 negates the value. For example, 123.45
		// becomes -123.45.
		if (sign[rowIndex] == 0) {
			bigDec = bigDec.negate();
		}

		row.setColumnData(columnNumber, ColumnFactory.createBigDecimalColumn(bigDec));
	}

	private void addDateDataToRow(Row row, Object data, int rowIndex, int columnNumber)
			throws SQLException {

		Calendar calendar = Calendar.getInstance();
		Any[] dateAnys = (Any[]) data;

		short[] years = ShortSeqHelper.extract(dateAnys[0]);
		short[] months = ShortSeqHelper.extract(dateAnys[1]);
		short[] days = ShortSeqHelper.extract(dateAnys[2]);

		int year = years[rowIndex];
		int month = months[rowIndex];
		int day = days[rowIndex];

		// clear() zeroes every field before setting them, so the result is midnight in the JVM
		// default time zone. The server month is 1-based and Calendar months are 0-based, hence
		// month - 1.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long xTime = calendar.getTime().getTime();
		Date date = new Date(xTime);

		row.setColumnData(columnNumber, ColumnFactory.createDateColumn(date));
	}

	private void addTimeDataToRow(Row row, Object data, int rowIndex, int column)
			throws SQLException {

		Calendar calendar = Calendar.getInstance();
		Any[] timeAnys = (Any[]) data;

		short[] hours = ShortSeqHelper.extract(timeAnys[0]);
		short[] minutes = ShortSeqHelper.extract(timeAnys[1]);
		short[] seconds = ShortSeqHelper.extract(timeAnys[2]);

		int hour = hours[rowIndex];
		int min = minutes[rowIndex];
		int secs = seconds[rowIndex];

		// The time is anchored on the epoch day in the default time zone, so the millisecond value
		// depends on that zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, 1970);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, secs);
		calendar.set(Calendar.MILLISECOND, 0);

		long xTime = calendar.getTime().getTime();
		Time time = new Time(xTime);

		row.setColumnData(column, ColumnFactory.createTimeColumn(time));
	}

	private void addTimestampDataToRow(Row row, Object data, int rowIndex, int column)
			throws SQLException {

		Calendar calendar = Calendar.getInstance();
		Any[] tsAnys = (Any[]) data;

		short[] years = ShortSeqHelper.extract(tsAnys[0]);
		short[] months = ShortSeqHelper.extract(tsAnys[1]);
		short[] days = ShortSeqHelper.extract(tsAnys[2]);
		short[] hours = ShortSeqHelper.extract(tsAnys[3]);
		short[] minutes = ShortSeqHelper.extract(tsAnys[4]);
		short[] seconds = ShortSeqHelper.extract(tsAnys[5]);
		int[] fractions = LongSeqHelper.extract(tsAnys[6]);

		int y = years[rowIndex];
		int m = months[rowIndex];
		int d = days[rowIndex];
		int hh = hours[rowIndex];
		int mm = minutes[rowIndex];
		int ss = seconds[rowIndex];
		int fr = fractions[rowIndex];

		calendar.clear();
		calendar.set(Calendar.YEAR, y);
		calendar.set(Calendar.MONTH, m - 1); // this one is indexed from 0 to 11
		calendar.set(Calendar.DATE, d);
		calendar.set(Calendar.HOUR_OF_DAY, hh);
		calendar.set(Calendar.MINUTE, mm);
		calendar.set(Calendar.SECOND, ss);

		// Create time value.
		long xTime = calendar.getTime().getTime();
		Timestamp timestamp = new Timestamp(xTime);
		// Set the fraction.
		timestamp.setNanos(fr);

		row.setColumnData(column, ColumnFactory.createTimestampColumn(timestamp));
	}

	private void addBinaryDataToRow(Row row, Object data, int rowIndex, int columnNumber)
			throws SQLException {

		Any[] byteAnys = (Any[]) data;
		// Binary columns carry one Any per row, each holding that row's octet sequence.
		byte[] littleBytes = OctetSeqHelper.extract(byteAnys[rowIndex]);

		row.setColumnData(columnNumber, ColumnFactory.createByteArrayColumn(littleBytes));
	}

	/**
	 * Creates the parameter info array, based on the size of the array which is going to be
	 * created. If the size of the array is zero, the array is sized from the number of columns
	 * reported by the server, skipping the first attribute. Otherwise the parameter info is
	 * created with a size equal to the column count.
	 *
	 * @param columnCount
	 *            Number of columns
	 * @return Created parameter info
	 *
	 * @throws SQLException
	 */
	private ParameterInfo[] createParameterInfoArray(int columnCount) throws SQLException {

		String method = "createParameterInfoArray";
		if (AbstractLogger.isTrace)
			logger.entry(method, "Size=[" + columnCount + "]");

		numberOfColumnsToBeBound = 0;
		ColumnsAttributes columnsAttributes = new ColumnsAttributes(this.statementWrapper,
				columnCount);

		int attrIndx = 0;
		int endIndx = columnCount;

		// With columnCount 0 the array is sized from the server's attribute count minus one, and
		// attribute 0 is skipped. Five attributes give four columns, read from attributes 1 to 4.
		if (columnCount == 0) // Means execute
		{
			columnCount = columnsAttributes.getNumberOfColumns() - 1;
			endIndx = columnsAttributes.getNumberOfColumns();

			attrIndx = 1;
		}

		ParameterInfo[] columnArray = new ParameterInfo[columnCount];

		// Create each parameter info and set it's values
		int y = 0;
		for (; attrIndx < endIndx; attrIndx++) {
			columnArray[y] = new ParameterInfo();

			columnArray[y].setNativeEncoding(columnsAttributes.getEncoding(attrIndx));
			columnArray[y].setDisplaySize(columnsAttributes.getLength(attrIndx));
			columnArray[y].setName(columnsAttributes.getName(attrIndx));
			columnArray[y].setDecimalDigits(columnsAttributes.getScale(attrIndx));
			// Ordinals always run 1..n in array order, whichever attribute index was read.
			columnArray[y].setOrdinal(y + 1);

			int cType = UtilityFunctions.mapSQLType2CType(columnArray[y],
					columnsAttributes.getSQLType(attrIndx));

			// With the packed-buffer API these C types are bound as C type 2
			if (isExecute2Supported && ((cType == 3) || (cType == 3) || (cType == 1))) {
				columnArray[y].setCType(2);
			}

			// Long columns are not bound
			if ((columnArray[y].getSQLType() != Types.LONGVARCHAR)
					&& (columnArray[y].getSQLType() != Types.LONGVARBINARY)) {
				// numberOfColumnsToBeBound counts only non-long columns. commonBindColumns sizes
				// its arrays from this count.
				columnArray[y].setBindRequired(true);
				numberOfColumnsToBeBound++;
			} else {
				columnArray[y].setBindRequired(false);
			}

			if (AbstractLogger.isTrace)
				logger.trace("Column: Number=[" + columnArray[y].getOrdinal() + "] Name=["
						+ columnArray[y].getName() + "] CEI=[" + columnArray[y].getNativeEncoding()
						+ "] Size=[" + columnArray[y].getDisplaySize() + "] CType=["
						+ columnArray[y].getCType() + "] SQLType=["
						+ columnArray[y].getSQLType() + "]");

			y++;
		}

		if (AbstractLogger.isTrace)
			logger.exit(method, "Number of columns to be bound=["
					+ numberOfColumnsToBeBound + "]");

		return columnArray;
	}

	private Object extractData(Any data, int sqlType) {

		String method = "extractData";
		if (AbstractLogger.isTrace)
			try {
				logger.entry(method, "SQLType=[" + sqlType + "] ORBType=[" + data.type().name() + "]");
			} catch (BadKind e) {
				e.printStackTrace();
			}

		Object odata = null;

		// Each SQL type maps to one IOM sequence type: TINYINT to octets, INTEGER to 32-bit longs,
		// BIGINT to long longs. Composite types come as Any sequences. Any other type returns
		// null.
		switch (sqlType) {
			case Types.TINYINT: {
				odata = OctetSeqHelper.extract(data);
				break;
			}
			case Types.BIGINT: {
				odata = LongLongSeqHelper.extract(data);
				break;
			}
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				odata = AnySeqHelper.extract(data);
				break;
			}
			case Types.CHAR:
			case Types.VARCHAR: {
				odata = StringSeqHelper.extract(data);
				break;
			}
			case Types.INTEGER: {
				odata = LongSeqHelper.extract(data);
				break;
			}
			case Types.SMALLINT: {
				odata = ShortSeqHelper.extract(data);
				break;
			}
			case Types.FLOAT:
			case Types.REAL: {
				odata = FloatSeqHelper.extract(data);
				break;
			}
			case Types.DOUBLE: {
				odata = DoubleSeqHelper.extract(data);
				break;
			}
		}

		if (AbstractLogger.isTrace)
			logger.exit(method);
		return odata;
	}

	/**
	 * The first row number for the current fetch operation.
	 */
	private int getFetchTopRowNumber() throws SQLException {
		int rowNumber = 0;

		// Metadata caches and forward-only result sets always report 1. Other result sets read
		// statement attribute 14, and a failure to read it is only traced and gives 0.
		if (isMetadataCache || this.resultSetType == ResultSet.TYPE_FORWARD_ONLY)
			return 1;

		try {
			rowNumber = (int) AbstractIOMWrapper.getBigIntAttribute(statementWrapper, 14);
		} catch (Exception e) {
			if (AbstractLogger.isTrace)
				logger.trace(e.getMessage());
		}

		return rowNumber;
	}
}
