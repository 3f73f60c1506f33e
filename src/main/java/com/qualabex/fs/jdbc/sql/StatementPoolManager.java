package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.stats.StatisticsBoard;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Creates a connection's statements and keeps track of the open ones, so closing the connection
 * closes them and a commit can close their result sets. With IS_POOLED_STATEMENT_ENABLED, prepared
 * and callable statements are pooled by their SQL, type and concurrency: closing one puts it back
 * for reuse, and up to MAX_STATEMENT_POOL_SIZE of them are pooled; past that a statement is made
 * unpooled when IS_ALLOCATE_OVER_THE_LIMIT allows, else the request fails.
 */
public class StatementPoolManager {
    public static final String DEFAULT_STATISTICS_OUTPUT_DIRECTORY = System.getProperty("java.io.tmpdir");

    private static AbstractLogger logger = LoggerFactory.getLogger(StatementPoolManager.class.getName());

    private final FSConnection connection;
    private final boolean isPooling;
    private final int maxPoolSize;
    private final boolean isAllocateOverTheLimit;
    private final List<FSStatement> openStatements = new ArrayList<>();
    private final List<FSStatement> pooledStatements = new ArrayList<>();

    StatementPoolManager(FSConnection connection, Properties properties) {
        this.connection = connection;
        isPooling = Boolean.parseBoolean(properties.getProperty("IS_POOLED_STATEMENT_ENABLED"));
        maxPoolSize = Integer.parseInt(properties.getProperty("MAX_STATEMENT_POOL_SIZE", "100").trim());
        isAllocateOverTheLimit = Boolean.parseBoolean(properties.getProperty("IS_ALLOCATE_OVER_THE_LIMIT", "true"));
    }

    public synchronized Statement getStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return opened(new FSStatement(connection, resultSetType, resultSetConcurrency));
    }

    public synchronized PreparedStatement getPreparedStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        FSStatement pooled = reuse(sql, resultSetType, resultSetConcurrency, false);
        return (PreparedStatement) (pooled != null ? pooled : pool(new FSPreparedStatement(connection, sql, resultSetType, resultSetConcurrency), sql));
    }

    public synchronized CallableStatement getCallableStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        FSStatement pooled = reuse(sql, resultSetType, resultSetConcurrency, true);
        return (CallableStatement) (pooled != null ? pooled : pool(new FSCallableStatement(connection, sql, resultSetType, resultSetConcurrency), sql));
    }

    private FSStatement opened(FSStatement statement) {
        openStatements.add(statement);
        return statement;
    }

    private String key(String sql, int resultSetType, int resultSetConcurrency, boolean isCallable) {
        return (isCallable ? "call:" : "prepare:") + resultSetType + ":" + resultSetConcurrency + ":" + sql;
    }

    /** An idle pooled statement for the same SQL, type and concurrency, ready for new parameters. */
    private FSStatement reuse(String sql, int resultSetType, int resultSetConcurrency, boolean isCallable) throws SQLException {
        String key = key(sql, resultSetType, resultSetConcurrency, isCallable);
        for (FSStatement statement : pooledStatements) {
            if (statement.notInUseSince > 0 && key.equals(statement.sqlStatementKEY)) {
                statement.notInUseSince = 0;
                statement.usageCounter++;
                ((FSPreparedStatement) statement).clearParameters();
                return opened(statement);
            }
        }
        return null;
    }

    private FSStatement pool(FSStatement statement, String sql) throws SQLException {
        if (isPooling && pooledStatements.size() < maxPoolSize) {
            statement.isPooled = true;
            statement.sqlStatementKEY = key(sql, statement.getResultSetType(), statement.getResultSetConcurrency(), statement instanceof CallableStatement);
            statement.usageCounter = 1;
            pooledStatements.add(statement);
        } else if (isPooling && !isAllocateOverTheLimit) {
            statement.tearDownStatement();
            LocalizedErrorHandler.throwLocalizedException("TKTSStatementPool.poolFullError.txt", new Object[] {String.valueOf(maxPoolSize)}, logger);
        }
        return opened(statement);
    }

    /** A closed pooled statement: its result set closes and it waits for reuse. */
    public synchronized void returnToPool(FSStatement statement) throws SQLException {
        statement.closeGlobalResultSet();
        statement.notInUseSince = System.currentTimeMillis();
        openStatements.remove(statement);
    }

    public synchronized void removeStatement(FSStatement statement) {
        openStatements.remove(statement);
    }

    /** Closes every statement, pooled ones included, as the connection closes. */
    public synchronized void tearDownStatementPoolManager() throws SQLException {
        List<FSStatement> all = new ArrayList<>(openStatements);
        pooledStatements.stream().filter(s -> !all.contains(s)).forEach(all::add);
        openStatements.clear();
        pooledStatements.clear();
        SQLException failure = null;
        for (FSStatement statement : all) {
            try {
                statement.tearDownStatement();
            } catch (SQLException e) {
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (StatisticsBoard.isStatisticsEnabled) {
            logger.warn("Server call statistics:\n" + StatisticsBoard.getInstance());
        }
        if (failure != null) {
            throw failure;
        }
    }

    /** After a commit or rollback, result sets that close at commit are closed. */
    public synchronized void handleResultSetHoldabilityAfterCommitRollback(int holdability) throws SQLException {
        if (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            for (FSStatement statement : openStatements) {
                statement.closeGlobalResultSet();
            }
        }
    }
}
