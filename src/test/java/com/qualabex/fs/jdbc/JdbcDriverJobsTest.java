/*
 * Exercises a JDBC driver loaded by class name against jdbc:sastkts URLs whose constring property
 * names a mem: database with a random UUID, giving each connection a distinct name. open creates a
 * fourteen-column ITEM table before each test, and close releases the connection after it. Each
 * test drives one area through the standard java.sql interfaces: plain statements and batches,
 * decoding of every column type, prepared and callable statements, transactions, database
 * metadata, and Blob reads. The metadata reports H2 as the database behind the driver.
 */
package com.qualabex.fs.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test per job of the README's example, each on data it creates through the driver. */
class JdbcDriverJobsTest {
    /**
     * Loading this class in connect lets DriverManager find a driver for the jdbc:sastkts URLs.
     */
    static final String DRIVER = "com.qualabex.fs.jdbc.driver.FSJDBCDriver";

    /**
     * Opened by open before each test and closed by close after it.
     */
    Connection connection;

    static Connection connect(String options) throws Exception {
        Class.forName(DRIVER);
        // options is appended straight after the UUID, so it extends the constring value; the user
        // sa has an empty password.
        return DriverManager.getConnection("jdbc:sastkts://localhost:8591?constring=mem:" + UUID.randomUUID() + options, "sa", "");
    }

    @BeforeEach
    void open() throws Exception {
        connection = connect("");
        // One column per type that the result-set test decodes; DATA is the only BLOB, and that
        // test leaves it null.
        connection.createStatement().execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(40), PRICE NUMERIC(10, 2), QTY SMALLINT, BIG BIGINT,"
                + " RATIO DOUBLE, SCORE REAL, TINY TINYINT, FLAG BOOLEAN, MADE DATE, AT TIME, STAMP TIMESTAMP, CODE VARBINARY(8), DATA BLOB)");
    }

    @AfterEach
    void close() throws Exception {
        connection.close();
    }

    @Test
    void connectSendsTheConstringAndRefusesWhatItCannotUse() throws Exception {
        // Under the JDBC contract, a timeout of 0 means no time limit.
        assertTrue(connection.isValid(0));
        // The user name comes back upper-cased from the lowercase sa passed in connect.
        assertEquals("SA", connection.getMetaData().getUserName());
        // A URL without a port is rejected, and the message starts with Invalid connection URL.
        SQLException malformed = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:sastkts://localhost?constring=mem:x", "sa", ""));
        assertTrue(malformed.getMessage().startsWith("Invalid connection URL"), malformed.getMessage());
        // A port alone is not enough: a URL without the constring property is refused.
        SQLException noConstring = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:sastkts://localhost:8591", "sa", ""));
        assertEquals("The connection property constring is required.", noConstring.getMessage());
        // Closing here makes the AfterEach close a second call, which JDBC allows as a no-op on a
        // closed connection.
        connection.close();
        assertTrue(connection.isClosed());
    }

    @Test
    void statementsExecuteUpdateBatchAndLimitRows() throws Exception {
        Statement statement = connection.createStatement();
        // execute returns false when the first result is an update count, here 1.
        assertFalse(statement.execute("INSERT INTO ITEM (ID, NAME) VALUES (1, 'one')"));
        assertEquals(1, statement.getUpdateCount());
        // After the last result, getMoreResults returns false and getUpdateCount returns -1, the
        // JDBC signal that no results remain.
        assertFalse(statement.getMoreResults());
        assertEquals(-1, statement.getUpdateCount());
        // One INSERT with two value rows reports 2.
        assertEquals(2, statement.executeUpdate("INSERT INTO ITEM (ID, NAME) VALUES (2, 'two'), (3, 'three')"));
        statement.addBatch("INSERT INTO ITEM (ID, NAME) VALUES (4, 'four')");
        statement.addBatch("UPDATE ITEM SET NAME = UPPER(NAME) WHERE ID < 3");
        // The counts come back in batch order: 1 for the insert, then 2 for the update of ids 1
        // and 2.
        assertArrayEquals(new int[] {1, 2}, statement.executeBatch());
        assertTrue(statement.execute("SELECT NAME FROM ITEM ORDER BY ID"));
        ResultSet all = statement.getResultSet();
        assertTrue(all.next());
        // The batch upper-cased the name of id 1, so the first row reads ONE.
        assertEquals("ONE", all.getString(1));
        // maxRows 2 caps the next query at ids 1 and 2 of the four rows. Fetch size 1 is set on
        // the statement and read back from the result set it produces.
        statement.setMaxRows(2);
        statement.setFetchSize(1);
        assertEquals(1, statement.getFetchSize());
        ResultSet limited = statement.executeQuery("SELECT ID FROM ITEM ORDER BY ID");
        assertEquals(1, limited.getFetchSize());
        List<Integer> ids = new ArrayList<>();
        while (limited.next()) {
            ids.add(limited.getInt("ID"));
        }
        assertEquals(List.of(1, 2), ids);
    }

    @Test
    void resultSetsDecodeEveryColumnTypeAndNullsAcrossFetches() throws Exception {
        // Thirteen parameters fill every column except DATA, which the NULL literal sets.
        PreparedStatement insert = connection.prepareStatement("INSERT INTO ITEM VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NULL)");
        for (int id = 1; id <= 25; id++) {
            insert.setInt(1, id);
            insert.setString(2, "item " + id);
            // Id 1 stores -1233.5, which the column's scale of 2 returns as -1233.50. Since
            // BigDecimal equality compares scale, the check calls setScale(2).
            insert.setBigDecimal(3, new BigDecimal("-1234.5").add(BigDecimal.valueOf(id)));
            insert.setShort(4, (short) id);
            // Ten billion times the id exceeds the int range, so the BIGINT column must keep all
            // 64 bits.
            insert.setLong(5, 10_000_000_000L * id);
            // id / 8.0 and id * 0.5f are exact in binary floating point, so the checks can compare
            // for exact equality.
            insert.setDouble(6, id / 8.0);
            insert.setFloat(7, id * 0.5f);
            insert.setByte(8, (byte) id);
            insert.setBoolean(9, id % 2 == 0);
            // Ids below 10 get a leading zero, so id 5 gives 2024-02-05, and ids up to 25 stay
            // inside February. The time pads its seconds the same way.
            insert.setDate(10, Date.valueOf("2024-02-" + (id < 10 ? "0" : "") + id));
            insert.setTime(11, Time.valueOf("10:20:" + (id < 10 ? "0" : "") + id));
            // The microsecond digits check that sub-millisecond precision survives the round trip.
            insert.setTimestamp(12, Timestamp.valueOf("2024-03-04 05:06:07.123456"));
            // Each value holds the id, a zero byte and 0xFF, covering zero and negative bytes.
            insert.setBytes(13, new byte[] {(byte) id, 0, -1});
            insert.addBatch();
        }
        assertEquals(25, insert.executeBatch().length);
        // Row 26 has only its ID, so every other column reads null.
        connection.createStatement().execute("INSERT INTO ITEM (ID) VALUES (26)");
        Statement statement = connection.createStatement();
        // With a fetch size of 4, the 26 rows are requested in several fetches, so decoding
        // crosses fetch boundaries.
        statement.setFetchSize(4);
        ResultSet rows = statement.executeQuery("SELECT * FROM ITEM ORDER BY ID");
        for (int id = 1; id <= 25; id++) {
            assertTrue(rows.next());
            assertEquals(id, rows.getInt("ID"));
            assertEquals("item " + id, rows.getString(2));
            assertEquals(new BigDecimal("-1234.5").add(BigDecimal.valueOf(id)).setScale(2), rows.getBigDecimal(3));
            assertEquals(id, rows.getShort(4));
            assertEquals(10_000_000_000L * id, rows.getLong(5));
            assertEquals(id / 8.0, rows.getDouble(6));
            assertEquals(id * 0.5f, rows.getFloat(7));
            assertEquals(id, rows.getByte(8));
            assertEquals(id % 2 == 0, rows.getBoolean(9));
            assertEquals(Date.valueOf("2024-02-" + (id < 10 ? "0" : "") + id), rows.getDate(10));
            assertEquals(Time.valueOf("10:20:" + (id < 10 ? "0" : "") + id), rows.getTime(11));
            assertEquals(Timestamp.valueOf("2024-03-04 05:06:07.123456"), rows.getTimestamp(12));
            assertArrayEquals(new byte[] {(byte) id, 0, -1}, rows.getBytes(13));
            assertNull(rows.getBlob(14));
            // wasNull refers to the last getter called, getBlob on column 14.
            assertTrue(rows.wasNull());
        }
        assertTrue(rows.next());
        // getObject returns null for every null column from NAME through DATA, whatever its type.
        for (int column = 2; column <= 14; column++) {
            assertNull(rows.getObject(column));
            assertTrue(rows.wasNull());
        }
        assertFalse(rows.next());
    }

    @Test
    void preparedStatementsRunWithParameters() throws Exception {
        PreparedStatement insert = connection.prepareStatement("INSERT INTO ITEM (ID, NAME, PRICE) VALUES (?, ?, ?)");
        insert.setInt(1, 7);
        insert.setString(2, "seven");
        // setNull with the column's type stores a SQL NULL in PRICE.
        insert.setNull(3, Types.NUMERIC);
        assertEquals(1, insert.executeUpdate());
        // A prepared update also reports no further results afterwards.
        assertFalse(insert.getMoreResults());
        assertEquals(-1, insert.getUpdateCount());
        // setObject on the same statement replaces all three parameters, each mapped from its Java
        // type.
        insert.setObject(1, 8);
        insert.setObject(2, "eight");
        insert.setObject(3, new BigDecimal("8.88"));
        assertEquals(1, insert.executeUpdate());
        // Only ids 7 and 8 match, in id order.
        PreparedStatement query = connection.prepareStatement("SELECT NAME, PRICE FROM ITEM WHERE ID >= ? ORDER BY ID");
        query.setInt(1, 7);
        ResultSet rows = query.executeQuery();
        assertTrue(rows.next());
        assertEquals("seven", rows.getString("NAME"));
        assertNull(rows.getBigDecimal("PRICE"));
        assertTrue(rows.next());
        assertEquals(new BigDecimal("8.88"), rows.getBigDecimal("PRICE"));
        assertFalse(rows.next());
    }

    @Test
    void callableStatementsReturnOutParameters() throws Exception {
        // CREATE ALIAS binds a SQL function name to the static method Math.incrementExact(int),
        // which turns 41 into 42.
        connection.createStatement().execute("CREATE ALIAS NEXT_ID FOR 'java.lang.Math.incrementExact(int)'");
        // In the JDBC escape syntax, parameter 1 is the function's return value and parameter 2
        // its argument.
        CallableStatement call = connection.prepareCall("{? = call NEXT_ID(?)}");
        call.registerOutParameter(1, Types.INTEGER);
        call.setInt(2, 41);
        call.execute();
        assertEquals(42, call.getInt(1));
        assertFalse(call.wasNull());
        CallableStatement upper = connection.prepareCall("{? = call UPPER(?)}");
        upper.registerOutParameter(1, Types.VARCHAR);
        upper.setString(2, "abc");
        upper.execute();
        assertEquals("ABC", upper.getString(1));
        // The CAST gives the parameter a timestamp type; adding 250 milliseconds to noon gives
        // 12:00:00.25.
        CallableStatement later = connection.prepareCall("{? = call DATEADD(MILLISECOND, 250, CAST(? AS TIMESTAMP))}");
        later.registerOutParameter(1, Types.TIMESTAMP);
        later.setTimestamp(2, Timestamp.valueOf("2024-01-01 12:00:00"));
        later.execute();
        assertEquals(Timestamp.valueOf("2024-01-01 12:00:00.25"), later.getTimestamp(1));
    }

    @Test
    void transactionsCommitAndRollBack() throws Exception {
        // With autocommit off, the commit keeps id 1 and the rollback discards id 2, so one row is
        // counted.
        connection.setAutoCommit(false);
        assertFalse(connection.getAutoCommit());
        Statement statement = connection.createStatement();
        statement.executeUpdate("INSERT INTO ITEM (ID) VALUES (1)");
        connection.commit();
        statement.executeUpdate("INSERT INTO ITEM (ID) VALUES (2)");
        connection.rollback();
        ResultSet count = statement.executeQuery("SELECT COUNT(*) FROM ITEM");
        assertTrue(count.next());
        assertEquals(1, count.getInt(1));
        // Autocommit is switched back on before the connection is closed.
        connection.setAutoCommit(true);
        assertTrue(connection.getAutoCommit());
    }

    @Test
    void metaDataAnswersAndCatalogs() throws Exception {
        // The unique index adds NAME as an indexed column beside the primary key; getIndexInfo
        // returns both when it asks for unique indexes only.
        connection.createStatement().execute("CREATE UNIQUE INDEX ITEM_NAME ON ITEM (NAME)");
        DatabaseMetaData metaData = connection.getMetaData();
        assertEquals("H2", metaData.getDatabaseProductName());
        assertEquals(2, metaData.getDatabaseMajorVersion());
        assertEquals("\"", metaData.getIdentifierQuoteString());
        assertTrue(metaData.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
        // Result sets are forward-only; scroll-insensitive is reported as unsupported.
        assertFalse(metaData.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
        assertTrue(metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
        // The first 12 characters are exactly jdbc:sastkts.
        assertEquals("jdbc:sastkts", metaData.getURL().substring(0, 12));
        ResultSet tables = metaData.getTables(null, null, "ITEM", new String[] {"TABLE"});
        assertTrue(tables.next());
        assertEquals("ITEM", tables.getString("TABLE_NAME"));
        assertFalse(tables.next());
        ResultSet columns = metaData.getColumns(null, null, "ITEM", "%");
        List<String> names = new ArrayList<>();
        while (columns.next()) {
            names.add(columns.getString("COLUMN_NAME"));
        }
        // All 14 columns from the CREATE TABLE come back, ID first.
        assertEquals(14, names.size());
        assertEquals("ID", names.get(0));
        ResultSet keys = metaData.getPrimaryKeys(null, null, "ITEM");
        assertTrue(keys.next());
        assertEquals("ID", keys.getString("COLUMN_NAME"));
        ResultSet indexes = metaData.getIndexInfo(null, null, "ITEM", true, false);
        List<String> indexed = new ArrayList<>();
        while (indexes.next()) {
            indexed.add(indexes.getString("COLUMN_NAME"));
            assertFalse(indexes.getBoolean("NON_UNIQUE"));
        }
        // containsAll lets the list hold entries other than ID and NAME.
        assertTrue(indexed.containsAll(List.of("ID", "NAME")), indexed.toString());
        ResultSet types = metaData.getTypeInfo();
        // These result shapes follow the JDBC layouts: getTypeInfo has 18 columns with PRECISION
        // third, getSuperTables has SUPERTABLE_NAME fourth, getSuperTypes has 6 columns, and
        // getAttributes has REMARKS eleventh as VARCHAR.
        assertEquals(18, types.getMetaData().getColumnCount());
        assertEquals("PRECISION", types.getMetaData().getColumnName(3));
        List<String> typeNames = new ArrayList<>();
        while (types.next()) {
            typeNames.add(types.getString("TYPE_NAME"));
        }
        assertTrue(typeNames.contains("INTEGER"), typeNames.toString());
        assertEquals("SUPERTABLE_NAME", metaData.getSuperTables(null, null, "%").getMetaData().getColumnName(4));
        assertEquals(6, metaData.getSuperTypes(null, null, "%").getMetaData().getColumnCount());
        ResultSetMetaData attributes = metaData.getAttributes(null, null, "%", "%").getMetaData();
        assertEquals("REMARKS", attributes.getColumnName(11));
        assertEquals(Types.VARCHAR, attributes.getColumnType(11));

        // For this query, the alias LABEL is returned as the column name, PRICE as NUMERIC with
        // precision 10 and scale 2, and the primary key ID as never null.
        ResultSetMetaData rows = connection.createStatement().executeQuery("SELECT ID, NAME AS LABEL, PRICE FROM ITEM").getMetaData();
        assertEquals(3, rows.getColumnCount());
        assertEquals("LABEL", rows.getColumnName(2));
        assertEquals(Types.INTEGER, rows.getColumnType(1));
        assertEquals(Types.NUMERIC, rows.getColumnType(3));
        assertEquals(10, rows.getPrecision(3));
        assertEquals(2, rows.getScale(3));
        assertEquals("ITEM", rows.getTableName(1));
        assertEquals(ResultSetMetaData.columnNoNulls, rows.isNullable(1));
        // NUMERIC values map to BigDecimal.
        assertEquals(BigDecimal.class.getName(), rows.getColumnClassName(3));
        // A CLOB is reported as LONGVARCHAR and read as a String.
        ResultSet text = connection.createStatement().executeQuery("SELECT CAST('long text' AS CLOB)");
        assertTrue(text.next());
        assertEquals(Types.LONGVARCHAR, text.getMetaData().getColumnType(1));
        assertEquals("long text", text.getObject(1));
        assertEquals(String.class.getName(), text.getMetaData().getColumnClassName(1));
    }

    @Test
    void blobsReadThroughTheBlobImplementation() throws Exception {
        // Byte i holds i * 7 modulo 256, so the pair 14, 21 first appears at index 2 and recurs
        // every 256 bytes.
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        PreparedStatement insert = connection.prepareStatement("INSERT INTO ITEM (ID, DATA) VALUES (?, ?)");
        insert.setInt(1, 1);
        insert.setBinaryStream(2, new java.io.ByteArrayInputStream(data));
        insert.executeUpdate();
        ResultSet rows = connection.createStatement().executeQuery("SELECT DATA FROM ITEM");
        assertTrue(rows.next());
        Blob blob = rows.getBlob("DATA");
        assertEquals(data.length, blob.length());
        // Blob positions are 1-based, so position 101 is index 100.
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 100, 110), blob.getBytes(101, 10));
        // The whole value reads back both through the Blob stream and directly from the result
        // set.
        assertArrayEquals(data, blob.getBinaryStream().readAllBytes());
        assertArrayEquals(data, rows.getBytes(1));
        // From position 1 the pair starts at index 2, which is position 3. From position 1001 the
        // next start is index 2 + 4 * 256 = 1026, which is position 1027.
        assertEquals(3, blob.position(new byte[] {14, 21}, 1));
        assertEquals(1027, blob.position(new byte[] {14, 21}, 1001));
        // After truncating to 10 bytes, asking for 5 bytes from position 8 returns only the 3 that
        // remain, indexes 7 to 9.
        blob.truncate(10);
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 7, 10), blob.getBytes(8, 5));

        // 1000 zero bytes are followed by 5, 5, 6, 9. The pattern 5, 6 starts at the second 5, so
        // a match that fails at index 1000 must restart at 1001, which is position 1002.
        byte[] tail = new byte[1004];
        System.arraycopy(new byte[] {5, 5, 6, 9}, 0, tail, 1000, 4);
        insert.setInt(1, 2);
        // setBytes fills the BLOB column directly, without a stream.
        insert.setBytes(2, tail);
        insert.executeUpdate();
        ResultSet second = connection.createStatement().executeQuery("SELECT DATA FROM ITEM WHERE ID = 2");
        assertTrue(second.next());
        Blob later = second.getBlob(1);
        assertEquals(1002, later.position(new byte[] {5, 6}, 1));
        // 9 is the last byte and 10 would lie past the end, so there is no match and the result is
        // -1.
        assertEquals(-1, later.position(new byte[] {9, 10}, 1));
    }
}
