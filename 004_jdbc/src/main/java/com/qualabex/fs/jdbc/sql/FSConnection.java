/*
 * Implements java.sql.Connection over a remote table server reached through a bridge connection.
 * Construction parses host and port from the URL and opens the bridge connection. It then creates
 * a session and an environment, wraps them in a ConnectionWrapper, and runs DriverConnect with the
 * constring property. Most getters and setters read or write numbered integer or string attributes
 * through that wrapper, while holdability, the type map and the warning chain are kept in fields
 * here. Statements come from a StatementPoolManager created last in initialization, after the
 * requested result set type and concurrency are narrowed against FSDatabaseMetaData, and each
 * downgrade is recorded as a warning. Closing a pooled connection disconnects and notifies the
 * parent pooled connection; closing an unpooled one closes every handle.
 */
package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.iom.AbstractIOMWrapper;
import com.qualabex.fs.jdbc.iom.ConnectionWrapper;
import com.qualabex.fs.jdbc.iom.ServerInformation;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.ralnoro.SASTableServer.DriverCompletionOptions;
import com.ralnoro.SASTableServer.IEnvironment;
import com.ralnoro.SASTableServer.IServer;
import com.ralnoro.SASTableServer.IServerHelper;
import com.ralnoro.SASTableServer.ISession;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.Credential;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.SecurityPackageCredential;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

public class FSConnection implements java.sql.Connection {

    private static String thisClassName = FSConnection.class.getName();
    /**
     * Every trace call below is guarded by AbstractLogger.isTrace, so entry and exit records and
     * their concatenated strings are only built when tracing is on.
     */
    private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);

    /**
     * Created at the very end of initialize(). Every statement factory method delegates to it, and
     * both hardClose and softClose tear it down before touching the server connection.
     */
    protected StatementPoolManager statementPoolManager;
    /**
     * Every numbered attribute read and write, EndTran, Disconnect and DriverConnect go through
     * this wrapper. hardClose sets it to null only when every Close succeeds.
     */
    protected ConnectionWrapper connectionWrapper;
    /**
     * Holds the last cursor type that setCursorTypeAttribute wrote to attribute 110.
     */
    protected int cursorType;
    /**
     * Head of this connection's warning chain. createWarnings appends to it, and clearWarnings
     * drops the whole chain at once.
     */
    protected SQLWarning sqlWarnings;

    /**
     * Taken from the narrowed IServer reference in getIServer; stays null if no server reference
     * was obtained.
     */
    private ORB orbHandle;

    /**
     * Set only by the three-argument constructor. When it is non-null, close() does a soft close
     * and notifies the pool instead of a hard close.
     */
    private FSPooledConnection parentPooledConnection;
    /**
     * Bridge connection from the connection factory. It is closed last in hardClose and last in
     * releaseHandlesQuietly.
     */
    private ConnectionInterface iomConnection;
    private String userName;
    private boolean isClosed;
    /**
     * Cached auto-commit state. setAutoCommit, commit and rollback act on this flag rather than
     * asking the server, so it must track attribute 102; connect() seeds it from the server.
     */
    private boolean isAutoCommit;
    /**
     * Created lazily by getTypeMap; it is only stored and handed back, never consulted by this
     * class.
     */
    private Map _TYPE_MAP;
    private String connectionURL;

    private ISession sessionHandle;
    private IEnvironment environmentHandle;
    private ServerInformation serverInformation;
    private int defaultFetchSize;
    /**
     * Holdability reported to JDBC callers and passed to the pool manager after commit or
     * rollback. It starts equal to the server-side value and can only move within what the server
     * allows.
     */
    private int jdbcSideResultSetHoldability;
    /**
     * Derived once in initialize() from connection information 23. It decides whether
     * setHoldability may accept HOLD_CURSORS_OVER_COMMIT.
     */
    private int serverSideResultSetHoldability;
    /**
     * Result of the most recent metaData.getSupportedConcurrency call, left behind by
     * validateResultSetConcurrency and exposed through getConcurrencyLevel.
     */
    private int concurrencyLevel;

    /**
     * The pooled connection is assigned only after the two-argument constructor has fully
     * connected; if connecting throws, this constructor fails before the field is set.
     */
    public FSConnection(String url, Properties properties, FSPooledConnection pooledConnection) throws SQLException {
        this(url, properties);
        parentPooledConnection = pooledConnection;
    }

    /**
     * Connects during construction. A failure surfaces as SQLException from the constructor, after
     * releaseHandlesQuietly has closed any handles that were already opened.
     */
    public FSConnection(String url, Properties properties) throws SQLException {
        initialize(url, properties);
    }

    /**
     * Called by initialize() once the wrapper exists. Fetch size and cursor type are applied
     * first, then auto-commit is forced on, and only then is the server connected with the
     * constring property.
     */
    protected void connect(Properties properties) throws SQLException {
        String method = "connect";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        setDefaultFetchSize(getDefaultFetchSize(properties));
        // When the cursorType property is absent or unknown, getCursorTypeProperty reads attribute
        // 110 back from the wrapper, so this step needs connectionWrapper to be set already.
        setCursorTypeAttribute(getCursorTypeProperty(properties));

        // Seeds the cache from attribute 102. When the server reports off, setAutoCommit(true)
        // sees a change, commits through forcedCommit and writes 1, so a new connection starts in
        // auto-commit mode.
        isAutoCommit = getAutoCommit();
        if (!isAutoCommit)
            setAutoCommit(true);

        invokeDriverConnect(properties);

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    public ConnectionWrapper getConnectionWrapper() {
        return connectionWrapper;
    }

    public IEnvironment getEnvironmentHandle() {
        return environmentHandle;
    }

    public org.omg.CORBA.ORB getORBHandle() {
        return orbHandle;
    }

    /**
     * Lets other driver classes append a warning to this connection's chain; a null warning is
     * ignored by createWarnings.
     */
    public void addWarning(SQLWarning warning) {
        createWarnings(warning);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#clearWarnings()
     */
    public void clearWarnings() throws SQLException {
        sqlWarnings = null;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#close()
     */
    public void close() throws SQLException {
        // A connection already marked closed is left alone, so repeated close() calls do nothing.
        // A pooled connection is only disconnected and the pool's listeners notified; an unpooled
        // one has every handle closed.
        String method = "close";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        if (!isClosed) {
            if (parentPooledConnection != null) {
                softClose();
                parentPooledConnection.notifyConnectionEventListeners();
            } else {
                hardClose();
            }
        }
        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#getAutoCommit()
     */
    public boolean getAutoCommit() throws SQLException {
        // Asks the server on each call rather than returning isAutoCommit. Attribute 102 equal to
        // 1 means on; 0 or any other value reads as off.
        int value = AbstractIOMWrapper.getIntegerAttribute(connectionWrapper, 102);

        return value == 1;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#setAutoCommit(boolean)
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        String method = "setAutoCommit";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Nothing reaches the server when the value is unchanged. On a change, pending work is
        // committed first through forcedCommit, which throws if the connection is closed. The
        // cached flag is updated only after the attribute write succeeds, so a failed write leaves
        // it as before.
        if (isAutoCommit != autoCommit) {
            forcedCommit();
            AbstractIOMWrapper.setIntegerAttribute(connectionWrapper, 102, (autoCommit) ? 1 : 0);
            isAutoCommit = autoCommit;
        }

        if (AbstractLogger.isTrace)
            logger.exit(method, Boolean.valueOf(isAutoCommit));
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#getCatalog()
     */
    public String getCatalog() throws SQLException {
        // Catalog is string attribute 109, read and written as given with no validation in this
        // class.
        return AbstractIOMWrapper.getStringAttribute(connectionWrapper, 109);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#setCatalog(java.lang.String)
     */
    public void setCatalog(String catalog) throws SQLException {
        AbstractIOMWrapper.setStringAttribute(connectionWrapper, 109, catalog);
    }

    public int getHoldability() throws SQLException {
        return jdbcSideResultSetHoldability;
    }

    public void setHoldability(int holdability) throws SQLException {
        String method = "setHoldability";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Values other than the two ResultSet holdability constants are rejected, with the
        // rejected number in the message. When the server side is CLOSE_CURSORS_AT_COMMIT, asking
        // for HOLD_CURSORS_OVER_COMMIT throws and the JDBC-side value stays as it was.
        // CLOSE_CURSORS_AT_COMMIT is accepted in every case.
        if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT && holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            LocalizedErrorHandler.throwLocalizedException("General.HoldabilityError.txt",
                    new String[] {
                            "" + holdability
                    },
                    logger);
        } else {
            // If the server only supports CLOSE_CURSORS_AT_COMMIT, you
            // cannot set the holdability to HOLD_CURSORS_OVER_COMMIT.
            if (serverSideResultSetHoldability == ResultSet.CLOSE_CURSORS_AT_COMMIT && holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
                LocalizedErrorHandler.throwLocalizedException("General.HoldabilityChangeNotAllowedError.txt", logger);
            } else {
                jdbcSideResultSetHoldability = holdability;
            }
        }

        if (AbstractLogger.isTrace)
            logger.exit(method, "JDBC=[" + jdbcSideResultSetHoldability + "] Server=[" + serverSideResultSetHoldability + "]");
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#getMetaData()
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        // A new metadata object is built on each call. The statement factory methods call this as
        // well, so they are also refused here once the connection is closed.
        if (isClosed)
            LocalizedErrorHandler.throwLocalizedException("Generic.NotConnected.txt", logger);
        return new FSDatabaseMetaData(this);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#getTransactionIsolation()
     */
    public int getTransactionIsolation() throws SQLException {
        // Isolation level is integer attribute 108, returned exactly as the server holds it.
        return AbstractIOMWrapper.getIntegerAttribute(connectionWrapper, 108);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#setTransactionIsolation(int)
     */
    public void setTransactionIsolation(int level) throws SQLException {
        String method = "setTransactionIsolation";
        if (AbstractLogger.isTrace)
            logger.entry(method, "Level=[" + level + "]");

        // JDBC isolation levels are passed to the server unchanged
        switch (level) {
            case Connection.TRANSACTION_READ_UNCOMMITTED:
            case Connection.TRANSACTION_READ_COMMITTED:
            case Connection.TRANSACTION_REPEATABLE_READ:
            case Connection.TRANSACTION_SERIALIZABLE:
                AbstractIOMWrapper.setIntegerAttribute(connectionWrapper, 108, level);
                break;
            default:
                LocalizedErrorHandler.throwLocalizedException("TKTSConnection.invalidIsolationLevel.txt", logger);
                break;
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#getTypeMap()
     */
    public Map getTypeMap() throws SQLException {
        // After setTypeMap(null), the next call replaces the null with a new empty map, so callers
        // never receive null from here.
        if (_TYPE_MAP == null) {
            _TYPE_MAP = new HashMap();
        }
        return _TYPE_MAP;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#setTypeMap(java.util.Map)
     */
    public void setTypeMap(Map map) throws SQLException {
        _TYPE_MAP = map;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#getWarnings()
     */
    public SQLWarning getWarnings() throws SQLException {
        return sqlWarnings;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#isClosed()
     */
    public boolean isClosed() throws SQLException {
        return isClosed;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#isReadOnly()
     */
    public boolean isReadOnly() throws SQLException {
        String method = "isReadOnly";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Attribute 101 equal to 1 means read-only; any other value reads as writable.
        int value = AbstractIOMWrapper.getIntegerAttribute(connectionWrapper, 101);

        if (AbstractLogger.isTrace)
            logger.exit(method, Integer.valueOf(value));

        return value == 1;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#setReadOnly(boolean)
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        String method = "setReadOnly";
        if (AbstractLogger.isTrace)
            logger.entry(method, Boolean.valueOf(readOnly));

        // Written as 1 or 0 straight to the server; there is no closed check or cached copy here.
        AbstractIOMWrapper.setIntegerAttribute(connectionWrapper, 101, (readOnly) ? 1 : 0);

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#setSavepoint()
     */
    public Savepoint setSavepoint() throws SQLException {
        // Savepoints are not supported; the handler is called to raise the not-implemented error.
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#setSavepoint(java.lang.String)
     */
    public Savepoint setSavepoint(String name) throws SQLException {
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#releaseSavepoint(java.sql.Savepoint)
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#nativeSQL(String)
     */
    public String nativeSQL(String sql) throws SQLException {
        // SQL is passed through exactly as given; no escape-clause translation happens here.
        return sql;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#createStatement()
     */
    public Statement createStatement() throws SQLException {
        // Defaults to forward-only and read-only and leaves the connection's holdability as it is.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#createStatement(int, int, int)
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException {
        String method = "createStatement";
        if (AbstractLogger.isTrace)
            logger.entry(method, "RSType=[" + resultSetType + "] Concur=[" + resultSetConcurrency + "] Holdability=[" + resultSetHoldability + "]");

        // Holdability is stored on the connection, not on the statement, so the value chosen here
        // also applies to statements created later. An invalid or disallowed value throws before
        // any statement is made.
        setHoldability(resultSetHoldability);
        Statement statement = createStatement(resultSetType, resultSetConcurrency);

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return statement;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#createStatement(int, int)
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        String method = "createStatement";
        if (AbstractLogger.isTrace)
            logger.entry(method, "RSType=[" + resultSetType + "] Concur=[" + resultSetConcurrency + "]");

        // Checked before metadata is built, so a closed connection fails with the not-connected
        // message.
        if (isClosed)
            LocalizedErrorHandler.throwLocalizedException("Generic.NotConnected.txt", logger);

        // The type is narrowed first because the concurrency check takes the type that will
        // actually be used. Example: SCROLL_SENSITIVE with CONCUR_UPDATABLE, on a server that
        // supports neither scrollable type and reports a supported concurrency below 1, becomes
        // FORWARD_ONLY with CONCUR_READ_ONLY and adds three warnings to this connection.
        FSDatabaseMetaData dbMetaData = (FSDatabaseMetaData)getMetaData();
        resultSetType = validateResultSetType(dbMetaData, resultSetType);
        resultSetConcurrency = validateResultSetConcurrency(dbMetaData, resultSetType, resultSetConcurrency);

        // The pool manager supplies the statement for the narrowed type and concurrency.
        Statement statement = statementPoolManager.getStatement(resultSetType, resultSetConcurrency);

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return statement;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareCall(java.lang.String)
     */
    public CallableStatement prepareCall(String sqlStmt) throws SQLException {
        return prepareCall(sqlStmt, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareCall(java.lang.String, int, int, int)
     */
    public CallableStatement prepareCall(String sqlStmt, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException {
        // As with createStatement, the holdability becomes connection-wide before the callable
        // statement is prepared.
        setHoldability(resultSetHoldability);

        return prepareCall(sqlStmt, resultSetType, resultSetConcurrency);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareCall(java.lang.String, int, int)
     */
    public CallableStatement prepareCall(String sqlStmt, int resultSetType, int resultSetConcurrency) throws SQLException {
        String method = "prepareCall";
        if (AbstractLogger.isTrace)
            logger.entry(method, "[" + sqlStmt + "] RSType=[" + resultSetType + "] Concur=[" + resultSetConcurrency + "]");

        // Uses the callable-statement error text, but a closed connection is refused just as in
        // createStatement.
        if (isClosed)
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.callableStmtError.txt", logger);

        FSDatabaseMetaData dbMetaData = (FSDatabaseMetaData)getMetaData();
        resultSetType = validateResultSetType(dbMetaData, resultSetType);
        resultSetConcurrency = validateResultSetConcurrency(dbMetaData, resultSetType, resultSetConcurrency);

        // The pool manager supplies the callable statement for this SQL text with the narrowed
        // type and concurrency.
        CallableStatement statement = statementPoolManager.getCallableStatement(sqlStmt, resultSetType, resultSetConcurrency);

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return statement;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareStatement(java.lang.String)
     */
    public PreparedStatement prepareStatement(String sqlStatement) throws SQLException {
        return prepareStatement(sqlStatement, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, int)
     */
    public PreparedStatement prepareStatement(String sqlStatement, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException {
        String method = "prepareStatement";
        if (AbstractLogger.isTrace)
            logger.entry(method, "RSType=[" + resultSetType + "] Concur=[" + resultSetConcurrency + "] Holdability=[" + resultSetHoldability + "]");

        // The holdability is stored on the connection and stays in force for later statements; an
        // invalid or disallowed value throws before anything is prepared.
        setHoldability(resultSetHoldability);
        PreparedStatement prepStmt = prepareStatement(sqlStatement, resultSetType, resultSetConcurrency);

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return prepStmt;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareStatement(java.lang.String, int)
     */
    public PreparedStatement prepareStatement(String sqlStatement, int autoGeneratedKeys) throws SQLException {
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
     */
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareStatement(java.lang.String, java.lang.String[])
     */
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#prepareStatement(java.lang.String, int, int)
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        String method = "prepareStatement";
        if (AbstractLogger.isTrace)
            logger.entry(method, "RSType=[" + resultSetType + "] Concur=[" + resultSetConcurrency + "]");

        // Uses the prepared-statement error text when the connection is closed.
        if (isClosed)
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.prepStmtError.txt", logger);

        // Same narrowing as createStatement; each downgrade appends a warning to this connection's
        // chain.
        FSDatabaseMetaData dbMetaData = (FSDatabaseMetaData)getMetaData();
        resultSetType = validateResultSetType(dbMetaData, resultSetType);
        resultSetConcurrency = validateResultSetConcurrency(dbMetaData, resultSetType, resultSetConcurrency);

        PreparedStatement statement = statementPoolManager.getPreparedStatement(sql, resultSetType, resultSetConcurrency);

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return statement;
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#commit()
     */
    public void commit() throws SQLException {
        String method = "commit";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Explicit commit is allowed only with auto-commit off; with it on, this throws instead of
        // silently doing nothing. After EndTran, the pool manager applies the JDBC-side
        // holdability to the statements it holds.
        if (!isAutoCommit) {
            forcedCommit();
            handleResultSetHoldabilityAfterCommitRollback();
        } else {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.autoCommitError.txt", logger);
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#rollback()
     */
    public void rollback() throws SQLException {
        String method = "rollback";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Mirrors commit, but ends the transaction with EndTran code 1 through forcedRollback.
        if (!isAutoCommit) {
            forcedRollback();
            handleResultSetHoldabilityAfterCommitRollback();
        } else {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.autoCommitError.txt", logger);
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    /* (non-Javadoc)
     * @see java.sql.Connection#rollback(java.sql.Savepoint)
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        // Rolling back to a savepoint is not supported.
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
    }

    public ServerInformation getServerInformation() {
        return serverInformation;
    }

    /**
     * Returns the product version number of the server.
     */
    public int getServerVersion() {
        // serverInformation is built in getIServer during construction from the bridge
        // connection's CORBA object.
        return serverInformation.getProductVersionNumber();
    }

    protected String getConnectionURL() {
        return connectionURL;
    }

    protected int getLoginTimeout() throws SQLException {
        // Login timeout is integer attribute 103, passed through without conversion.
        int timeout = AbstractIOMWrapper.getIntegerAttribute(connectionWrapper, 103);

        return timeout;
    }

    protected void setLoginTimeout(int timeout) throws SQLException {
        AbstractIOMWrapper.setIntegerAttribute(connectionWrapper, 103, timeout);
    }

    protected int getPacketSize() throws SQLException {
        // Packet size is integer attribute 112, read-only from this class.
        return AbstractIOMWrapper.getIntegerAttribute(connectionWrapper, 112);
    }

    protected int getConnectionTimeout() throws SQLException {
        // Connection timeout is integer attribute 113; the setter below writes the same attribute.
        return AbstractIOMWrapper.getIntegerAttribute(connectionWrapper, 113);
    }

    protected void setConnectionTimeout(int seconds) throws SQLException {
        AbstractIOMWrapper.setIntegerAttribute(connectionWrapper, 113, seconds);
    }

    /**
     * The pool is torn down first. Then the wrapper, environment, session and bridge connection
     * are closed in that order. If one Close throws, the later ones are still attempted, but the
     * handles are not cleared. The finally block still marks the connection closed, so isClosed()
     * reports true and close() will not try again.
     */
    protected void hardClose() throws SQLException {
        String method = "hardClose";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Pooled statements are torn down before any handle is closed, and a failure here
        // propagates before any Close runs.
        statementPoolManager.tearDownStatementPoolManager();
        try {
            // Each nested finally runs the next Close even when an earlier one throws. If more
            // than one throws, the exception from the last failing step replaces the earlier ones
            // before it reaches the catch.
            try {
                connectionWrapper.Close();
            } finally {
                try {
                    environmentHandle.Close();
                } finally {
                    try {
                        sessionHandle.Close();
                    } finally {
                        iomConnection.close();
                    }
                }
            }

            connectionWrapper = null;
            environmentHandle = null;
        } catch (Exception exception) {
            // The wrapper passed here is still the original one, because the null assignments
            // above are skipped whenever a Close throws.
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, connectionWrapper, logger);
        } finally {
            isClosed = true;
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    /* Like hardClose, but only disconnects the server connection and leaves the handles open. */
    protected void softClose() throws SQLException {
        String method = "softClose";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // isClosed is not changed here.
        statementPoolManager.tearDownStatementPoolManager();
        try {
            if (AbstractLogger.isTrace)
                logger.trace("Invoking server connection.Disconnect().");

            IntHolder status = new IntHolder();
            connectionWrapper.Disconnect(status);
            // A status equal to -2130708479, the value checked after each server call in this
            // class, makes the wrapper's warnings join this connection's chain; other statuses add
            // nothing.
            if (status.value == -2130708479) {
                createWarnings(connectionWrapper);
            }
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, connectionWrapper, logger);
        }

        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }
    }

    /* Remove the given statement from the statement pool */
    protected void deleteStatement(FSStatement stmt) {
        String method = "deleteStatement";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // The statement is dropped from the pool manager only; the statement itself is not closed
        // here.
        statementPoolManager.removeStatement(stmt);

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    protected String getUserName() {
        // Reporting a missing user as an empty string lets initialize() put it into Properties, a
        // Hashtable that rejects null values.
        if (userName == null) {
            return "";
        }
        return userName;
    }

    protected void setDefaultFetchSize(int defaultFetchSize) {
        String method = "setDefaultFetchSize";
        if (AbstractLogger.isTrace)
            logger.entry(method, Integer.valueOf(defaultFetchSize));

        this.defaultFetchSize = defaultFetchSize;

        if (AbstractLogger.isTrace)
            logger.exit(method);

    }

    protected int getDefaultFetchSize() {
        return defaultFetchSize;
    }

    protected void createWarnings() {
        // Pulls the warnings held by the connection wrapper and appends them to this connection's
        // chain.
        SQLWarning warning = LocalizedErrorHandler.createLocalizedWarnnigs(connectionWrapper);
        createWarnings(warning);
    }

    protected void createWarnings(Object objectWrapper) {
        // Same as above for any wrapper object; softClose and invokeDriverConnect pass the
        // connection wrapper through here.
        SQLWarning warning = LocalizedErrorHandler.createLocalizedWarnnigs(objectWrapper);
        createWarnings(warning);
    }

    protected void createWarnings(SQLWarning warning) {
        // Null warnings are ignored. setNextWarning appends at the end of the existing chain, so
        // warnings keep their arrival order. Each one is also logged, but only when tracing is on.
        if (warning != null) {
            if (sqlWarnings == null)
                sqlWarnings = warning;
            else
                sqlWarnings.setNextWarning(warning);

            if (AbstractLogger.isTrace) {
                logger.warn(warning.getMessage());
            }
        }
    }

    protected int getConcurrencyLevel() {
        return concurrencyLevel;
    }

    private void initialize(String url, Properties properties) throws SQLException {
        String method = "initialize";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // A null Properties object is refused before any field is set or any server is contacted.
        if (properties == null) {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.connectFailedNullProperty.txt", logger);
        }

        connectionURL = url;
        // A missing user id is stored as null; getUserName() reports it as "".
        setUserName(properties);

        properties.put("host", getHostName(connectionURL));
        properties.put("port", getPortNumber(connectionURL));
        properties.put("userName", getUserName());

        // connected turns true only after connect() returns. Any exception before that, including
        // one from DriverConnect, closes whatever handles were already opened and still propagates
        // to the constructor.
        boolean connected = false;
        try {
            IServer server = getIServer(properties);

            sessionHandle = getISession(server);

            environmentHandle = createEnvironmentHandle(sessionHandle);
            // The wrapper is built from this connection only after the session and environment
            // handles are assigned.
            connectionWrapper = new ConnectionWrapper(this);

            connect(properties);
            connected = true;
        } finally {
            if (!connected)
                releaseHandlesQuietly();
        }

        // Derive the server-side holdability from the server's cursor commit behavior
        int holdability = AbstractIOMWrapper.getIntegerConnectionInformation(connectionWrapper, 23, -5, method);
        if (holdability == 2) {
            serverSideResultSetHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
        } else if (holdability == 1 || holdability == 0) {
            serverSideResultSetHoldability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
        }

        // The JDBC side starts at the server's value, so getHoldability first reports what the
        // server does.
        jdbcSideResultSetHoldability = serverSideResultSetHoldability;

        // Created last and given the same Properties, which now also hold the host, port and
        // userName entries added above.
        statementPoolManager = StatementPoolManagerFactory.getInstance().createStatementPoolManager(this, properties);

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    /**
     * Each close sits in its own try, so one failure does not stop the rest, and the null checks
     * skip handles not yet created. Exceptions are dropped so that the failure raised inside
     * initialize() is the one that propagates.
     */
    private void releaseHandlesQuietly() {
        try { if (connectionWrapper != null) connectionWrapper.Close(); } catch (Exception e) { }
        try { if (environmentHandle != null) environmentHandle.Close(); } catch (Exception e) { }
        try { if (sessionHandle != null) sessionHandle.Close(); } catch (Exception e) { }
        try { if (iomConnection != null) iomConnection.close(); } catch (Exception e) { }
    }

    /**
     * Steps down one level at a time. An unsupported SCROLL_SENSITIVE becomes SCROLL_INSENSITIVE
     * and is checked again by recursion; an unsupported SCROLL_INSENSITIVE becomes FORWARD_ONLY
     * with no further check. Each step appends a warning naming the new type. An unsupported
     * FORWARD_ONLY or any other value comes back unchanged.
     */
    private int validateResultSetType(FSDatabaseMetaData metaData, int type) throws SQLException {
        String method = "validateResultSetType";
        if (AbstractLogger.isTrace)
            logger.entry(method, Integer.valueOf(type));

        int newType = 0;
        if (!metaData.supportsResultSetType(type)) {
            if (type == ResultSet.TYPE_SCROLL_SENSITIVE) {
                SQLWarning sqw = new SQLWarning(LocalizedErrorHandler.getLocalizedError("TKTSStatement.cursorWarning.txt",
                    new String[] {
                        "ResultSet.TYPE_SCROLL_INSENSITIVE"
                    }));
                createWarnings(sqw);
                newType = ResultSet.TYPE_SCROLL_INSENSITIVE;
                type = validateResultSetType(metaData, newType);
            } else if (type == ResultSet.TYPE_SCROLL_INSENSITIVE) {
                SQLWarning sqw = new SQLWarning(LocalizedErrorHandler.getLocalizedError("TKTSStatement.cursorWarning.txt",
                    new String[] {
                        "ResultSet.TYPE_FORWARD_ONLY"
                    }));
                createWarnings(sqw);
                type = ResultSet.TYPE_FORWARD_ONLY;
                newType = ResultSet.TYPE_FORWARD_ONLY;
            }
        }

        if (AbstractLogger.isTrace)
            logger.exit(method, Integer.valueOf(type));

        return type;
    }

    private int validateResultSetConcurrency(FSDatabaseMetaData metaData, int type, int concurrency) throws SQLException {
        String method = "validateResultSetConcurrency";
        if (AbstractLogger.isTrace)
            logger.entry(method, "Type=[" + type + "] Concurr=[" + concurrency + "]");

        // Stored in the field so that getConcurrencyLevel reports what the last check found. On
        // the fallback, the recursive call overwrites it with the read-only result.
        concurrencyLevel = metaData.getSupportedConcurrency(type, concurrency);
        // Fall back to read-only when updatable is requested but not supported
        if (concurrencyLevel < 1 && concurrency == ResultSet.CONCUR_UPDATABLE) {
            SQLWarning sqw = new SQLWarning(LocalizedErrorHandler.getLocalizedError("TKTSStatement.concurWarning.txt",
                new String[] {
                    "ResultSet.CONCUR_READ_ONLY"
                }));
            createWarnings(sqw);
            concurrency = validateResultSetConcurrency(metaData, type, ResultSet.CONCUR_READ_ONLY);
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return concurrency;
    }

    private int __validateResultSetConcurrency(FSDatabaseMetaData metaData, int type, int concurrency) throws SQLException {
        String method = "validateResultSetConcurrency";
        if (AbstractLogger.isTrace)
            logger.entry(method, "Type=[" + type + "] Concurr=[" + concurrency + "]");

        if (!metaData.supportsResultSetConcurrency(type, concurrency)) {
            if (concurrency == ResultSet.CONCUR_UPDATABLE) {
                SQLWarning sqw = new SQLWarning(LocalizedErrorHandler.getLocalizedError("TKTSStatement.concurWarning.txt",
                    new String[] {
                        "ResultSet.CONCUR_READ_ONLY"
                    }));
                createWarnings(sqw);
                concurrency = validateResultSetConcurrency(metaData, type, ResultSet.CONCUR_READ_ONLY);
            }
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return concurrency;
    }

    private IEnvironment createEnvironmentHandle(ISession session) throws SQLException {
        String method = "createEnvironmentHandle";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        IEnvironment iEnvironment = null;
        try {
            IntHolder status = new IntHolder();
            // The call fills the status out-parameter. A status equal to -2130708479 adds a
            // warning carrying the Id of sessionHandle, which initialize() assigns before calling
            // this. Any exception is rethrown as SQLException with its message and cause.
            iEnvironment = session.CreateEnvironment(status);
            if (status.value == -2130708479) {
                SQLWarning sqw = LocalizedErrorHandler.createLocalizedWarning("TKTSConnection.environmentHandleWarning.txt",
                    new String[] {
                        "" + sessionHandle.Id()
                    }, null, null, logger);
                createWarnings(sqw);
            }
        } catch (Exception e) {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.environmentHandleError.txt",
                new String[] {
                    e.getMessage()
                }, e, logger);
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return iEnvironment;
    }

    private void forcedCommit() throws SQLException {
        String method = "forcedCommit";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Refuses to commit on a closed connection before EndTran is called. setAutoCommit also
        // reaches this path, so toggling auto-commit after close throws too.
        if (isClosed) {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.commitErrorConnClosed.txt", logger);
        }

        try {
            IntHolder status = new IntHolder();
            // 0 = commit
            connectionWrapper.EndTran(0, status);
            // The same status value adds the connection wrapper's warnings to the chain. Other
            // exceptions go to handleExceptionsInFunction along with the wrapper.
            if (status.value == -2130708479) {
                createWarnings();
            }
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, e, connectionWrapper, logger);
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);
    }

    private void forcedRollback() throws SQLException {
        String method = "forcedRollback";

        // Refuses to roll back on a closed connection; unlike forcedCommit, this method has no
        // trace entry or exit.
        if (isClosed) {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.rollbackErrorConnClosed.txt", logger);
        }

        try {
            IntHolder status = new IntHolder();
            // 1 = rollback
            connectionWrapper.EndTran(1, status);
            if (status.value == -2130708479) {
                createWarnings();
            }
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, e, connectionWrapper, logger);
        }
    }

    private void handleResultSetHoldabilityAfterCommitRollback() throws SQLException {
        // The JDBC-side holdability, not the server's, decides what the pool does with open result
        // sets after the transaction ends.
        statementPoolManager.handleResultSetHoldabilityAfterCommitRollback(jdbcSideResultSetHoldability);
    }

    /**
     * Gets the default fetch size out of the properties object passed to the
     * Connection constructor.
     * @param properties Java.util.Properties object provided to the
     * Connection object constructor.
     *
     */
    private int getDefaultFetchSize(Properties properties) {
        String method = "getDefaultFetchSize";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // Example: defaultFetchSize "100" gives 100, "-5" gives 0, and "abc" logs a warning and
        // gives 0, as does an absent property.
        int fetchSize = 0; // 0 means dynamic fetch size behavior.

        String fetchProp = properties.getProperty("defaultFetchSize");
        if (fetchProp != null) {
            try {
                fetchSize = Integer.parseInt(fetchProp);
                if (fetchSize < 0)
                    fetchSize = 0; // Negatives are synonymous with 0 in this context.
            } catch (NumberFormatException n) {
                logger.warn("defaultFetchSize improperly specified: " + n.getMessage() + ". Defaulting to dynamic fetch size behavior.");
                fetchSize = 0;
            }
        }

        if (AbstractLogger.isTrace)
            logger.exit(method, Integer.valueOf(fetchSize));

        if (AbstractLogger.isTrace)
            logger.trace("Default Fetch Size has been set to " + fetchSize);

        return fetchSize;
    }

    /**
     * @return the cursor type named by the cursorType property, or the server's current cursor type attribute.
     *
     * @exception java.sql.SQLException
     */
    private int getCursorTypeProperty(Properties properties) throws SQLException {
        // Names are matched case-insensitively: "tkts_cur_use_driver" gives 2. An absent, empty or
        // unrecognised name leaves -1, which falls back to reading attribute 110 from the server.
        String cursorTypeProp = properties.getProperty("cursorType");
        int cursortype = -1;

        if (cursorTypeProp != null && cursorTypeProp.length() > 0) {
            if (cursorTypeProp.equalsIgnoreCase("TKTS_CUR_USE_IF_NEEDED")) {
                cursortype = 0;
            } else if (cursorTypeProp.equalsIgnoreCase("TKTS_CUR_USE_TKTS")) {
                cursortype = 1;
            } else if (cursorTypeProp.equalsIgnoreCase("TKTS_CUR_USE_DRIVER")) {
                cursortype = 2;
            }
        }

        if (cursortype == -1) {
            cursortype = AbstractIOMWrapper.getIntegerAttribute(connectionWrapper, 110);
        }

        return cursortype;
    }

    /**
     * Sets the cursor type property.
     * @exception java.sql.SQLException
     */
    private void setCursorTypeAttribute(int cursortype) throws SQLException {
        // The check reads the field, which holds the value stored by an earlier call, rather than
        // the argument. Once 2 has been stored, later calls change nothing on the server.
        if (cursorType != 2) {
            AbstractIOMWrapper.setIntegerAttribute(connectionWrapper, 110, cursortype);
            cursorType = cursortype;
        }
    }

    /**
     * Calls DriverConnect with the connect string from the properties; fails if none was specified.
     * @param properties Java.util.Properties object provided to the
     * Connection object constructor.
     * @throws java.sql.SQLException
     */
    private boolean invokeDriverConnect(Properties properties) throws SQLException {
        String method = "invokeDriverConnect";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        // DriverConnect uses the constring property with the no-prompt completion option. A
        // missing or empty constring throws before any server call.
        String connString = properties.getProperty("constring");
        if (connString != null && connString.length() > 0) {
            try {
                if (AbstractLogger.isTrace) {
                    logger.trace("Invoking Server connection.DriverConnect.");
                }

                IntHolder status = new IntHolder();
                connectionWrapper.DriverConnect(connString, DriverCompletionOptions.DriverCompletionOptionsTKTS_DRIVER_NOPROMPT, 0, status);
                if (status.value == -2130708479) {
                    createWarnings(connectionWrapper);
                }
            } catch (Exception exception) {
                LocalizedErrorHandler.handleExceptionsInFunction(method, exception, connectionWrapper, logger);
            }
        } else {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.noConnInfoError.txt", logger);
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return true;
    }

    /**
     * Connects to the bridge server and returns its IServer handle.
     */
    private IServer getIServer(Properties properties) throws SQLException {
        String method = "getIServer";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        boolean useSSPI = false;
        IServer iserver = null;

        // Host and port come from the entries initialize() put into the properties, not from the
        // URL directly.
        String sspiProp = properties.getProperty("usesspi");
        String hostName = properties.getProperty("host");
        String portNumberS = properties.getProperty("port");
        // The port text was already checked by getPortNumber in initialize() to parse as an
        // integer.
        int portNumber = Integer.parseInt(portNumberS);
        BridgeServer bridgeServer = new BridgeServer("E803E04B-AAF0-4C74-86A6-F7008AA702DC", hostName, portNumber);

        // Encryption Properties
        String encryptionPolicy = properties.getProperty("encryptionPolicy");
        String encryptionContent = properties.getProperty("encryptionContent");
        String encryptionAlgorithms = properties.getProperty("encryptionAlgorithms");

        // Each encryption setting is applied only when its property is non-empty; otherwise the
        // BridgeServer keeps whatever it had.
        if (encryptionPolicy != null && encryptionPolicy.length() > 0) {
            bridgeServer.setEncryptionPolicy(encryptionPolicy);
        }

        if (encryptionContent != null && encryptionContent.length() > 0) {
            bridgeServer.setEncryptionContent(encryptionContent);
        }

        if (encryptionAlgorithms != null && encryptionAlgorithms.length() > 0) {
            bridgeServer.setEncryptionAlgorithms(encryptionAlgorithms);
        }

        // usesspi picks the security package case-insensitively. kerberos and negotiate also take
        // an optional spn, and ntlm does not. none, an empty value or any unrecognised value keeps
        // user name and password login.
        if (sspiProp != null && sspiProp.length() > 0 && !sspiProp.equalsIgnoreCase("none")) {
            if (sspiProp.equalsIgnoreCase("kerberos")) {
                String spn = properties.getProperty("spn");
                if (spn != null && spn.length() > 0) {
                    bridgeServer.setSPN(spn);
                }
                bridgeServer.setSecurityPackage("Kerberos");
                useSSPI = true;
            } else if (sspiProp.equalsIgnoreCase("ntlm")) {
                bridgeServer.setSecurityPackage("NTLM");
                useSSPI = true;
            } else if (sspiProp.equalsIgnoreCase("negotiate")) {
                String spn = properties.getProperty("spn");
                if (spn != null && spn.length() > 0) {
                    bridgeServer.setSPN(spn);
                }
                bridgeServer.setSecurityPackage("Negotiate");
                useSSPI = true;
            }
        }

        try {
            // create a connection factory for our bridge server
            ConnectionFactoryConfiguration connFactoryConfig = new ManualConnectionFactoryConfiguration(bridgeServer);
            ConnectionFactoryInterface connFactoryInterface =
                    ConnectionFactoryManager.getConnectionFactory(connFactoryConfig);

            String strUserName = properties.getProperty("userName");
            String strPassword = properties.getProperty("password");

            // use connection factory to get connection to the bridge server
            if (!useSSPI) {
                iomConnection = connFactoryInterface.getConnection(strUserName, strPassword);
            } else {
                Credential credentials = SecurityPackageCredential.getInstance();
                iomConnection = connFactoryInterface.getConnection(credentials);
            }

            // get the connection handle
            org.omg.CORBA.Object corbaObject = iomConnection.getObject();
            // cast IOM handle pointing to IServer object
            iserver = IServerHelper.narrow(corbaObject);

            // Get the server information from the IServer interface
            serverInformation = new ServerInformation(corbaObject);
        } catch (Exception cfe) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, cfe, null, logger);
        }

        // The ORB handle is taken only when narrowing produced a server reference.
        if (iserver != null)
            orbHandle = ((ObjectImpl)iserver)._orb();

        // These trace lines read serverInformation, which the try block above sets.
        if (AbstractLogger.isTrace) {
            logger.trace("Connected to " + serverInformation.getProductName() + " Version " + serverInformation.getProductVersion());
            logger.trace("Server state is \"" + serverInformation.getState() + "\"");
            logger.trace("AuthServer URI -> [" + serverInformation.getAuthServerURI() + "]");
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return iserver;
    }

    private void setUserName(Properties properties) {
        // user takes precedence over userName; if neither is set, the field stays null.
        String user = properties.getProperty("user");
        if (user == null) {
            user = properties.getProperty("userName");
        }

        userName = user;
    }

    /**
     * Extracts the port number from the connection URL.
     */
    private String getPortNumber(String url) throws SQLException {
        String method = "getPortNumber";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        int portNumberEndsAt = url.indexOf('?');

        String portNumber = null;

        if (portNumberEndsAt == -1)
            portNumberEndsAt = url.length();

        int hostNameEndsAt = url.lastIndexOf(':', portNumberEndsAt);

        if (hostNameEndsAt == -1 || (hostNameEndsAt + 1) > portNumberEndsAt || url.length() < (hostNameEndsAt + 2)) {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.urlError.txt", logger);
        }

        portNumber = url.substring(hostNameEndsAt + 1, portNumberEndsAt);

        // Now a simple check to validate the port.
        try {
            // Only checks that the text parses as an integer; the string, not the number, is
            // returned and stored in properties.
            new Integer(portNumber);
        } catch (NumberFormatException e) {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.invalidPortError.txt",
                new Object[] {
                    portNumber
                }, logger);
        }

        if (AbstractLogger.isTrace)
            logger.exit(method, portNumber);

        return portNumber;
    }

    /**
     * Extracts the host name from the connection URL.
     */
    private String getHostName(String url) throws SQLException {
        String method = "getHostName";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        int portNumberEndsAt = url.indexOf('?');

        if (portNumberEndsAt == -1)
            portNumberEndsAt = url.length();

        int hostNameEndsAt = url.lastIndexOf(':', portNumberEndsAt);

        // Only the length of the prefix is used; the URL's first characters are never compared
        // with it. A colon before index 15, such as the one in "jdbc:", makes the URL invalid.
        if (hostNameEndsAt == -1 || ("jdbc:sastkts://".length()) > hostNameEndsAt) {
            LocalizedErrorHandler.throwLocalizedException("TKTSConnection.urlError.txt", logger);
        }

        String hostName = url.substring("jdbc:sastkts://".length(), hostNameEndsAt);

        if (AbstractLogger.isTrace)
            logger.exit(method, hostName);

        return hostName;
    }

    private ISession getISession(IServer iserver) throws SQLException {
        String method = "getISession";
        if (AbstractLogger.isTrace)
            logger.entry(method);

        ISession session = null;
        // A null server yields a null session instead of an error.
        if (iserver != null) {
            // get a session handle using the createSession method of the server object
            try {
                if (AbstractLogger.isTrace) {
                    logger.trace("Invoking Server.createSession().");
                }

                String anInstParam = "";
                session = iserver.CreateSession(anInstParam);
            } catch (Exception e) {
                // A failure creating the session is rethrown as SQLException with the original
                // exception as cause.
                LocalizedErrorHandler.throwLocalizedException("TKTSConnection.sessionHandleError.txt", null, e, logger);
            }
        }

        if (AbstractLogger.isTrace)
            logger.exit(method);

        return session;
    }
    public java.sql.Clob createClob() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.Blob createBlob() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.NClob createNClob() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.SQLXML createSQLXML() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    /**
     * Ignores the timeout and makes no server round trip; it only reports whether close() has
     * marked the connection closed.
     */
    public boolean isValid(int timeout) { return !isClosed; }
    /**
     * Client info cannot be set; both setters throw SQLClientInfoException, and the getters return
     * null or an empty Properties.
     */
    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException(); }
    public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException(); }
    public String getClientInfo(String name) { return null; }
    public Properties getClientInfo() { return new Properties(); }
    /**
     * The schema argument is ignored, and getSchema always returns null.
     */
    public void setSchema(String schema) { }
    public String getSchema() { return null; }
    /**
     * The executor is ignored; the connection is closed on the calling thread exactly as by
     * close().
     */
    public void abort(java.util.concurrent.Executor executor) throws SQLException { close(); }
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public int getNetworkTimeout() { return 0; }
    /**
     * Unwraps only to interfaces or classes this object already implements; any other type raises
     * the not-implemented error.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw LocalizedErrorHandler.notImplemented(); }
    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
