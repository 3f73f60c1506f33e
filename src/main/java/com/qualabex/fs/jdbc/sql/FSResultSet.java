/*
 * Exposes a server row cache through the JDBC ResultSet interface. Each cursor move and cell read
 * first checks that the set is open, then goes to the one row cache picked by the constructor.
 * Every cell read passes through a private helper that checks the 1-based index, puts a shared
 * NULL column in place of a missing cell, and records the null flag that wasNull reports.
 * Label-based methods resolve the label with findColumn and then call the index-based method.
 * Type, concurrency and holdability come from the owning statement when there is one, with
 * read-only, forward-only defaults otherwise.
 */
package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.caching.AbstractRowCache;
import com.qualabex.fs.jdbc.caching.MetaDataRowCache;
import com.qualabex.fs.jdbc.caching.RowCache;
import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.types.AbstractColumn;
import com.qualabex.fs.jdbc.types.ColumnFactory;
import com.qualabex.fs.jdbc.util.UtilityFunctions;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
/**
 * A result set over a row cache: a statement's rows (RowCache), a catalog call's rows (RowCache or
 * MetaDataRowCache) or a fixed empty catalog layout (MetaDataRowCache without a statement). Rows
 * are fetched as many at a time as the fetch size says (server attribute 27). Closing it closes the
 * server cursor; a catalog result set also closes its own server statement.
 */
public class FSResultSet implements ResultSet {
    private static AbstractLogger logger = LoggerFactory.getLogger(FSResultSet.class.getName());
    /**
     * One shared cell with null data and type Types.NULL, handed out by column() whenever the
     * cache has no cell for a valid index, so getters and wasNull see a NULL rather than a null
     * reference.
     */
    private static final AbstractColumn NULL_COLUMN = ColumnFactory.createColumn(null, Types.NULL);

    /**
     * The single source of rows, columns, cursor position and warnings for every navigation,
     * getter and update method; it is fixed at construction.
     */
    private final AbstractRowCache rowCache;
    /**
     * Null only for the empty-layout constructor, which is why close and setFetchSize skip all
     * server calls in that case.
     */
    private StatementWrapper statementWrapper;
    /**
     * Set only by the two query constructors; when null, getType, getConcurrency and
     * getHoldability fall back to fixed defaults and getStatement returns null.
     */
    private FSStatement statement;
    /**
     * Starts false and is only ever set to true by close; checkOpen rejects most calls once it is
     * set.
     */
    private boolean isClosed;
    /**
     * Null flag of the most recent cell read through column(); it is overwritten by each read and
     * is not cleared by cursor moves.
     */
    private boolean wasNull;
    /**
     * Stays 0 unless a query constructor copies the statement's fetch size or setFetchSize stores
     * a positive value.
     */
    private int fetchSize;

    /** An empty result set with one of the fixed catalog layouts. */
    public FSResultSet(int metaDataType) {
        // No statement wrapper is kept, so the layout's columns can be described but close has no
        // server cursor or statement to release.
        rowCache = new MetaDataRowCache(metaDataType);
    }

    /** The rows of a catalog call, with the columns the server describes. */
    public FSResultSet(StatementWrapper statementWrapper) throws SQLException {
        this.statementWrapper = statementWrapper;
        rowCache = new RowCache(statementWrapper);
    }

    /** The rows of a catalog call, kept to the columns of the metadata type. */
    public FSResultSet(int metaDataType, StatementWrapper statementWrapper) throws SQLException {
        this.statementWrapper = statementWrapper;
        rowCache = new MetaDataRowCache(metaDataType, statementWrapper);
    }

    public FSResultSet(StatementWrapper statementWrapper, FSStatement statement) throws SQLException {
        // Starts with 0 as the column count and takes the bookmark setting from the statement,
        // leaving the row cache to work out the columns.
        this(statementWrapper, statement, 0, statement.isUsingBookmarks);
    }

    /** The rows of an executed query; the first rows are fetched with the statement's fetch size. */
    public FSResultSet(StatementWrapper statementWrapper, FSStatement statement, int numberOfColumns, boolean isUsingBookmarks) throws SQLException {
        this.statementWrapper = statementWrapper;
        this.statement = statement;
        // The statement's fetch size is read and sent as attribute 27 before the RowCache is
        // built, so the rows the cache reads at construction already use it.
        fetchSize = statement.getFetchSize();
        statement.setStatementResultSetAttribute(27, fetchSize);
        rowCache = new RowCache(statement, statementWrapper, numberOfColumns, isUsingBookmarks);
    }

    public AbstractRowCache getAbstractRowCache() {
        return rowCache;
    }

    public StatementWrapper getStatementWrapper() {
        return statementWrapper;
    }

    /**
     * Shared guard for navigation, cell reads, findColumn, getMetaData and setFetchSize; the error
     * is raised through the localized handler with the closed-result-set message key.
     */
    private void checkOpen() throws SQLException {
        if (isClosed) {
            LocalizedErrorHandler.throwLocalizedException("TKTSResultSet.closedError.txt", logger);
        }
    }

    /** The cell of the current row; wasNull tells whether it holds NULL. */
    private AbstractColumn column(int index) throws SQLException {
        checkOpen();
        // Columns are numbered from 1; with 3 columns, index 0 and index 4 are both rejected
        // before the cache is asked for data.
        if (index < 1 || index > rowCache.getColumnCount()) {
            LocalizedErrorHandler.throwLocalizedException("TKTSResultSet.invalidColumnIndex.txt", new Object[] {index}, logger);
        }
        AbstractColumn column = rowCache.getColumnData(index);
        column = column == null ? NULL_COLUMN : column;
        // Set before any getter converts the value, so wasNull() reflects this cell even if the
        // conversion that follows throws.
        wasNull = column.isNull();
        return column;
    }

    public int findColumn(String label) throws SQLException {
        checkOpen();
        // The cache returns a value below 1 when no column matches the label, and this method
        // turns that value into the invalid-name error.
        int index = rowCache.getColumnIndex(label);
        if (index < 1) {
            LocalizedErrorHandler.throwLocalizedException("TKTSResultSet.invalidColumnName.txt", new Object[] {label}, logger);
        }
        return index;
    }

    /**
     * Each move checks that the set is open and then delegates to the cache, which owns the
     * position; for example, absolute and relative pass their row counts through unchanged.
     */
    public boolean next() throws SQLException { checkOpen(); return rowCache.next(); }
    public boolean previous() throws SQLException { checkOpen(); return rowCache.previous(); }
    public boolean first() throws SQLException { checkOpen(); return rowCache.first(); }
    public boolean last() throws SQLException { checkOpen(); return rowCache.last(); }
    public void beforeFirst() throws SQLException { checkOpen(); rowCache.beforeFirst(); }
    public void afterLast() throws SQLException { checkOpen(); rowCache.afterLast(); }
    public boolean absolute(int row) throws SQLException { checkOpen(); return rowCache.absolute(row); }
    public boolean relative(int rows) throws SQLException { checkOpen(); return rowCache.relative(rows); }
    public boolean isBeforeFirst() throws SQLException { checkOpen(); return rowCache.isBeforeFirst(); }
    public boolean isAfterLast() throws SQLException { checkOpen(); return rowCache.isAfterLast(); }
    public boolean isFirst() throws SQLException { checkOpen(); return rowCache.isFirst(); }
    public boolean isLast() throws SQLException { checkOpen(); return rowCache.isLast(); }
    public int getRow() throws SQLException { checkOpen(); return rowCache.getRow(); }

    /**
     * Not guarded by checkOpen, so it still answers after close with the flag from the last read.
     */
    public boolean wasNull() throws SQLException { return wasNull; }
    public String getString(int index) throws SQLException { return column(index).getString(); }
    public boolean getBoolean(int index) throws SQLException { return column(index).getBoolean(); }
    /**
     * The cell is read as a long and narrowed with a Java cast, which keeps the low bits: 300
     * becomes (byte) 44 and 4294967297L becomes (int) 1.
     */
    public byte getByte(int index) throws SQLException { return (byte) column(index).getLong(); }
    public short getShort(int index) throws SQLException { return (short) column(index).getLong(); }
    public int getInt(int index) throws SQLException { return (int) column(index).getLong(); }
    public long getLong(int index) throws SQLException { return column(index).getLong(); }
    /**
     * The double from the cell is narrowed to float, so precision beyond float's roughly seven
     * significant digits is rounded away.
     */
    public float getFloat(int index) throws SQLException { return (float) column(index).getDouble(); }
    public double getDouble(int index) throws SQLException { return column(index).getDouble(); }
    public BigDecimal getBigDecimal(int index) throws SQLException { return column(index).getBigDecimal(); }
    public byte[] getBytes(int index) throws SQLException { return column(index).getBytes(); }
    public Date getDate(int index) throws SQLException { return column(index).getDate(); }
    public Time getTime(int index) throws SQLException { return column(index).getTime(); }
    public Timestamp getTimestamp(int index) throws SQLException { return column(index).getTimestamp(); }
    public InputStream getBinaryStream(int index) throws SQLException { return column(index).getBinaryStream(); }
    /**
     * Both the ASCII and the Unicode stream return whatever getBinaryStream gives for the same
     * cell.
     */
    public InputStream getAsciiStream(int index) throws SQLException { return getBinaryStream(index); }
    @Deprecated
    public InputStream getUnicodeStream(int index) throws SQLException { return getBinaryStream(index); }

    @Deprecated
    public BigDecimal getBigDecimal(int index, int scale) throws SQLException {
        BigDecimal value = getBigDecimal(index);
        // Rounds half away from zero: 2.345 with scale 2 gives 2.35, 2.344 gives 2.34, and -2.345
        // gives -2.35; a NULL cell stays null rather than failing in setScale.
        return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    public Reader getCharacterStream(int index) throws SQLException {
        // The whole string is read first and the Reader is built over it in memory; a NULL cell
        // gives a null Reader.
        String value = getString(index);
        return value == null ? null : new StringReader(value);
    }

    public Blob getBlob(int index) throws SQLException {
        AbstractColumn column = column(index);
        // Uses the flag that column() has just set, so a NULL cell returns null without asking the
        // column for a Blob.
        return wasNull ? null : column.getBlob();
    }

    /** Long character data as text, long binary data as bytes, other values as fetched. */
    public Object getObject(int index) throws SQLException {
        AbstractColumn column = column(index);
        // A missing cell becomes NULL_COLUMN, whose type is Types.NULL, so it falls through to
        // getRawData.
        return column.getSQLType() == Types.LONGVARCHAR ? column.getString()
                : column.getSQLType() == Types.LONGVARBINARY ? column.getBytes() : column.getRawData();
    }

    public Date getDate(int index, Calendar calendar) throws SQLException { return calendar(getDate(index), calendar); }
    public Time getTime(int index, Calendar calendar) throws SQLException { return calendar(getTime(index), calendar); }
    public Timestamp getTimestamp(int index, Calendar calendar) throws SQLException { return calendar(getTimestamp(index), calendar); }

    /**
     * The value passed to applyCalendar is the same object that is returned, and a null value
     * skips applyCalendar entirely.
     */
    private static <T extends java.util.Date> T calendar(T value, Calendar calendar) {
        if (value != null) {
            UtilityFunctions.applyCalendar(value, calendar);
        }
        return value;
    }

    /**
     * Every label overload resolves the label first, so an unknown label fails before any cell is
     * read and leaves wasNull unchanged.
     */
    public String getString(String label) throws SQLException { return getString(findColumn(label)); }
    public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
    public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
    public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
    public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
    public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
    public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
    public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
    public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
    @Deprecated
    public BigDecimal getBigDecimal(String label, int scale) throws SQLException { return getBigDecimal(findColumn(label), scale); }
    public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
    public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
    public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }
    public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
    public Date getDate(String label, Calendar calendar) throws SQLException { return getDate(findColumn(label), calendar); }
    public Time getTime(String label, Calendar calendar) throws SQLException { return getTime(findColumn(label), calendar); }
    public Timestamp getTimestamp(String label, Calendar calendar) throws SQLException { return getTimestamp(findColumn(label), calendar); }
    public InputStream getAsciiStream(String label) throws SQLException { return getAsciiStream(findColumn(label)); }
    @Deprecated
    public InputStream getUnicodeStream(String label) throws SQLException { return getUnicodeStream(findColumn(label)); }
    public InputStream getBinaryStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }
    public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
    public Blob getBlob(String label) throws SQLException { return getBlob(findColumn(label)); }
    public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
    /**
     * The national-character variants return exactly what the plain string and character-stream
     * methods return.
     */
    public String getNString(int index) throws SQLException { return getString(index); }
    public String getNString(String label) throws SQLException { return getString(label); }
    public Reader getNCharacterStream(int index) throws SQLException { return getCharacterStream(index); }
    public Reader getNCharacterStream(String label) throws SQLException { return getCharacterStream(label); }

    /**
     * These getters and getCursorName throw the exception built by notImplemented instead of
     * returning a value.
     */
    public Object getObject(int index, Map<String, Class<?>> map) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public <T> T getObject(int index, Class<T> type) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public <T> T getObject(String label, Class<T> type) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public Ref getRef(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public Ref getRef(String label) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public Clob getClob(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public Clob getClob(String label) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public NClob getNClob(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public NClob getNClob(String label) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public Array getArray(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public Array getArray(String label) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public URL getURL(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public URL getURL(String label) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public RowId getRowId(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public RowId getRowId(String label) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public SQLXML getSQLXML(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public SQLXML getSQLXML(String label) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public String getCursorName() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }

    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // A new metadata object bound to this result set is built on every call; the set must
        // still be open.
        return new FSResultSetMetaData(this);
    }

    /**
     * Returns null for catalog and empty-layout result sets, because only the query constructors
     * set statement.
     */
    public Statement getStatement() throws SQLException { return statement; }
    /**
     * Warnings come from the row cache and are read or cleared without an open check.
     */
    public SQLWarning getWarnings() throws SQLException { return rowCache.getWarnings(); }
    public void clearWarnings() throws SQLException { rowCache.clearWarnings(); }
    /**
     * Without a statement the set reports forward-only, read-only and close-at-commit; with one,
     * it reports whatever the statement was created with.
     */
    public int getType() throws SQLException { return statement == null ? TYPE_FORWARD_ONLY : statement.getResultSetType(); }
    public int getConcurrency() throws SQLException { return statement == null ? CONCUR_READ_ONLY : statement.getResultSetConcurrency(); }
    public int getHoldability() throws SQLException { return statement == null ? CLOSE_CURSORS_AT_COMMIT : statement.getResultSetHoldability(); }
    /**
     * Always reports FETCH_FORWARD, which is also the only direction setFetchDirection accepts.
     */
    public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
    public int getFetchSize() throws SQLException { return fetchSize; }
    public boolean isClosed() throws SQLException { return isClosed; }

    public void setFetchDirection(int direction) throws SQLException {
        // Any direction other than FETCH_FORWARD is rejected, using the statement's message key.
        if (direction != FETCH_FORWARD) {
            LocalizedErrorHandler.throwLocalizedException("TKTSStatement.fetchDirectionError.txt", logger);
        }
    }

    /** The rows fetched from the next fetch on; 0 keeps the server's setting. */
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        // Negative values are rejected; 0 passes this check but changes neither the server nor the
        // stored fetch size.
        if (rows < 0) {
            LocalizedErrorHandler.throwLocalizedException("TKTSStatement.fetchSizeLowError.txt", logger);
        }
        // For example, setFetchSize(50) on a query result sends 50 as attribute 27 and makes
        // getFetchSize return 50; a later setFetchSize(0) leaves it at 50. On an empty catalog
        // layout a positive value is accepted but not stored, so getFetchSize stays 0.
        if (rows > 0 && statementWrapper != null) {
            com.qualabex.fs.jdbc.iom.AbstractIOMWrapper.setIntegerAttribute(statementWrapper, 27, rows);
            fetchSize = rows;
        }
    }

    public void close() throws SQLException {
        if (isClosed) {
            return;
        }
        // Marked closed before any server call, so a second close returns at once even if a server
        // step below throws.
        isClosed = true;
        if (statementWrapper != null) {
            // Only a result set built on a statement wrapper has a server cursor to release in the
            // cache.
            rowCache.close(true);
        }
        if (statement != null) {
            // A query result set hands cleanup to its statement; a catalog result set has no
            // statement object and closes its own server statement below.
            statement.disposeResultSet();
        } else if (statementWrapper != null) {
            try {
                statementWrapper.Close();
            } catch (Exception e) {
                // A failure while closing the server statement is passed to the handler under the
                // name close, after the set is already marked closed.
                LocalizedErrorHandler.handleExceptionsInFunction("close", e, statementWrapper, logger);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Updates: the cells of the current row change in the cache, and updateRow,
    // insertRow and deleteRow send the row to the server.
    // -------------------------------------------------------------------------

    private void update(int index, Object value) throws SQLException {
        // Without a statement, getConcurrency is CONCUR_READ_ONLY, so catalog and empty-layout
        // result sets reject every update.
        if (getConcurrency() == CONCUR_READ_ONLY) {
            LocalizedErrorHandler.throwLocalizedException("TKTSResultSet.readOnlyError.txt", logger);
        }
        // The new value goes through column(), which checks the set is open and the index is in
        // range, and refreshes wasNull from the cell before setValue replaces its value.
        column(index).setValue(value);
    }

    /**
     * These four check the set is open and then let the cache send, insert, delete or re-read the
     * current row.
     */
    public void updateRow() throws SQLException { checkOpen(); rowCache.updateRow(); }
    public void insertRow() throws SQLException { checkOpen(); rowCache.insertRow(); }
    public void deleteRow() throws SQLException { checkOpen(); rowCache.deleteRow(); }
    public void refreshRow() throws SQLException { checkOpen(); rowCache.refreshRow(); }
    public boolean rowUpdated() throws SQLException { return false; }
    public boolean rowInserted() throws SQLException { return false; }
    public boolean rowDeleted() throws SQLException { return false; }
    /**
     * Insert-row navigation and cancelling pending updates throw the exception from
     * notImplemented.
     */
    public void cancelRowUpdates() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void moveToInsertRow() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void moveToCurrentRow() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }

    public void updateNull(int index) throws SQLException { update(index, null); }
    /**
     * Primitive arguments are autoboxed before reaching update; for example, updateInt(1, 5)
     * stores Integer 5 in the first cell of the current row.
     */
    public void updateBoolean(int index, boolean value) throws SQLException { update(index, value); }
    public void updateByte(int index, byte value) throws SQLException { update(index, value); }
    public void updateShort(int index, short value) throws SQLException { update(index, value); }
    public void updateInt(int index, int value) throws SQLException { update(index, value); }
    public void updateLong(int index, long value) throws SQLException { update(index, value); }
    public void updateFloat(int index, float value) throws SQLException { update(index, value); }
    public void updateDouble(int index, double value) throws SQLException { update(index, value); }
    public void updateBigDecimal(int index, BigDecimal value) throws SQLException { update(index, value); }
    public void updateString(int index, String value) throws SQLException { update(index, value); }
    public void updateNString(int index, String value) throws SQLException { update(index, value); }
    public void updateBytes(int index, byte[] value) throws SQLException { update(index, value); }
    public void updateDate(int index, Date value) throws SQLException { update(index, value); }
    public void updateTime(int index, Time value) throws SQLException { update(index, value); }
    public void updateTimestamp(int index, Timestamp value) throws SQLException { update(index, value); }
    public void updateObject(int index, Object value) throws SQLException { update(index, value); }
    public void updateObject(int index, Object value, int scaleOrLength) throws SQLException { update(index, value); }
    /**
     * Resolves the label, then takes the same null-update path as the index form.
     */
    public void updateNull(String label) throws SQLException { updateNull(findColumn(label)); }
    public void updateBoolean(String label, boolean value) throws SQLException { update(findColumn(label), value); }
    public void updateByte(String label, byte value) throws SQLException { update(findColumn(label), value); }
    public void updateShort(String label, short value) throws SQLException { update(findColumn(label), value); }
    public void updateInt(String label, int value) throws SQLException { update(findColumn(label), value); }
    public void updateLong(String label, long value) throws SQLException { update(findColumn(label), value); }
    public void updateFloat(String label, float value) throws SQLException { update(findColumn(label), value); }
    public void updateDouble(String label, double value) throws SQLException { update(findColumn(label), value); }
    public void updateBigDecimal(String label, BigDecimal value) throws SQLException { update(findColumn(label), value); }
    public void updateString(String label, String value) throws SQLException { update(findColumn(label), value); }
    public void updateNString(String label, String value) throws SQLException { update(findColumn(label), value); }
    public void updateBytes(String label, byte[] value) throws SQLException { update(findColumn(label), value); }
    public void updateDate(String label, Date value) throws SQLException { update(findColumn(label), value); }
    public void updateTime(String label, Time value) throws SQLException { update(findColumn(label), value); }
    public void updateTimestamp(String label, Timestamp value) throws SQLException { update(findColumn(label), value); }
    public void updateObject(String label, Object value) throws SQLException { update(findColumn(label), value); }
    public void updateObject(String label, Object value, int scaleOrLength) throws SQLException { update(findColumn(label), value); }

    /**
     * Every stream, LOB, Ref, Array, RowId and SQLXML update from here down throws the exception
     * from notImplemented, whatever the argument.
     */
    public void updateAsciiStream(int index, InputStream value, int length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateAsciiStream(int index, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateAsciiStream(int index, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateAsciiStream(String label, InputStream value, int length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateAsciiStream(String label, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateAsciiStream(String label, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBinaryStream(int index, InputStream value, int length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBinaryStream(int index, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBinaryStream(int index, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBinaryStream(String label, InputStream value, int length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBinaryStream(String label, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBinaryStream(String label, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateCharacterStream(int index, Reader value, int length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateCharacterStream(int index, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateCharacterStream(int index, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateCharacterStream(String label, Reader value, int length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateCharacterStream(String label, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateCharacterStream(String label, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNCharacterStream(int index, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNCharacterStream(int index, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNCharacterStream(String label, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNCharacterStream(String label, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBlob(int index, Blob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBlob(int index, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBlob(int index, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBlob(String label, Blob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBlob(String label, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateBlob(String label, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateClob(int index, Clob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateClob(int index, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateClob(int index, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateClob(String label, Clob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateClob(String label, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateClob(String label, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNClob(int index, NClob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNClob(int index, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNClob(int index, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNClob(String label, NClob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNClob(String label, Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateNClob(String label, Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateRef(int index, Ref value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateRef(String label, Ref value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateArray(int index, Array value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateArray(String label, Array value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateRowId(int index, RowId value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateRowId(String label, RowId value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateSQLXML(int index, SQLXML value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void updateSQLXML(String label, SQLXML value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }

    public <T> T unwrap(Class<T> type) throws SQLException {
        // For example, unwrap(ResultSet.class) returns this object, while unwrap(String.class)
        // throws the exception from notImplemented.
        if (!type.isInstance(this)) {
            throw LocalizedErrorHandler.notImplemented();
        }
        return type.cast(this);
    }

    /**
     * Returns true exactly for the types that unwrap would return this object for.
     */
    public boolean isWrapperFor(Class<?> type) throws SQLException { return type.isInstance(this); }
}
