package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.iom.AbstractIOMWrapper;
import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.util.CharSetUtil;
import com.qualabex.fs.jdbc.util.UtilityFunctions;
import com.ralnoro.SASTableServer.TKTS_ERROR;
import com.ralnoro.SASTableServer.TKTS_INVALID_HANDLE;
import com.ralnoro.SASTableServer.TKTS_NO_DATA;
import com.ralnoro.SASTableServer.TKTS_STILL_EXECUTING;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.nio.charset.Charset;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;
import org.omg.CORBA.ORB;

public class FSStatement implements Statement {
	private static String thisClassName  = FSStatement.class.getName();
	private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);

	private int resultSetType            = ResultSet.TYPE_FORWARD_ONLY;
	private int resultSetConcurrency     = ResultSet.CONCUR_READ_ONLY;
	/**
	 * -1 means the limit has not been read from the server yet; getMaxRows fills it on first use.
	 */
	private int resultSetMaxRows         = -1;
	private int maxFieldSize;

	private boolean isStatementClosed;
	private int numberOfColumnsInResultSet;
	/**
	 * 0 means no hint, so getFetchSize falls back to defaultFetchSize.
	 */
	private int hintFetchSize;
	private int defaultFetchSize;


	protected StatementWrapper statementWrapper;
	protected boolean isQueryStatement;
	protected boolean isAttributeRowNumberOK;
	protected boolean isUsingBookmarks;
	protected int fetchDirection = ResultSet.FETCH_FORWARD;
	protected boolean isEscapeProcessing = true;

	protected ORB orbHandle;
	protected SQLWarning globalSQLWarning;
	protected ResultSet globalResultSet;
	/**
	 * -1 means no update count is known; queries always keep it at -1.
	 */
	protected int updateCounter = -1;
	/**
	 * Set by getMoreResults; getUpdateCount then reports -1 until the next execution.
	 */
	protected boolean hasNoMoreResults;

	protected FSConnection fsConnection;

	protected boolean isPooled;
	protected long notInUseSince;
	protected long usageCounter;

	protected String sqlStatementKEY;

	protected int nativeEncoding;
	protected int serverVersion;
	protected boolean isExecute2Supported;

	/**
	 * Created on the first addBatch; null and empty both mean there is no batch.
	 */
	protected List<String> _BATCH_STATEMENT_LIST;





	/**
	 * Creates a new <code>FSStatement</code> object
	 *
	 * @param connection an instance of FSConnection
	 */
	protected FSStatement(FSConnection connection, int rSetType, int rSetConcurrency) throws SQLException {
		this.fsConnection    = connection;
		this.resultSetType   = rSetType;
		this.resultSetConcurrency = rSetConcurrency;

		this.orbHandle        = fsConnection.getORBHandle();
		this.statementWrapper= new StatementWrapper(fsConnection.connectionWrapper);

		// The cursor type is set before concurrency, and both before validateAttributeRowNumber,
		// which reads resultSetType and resultSetConcurrency. A rejected scrollable or updatable
		// setting downgrades those fields first, so the row-number check sees the downgraded
		// values.
		if ((resultSetType==ResultSet.TYPE_SCROLL_INSENSITIVE) || (resultSetType==ResultSet.TYPE_SCROLL_SENSITIVE)) {
			setResultSetScrollable();
		} else {
			setReseultSetForwardOnly();
		}

		if (resultSetConcurrency==ResultSet.CONCUR_UPDATABLE) {
			setConcurrencyUpdatable();
		} else {
			// setConcurrencyReadOnly calls setFetchSize(defaultFetchSize) while defaultFetchSize
			// is still 0 at this point, so the hint starts cleared. It also reads max rows from
			// the server through getMaxRows.
			setConcurrencyReadOnly();
		}

		//Set row attribute setting
		validateAttributeRowNumber(fsConnection);

		//Default fetch size from the connection, otherwise from the statement
		defaultFetchSize = connection.getDefaultFetchSize();
		// Zero from the connection means it has no default. The statement's own attribute 27, the
		// one resetFetchSize writes back, supplies it instead.
		if (defaultFetchSize == 0) {
			defaultFetchSize = AbstractIOMWrapper.getIntegerAttribute(statementWrapper, 27);
		}

		//Align the statement encoding with the JVM default charset
		int nativeCEIFromJVMCharEncoding = CharSetUtil.getNativeEncoding(Charset.defaultCharset().name());
		AbstractIOMWrapper.setIntegerAttribute(statementWrapper, 20012, nativeCEIFromJVMCharEncoding);
		// The value is read back after writing it, so nativeEncoding holds whatever the server
		// kept, even if it differs from the JVM charset's encoding.
		nativeEncoding = AbstractIOMWrapper.getIntegerAttribute(statementWrapper, 20012);
		serverVersion = fsConnection.getServerVersion();

		// Version 310 and later run through Execute2, which returns the row count in the same
		// call; older servers use Execute followed by a separate RowCount.
		if (serverVersion >= 310) {
			isExecute2Supported = true;
		}

		if (AbstractLogger.isTrace) {
			logger.trace("Fetch size retrieved from statement is [" + defaultFetchSize + "] Character Encoding(CEI)=["+ nativeEncoding + "] Concurrency=[" + getConcurrency()+"]");
		}
	}



	//===================================================================================
	//  Statement Methods
	//===================================================================================

	/**
	 * Method that adds a SQL warning.
	 *
	 * @param warning SQLWarning
	 */
	public void addWarning(SQLWarning warning) {
		createWarnings(warning);
	}

	/**
	 * Method that adds a SQL Statement to a batch.
	 *
	 * @param sqlStmt String Contains the SQL Statement
	 *
	 * @exception SQLException if a database access error occurs or the driver does not support batch statements.
	 */
	public synchronized void addBatch(String sqlStmt) throws SQLException {
		String method = "addBatch";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// The empty check runs before closedCheck, so an empty string on a closed statement
		// reports the empty-statement error.
		if (sqlStmt == null || sqlStmt.length() == 0) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.emptyStatement.txt", logger);
		}
		closedCheck();

		if (_BATCH_STATEMENT_LIST == null)
			_BATCH_STATEMENT_LIST = new ArrayList<String>();
		_BATCH_STATEMENT_LIST.add(sqlStmt);

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Method that clears all the commands from the current statement batch.
	 *
	 * @exception SQLException if a database access error occurs or the driver does not batch statements.
	 */
	public synchronized void clearBatch() throws SQLException {
		String method = "clearBatch";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}
		closedCheck();

		if (_BATCH_STATEMENT_LIST != null) {
			_BATCH_STATEMENT_LIST.clear();
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Method that executes a batch of update SQL statements.
	 *
	 * @return The update counts
	 * @exception SQLException if a database access error occurs or the driver does not batch statements.
	 */
	public synchronized int[] executeBatch() throws SQLException, BatchUpdateException {
		String method = "executeBatch";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}
		closedCheck();
		closeGlobalResultSet();

		String sqlStmt = null;

		if (_BATCH_STATEMENT_LIST != null && !_BATCH_STATEMENT_LIST.isEmpty()) {
			Vector<Integer> rowCountVector = new Vector<Integer>();
			int[] rowCounts = null;

			try {
				// Each statement is removed before it runs, so the list only ever holds statements
				// not yet attempted. A fully successful run leaves it empty, so the same batch
				// cannot run twice.
				while (!_BATCH_STATEMENT_LIST.isEmpty()) {
					sqlStmt = _BATCH_STATEMENT_LIST.remove(0);
					numberOfColumnsInResultSet = prepareSQLStatementWithNumResultColumns(sqlStmt);

					/* If user put a Query in the batch, user shall receive an exception */
					if (isQueryStatement) {
						// This throw sits inside the outer try, so a query in the batch surfaces
						// as a BatchUpdateException carrying the counts of the statements before
						// it.
						LocalizedErrorHandler.throwLocalizedException("TKTSStatement.notAnUpdateError.txt", new String[] {sqlStmt}, logger);
					}

					try {
						updateCounter = executeSQLStatement();
						/* Insert just the update count into the vector */
						rowCountVector.add(new Integer(updateCounter));
					} catch (Exception exception) {
						LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
					}
				}
			} catch (Exception e) {
				/* A statement failed, report the update counts gathered so far */
				rowCounts = UtilityFunctions.extractIntArrayFromIntegerVector(rowCountVector);
				// On failure the failing statement and everything after it are discarded. The
				// counts array holds one entry per completed statement, in batch order; if the
				// third of five fails, it has length 2 and the list ends empty.
				_BATCH_STATEMENT_LIST.clear();
				/* Exception thrown during the batch processing */
				throw new BatchUpdateException(LocalizedErrorHandler.getLocalizedError("TKTSStatement.batchUpdateError.txt",new Object[] { e.getMessage()}),rowCounts);
			}

			rowCounts = UtilityFunctions.extractIntArrayFromIntegerVector(rowCountVector);

			if (AbstractLogger.isTrace) {
				for (int j = 0; j < rowCounts.length; j++) {
					logger.trace("[" + j + "] Inserts row count=[" + rowCounts[j] + "]");
				}
			}
			if (AbstractLogger.isTrace) {
				logger.exit(method);
			}
			return rowCounts;
		}
		// With no batch, nothing is sent to the server and an empty array is returned. The closed
		// check and the closing of the open result set still happen.
		return new int[0];
	}


	/**
	 * Method that executes a SQL statement that may return multiple results.
	 * <p>
	 * @param sqlStmt SQL statement to be executed.
	 * @return true if the first result is a <code>ResultSet</code> object; false if it is an update count
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized boolean execute(String sqlStmt) throws SQLException {
		String method = "execute";
		boolean isQuery = false;

		if (AbstractLogger.isTrace) {
			logger.entry(method, sqlStmt);
		}

		numberOfColumnsInResultSet = prepareSQLStatementForExecution(sqlStmt);

		if (isQueryStatement && numberOfColumnsInResultSet==0)
		{
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.notAQueryError.txt", new String[] {sqlStmt}, logger);
		}
		else if (!isQueryStatement && numberOfColumnsInResultSet>0)
		{
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.notAnUpdateError.txt", new String[] {sqlStmt}, logger);
		}
		updateCounter = executeSQLStatement();
		isQuery = isQueryStatement;
		if (AbstractLogger.isTrace) {
			logger.exit(method, "IsQuery=["+isQuery+"] UpdateCounter=["+updateCounter+"]");
		}
		return isQuery;
	}


	/**
	 * Method that executes a SQL statement that may return multiple results.
	 * <p>
	 * @param sql A SQL statement that may return multiple results.
	 * @param autoGeneratedKeys A flag indicating whether auto-generated keys should be returned; one of Statement.RETURN_GENERATED_KEYS or Statement.NO_GENERATED_KEYS.
	 * @return true if the first result is a <code>ResultSet</code> object; false if it is an update count
	 * @exception SQLException if a database access error occurs
	 */
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);

		return false;
	}


	/**
	 * Method that executes a SQL statement that may return multiple results.
	 * <p>
	 * @param sql A SQL statement that may return multiple results.
	 * @param columnIndexes This array contains the indexes of the columns in the target table that contain the auto-generated keys that should be made available.
	 * @return true if the first result is a <code>ResultSet</code> object; false if it is an update count
	 * @exception SQLException if a database access error occurs
	 */
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);

		return false;
	}


	/**
	 * Method that executes a SQL statement that may return multiple results.
	 * <p>
	 * @param sql A SQL statement that may return multiple results.
	 * @param columnNames This array contains the names of the columns in the target table that contain the auto-generated keys that should be made available.
	 * @return true if the first result is a <code>ResultSet</code> object; false if it is an update count
	 * @exception SQLException if a database access error occurs
	 */
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);

		return false;
	}




	/**
	 * Method that executes a SQL statement returning a single ResultSet
	 * <p>
	 * @param sqlStmt SQL statement to be executed.
	 * @return a ResultSet
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized ResultSet executeQuery(String sqlStmt) throws SQLException {
		String method = "executeQuery";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}


		numberOfColumnsInResultSet = prepareSQLStatementForExecution(sqlStmt);

		if (!isQueryStatement)
		{
			//User send update, should throw exception and return method
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.notAQueryError.txt", new String[] {sqlStmt}, logger);
		}

		executeSQLStatement();
		return globalResultSet;
	}


	/**
	 * method that executes a SQL statement returning an update count
	 * <p>
	 * @param sqlStmt SQL statement to be executed.
	 * @return the number of rows or -1
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized int executeUpdate(String sqlStmt) throws SQLException {

		String method = "executeUpdate";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		numberOfColumnsInResultSet = prepareSQLStatementForExecution(sqlStmt);

		if (isQueryStatement)
		{
			//User send Query, should throw exception and return method
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.notAnUpdateError.txt", new String[] {sqlStmt}, logger);
		}

		updateCounter = executeSQLStatement();
		return updateCounter;
	}


	/**
	 * Method that executes a SQL statement returning an update count
	 * <p>
	 * @param sql A SQL statement that may return multiple results.
	 * @param autoGeneratedKeys A flag indicating whether auto-generated keys should be returned; one of Statement.RETURN_GENERATED_KEYS or Statement.NO_GENERATED_KEYS.
	 * @return the number of rows or -1
	 * @exception SQLException if a database access error occurs
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);

		return 0;
	}


	/**
	 * Method that executes a SQL statement returning an update count
	 * <p>
	 * @param sql A SQL statement that may return multiple results.
	 * @param columnIndexes This array contains the indexes of the columns in the target table that contain the auto-generated keys that should be made available.
	 * @return the number of rows or -1
	 * @exception SQLException if a database access error occurs
	 */
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);

		return 0;
	}


	/**
	 * Method that executes a SQL statement returning an update count
	 * <p>
	 * @param sql A SQL statement that may return multiple results.
	 * @param columnNames This array contains the names of the columns in the target table that contain the auto-generated keys that should be made available.
	 * @return the number of rows or -1
	 * @exception SQLException if a database access error occurs
	 */
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);

		return 0;
	}


	/**
	 * Method that releases the Statement's database and JDBC resources immediately instead of waiting for this to happen  when it is automatically closed.
	 *
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized void close() throws SQLException {
		String method = "close";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// Closing an already closed statement does nothing.
		if (this.isStatementClosed)
		{
			return;
		}

		// A pooled statement goes back to the pool without teardown and keeps isStatementClosed
		// false, so it can be handed out again. Only unpooled statements are freed on the server
		// and removed from the connection.
		if (isPooled)
		{
			fsConnection.statementPoolManager.returnToPool(this);
		}
		else
		{
			try {
				tearDownStatement();
			} finally {
				fsConnection.deleteStatement(this);
			}
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	public synchronized void tearDownStatement() throws SQLException {
		final String method = "tearDownStatement";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		this.isAttributeRowNumberOK = false;

		closeGlobalResultSet();

		try {
			// reset the limits that were changed back to their defaults
			if (maxFieldSize !=0) {
				// The limits are reset while isStatementClosed is still false, because setMaxFieldSize
				// and setMaxRows run closedCheck and would throw once the flag is set.
				setMaxFieldSize(0);
			}

			// resultSetMaxRows starts at -1, so max rows are written back to 0 unless they were
			// already read or set as 0.
			if (this.resultSetMaxRows != 0) {
				this.setMaxRows(0);
			}

			this.resetFetchSize();

			// free the statement instead of just closing the cursor
			freeStatement(new int[] { 2, 3, 101 });
		} finally {
			// The flag is set before Close, so the statement counts as closed even when Close fails.
			this.isStatementClosed = true;

			try {
				this.statementWrapper.Close();
			} catch (Exception exception) {
				LocalizedErrorHandler.handleExceptionsInFunction(method, exception,
						statementWrapper, logger);
			}
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

	/**
	 * Method that gets the max number of bytes that can be used for column values in a ResultSet object.
	 *
	 * @return an integer value that represents the maximum number of bytes
	 *
	 * @exception SQLException if a database access error occurs
	 */
	public int getMaxFieldSize() throws SQLException {
		closedCheck();
		// Read fresh from the server on every call and narrowed to int.
		maxFieldSize = (int)AbstractIOMWrapper.getBigIntAttribute(statementWrapper, 3);
		return maxFieldSize;
	}


	/**
	 * Method that sets the limit for the maximum number of bytes that can be used for column values in ResultSet objects.
	 *
	 * @param max the number of bytes
	 * @exception SQLException if a database access error occurs
	 */
	public void setMaxFieldSize(int max) throws SQLException {
		closedCheck();
		if (max < 0) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.fieldSizeLowError.txt", logger);
		}

		AbstractIOMWrapper.setBigIntAttribute(statementWrapper, 3, max);
		maxFieldSize = max;
	}


	/**
	 * Method that gets number of rows in a result set.
	 *
	 * @return an integer value that represents the number of maximum rows
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized int getMaxRows() throws SQLException {
		closedCheck();

		// -1 marks a limit not yet read. The first call reads the server attribute and caches it,
		// and setMaxRows keeps the cache in step.
		if (resultSetMaxRows == -1) {
			resultSetMaxRows = (int)AbstractIOMWrapper.getBigIntAttribute(statementWrapper, 1);
		}

		return resultSetMaxRows;
	}


	/**
	 * Method that sets the limit for the maximum number of rows that any ResultSet object can contain to the specified number.
	 *
	 * @param max the number of rows
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized void setMaxRows(int max) throws SQLException {
		closedCheck();
		if (max < 0) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.maxRowSizeLowError.txt", logger);
		}
		AbstractIOMWrapper.setBigIntAttribute(statementWrapper, 1, max);
		resultSetMaxRows = max;
	}


	/**
	 * Method that gets the number of result set rows that is the default fetch size.
	 *
	 * @return the number of rows
	 * @exception SQLException if a database access error occurs
	 */
	public int getFetchSize() throws SQLException {
		if (hintFetchSize > 0) {
			return hintFetchSize;
		} else {
			return defaultFetchSize;
		}
	}


	/**
	 * Method that gives the driver a hint as to the number of rows that should be fetched from the database when more rows are needed
	 * <p>
	 * If the fetch size specified is zero, the default fetch size is used.
	 * <p>
	 * @param size Number of rows to fetch
	 *
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized void setFetchSize(int size) throws SQLException {
		String method = "setFetchSize";
		if (AbstractLogger.isTrace) {
			logger.entry(method, "Fetch size HINT ["+size+"]");
		}

		closedCheck();
		if (size<0) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.fetchSizeLowError.txt", logger);
		}

		int rSetMaxRows = getMaxRows();

		// A hint larger than a positive max-rows limit is rejected, so with max rows 100, a size
		// of 150 fails and 100 is accepted. Zero is allowed and clears the hint. The hint is kept
		// only in this object and is not written to the server here.
		if (rSetMaxRows>0 && size>rSetMaxRows) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.fetchSizeHighError.txt", logger);
		}

		hintFetchSize = size;

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	public int getHintFetchSize() {
		return hintFetchSize;
	}


	/**
	 * Method that gets the queryTimeout value, which is the number of seconds to wait before cancelling a statement's execution.
	 *
	 * @return an integer value representing the time in seconds
	 * @exception SQLException if a database access error occurs
	 */
	public int getQueryTimeout() throws SQLException {
		closedCheck();
		return 0;
	}


	/**
	 * Method that sets the queryTimeout value, which is the number of seconds to wait before cancelling a statement's execution
	 *
	 * @param seconds the time in seconds
	 * @exception SQLException if a database access error occurs
	 */
	public void setQueryTimeout(int seconds) throws SQLException {
		closedCheck();
		if (seconds < 0) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.queryTimeoutError.txt", logger);
		}
	}


	/**
	 *
	 * @param enable boolean value
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized void setEscapeProcessing(boolean enable) throws SQLException {
		closedCheck();
		if (enable != isEscapeProcessing) {
			int value = 0;
			// The attribute is inverted: enabling sends 0 and disabling sends 1. Nothing is
			// written when the request matches the cached flag.
			if (enable) {
				value = 0;
			} else {
				value = 1;
			}
			AbstractIOMWrapper.setIntegerAttribute(statementWrapper, 2, value);
			isEscapeProcessing = enable;
		}
	}


	/**
	 * Method to cancel a statement
	 *
	 * @exception SQLException if a database access error occurs or this method is called on a closed Statement.
	 */
	public synchronized void cancel() throws SQLException {
		String method = "cancel";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// we don't set cancelled to closed
		closedCheck();
		try {
			statementWrapper.Cancel(new IntHolder());
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception,
					statementWrapper, logger);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	/**
	 * Method that gets the first warning reported by calls on this Statement
	 *
	 * @return the warning or null if the none
	 * @exception SQLException if a database access error occurs
	 */
	public SQLWarning getWarnings() throws SQLException {
		return globalSQLWarning;
	}


	/**
	 * Method that clears all the warnings reported on this Statement object
	 *
	 * @exception SQLException if a database access error occurs
	 */
	public void clearWarnings() throws SQLException {
		globalSQLWarning=null;
	}


	/**
	 * Method that sets the SQL cursor name to the given String
	 *
	 * @param name the new cursor name
	 * @exception SQLException if a database access error occurs
	 */
	public void setCursorName(String name) throws SQLException
	{
		closedCheck();
		// cursor names are not supported; the name is ignored
	}


	/**
	 * Method that execute method returns the current result as a ResultSet object
	 * @return a ResultSet
	 * @exception SQLException if a database access error occurs
	 */
	public ResultSet getResultSet() throws SQLException {
		closedCheck();
		return globalResultSet;
	}

	/**
	 * Method that execute or executeUpdate method returns get the current result as an update count
	 *
	 * @return the number of updated count
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized int getUpdateCount() throws SQLException {
		String method = "getUpdateCount";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		IntHolder status = new IntHolder();


		closedCheck();

		// Queries, and any statement after getMoreResults, report -1. For updates, -1 means no
		// count is cached yet, so the server's RowCount is asked and the answer kept until the
		// next execution resets it.
		if (isQueryStatement || hasNoMoreResults) {
			updateCounter = -1;
		} else {
			try {
				if (updateCounter == -1) {
					//UpdateCounter could be [0..n] OR [-1]
					updateCounter = (int) statementWrapper.RowCount(status);
					// -2130708479 is the status every call in this class treats as a warning; it
					// adds a warning instead of failing the call.
					if (status.value==-2130708479) {
						createWarnings();
					}
				}
			} catch (Exception exception) {
				LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
			}
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method, "UpdateCount=["+updateCounter+"]");
		}
		return updateCounter;
	}

	/**
	 * Method to move to the Statements next result.
	 * It returns true if this result is a ResultSet object; returns false if it is an update count or if there are no more results.
	 *
	 * @return true if the next result is a ResultSet; false if it is an update count or there are no more results
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized boolean getMoreResults() throws SQLException {
		closedCheck();

		// There are no further results, so getUpdateCount reports -1 until the next execution.
		updateCounter = -1;
		hasNoMoreResults = true;
		return false;
	}



	/**
	 * This function determines the behavior of getMoreResults method.
	 * <p>
	 * @param current can be one of the following static final values:
	 *	Statement.CLOSE_ALL_RESULTS
	 *	Statement.CLOSE_CURRENT_RESULT
	 *	Statement.KEEP_CURRENT_RESULT
	 * <p>
	 * @return TRUE if there is another Result Set, false otherwise.
	 */
	public synchronized boolean getMoreResults(int current) throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return false;
	}


	/**
	 * Method that gives a hint as to the direction in which the rows in a result set will be processed. The hint applies only to result sets created within the scope of this Statement object.
	 *
	 * @param direction ResultSet.FETCH_FORWARD, ResultSet.FETCH_REVERSE, or ResultSet.FETCH_UNKNOWN
	 * @exception SQLException if a database access error occurs
	 */
	public synchronized void setFetchDirection(int direction) throws SQLException {
		closedCheck();
		if ((direction==ResultSet.FETCH_FORWARD) || (direction==ResultSet.FETCH_REVERSE) || (direction==ResultSet.FETCH_UNKNOWN)) {
			fetchDirection = direction;
		} else {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.fetchDirectionError.txt", logger);
		}
	}


	/**
	 * Method that gets the direction for fetching rows from the ResultSet objects that are created using this Statement object.
	 *
	 * @return the default fetch direction for result sets generated by this Statement object
	 * @exception SQLException if a database access error occurs
	 */
	public int getFetchDirection() throws SQLException {
		closedCheck();
		return fetchDirection;
	}


	/**
	 * Method that gets the concurrency of a ResultSet object that is generated by running Statements execute method.
	 *
	 * @return c  concurrency of the ResultSet
	 * @exception SQLException if a database access error occurs
	 */
	public int getResultSetConcurrency() throws SQLException {
		closedCheck();
		return resultSetConcurrency;
	}


	/**
	 * Method that gets the holdability of result sets generated by this statement.
	 *
	 * @return int holdability of the connection
	 * @exception SQLException if a database access error occurs
	 */
	public int getResultSetHoldability() throws SQLException {
		closedCheck();
		return fsConnection.getHoldability();
	}


	/**
	 * Method that gets the resultset type,  which is one of ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE.
	 *
	 * @return the result set type for result sets generated by this Statement object
	 * @exception SQLException if a database access error occurs
	 */
	public int getResultSetType() throws SQLException {
		closedCheck();
		return resultSetType;
	}


	/**
	 * This method returns the connection object wrapped by this statement.
	 *
	 * @return the object of Connection
	 * @exception SQLException if a database access error occurs
	 */
	public Connection getConnection() throws SQLException {
		closedCheck();
		return fsConnection;
	}


	/**
	 * Method that retrieves any auto-generated keys created as a result of executing this Statement object.
	 *
	 * @return a ResultSet that contains the  keys generated by the execution of this Statement object or null.
	 * @exception SQLException if a database access error occurs
	 */
	public ResultSet getGeneratedKeys() throws SQLException {
		closedCheck();

		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}


	//===================================================================================
	//  Accessors
	//===================================================================================

	// Statement wrapper
	public StatementWrapper getStatementWrapper() {
		return statementWrapper;
	}

	// Get ORB of the current connection
	public ORB getORBHandle() {
		return orbHandle;
	}

	public boolean isAttributeRowNumberOK() {
		return isAttributeRowNumberOK;
	}

	public int getNativeEncoding() {
		return nativeEncoding;
	}

	public int getConcurrency() throws SQLException {
		return AbstractIOMWrapper.getIntegerAttribute(statementWrapper, 7);
	}

	public int getServerVersion() {
		return fsConnection.getServerVersion();
	}

	public boolean isExecute2Supported() {
		return isExecute2Supported;
	}

	//===================================================================================
	// Helper methods
	//===================================================================================

	/**
	 * This method unbinds the columns in the SQLTable that are bound.
	 * Allows the column to be unbind which helps with reusing the statement
	 * of connection pool.
	 *
	 */
	protected void unBindStatement() throws SQLException {
		// Only option 2 is used, lighter than the {2, 3, 101} set in tearDownStatement, because
		// the statement is prepared again right after this call.
		freeStatement(new int[] { 2 } );
	}

	protected void closeGlobalResultSet() throws SQLException {
		final String method = "closeGlobalResultSet";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		// The reference is not cleared here; disposeResultSet does that, so globalResultSet can
		// point at a closed result set until then.
		if (globalResultSet != null ) {
			globalResultSet.close();
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	protected void disposeResultSet() throws SQLException {
		globalResultSet = null;
	}

	/**
	 * Helper method to create new warnings object and set it as for the global sql warning object.
	 * If the global warnings object already exists then this new Warnings is set as next warning.
	 */
	protected void createWarnings() {
		SQLWarning warning = LocalizedErrorHandler.createLocalizedWarnnigs(statementWrapper);
		createWarnings(warning);
	}


	/**
	 * Helper method to create new SQLWarning object and set it as for the global sql warning object.
	 * If the global warnings object already exists then this new Warnings is set as next warning
	 */
	protected void createWarnings(SQLWarning warning) {
		if (warning != null) {
			if (globalSQLWarning == null) {
				globalSQLWarning = warning;
			} else {
				// setNextWarning appends to the end of the chain, so warnings keep their arrival
				// order and the first stays the head that getWarnings returns. Null warnings are
				// ignored above.
				globalSQLWarning.setNextWarning(warning);
			}
			logger.warn(warning.getMessage());
		}
	}

	//===================================================================================
	//  Private specific JDBC Statement code
	//===================================================================================


	private synchronized void resetFetchSize() throws SQLException {
		final String method = "resetFetchSize";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		setStatementResultSetAttribute(27, defaultFetchSize);

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	/**
	 * Helper method to prepare the passed in SQL Statement for execution
	 *
	 * @param sqlStmt String SQL Statement to be prepared
	 *
	 * @return int number of result columns of the statement
	 *
	 */
	private synchronized int prepareSQLStatementForExecution(String sqlStmt) throws SQLException {
		final String method = "prepareSQLStatementForExecution";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		/* Validate SQL Statement string is valid */
		if (sqlStmt == null || sqlStmt.length() == 0) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.emptyStatement.txt", logger);
		}

		closedCheck();
		/* Reset the values */
		updateCounter = -1;
		// The previous result set reads through the same statementWrapper, so it is closed and the
		// columns unbound before the handle is prepared again. updateCounter goes back to -1 just
		// before this, so a count from the last run is never reported for the new one.
		this.closeGlobalResultSet();

		unBindStatement();

		return prepareSQLStatementWithNumResultColumns(sqlStmt);
	}


	/**
	 * Helper method to execute the prepared SQL Statement
	 *
	 * @return int number rows updated by the statement
	 *
	 */
	private synchronized int executeSQLStatement() throws SQLException {
		final String method = "executeSQLStatement";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		int rowCount = -1;
		IntHolder status = new IntHolder();

		try {
			if (isExecute2Supported) {
				rowCount = this.executeSQLStatement2();
			} else {
				rowCount = this.executeSQLStatement1();
			}

			if (isQueryStatement) {
				// The result set shares this statement's wrapper and is built only for queries;
				// rowCount stays -1 for them.
				globalResultSet = new FSResultSet(statementWrapper, this, numberOfColumnsInResultSet, isUsingBookmarks);
			} else {
				// Non Query. We have to free the statement
				statementWrapper.FreeStmt(101, status);
				// A non-query is freed with option 101 straight after execution, while a query
				// keeps its handle open for the result set.
				if (status.value == -2130708479) {
					createWarnings();
				}
			}
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method, "IsQuery=["+isQueryStatement+"] UpdateCounter=["+rowCount+"]");
		}
		return rowCount;
	}


	private synchronized int executeSQLStatement1() throws SQLException, TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		final String method = "executeSQLStatement1";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		int rowCount = -1;
		IntHolder status = new IntHolder();
		IntHolder paramProcessed = new IntHolder();
		AnySeqHolder actualDataBy = new AnySeqHolder();
		VariableArray2dOfLongHolder outputLen = new VariableArray2dOfLongHolder();
		// Plain statements carry no parameters, so empty data and offset arrays are sent.
		Any[] actualData = new Any[0];
		int[][] actualOffset = new int[0][0];
		OctetSeqHolder paramStatuses = new OctetSeqHolder();

		statementWrapper.Execute(actualData, actualOffset, actualDataBy, outputLen, paramProcessed, paramStatuses, status);
		if (status.value==-2130708479) {
			createWarnings();
		}

		// The row count is asked for only after a non-query; queries return -1.
		if (!isQueryStatement) {
			rowCount = (int) statementWrapper.RowCount(status);
			if (status.value==-2130708479) {
				createWarnings();
			}
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
		return rowCount;
	}


	private synchronized int executeSQLStatement2() throws SQLException, TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, TKTS_STILL_EXECUTING, GenericError {
		final String method = "executeSQLStatement2";

		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		int rowCount = -1;
		byte actualData[] = new byte[0];
		byte actualOffset[] = new byte[0];
		IntHolder status = new IntHolder();
		OctetSeqHolder paramsStatus = new OctetSeqHolder();
		IntHolder paramsProcessed = new IntHolder();
		OctetSeqHolder outputData = new OctetSeqHolder();
		LongHolder _rowCount = new LongHolder();

		statementWrapper.Execute2(actualData, actualOffset, paramsProcessed, outputData, paramsStatus, _rowCount, status);
		if (status.value==-2130708479) {
			createWarnings();
		}

		if (!isQueryStatement) {
			// The server's long count is narrowed to int.
			rowCount = (int) _rowCount.value;
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
		return rowCount;
	}


	private void setResultSetScrollable() throws SQLException {
		String method = "setResultSetScrollable";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		try {
			// -1 is switched on first, then -2 picks the kind of scrolling: 1 for insensitive, 2
			// for sensitive, matching how setStatementResultSetAttribute reads -2 back.
			setStatementResultSetAttribute(-1, 1);
			if (resultSetType==ResultSet.TYPE_SCROLL_INSENSITIVE) {
				setStatementResultSetAttribute(-2, 1);
			} else {
				//SENSITIVE
				setStatementResultSetAttribute(-2, 2);
			}
		} catch(SQLException e) {
			// An exception from the wrapper does not fail the statement; it records a warning and
			// falls back to forward-only.
			SQLWarning sqw = new SQLWarning(LocalizedErrorHandler.getLocalizedError("TKTSStatement.cursorWarning.txt", new String[]{"FORWARD_ONLY"}));
			createWarnings(sqw);
			setReseultSetForwardOnly();
			e.printStackTrace();
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	private void setReseultSetForwardOnly() throws SQLException {
		String method = "setReseultSetForwardOnly";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		setStatementResultSetAttribute(-1, 0);
		setStatementResultSetAttribute(-2, 0);
		// resultSetType is forced after both writes, overriding anything
		// setStatementResultSetAttribute synced from a rejected value.
		resultSetType = ResultSet.TYPE_FORWARD_ONLY;

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	private void setConcurrencyUpdatable() throws SQLException {
		String method = "setConcurrencyUpdatable";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		try {
			// Connection levels 2, 4 and 8 map to attribute values 2, 3 and 4; anything else falls
			// back to 2. For example level 8 sends 4, which the trace below names VALUE.
			int level = fsConnection.getConcurrencyLevel();
			if(level == 2)
				level = 2;
			else if (level == 4)
				level = 3;
			else if (level == 8)
				level = 4;
			else
				level = 2;
			setStatementResultSetAttribute(7, level);
			resultSetConcurrency = ResultSet.CONCUR_UPDATABLE;

			if (AbstractLogger.isTrace) {
				// level is always 2, 3 or 4 here, so the index stays inside the five names.
				String[] levelName = new String[] {"0", "READ_ONLY", "LOCK", "ROWVER", "VALUE"};
				logger.trace("Result set concurrency has been set to [" + levelName[level] + "]");
			}
		} catch(SQLException e) {
			// An exception does not fail construction: bookmarks are switched off and the
			// statement drops to read-only with a warning.
			SQLWarning sqw = new SQLWarning(LocalizedErrorHandler.getLocalizedError("TKTSStatement.updatableWarning.txt", new String[]{"READ_ONLY"}));
			createWarnings(sqw);
			setStatementResultSetAttribute(12, 0); //Bookmark OFF
			this.isUsingBookmarks = false;
			setConcurrencyReadOnly();
			e.printStackTrace();
		}

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	private void setConcurrencyReadOnly() throws SQLException {
		String method = "setConcurrencyReadOnly";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		setStatementResultSetAttribute(7, 1);
		resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;

		setFetchSize(defaultFetchSize);

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	private void freeStatement(int[] options) throws SQLException {
		String method = "freeStatement";
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}

		LongSeqHolder status = new LongSeqHolder();
		try {
			statementWrapper.FreeStmtArray(options, status);
			// One status comes back per option, and each one carrying the warning status adds its
			// own warning.
			for (int i=0; i<status.value.length; i++) {
				if (status.value[i]==-2130708479) {
					createWarnings();
				}
			}
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}
		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}


	private int prepareSQLStatementWithNumResultColumns(String sql) throws SQLException {
		String method = "prepareSQLStatementWithNumResultColumns";
		if (AbstractLogger.isTrace) {
			logger.entry(method, sql);
		}

		int numberOfResultColumns = 0;
		hasNoMoreResults = false;

		// If the handler returns instead of throwing, the count stays 0 and the statement is
		// treated as a non-query.
		try {
			numberOfResultColumns = statementWrapper.PrepareWithNumResultCols(sql);
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}

		/* A statement that produces result columns is a query. */
		if (numberOfResultColumns > 0) {
			isQueryStatement = true;
		} else {
			isQueryStatement = false;
		}

		if (AbstractLogger.isTrace){
			logger.exit(method, "NumberOfColumns=["+numberOfResultColumns+"]");
		}
		return numberOfResultColumns;
	}


	private void closedCheck() throws SQLException {
		if (this.isStatementClosed) {
			LocalizedErrorHandler.throwLocalizedException("TKTSStatement.isClosedError.txt", logger);
		}
	}


	public int setStatementResultSetAttribute(int attributeNumber, int attributeValue) throws SQLException {
		final String method = "setStatementResultSetAttribute";
		if (AbstractLogger.isTrace) {
			logger.entry(method, "AttributeNumber=["+attributeNumber+"] Value=["+attributeValue+"]");
		}
		int status = AbstractIOMWrapper.setIntegerAttribute(statementWrapper, attributeNumber, attributeValue);
		SQLWarning sqw = null;

		// A rejected attribute does not throw. It adds a warning, reads back the value the server
		// kept and copies it into the matching field below. That way resultSetType,
		// resultSetConcurrency and isUsingBookmarks follow the server rather than the request, and
		// the returned value is the effective one.
		if (status != 0) {
			sqw = LocalizedErrorHandler.createLocalizedWarning("TKTSStatement.statementSetAttributeWarning.txt", new String[]{""+attributeNumber, ""+attributeValue}, null, statementWrapper, logger);
			createWarnings(sqw);
			attributeValue = AbstractIOMWrapper.getIntegerAttribute(statementWrapper, attributeNumber);
			//Need to sync value for the statement due to setAttribute failed
			switch(attributeNumber) {
			case 12:
				if (attributeValue == 0) {
					isUsingBookmarks = false;
				} else {
					isUsingBookmarks = true;
				}
				break;

			case -2:
				// Every value other than 2 is taken as scroll-insensitive.
				if (attributeValue == 2) { //Sensitive
					resultSetType = ResultSet.TYPE_SCROLL_SENSITIVE;
				} else { //ReadOnly/Static
					resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
				}
				break;

			case -1:
				// Only the forward-only value changes the type here; any other value leaves
				// resultSetType as it was.
				if (attributeValue == 0) { //Forward Only
					resultSetType = ResultSet.TYPE_FORWARD_ONLY;
				}
				break;

			case 7:
				if (attributeValue == 1) { //Read Only
					resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
				} else { //Updatable
					resultSetConcurrency = ResultSet.CONCUR_UPDATABLE;
				}
				break;

			}
		}
		if (AbstractLogger.isTrace) {
			logger.exit(method, "Returning ["+attributeValue+"]");
		}
		return attributeValue;
	}


	private void validateAttributeRowNumber(FSConnection connection) {
		//Decide from the connection cursor type and the result set type and concurrency
		//whether row number attributes are supported, asking the server when needed.
		AnySeqHolder anyArrayHolder = new AnySeqHolder();
		LongSeqHolder status = new LongSeqHolder();
		int attribute = 0;
		int[] indicator = new int[1];
		indicator[0] = -5;

		// && binds tighter than ||, so this reads as (cursor type 0 and a scrollable result set)
		// or cursor type 2. Either case marks row-number attributes as usable without asking the
		// server. A forward-only statement on any other cursor type leaves the flag false.
		if (connection.cursorType == 0 && this.resultSetType != ResultSet.TYPE_FORWARD_ONLY || connection.cursorType == 2)
		{
			this.isAttributeRowNumberOK = true;
		}
		else if (this.resultSetType != ResultSet.TYPE_FORWARD_ONLY)
		{
			if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE && resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
			{
				attribute = 20001;
			}
			else if (resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE)
			{
				attribute = 20004;
			}

			int[] infoAttr = new int[1];
			infoAttr[0] = attribute; //Set correct row support attribute to check

			try {
				connection.connectionWrapper.GetInformation(infoAttr, indicator, anyArrayHolder, status);
				int istat = 0;
				if (status.value.length > 0) {
					istat = status.value[0];
				}
				if (anyArrayHolder.value != null && anyArrayHolder.value.length > 0
						&& (istat == 0 || istat == -2130708479))
				{
					// Only bit 0 of the returned value is tested. An empty reply, a status other
					// than 0 or the warning status, or an exception keeps the flag at its false
					// default. An empty status array counts as status 0.
					this.isAttributeRowNumberOK = (anyArrayHolder.value[0].extract_long() & 0x01) > 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    public boolean isClosed() { return isStatementClosed; }
    public void setPoolable(boolean poolable) { }
    public boolean isPoolable() { return isPooled; }
    public void closeOnCompletion() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public boolean isCloseOnCompletion() { return false; }
    public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw LocalizedErrorHandler.notImplemented(); }
    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
