/*
 * Holds one shared factory, created as the class loads, whose only job is to build a new
 * StatementPoolManager from the given connection and properties on each call.
 */
package com.qualabex.fs.jdbc.sql;

import java.util.Properties;

/** Creates each connection's statement pool manager from the connection's properties. */
public final class StatementPoolManagerFactory {
    private static final StatementPoolManagerFactory INSTANCE = new StatementPoolManagerFactory();

    private StatementPoolManagerFactory() {
    }

    public static StatementPoolManagerFactory getInstance() {
        return INSTANCE;
    }

    public StatementPoolManager createStatementPoolManager(FSConnection connection, Properties properties) {
        return new StatementPoolManager(connection, properties);
    }
}
