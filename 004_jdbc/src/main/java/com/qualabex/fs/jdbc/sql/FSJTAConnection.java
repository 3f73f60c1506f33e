/*
 * Drives a connection's transactions through connectionWrapper.EndTran. Prepare, commit and
 * rollback each pass a different code (2, 0 and 1) and create warnings when the returned status
 * holds one specific value. When the connection was built with an XA connection, close tears down
 * the statement pool and then closes that XA connection as well.
 */
package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.XAConnection;

import org.omg.CORBA.IntHolder;

public class FSJTAConnection extends FSConnection {
	private static String thisClassName = FSJTAConnection.class
			.getName();
	private static AbstractLogger logger = LoggerFactory
			.getLogger(thisClassName);
	/**
	 * Set only by the three-argument constructor; the two-argument one leaves it null, so close
	 * then skips it.
	 */
	private XAConnection xaConnection;

	// class constructor
	public FSJTAConnection(String url, Properties props,
			FSXAConnection xaConn) throws SQLException {
		super(url, props);
		xaConnection = xaConn;
	}

	public FSJTAConnection(String url, Properties props)
			throws SQLException {
		super(url, props);
	}

	/**
	 * Release a Connection's database and JDBC resources immediately instead of
	 * waiting for them to be automatically released.
	 */
	@Override
	public void close() throws SQLException {
		String method = "close";

		if (logger.isTrace)
			logger.entry(method);
		if (isClosed()) {
			return;
		}

		// The statement pool is torn down before the XA connection is closed.
		statementPoolManager.tearDownStatementPoolManager();
		if (xaConnection != null)
			xaConnection.close();
		if (logger.isTrace)
			logger.exit(method);
	}

	public void prepare() throws SQLException {
		String method = "prepare";

		if (logger.isTrace)
			logger.entry(method);
		try {
			IntHolder status = new IntHolder();

			// The status comes back through the IntHolder; only the one value compared below
			// triggers createWarnings, and any other status is ignored.
			connectionWrapper.EndTran(2, status);

			if (status.value == -2130708479)
				createWarnings();

		} catch (Exception e) {
			logger.error(e.getMessage());
			// Any failure, including a runtime one, is logged and rethrown as a plain SQLException
			// carrying only the message, whereas commit and rollback route failures through
			// LocalizedErrorHandler.
			throw new SQLException(e.getMessage());
		}
		if (logger.isTrace)
			logger.exit(method);
	}

	/**
	 * Make all changes made in the current transaction permanent.
	 */
	@Override
	public void commit() throws SQLException {
		// Unlike prepare and rollback, commit writes no entry or exit trace.
		IntHolder status = new IntHolder();

		try {
			connectionWrapper.EndTran(0, status);

			if (status.value == -2130708479)
				createWarnings();

		} catch (Exception e) {
			LocalizedErrorHandler.throwLocalizedException(
					"TKTSConnection.commitError.txt", null, e,
					connectionWrapper, logger);
		}
	}

	/**
	 * Drop all changes made since the previous commit/rollback. Should be used
	 * only when auto-commit has been disabled.
	 */
	@Override
	public void rollback() throws SQLException {
		String method = "rollback";

		if (logger.isTrace)
			logger.entry(method);

		IntHolder status = new IntHolder();

		try {

			connectionWrapper.EndTran(1, status);

			if (status.value == -2130708479)
				createWarnings();

		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception,
					connectionWrapper, logger);
		}

		if (logger.isTrace)
			logger.exit(method);
	}

}
