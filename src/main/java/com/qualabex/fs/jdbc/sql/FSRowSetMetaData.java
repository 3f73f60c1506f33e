/*
 * Builds row-set column descriptions. The constructor copies each column's type, name and length
 * from the row cache into arrays for the result-set metadata it extends. The setters then
 * overwrite single entries, either in those arrays or in attribute arrays that are created the
 * first time they are needed. Each setter turns the 1-based JDBC index into an array slot through
 * at, which validates the index first.
 */
package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.caching.AbstractRowCache;
import com.qualabex.fs.jdbc.iom.StatementWrapper;

import java.sql.SQLException;

import javax.sql.RowSetMetaData;

/**
 * The column descriptions a row set reader hands its row set: types, names and lengths from the
 * reader's cache, the other attributes from the server. The row set may then change them.
 */
public class FSRowSetMetaData extends FSResultSetMetaData implements RowSetMetaData {
    public FSRowSetMetaData(AbstractRowCache rowCache, StatementWrapper statementWrapper) throws SQLException {
        // The three arrays are built by static helpers because no instance member can be used
        // until the superclass constructor has run.
        super(statementWrapper, types(rowCache), names(rowCache), lengths(rowCache));
    }

    /**
     * Cache columns are 1-based and array slots are 0-based, so slot i holds column i + 1. For
     * three columns, slots 0 to 2 hold columns 1 to 3. The names and lengths helpers below use the
     * same mapping.
     */
    private static int[] types(AbstractRowCache rowCache) {
        int[] types = new int[rowCache.getColumnCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rowCache.getColumnType(i + 1);
        }
        return types;
    }

    private static String[] names(AbstractRowCache rowCache) {
        String[] names = new String[rowCache.getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = rowCache.getColumnName(i + 1);
        }
        return names;
    }

    private static long[] lengths(AbstractRowCache rowCache) {
        long[] lengths = new long[rowCache.getColumnCount()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = rowCache.getColumnLength(i + 1);
        }
        return lengths;
    }

    /** The column count is the reader's; another count is refused. */
    public void setColumnCount(int columnCount) throws SQLException {
        // The current count passes and changes nothing. Any other count raises the
        // SQLFeatureNotSupportedException from notImplemented, so the arrays never change size.
        if (columnCount != numberOfColumns) {
            throw LocalizedErrorHandler.notImplemented();
        }
    }

    /**
     * Checks the index through validateColumnIndex under the operation name set, then converts it
     * to a slot, so column 1 becomes slot 0.
     */
    private int at(int index) throws SQLException {
        validateColumnIndex("set", index);
        return index - 1;
    }

    /**
     * An attribute array that is still null is created here at full column count. The first setter
     * for an attribute therefore allocates it, and every other column keeps the Java default: null
     * here, 0 or false in the two helpers below.
     */
    private String[] strings(String[] values) {
        return values != null ? values : new String[numberOfColumns];
    }

    private int[] ints(int[] values) {
        return values != null ? values : new int[numberOfColumns];
    }

    private boolean[] flags(boolean[] values) {
        return values != null ? values : new boolean[numberOfColumns];
    }

    /**
     * Each setter stores the possibly new array back in its field before writing its one slot, so
     * later setters on the same attribute reuse that array.
     */
    public void setAutoIncrement(int index, boolean value) throws SQLException { (columnIsAutoIncrement = flags(columnIsAutoIncrement))[at(index)] = value; }
    public void setCaseSensitive(int index, boolean value) throws SQLException { (columnIsCaseSensitive = flags(columnIsCaseSensitive))[at(index)] = value; }
    public void setSearchable(int index, boolean value) throws SQLException { (columnIsSearchable = flags(columnIsSearchable))[at(index)] = value; }
    public void setCurrency(int index, boolean value) throws SQLException { (columnIsCurrency = flags(columnIsCurrency))[at(index)] = value; }
    public void setNullable(int index, int value) throws SQLException { (columnNullables = ints(columnNullables))[at(index)] = value; }
    /**
     * Signedness is kept inverted: setSigned(i, true) stores false in the unsigned flag.
     */
    public void setSigned(int index, boolean value) throws SQLException { (columnIsUnsigned = flags(columnIsUnsigned))[at(index)] = !value; }
    /**
     * Display size, name and type go straight into their existing arrays, with no allocation step,
     * unlike the attribute setters.
     */
    public void setColumnDisplaySize(int index, int value) throws SQLException { columnLengths[at(index)] = value; }
    public void setColumnLabel(int index, String value) throws SQLException { (columnLabels = strings(columnLabels))[at(index)] = value; }
    public void setColumnName(int index, String value) throws SQLException { columnNames[at(index)] = value; }
    public void setSchemaName(int index, String value) throws SQLException { (columnSchemaNames = strings(columnSchemaNames))[at(index)] = value; }
    public void setPrecision(int index, int value) throws SQLException { (columnPrecisions = ints(columnPrecisions))[at(index)] = value; }
    public void setScale(int index, int value) throws SQLException { (columnScales = ints(columnScales))[at(index)] = value; }
    public void setTableName(int index, String value) throws SQLException { (columnTableNames = strings(columnTableNames))[at(index)] = value; }
    public void setCatalogName(int index, String value) throws SQLException { (columnCatalogNames = strings(columnCatalogNames))[at(index)] = value; }
    public void setColumnType(int index, int value) throws SQLException { columnTypes[at(index)] = value; }
    public void setColumnTypeName(int index, String value) throws SQLException { (columnTypeNames = strings(columnTypeNames))[at(index)] = value; }
}
