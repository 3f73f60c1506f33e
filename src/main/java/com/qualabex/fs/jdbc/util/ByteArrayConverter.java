/*
 * Converts parameter values to the packed record buffer and reads values back by SQL type.
 * buildPackedBuffer sends each parameter through pack and frames the result as a record. On the
 * reading side, a caller takes the indicator with getIndicatorValue and then the value with
 * extractOrdinalData, which picks the ByteExtractor read that matches the type.
 */
package com.qualabex.fs.jdbc.util;

import com.qualabex.fs.jdbc.info.ParameterInfo;
import com.qualabex.fs.jdbc.types.AbstractColumn;
import com.qualabex.fs.jdbc.types.ColumnFactory;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;

/**
 * The packed buffers of the servers from product version 310 on, little-endian: an int giving the
 * buffer's length, then for each value its int ordinal, a long indicator (-41 for NULL, else the
 * length of the data in bytes) and the data in the layout ByteExtractor reads for its SQL type.
 */
public final class ByteArrayConverter {
    private ByteArrayConverter() {
    }

    /**
     * The indicator comes before the data in each record, so it is read first and then passed on
     * to extractOrdinalData.
     */
    public static long getIndicatorValue(ByteExtractor extractor) {
        return extractor.getLong();
    }

    /**
     * Only the binary and character branches use the indicator, as the byte count to read,
     * narrowed to int. Every type not listed, such as CHAR or VARCHAR, falls to the string read in
     * the given Java encoding.
     */
    public static Object extractOrdinalData(ByteExtractor extractor, long indicator, int ordinal, int sqlType, String javaEncoding) {
        switch (sqlType) {
            case Types.TINYINT:
                return extractor.getByte();
            case Types.SMALLINT:
                return extractor.getShort();
            case Types.INTEGER:
                return extractor.getInt();
            case Types.BIGINT:
                return extractor.getLong();
            case Types.REAL:
            case Types.FLOAT:
                return extractor.getFloat();
            case Types.DOUBLE:
                return extractor.getDouble();
            case Types.NUMERIC:
            case Types.DECIMAL:
                return extractor.getBigDecimal();
            case Types.DATE:
                return extractor.getDate();
            case Types.TIME:
                return extractor.getTime();
            case Types.TIMESTAMP:
                return extractor.getTimestamp();
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return extractor.getByteArrayBE((int) indicator);
            default:
                return extractor.getString((int) indicator, javaEncoding);
        }
    }

    public static AbstractColumn extractOrdinalColumnData(ByteExtractor extractor, long indicator, int ordinal, int sqlType, String javaEncoding) {
        // Decodes through extractOrdinalData, so it reads the same bytes, and then lets
        // ColumnFactory choose the column object from the SQL type.
        return ColumnFactory.createColumn(extractOrdinalData(extractor, indicator, ordinal, sqlType, javaEncoding), sqlType);
    }

    /**
     * Each record is a 12-byte header (a 4-byte ordinal and an 8-byte indicator), followed by the
     * data unless the value is NULL. For one INTEGER parameter the body is 12 + 4 = 16 bytes, and
     * the leading length is 4 + 16 = 20, because the length counts its own four bytes. An empty
     * array gives a 4-byte buffer holding 4.
     */
    public static byte[] buildPackedBuffer(ParameterInfo[] parameters) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (ParameterInfo parameter : parameters) {
            // The charset is looked up for every parameter, even though only the text case of pack
            // uses it. An unknown encoding name therefore throws here even for a numeric value.
            byte[] data = pack(parameter.getValue(), parameter.getSQLType(), Charset.forName(parameter.getJavaEncodingFromNativeEncoding()));
            records.writeBytes(buffer(12).putInt(parameter.getOrdinal()).putLong(data == null ? -41 : data.length).array());
            if (data != null) {
                records.writeBytes(data);
            }
        }
        byte[] body = records.toByteArray();
        return buffer(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    /**
     * array() returns the whole backing array, so each caller sizes the buffer to exactly what it
     * puts.
     */
    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * A NULL value gives null, and the caller then writes the NULL indicator and no data. Numbers
     * are narrowed to the width of the type, so a Long of 300 packed as TINYINT becomes the byte
     * 44.
     */
    private static byte[] pack(Object value, int sqlType, Charset charset) {
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case Types.TINYINT:
                return new byte[] {((Number) value).byteValue()};
            case Types.SMALLINT:
                return buffer(2).putShort(((Number) value).shortValue()).array();
            case Types.INTEGER:
                return buffer(4).putInt(((Number) value).intValue()).array();
            case Types.BIGINT:
                return buffer(8).putLong(((Number) value).longValue()).array();
            case Types.REAL:
            case Types.FLOAT:
                return buffer(4).putFloat(((Number) value).floatValue()).array();
            case Types.DOUBLE:
                return buffer(8).putDouble(((Number) value).doubleValue()).array();
            case Types.NUMERIC:
            case Types.DECIMAL: {
                BigDecimal d = (BigDecimal) value;
                // toByteArray may add a leading zero byte: 200 gives 00 C8, which the loop below
                // writes reversed as C8 00.
                byte[] bigEndian = d.unscaledValue().abs().toByteArray();
                // The first byte counts the three header bytes after it plus the magnitude. For
                // -12.5 the unscaled 125 is one byte, giving 04 03 01 00 7D. Precision and scale
                // fit only up to 127.
                ByteBuffer b = buffer(4 + bigEndian.length).put((byte) (3 + bigEndian.length)).put((byte) d.precision()).put((byte) d.scale())
                        .put((byte) (d.signum() < 0 ? 0 : 1));
                for (int i = bigEndian.length - 1; i >= 0; i--) {
                    b.put(bigEndian[i]);
                }
                return b.array();
            }
            case Types.DATE: {
                java.time.LocalDate d = ((Date) value).toLocalDate();
                // Four bytes: the year as a little-endian short, then the month and the day.
                return buffer(4).putShort((short) d.getYear()).put((byte) d.getMonthValue()).put((byte) d.getDayOfMonth()).array();
            }
            case Types.TIME: {
                java.time.LocalTime t = ((Time) value).toLocalTime();
                // Three bytes; fractions of a second are dropped.
                return new byte[] {(byte) t.getHour(), (byte) t.getMinute(), (byte) t.getSecond()};
            }
            case Types.TIMESTAMP: {
                LocalDateTime t = ((Timestamp) value).toLocalDateTime();
                // Eleven bytes: the date part as in DATE, then hour, minute and second, then the
                // nanoseconds as a little-endian int.
                return buffer(11).putShort((short) t.getYear()).put((byte) t.getMonthValue()).put((byte) t.getDayOfMonth()).put((byte) t.getHour())
                        .put((byte) t.getMinute()).put((byte) t.getSecond()).putInt(t.getNano()).array();
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return (byte[]) value;
            default:
                // The indicator counts encoded bytes, not characters.
                return value.toString().getBytes(charset);
        }
    }
}
