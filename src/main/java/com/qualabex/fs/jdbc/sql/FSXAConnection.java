package com.qualabex.fs.jdbc.sql;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A physical connection for distributed transactions: it hands out an FSJTAConnection, whose
 * close closes this connection. No XA resource is offered.
 */
public class FSXAConnection extends FSPooledConnection implements XAConnection {
    public FSXAConnection(String url, Properties properties) {
        super(url, properties);
    }

    @Override
    protected FSConnection createConnection() throws SQLException {
        return new FSJTAConnection(url, properties, this);
    }

    public XAResource getXAResource() throws SQLException {
        throw LocalizedErrorHandler.notImplemented();
    }
}
