/*
 * Checks the rules of the sastkts JDBC driver: URL and property handling, server diagnostics,
 * refusal of misuse by statements, parameters and result sets, cursor downgrades, transaction and
 * holdability limits, and statement pooling. Each test opens its own connection through connect,
 * shared with JdbcDriverJobsTest, and most seed it through withItems, which adds the three-row
 * ITEM table the assertions count on. assertMessage pins exact SQLException texts, so rewording a
 * driver message means updating these strings. Connections are closed by try-with-resources, in
 * two tests after the test has already closed them itself.
 */
package com.qualabex.fs.jdbc;

import static com.qualabex.fs.jdbc.JdbcDriverJobsTest.connect;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The rules, branches and error paths the driver's jobs rest on. */
class JdbcDriverRulesTest {

    /**
     * Passes only if the call throws SQLException or a subclass, and then compares the whole
     * message text, not a fragment.
     */
    static void assertMessage(String expected, Executable call) {
        assertEquals(expected, assertThrows(SQLException.class, call).getMessage());
    }

    /**
     * The options string goes to connect unchanged, so callers append their own "&KEY=value"
     * pairs. The caller owns the returned connection. Row 2 holds the numeric text '12' while rows
     * 1 and 3 hold words; resultSetsConvertValuesAndRefuseMisuse relies on that mix.
     */
    static Connection withItems(String options) throws Exception {
        Connection connection = connect(options);
        connection.createStatement().execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        connection.createStatement().execute("INSERT INTO ITEM VALUES (1, 'one'), (2, '12'), (3, 'three')");
        return connection;
    }

    @Test
    void urlOptionsAndCallerPropertiesReachTheServer() throws Exception {
        // A URL of another scheme must give null from connect, not an exception, so that
        // DriverManager can try other registered drivers; acceptsURL agrees with that.
        Driver driver = DriverManager.getDriver("jdbc:sastkts://localhost:8591");
        assertNull(driver.connect("jdbc:other://localhost:1?constring=mem:x", new Properties()));
        assertFalse(driver.acceptsURL("jdbc:other://localhost:1"));

        // A random eight-character suffix gives each run a fresh in-memory database; the leading
        // letter makes the name start with a letter.
        String name = "a" + UUID.randomUUID().toString().substring(0, 8);
        Properties properties = new Properties();
        properties.put("user", "sa");
        // The constring given here loses to the one in the URL: SELECT DATABASE() below reports
        // the URL's name.
        properties.put("constring", "mem:ignored");
        // In the Java source "\\&" is a backslash before an ampersand, which keeps that ampersand
        // inside the constring value; a bare & starts the next option. So constring becomes
        // mem:<name>&b and defaultfetchsize=3 stands apart.
        try (Connection connection = DriverManager.getConnection("jdbc:sastkts://localhost:8591?constring=mem:" + name + "\\&b&defaultfetchsize=3", properties)) {
            ResultSet database = connection.createStatement().executeQuery("SELECT DATABASE()");
            assertTrue(database.next());
            // The server reports the name in upper case: for a suffix 1a2b3c4d the expected value
            // is "A1A2B3C4D&B".
            assertEquals((name + "&b").toUpperCase(), database.getString(1));
            assertEquals(3, connection.createStatement().getFetchSize());
            assertEquals("SA", connection.getMetaData().getUserName());
            // The same database reached with a wrong password fails with SQLState 28000, the
            // standard class for invalid authorization.
            SQLException wrongPassword = assertThrows(SQLException.class,
                    () -> DriverManager.getConnection("jdbc:sastkts://localhost:8591?constring=mem:" + name + "\\&b", "sa", "wrong"));
            assertEquals("28000", wrongPassword.getSQLState());
        }
        // Two escaped ampersands in one value show the escape works more than once; user and
        // password come through the three-argument getConnection here.
        try (Connection connection = DriverManager.getConnection("jdbc:sastkts://localhost:8591?constring=mem:" + name + "\\&b\\&c&defaultfetchsize=3", "sa", "")) {
            ResultSet database = connection.createStatement().executeQuery("SELECT DATABASE()");
            assertTrue(database.next());
            assertEquals((name + "&b&c").toUpperCase(), database.getString(1));
            assertEquals(3, connection.createStatement().getFetchSize());
        }
        // A port that is not a number is refused with the bad text quoted in the message.
        assertMessage("Invalid port number 85x in the connection URL.", () -> DriverManager.getConnection("jdbc:sastkts://localhost:85x?constring=mem:x"));
    }

    @Test
    void serverErrorsCarryTheServersDiagnostics() throws Exception {
        // The server's SQLState, vendor error code and a message naming the table all reach the
        // caller's SQLException.
        try (Connection connection = connect("")) {
            SQLException missing = assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("SELECT * FROM MISSING"));
            assertEquals("42S04", missing.getSQLState());
            assertEquals(42104, missing.getErrorCode());
            assertTrue(missing.getMessage().contains("MISSING"), missing.getMessage());
        }
    }

    @Test
    void statementsRefuseMisuse() throws Exception {
        try (Connection connection = withItems("")) {
            Statement statement = connection.createStatement();
            // executeQuery and executeUpdate each refuse the other kind of statement and quote the
            // SQL; execute refuses an empty string.
            assertMessage("Not a query: DELETE FROM ITEM", () -> statement.executeQuery("DELETE FROM ITEM"));
            assertMessage("Not an update: SELECT * FROM ITEM", () -> statement.executeUpdate("SELECT * FROM ITEM"));
            assertMessage("The SQL statement is empty.", () -> statement.execute(""));
            // The SELECT in the middle fails the batch. The update counts hold only the first
            // INSERT's count {1}, so processing stops at the failure, and the next executeBatch
            // returns an empty array, which shows the failed batch was cleared.
            statement.addBatch("INSERT INTO ITEM VALUES (4, 'four')");
            statement.addBatch("SELECT * FROM ITEM");
            statement.addBatch("INSERT INTO ITEM VALUES (5, 'five')");
            BatchUpdateException batch = assertThrows(BatchUpdateException.class, statement::executeBatch);
            assertArrayEquals(new int[] {1}, batch.getUpdateCounts());
            assertArrayEquals(new int[0], statement.executeBatch());
            // With maxRows 2, a fetch size of 3 is refused; fetch size may not exceed a nonzero
            // row limit.
            assertMessage("The maximum rows cannot be negative.", () -> statement.setMaxRows(-1));
            statement.setMaxRows(2);
            assertMessage("The fetch size cannot exceed the maximum rows.", () -> statement.setFetchSize(3));
            // After close, isClosed is true and every further call reports the closed statement.
            statement.close();
            assertTrue(statement.isClosed());
            assertMessage("The statement is closed.", () -> statement.execute("SELECT * FROM ITEM"));
        }
    }

    @Test
    void cursorRequestsTheServerCannotServeAreDowngradedWithWarnings() throws Exception {
        try (Connection connection = connect("")) {
            // The request for a scroll-sensitive, updatable cursor is downgraded to forward-only,
            // read-only; the connection then holds a chain of at least two warnings.
            Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            assertEquals(ResultSet.TYPE_FORWARD_ONLY, statement.getResultSetType());
            assertEquals(ResultSet.CONCUR_READ_ONLY, statement.getResultSetConcurrency());
            assertNotNull(connection.getWarnings());
            assertNotNull(connection.getWarnings().getNextWarning());
        }
    }

    @Test
    void transactionsFollowAutoCommitAndTheServersHoldability() throws Exception {
        try (Connection connection = withItems("")) {
            // Commit is refused while auto-commit is on, and holding cursors over a commit is
            // refused because metadata reports CLOSE_CURSORS_AT_COMMIT as the only supported
            // holdability.
            assertMessage("Commit and rollback are not allowed in auto-commit mode.", connection::commit);
            assertMessage("The server closes cursors at commit, so result sets cannot be held over a commit.",
                    () -> connection.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT));
            DatabaseMetaData metaData = connection.getMetaData();
            assertEquals(ResultSet.CLOSE_CURSORS_AT_COMMIT, metaData.getResultSetHoldability());
            assertTrue(metaData.supportsResultSetHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT));
            assertFalse(metaData.supportsResultSetHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT));
            // Once auto-commit is off, commit succeeds and closes a result set still open from
            // before it.
            connection.setAutoCommit(false);
            ResultSet open = connection.createStatement().executeQuery("SELECT * FROM ITEM");
            connection.commit();
            assertTrue(open.isClosed());
            Statement statement = connection.createStatement();
            // Closing the connection closes the statements it created, and the closed connection
            // refuses to create more.
            connection.close();
            assertTrue(statement.isClosed());
            assertMessage("The connection is closed.", connection::createStatement);
        }
    }

    @Test
    void pooledStatementsAreReusedUpToThePoolSize() throws Exception {
        // Pooling is on with room for one statement and no allocation beyond that limit.
        try (Connection connection = withItems("&IS_POOLED_STATEMENT_ENABLED=true&MAX_STATEMENT_POOL_SIZE=1&IS_ALLOCATE_OVER_THE_LIMIT=false")) {
            PreparedStatement first = connection.prepareStatement("SELECT NAME FROM ITEM WHERE ID = ?");
            first.setInt(1, 1);
            // Closing returns the statement to the pool, and preparing the same SQL hands back
            // that very object.
            first.close();
            PreparedStatement again = connection.prepareStatement("SELECT NAME FROM ITEM WHERE ID = ?");
            assertSame(first, again);
            // The reused statement finds no row although ID 1 exists, so the value set before
            // close did not survive its return to the pool.
            ResultSet none = again.executeQuery();
            assertFalse(none.next());
            // The pool's one slot is taken by the open statement, so different SQL is refused
            // rather than allocated.
            assertMessage("The statement pool is full (1 statements).", () -> connection.prepareStatement("SELECT ID FROM ITEM"));
        }
        // Without the pooling options a closed statement is not reused: the same SQL yields a new
        // object.
        try (Connection connection = withItems("")) {
            PreparedStatement first = connection.prepareStatement("SELECT ID FROM ITEM");
            first.close();
            assertNotSame(first, connection.prepareStatement("SELECT ID FROM ITEM"));
        }
    }

    @Test
    void parametersAreCheckedByIndexTypeAndDirection() throws Exception {
        try (Connection connection = withItems("")) {
            // The SQL has one placeholder, so index 2 is refused and the message gives the valid
            // range 1 to 1. Types.ARRAY appears in the next message by its numeric value, 2003.
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM ITEM WHERE ID = ?");
            assertMessage("Parameter index 2 is out of range 1 to 1.", () -> statement.setInt(2, 1));
            assertMessage("SQL type 2003 of parameter 1 is not supported.", () -> statement.setObject(1, new Object[0], Types.ARRAY));
            // In "{? = call UPPER(?)}" parameter 1 is the registered OUT result and parameter 2 an
            // IN value, so reading parameter 2 is refused.
            CallableStatement call = connection.prepareCall("{? = call UPPER(?)}");
            call.registerOutParameter(1, Types.VARCHAR);
            call.setString(2, "x");
            call.execute();
            assertMessage("Parameter 2 is not an OUT parameter.", () -> call.getString(2));
            PreparedStatement insert = connection.prepareStatement("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)");
            // The String "9" is converted to INTEGER as requested, and the Integer 10 is stored in
            // the VARCHAR column as "10".
            insert.setObject(1, "9", Types.INTEGER);
            insert.setObject(2, 10);
            assertEquals(1, insert.executeUpdate());
            ResultSet row = connection.createStatement().executeQuery("SELECT NAME FROM ITEM WHERE ID = 9");
            assertTrue(row.next());
            assertEquals("10", row.getString(1));
        }
    }

    @Test
    void resultSetsConvertValuesAndRefuseMisuse() throws Exception {
        try (Connection connection = withItems("")) {
            // An INT reads as the string "1", but getInt on 'one' fails, the message showing that
            // numeric reads go through BigDecimal; on row 2 the text '12' reads as 12. Index 3 is
            // out of range for a two-column query.
            ResultSet rows = connection.createStatement().executeQuery("SELECT ID, NAME FROM ITEM ORDER BY ID");
            assertTrue(rows.next());
            assertEquals("1", rows.getString("ID"));
            assertMessage("Value one cannot be read as BigDecimal.", () -> rows.getInt("NAME"));
            assertMessage("No column is named PRICE.", () -> rows.getString("PRICE"));
            assertMessage("Column index 3 is out of range.", () -> rows.getString(3));
            assertTrue(rows.next());
            assertEquals(12, rows.getInt("NAME"));
            rows.close();
            assertMessage("The result set is closed.", rows::next);

            Statement statement = connection.createStatement();
            // The stored value has no zone. Without a Calendar it is read in the default zone,
            // with the UTC calendar as UTC wall-clock time, so the two instants differ by the
            // default zone's offset at that moment. For a zone at UTC+1 the plain read is 11:00
            // UTC, the offset is 3600000 ms, and the UTC read is 12:00 UTC, that is local +
            // offset.
            statement.execute("CREATE TABLE T (AT TIMESTAMP)");
            statement.execute("INSERT INTO T VALUES (TIMESTAMP '2024-01-01 12:00:00')");
            ResultSet stamp = statement.executeQuery("SELECT AT FROM T");
            assertTrue(stamp.next());
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Timestamp local = stamp.getTimestamp(1);
            long offset = TimeZone.getDefault().getOffset(local.getTime());
            assertEquals(local.getTime() + offset, stamp.getTimestamp(1, utc).getTime());
        }
    }
}
