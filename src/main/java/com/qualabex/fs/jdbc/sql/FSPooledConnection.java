/*
 * Keeps one physical FSConnection for a pool and hands the same object out repeatedly.
 * getConnection creates it the first time, or reconnects it once notifyConnectionEventListeners
 * has marked it free. close tears it down for good, and the next getConnection builds a new one.
 */
package com.qualabex.fs.jdbc.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A pooled physical connection. The connection it hands out disconnects when its user closes it
 * and tells the listeners; the next getConnection connects it again. Statement events are not
 * sent.
 */
public class FSPooledConnection implements PooledConnection {
    protected final String url;
    protected final Properties properties;
    /**
     * Copy-on-write lets listeners be added or removed while an event is being sent, without
     * locking.
     */
    private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<ConnectionEventListener>();
    private FSConnection connection;
    private boolean isInUse;

    public FSPooledConnection(String url, Properties properties) {
        this.url = url;
        this.properties = properties;
    }

    protected FSConnection createConnection() throws SQLException {
        return new FSConnection(url, properties, this);
    }

    public synchronized Connection getConnection() throws SQLException {
        if (connection == null) {
            connection = createConnection();
        } else if (!isInUse) {
            connection.connect(properties);
        }
        isInUse = true;
        return connection;
    }

    public synchronized void close() throws SQLException {
        if (connection != null) {
            connection.hardClose();
            // Dropping the reference makes the next getConnection create a new connection instead
            // of reconnecting this one.
            connection = null;
        }
    }

    /** Called as the handed-out connection closes. */
    public void notifyConnectionEventListeners() {
        // The flag is cleared before the listeners run, so a listener calling getConnection gets
        // the connection reconnected.
        isInUse = false;
        for (ConnectionEventListener listener : listeners) {
            listener.connectionClosed(new ConnectionEvent(this));
        }
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    public void addStatementEventListener(StatementEventListener listener) {
    }

    public void removeStatementEventListener(StatementEventListener listener) {
    }
}
