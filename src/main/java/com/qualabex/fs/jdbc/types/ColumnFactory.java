/*
 * Builds row-cache cells. Most factories wrap a value with a fixed SQL type in an anonymous
 * AbstractColumn that adds nothing. The long-column factory instead returns a cell that holds no
 * value and reads it from the server through a BlobImpl each time it is asked.
 */
package com.qualabex.fs.jdbc.types;

import com.qualabex.fs.jdbc.sql.FSStatement;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/** Creates the cells of cached rows. */
public final class ColumnFactory {
    private ColumnFactory() {
    }

    public static AbstractColumn createColumn(Object value, int sqlType) {
        // The empty body is needed only because AbstractColumn is abstract.
        return new AbstractColumn(value, sqlType) {
        };
    }

    public static AbstractColumn createStringColunn(String value) {
        return createColumn(value, Types.VARCHAR);
    }

    public static AbstractColumn createByteColumn(byte value) {
        return createColumn(value, Types.TINYINT);
    }

    public static AbstractColumn createShortColumn(short value) {
        return createColumn(value, Types.SMALLINT);
    }

    public static AbstractColumn createIntegerColumn(int value) {
        return createColumn(value, Types.INTEGER);
    }

    public static AbstractColumn createLongColumn(long value) {
        return createColumn(value, Types.BIGINT);
    }

    /**
     * The caller chooses the type, so the same float can be marked as either REAL or FLOAT.
     */
    public static AbstractColumn createFloatRealColumn(float value, int sqlType) {
        return createColumn(value, sqlType);
    }

    public static AbstractColumn createDoubleColumn(double value) {
        return createColumn(value, Types.DOUBLE);
    }

    public static AbstractColumn createBigDecimalColumn(BigDecimal value) {
        return createColumn(value, Types.DECIMAL);
    }

    public static AbstractColumn createDateColumn(Date value) {
        return createColumn(value, Types.DATE);
    }

    public static AbstractColumn createTimeColumn(Time value) {
        return createColumn(value, Types.TIME);
    }

    public static AbstractColumn createTimestampColumn(Timestamp value) {
        return createColumn(value, Types.TIMESTAMP);
    }

    public static AbstractColumn createByteArrayColumn(byte[] value) {
        return createColumn(value, Types.VARBINARY);
    }

    /** A NULL cell; the length indicator that marked it is not kept. */
    public static AbstractColumn createNullValueColumn(int sqlType, long lengthIndicator) {
        return createColumn(null, sqlType);
    }

    /**
     * A long column, read from the server when asked: row is the row's 1-based position in the
     * rowset last fetched, column the 1-based column number.
     */
    public static AbstractColumn createBlobColumn(FSStatement statement, int column, int row, int sqlType) {
        return new AbstractColumn(null, sqlType) {
            @Override
            public Blob getBlob() throws SQLException {
                // A new BlobImpl is made on every call, so nothing from an earlier read is kept.
                return new BlobImpl(row, column, 0, statement.getStatementWrapper());
            }

            @Override
            public Object getRawData() throws SQLException {
                Blob blob = getBlob();
                long length = blob.length();
                // A negative length stands for SQL NULL. Otherwise the whole value is read from
                // position 1, since Blob positions are 1-based, with the length cast to int to
                // size the array.
                return length < 0 ? null : blob.getBytes(1, (int) length);
            }

            @Override
            public InputStream getBinaryStream() throws SQLException {
                // isNull goes through getRawData, so a non-null value is read in full once before
                // the stream fetches it again.
                return isNull() ? null : getBlob().getBinaryStream();
            }
        };
    }
}
