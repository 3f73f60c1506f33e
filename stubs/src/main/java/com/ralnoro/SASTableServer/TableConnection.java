// Stand-in for the TableServer host (not part of this project): a connection, run on the H2 database its connect string names.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;

/**
 * The connect string is the rest of an H2 URL after "jdbc:h2:", so "mem:demo" names an in-memory
 * database; the server's sign-in user and password open it. Connection attributes (ODBC numbering:
 * 101 access mode, 102 auto-commit, 108 isolation, 109 catalog) are kept before connecting and
 * applied to the database once connected. Information types answer from information.properties:
 * a number, or the name of a DatabaseMetaData method whose answer H2 gives.
 */
final class TableConnection implements IConnection {
    private static final Properties INFORMATION = load();

    private final TableServer server;
    private final Wire.Diagnostics diagnostics = new Wire.Diagnostics();
    private final Map<Integer, Object> attributes = new HashMap<>(Map.of(101, 0L, 102, 1L, 103, 0L, 108, 2L, 110, 2L, 112, 0L, 113, 0L));
    Connection database;

    TableConnection(TableServer server) {
        this.server = server;
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = TableConnection.class.getResourceAsStream("information.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    Connection database(Wire.Diagnostics caller) throws TKTS_ERROR {
        if (database == null) {
            throw caller.fail("08003", 0, "Connection not open");
        }
        return database;
    }

    @Override
    public long Id() {
        return hashCode();
    }

    @Override
    public IEnvironment Parent() {
        return server;
    }

    @Override
    public void Close() throws TKTS_ERROR {
        if (database != null) {
            Disconnect(new IntHolder());
        }
    }

    @Override
    public void Connect(String serverName, String userName, String authentication, IntHolder status) throws TKTS_ERROR {
        open(serverName, userName, authentication);
    }

    @Override
    public String DriverConnect(String inConnectionString, DriverCompletionOptions driverCompletion, int bufferLength, IntHolder status) throws TKTS_ERROR {
        open(inConnectionString, server.userName, server.password);
        return inConnectionString;
    }

    private void open(String name, String userName, String password) throws TKTS_ERROR {
        if (database != null) {
            throw diagnostics.fail("08002", 0, "Connection already open");
        }
        try {
            database = DriverManager.getConnection("jdbc:h2:" + name, userName, password);
            for (int attribute : new int[] {101, 102, 108}) {
                apply(attribute, attributes.get(attribute));
            }
        } catch (SQLException e) {
            database = null;
            throw diagnostics.fail(e);
        }
    }

    private void apply(int attribute, Object value) throws SQLException {
        switch (attribute) {
            case 101:
                database.setReadOnly(Wire.number(value) == 1);
                break;
            case 102:
                database.setAutoCommit(Wire.number(value) == 1);
                break;
            case 108:
                database.setTransactionIsolation((int) Wire.number(value));
                break;
            case 109:
                database.setCatalog((String) value);
                break;
            default:
        }
    }

    @Override
    public IStatement CreateStatement(IntHolder status) throws TKTS_ERROR {
        database(diagnostics);
        return new TableStatement(this);
    }

    @Override
    public void Disconnect(IntHolder status) throws TKTS_ERROR {
        try {
            database(diagnostics).close();
            database = null;
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void EndTran(int completionType, IntHolder status) throws TKTS_ERROR {
        try {
            if (completionType == 0) {
                database(diagnostics).commit();
            } else if (completionType == 1) {
                database(diagnostics).rollback();
            } else {
                throw diagnostics.fail("HY012", 0, "Invalid transaction operation code " + completionType);
            }
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void GetAttr(int attr, int indicator, AnyHolder value, IntHolder status) throws TKTS_ERROR {
        try {
            Object v = attr == 109 && database != null ? database.getCatalog() : attributes.get(attr);
            status.value = v == null && attr != 109 ? Wire.ERROR : 0;
            value.value = Wire.any(v, indicator);
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void SetAttr(int attr, int indicator, Any value, IntHolder status) throws TKTS_ERROR {
        Object v = Wire.object(value);
        try {
            if (database != null) {
                apply(attr, v);
            }
            attributes.put(attr, v);
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void GetDiagFields(int[] recNumbers, int[] diagIdentifiers, int[] diagIndicators, AnySeqHolder values, VariableArray2dOfLongHolder status) throws TKTS_ERROR {
        throw diagnostics.fail("IM001", 0, "GetDiagFields is not supported");
    }

    @Override
    public void GetDiagRecs(int[] recNumbers, StringSeqHolder sqlstates, LongSeqHolder nativeErrors, StringSeqHolder messageTexts, LongSeqHolder status) {
        diagnostics.records(recNumbers, sqlstates, nativeErrors, messageTexts, status);
    }

    @Override
    public void GetFunctions(int functionId, LongSeqHolder supported, IntHolder status) throws TKTS_ERROR {
        // This stub always fails with IM001, whereas ODBC's SQLGetFunctions reports which
        // functions are supported.
        throw diagnostics.fail("IM001", 0, "GetFunctions is not supported");
    }

    /** Answers every type it knows; the status holds one entry per type when any is unknown. */
    @Override
    public void GetInformation(int[] infoTypes, int[] infoIndicators, AnySeqHolder infoValues, LongSeqHolder status) throws TKTS_ERROR {
        Any[] values = new Any[infoTypes.length];
        int[] statuses = new int[infoTypes.length];
        boolean failed = false;
        for (int i = 0; i < infoTypes.length; i++) {
            String answer = INFORMATION.getProperty(String.valueOf(infoTypes[i]));
            Object value = null;
            try {
                DatabaseMetaData metaData = database(diagnostics).getMetaData();
                value = answer == null || Character.isDigit(answer.charAt(0)) ? answer : DatabaseMetaData.class.getMethod(answer).invoke(metaData);
            } catch (ReflectiveOperationException e) {
                throw diagnostics.fail("HY000", 0, e.getCause() == null ? e.toString() : e.getCause().getMessage());
            } catch (SQLException e) {
                throw diagnostics.fail(e);
            }
            if (value == null) {
                diagnostics.fail("HY096", 0, "Information type out of range: " + infoTypes[i]);
                statuses[i] = Wire.ERROR;
                failed = true;
            }
            values[i] = Wire.any(value, infoIndicators[i]);
        }
        infoValues.value = values;
        status.value = failed ? statuses : new int[0];
    }
}
