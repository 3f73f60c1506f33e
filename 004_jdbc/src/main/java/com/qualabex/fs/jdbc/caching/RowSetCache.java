/*
 * RowSetCache runs a RowSet's command once, copies every row into an in-memory cache, and then
 * answers all cursor moves from that cache. readData copies the row set's limits, isolation and
 * read-only flag onto the connection and a prepared statement, binds parameters and executes. It
 * then pulls rows through fetch until fetch returns false, installs metadata and closes both
 * statement and connection. After that, isCachePopulated stops further fetching, and the
 * navigation methods only move the inherited cursors rSetCURSOR (1-based) and cacheCURSOR
 * (0-based), which are kept one apart.
 */
package com.qualabex.fs.jdbc.caching;

import com.qualabex.fs.jdbc.info.ParameterInfo;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.FSPreparedStatement;
import com.qualabex.fs.jdbc.sql.FSRowSetMetaData;
import com.qualabex.fs.jdbc.sql.FSStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.RowSet;
import javax.sql.RowSetInternal;
import javax.sql.RowSetMetaData;
import javax.sql.RowSetReader;

/**
 *
 *  RowSetCache.java , implements RowSetReader.
 */
public class RowSetCache
	extends AbstractRowCache
	implements RowSetReader {

	/** CLASS_NAME. */
	private static String thisClassName = RowSetCache.class.getName();

	/** TRACE/DEBUG. */
	private static AbstractLogger logger = LoggerFactory.
		getLogger(thisClassName);

	/** isCachePopulated. */
	private boolean isCachePopulated;

	/** Read method.
	 * 	@param - RowSetInternal
	 **/
	public void readData(RowSetInternal rowSet)
		throws SQLException {

		String method = "readData";
		if (AbstractLogger.isTrace) {logger.entry(method); }

		// Initialize Cursor attributes from RowSet
		Connection connection = rowSet.getConnection();
		int fetchSize = ((RowSet)rowSet).getFetchSize();
		int maxRows = ((RowSet)rowSet).getMaxRows();
		int maxColumnSize = ((RowSet)rowSet).getMaxFieldSize();
		int tranIsolationLevel = ((RowSet)rowSet).getTransactionIsolation();

		// TRANSACTION_NONE leaves the connection's current isolation level untouched.
		if (tranIsolationLevel != Connection.TRANSACTION_NONE) {
			connection.setTransactionIsolation(tranIsolationLevel);
		}
		// Read-only is only ever switched on here, never off.
		if (((RowSet)rowSet).isReadOnly() == true) {
			connection.setReadOnly(true);
		}
		int rSetConcurrency =((RowSet)rowSet).getConcurrency();
		int rSetType = ((RowSet)rowSet).getType();
		PreparedStatement prepStatement = null;
		try {
		prepStatement =
			connection.
			prepareStatement
			(((RowSet)rowSet).getCommand(),	rSetType,
					rSetConcurrency);
		// The casts require the connection to hand back FSPreparedStatement/FSStatement objects.
		// The captured wrapper is later passed to FSRowSetMetaData.
		this.statementWrapper = ((FSPreparedStatement)prepStatement).
			getStatementWrapper();
		// set attributes
		if (maxRows != 0) {
			// In JDBC, zero means no limit, so only nonzero limits are pushed to the statement.
			prepStatement.setMaxRows(maxRows);
		}
		if (maxColumnSize != 0) {
			prepStatement.setMaxFieldSize(maxColumnSize);
		}
		// A fetch size of 0 is still set, then replaced by the statement's default. For example, 0
		// with a default of 50 sends 50 to setStatementResultSetAttribute.
		prepStatement.setFetchSize(fetchSize);
		// If fetchSize is not set (0), use the statement's default fetchSize.
		fetchSize = (fetchSize == 0) ?  prepStatement.getFetchSize()
				: fetchSize;

		// set fetchSize used in FS Layer (attribute 27)
		((FSStatement)prepStatement).setStatementResultSetAttribute
		(27 , fetchSize);

		// Getting the RowSets parameters and attaching them to
		// PreparedStatement
		ParameterInfo[] params =
			(ParameterInfo[]) rowSet.getParams();
		// A null parameter array skips binding entirely.
		if (params != null) {
			setParameters(prepStatement, params);
		}
		// Execute the query. We expect ResultSet
		((FSPreparedStatement)prepStatement).setRowSetUsage(true);
		prepStatement.execute();
        // Column metadata is initialised before the loop below. That loop calls fetch with offset
        // 0 and orientation 1 until it returns false, while isCachePopulated is still false.
        initializeColumnMetadata(0);

		//	Fetch all data
		while(fetch(0, null, 1));

		// Set manually new RowSetMetadata info
		RowSetMetaData rowSetMD =
			new FSRowSetMetaData(this, statementWrapper);
		// The metadata is built from this cache, not from the closed statement.
		rowSet.setMetaData(rowSetMD);

		// free resources
		close(false);
		} finally {
			// The nested finally closes the connection even if closing the statement throws, on
			// success and on failure alike.
			try {
				if (prepStatement != null) {
					prepStatement.close();
				}
			} finally {
				connection.close();
			}
		}


		// This is reached only if no exception occurred. From here on fetch returns false at once,
		// and the cursors rest at before-first (-1, 0).
		isCachePopulated = true;
		/*
		 * rowCount will be size of the cache.
		 * cacheCURSOR will be -1 and rSetCURSOR will be 0
		 * after populating.
		 */
		rowCount = _ROWS_DATA_CACHE.size();
		cacheCURSOR = -1;
		rSetCURSOR = 0;
		if (AbstractLogger.isTrace) {logger.exit(method,
				"Cache size = " + rowCount); }
	}
	/** {@inheritDoc} */
	public synchronized boolean isLast()
		throws SQLException {
		// With 3 rows, the cursor is last only at cacheCURSOR 2 and rSetCURSOR 3.
		return (cacheCURSOR == (rowCount -1)) &&
			(rSetCURSOR == rowCount);
	}
	/** {@inheritDoc} */
	public synchronized void beforeFirst()
			throws SQLException {
		first();
		// Whatever first() set, both cursors end at before-first.
		rSetCURSOR = 0;
		cacheCURSOR = -1;
	}
	/** {@inheritDoc} */
	public synchronized boolean first()
			throws SQLException {
		boolean isValidRow = true;
		// An empty cache leaves the cursor before-first and reports no row.
		if (!_ROWS_DATA_CACHE.isEmpty()) {
			cacheCURSOR = 0;
			rSetCURSOR = 1;
		} else {
			cacheCURSOR = -1;
			rSetCURSOR = 0;
			isValidRow = false;
		}
		return isValidRow;
	}
	/** {@inheritDoc} */
	public synchronized boolean next()
			throws SQLException {
		boolean isValidRow = true;
		if (!_ROWS_DATA_CACHE.isEmpty() && !isAfterLast()) {
			int rowsInCache  = _ROWS_DATA_CACHE.size();
			int lastCacheIndx = rowsInCache -1;
			// With 3 rows at row 3 (2, 3), next moves to after-last (3, 4) and returns false. From
			// before-first (-1, 0), it moves to row 1 (0, 1) and returns true.
			boolean isLastRowInCache = (cacheCURSOR == lastCacheIndx) &&
				(rSetCURSOR == rowsInCache);
			cacheCURSOR = ++cacheCURSOR;
			++rSetCURSOR;
			if (isLastRowInCache) {
				isValidRow = false;
			}
		} else {
			isValidRow = false;
		}
		return isValidRow;
	}
	/** {@inheritDoc} */
	public synchronized boolean previous()
			throws SQLException {
		boolean isValidRow = true;
		if (!_ROWS_DATA_CACHE.isEmpty() && !isBeforeFirst()) {
		// From row 2 or later, including after-last (3, 4) with 3 rows, previous steps back one.
		// From row 1, it drops to before-first and returns false.
		if (cacheCURSOR > 0 && rSetCURSOR > 1) {
			--cacheCURSOR;
			--rSetCURSOR;
		} else if (cacheCURSOR < 0 && rSetCURSOR == 0) { //BOF
			isValidRow = false;
		} else if (cacheCURSOR == 0 && rSetCURSOR == 1) {
			rSetCURSOR = 0;
			cacheCURSOR = -1;
			isValidRow = false;
		}
		} else {
			isValidRow = false;
		}
		return isValidRow;
	}
	/** {@inheritDoc} */
	public synchronized boolean last()
			throws SQLException {
		boolean isValidRow = true;
		if (!_ROWS_DATA_CACHE.isEmpty()) {
		// If the cache is empty, the cursors are left unchanged.
		cacheCURSOR = _ROWS_DATA_CACHE.size() - 1;
		rSetCURSOR = rowCount;
		} else {
			isValidRow = false;
		}
		return isValidRow;
	}
	/** {@inheritDoc} */
	public synchronized void afterLast()
			throws SQLException {
		// This runs only for a non-empty cache, leaving the cursors at (size, rowCount + 1).
		if (last()) {
			++rSetCURSOR;
			++cacheCURSOR;
		}
	}
	/** {@inheritDoc} */
	/*
	 * RowSetCache maintains two cursors:
	 *  1. rSetCURSOR (index 1 value),  cursor over rs
	 *  2. cacheCURSOR (index 0 value), cursor over cache.
	 *  When move cursor forward or backwards we must update
	 *  both values.
	 */
	public synchronized boolean absolute(int desiredRowNumber)
			throws SQLException {
		boolean isValidRow = true;
		// With rowCount 5: absolute(7) gives after-last (5, 6) and false. absolute(-2) gives
		// destination 3, i.e. row 4. absolute(-6) gives before-first. absolute(0) changes nothing
		// and returns true.
		if (desiredRowNumber > 0) {
			if (desiredRowNumber > rowCount) {
				rSetCURSOR = rowCount + 1;
				cacheCURSOR = rowCount;
				isValidRow = false;
			} else {
			rSetCURSOR = desiredRowNumber;
			cacheCURSOR = desiredRowNumber -1;
			}
		} else if (desiredRowNumber < 0) {
			//rowCount + desiredRowNumber is the destination rowNumber
			int destinationRowNumber = rowCount + desiredRowNumber;
			if (destinationRowNumber < 0) {
				rSetCURSOR = 0;
				cacheCURSOR = -1;
				isValidRow = false;
			} else {
				cacheCURSOR = destinationRowNumber;
				rSetCURSOR = destinationRowNumber + 1;
			}
		}
		return isValidRow;
	}
	/** {@inheritDoc} */
	public synchronized boolean relative(int distance)
		throws SQLException {
        final String method = "relative";
        if (AbstractLogger.isTrace) {logger.entry(method); }
		boolean isValidRow = true;
		// A zero distance only reports whether the cursor sits on a row.
		if (distance == 0) {
			if (isBeforeFirst() || isAfterLast()) {
				isValidRow = false;
			}
		} else if (distance == -1) {
			isValidRow = previous();
		} else if (distance == 1) {
			isValidRow = next();
		} else {
			// At row 2, relative(-3) gives -1, so the cursor goes before-first and returns false.
			// relative(4) becomes absolute(6), which handles overshooting past the end.
			int destinationRowNumber = rSetCURSOR + distance;
			if (destinationRowNumber < 1) {
				cacheCURSOR = -1;
				rSetCURSOR = 0;
				isValidRow = false;
			} else {
			isValidRow = absolute(destinationRowNumber);
			}
		}
		return isValidRow;
	}
	/** {@inheritDoc} */
	protected boolean fetch(final int fetchOffset, final String[]
    	bookmarks,
    	final int fetchOrientation) throws SQLException {
		String method = "fetch";
        if (AbstractLogger.isTrace) {logger.entry(method); }
		// Once readData has finished, no more rows are ever read.
		if (isCachePopulated) {
			return false; //cache is populated go on.
		}
		boolean result = commonFetch(fetchOffset, bookmarks,
				fetchOrientation, true);
        if (AbstractLogger.isTrace) {logger.exit(method, Boolean.valueOf(result)); }
                return result;
	}
	/** {@inheritDoc} */
	protected void bindColumns() throws SQLException {
		// Column binding is fully delegated to the inherited helper.
		commonBindColumns();
	}

	/**
	 *  Set the Parameters for the PreparedStatement.
	 * @throws SQLException
	 */
	private void setParameters(PreparedStatement statement,
			ParameterInfo[] parameterInfoArray)
		throws SQLException {
		// JDBC parameter indexes are 1-based, so array slot i binds parameter i + 1, with its SQL
		// type and decimal digits.
		for (int i =0; i < parameterInfoArray.length; ++i) {
			statement.setObject(i + 1,
					parameterInfoArray[i].getValue(),
					parameterInfoArray[i].getSQLType(),
					parameterInfoArray[i].getDecimalDigits());
		}
	}

}
