/*
 * Keeps one cell's value and SQL type and converts the value on request. Most getters read through
 * getRawData, which a subclass can override to fetch data lazily, and the numeric getters all go
 * through getBigDecimal. Setting a value marks the cell updated, and nothing in the class clears
 * that flag. A failed parse becomes an SQLException whose message carries the value and the target
 * type name.
 */
package com.qualabex.fs.jdbc.types;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HexFormat;

/**
 * One cell of a cached row: its value as fetched, or as updated by the caller, and its SQL type.
 * The getters convert the value the way JDBC callers ask for it; a value that does not convert
 * raises the conversion error.
 */
public abstract class AbstractColumn {
    private static AbstractLogger logger = LoggerFactory.getLogger(AbstractColumn.class.getName());

    /**
     * The value as fetched or last set, with null meaning SQL NULL. A subclass may ignore this
     * field and supply data through getRawData instead.
     */
    private Object value;
    private final int sqlType;
    private boolean updated;

    protected AbstractColumn(Object value, int sqlType) {
        this.value = value;
        this.sqlType = sqlType;
    }

    public Object getRawData() throws SQLException {
        return value;
    }

    public int getSQLType() {
        return sqlType;
    }

    public boolean isUpdated() {
        return updated;
    }

    /**
     * Marks the cell updated even when the new value is null or equals the old one.
     */
    public void setValue(Object value) {
        this.value = value;
        updated = true;
    }

    /**
     * Stores the text as it is, without converting it to the column's SQL type; sqlType keeps its
     * original value.
     */
    public void setString(String value) {
        setValue(value);
    }

    public boolean isNull() throws SQLException {
        return getRawData() == null;
    }

    /** Text as is; long character data decoded from UTF-8; other binary data as hex digits. */
    public String getString() throws SQLException {
        Object v = getRawData();
        if (v instanceof byte[]) {
            // LONGVARCHAR bytes are decoded as UTF-8. Any other byte array becomes lowercase hex,
            // so the bytes 0x0A and 0xFF give 0aff.
            return sqlType == Types.LONGVARCHAR ? new String((byte[]) v, StandardCharsets.UTF_8) : HexFormat.of().formatHex((byte[]) v);
        }
        return v == null ? null : v.toString();
    }

    public BigDecimal getBigDecimal() throws SQLException {
        Object v = getRawData();
        try {
            // The order of checks matters. A BigDecimal is returned as is and a Boolean maps to 1
            // or 0. Anything else parses its trimmed text, so Integer 42 gives 42, " 3.5 " gives
            // 3.5, and text such as abc fails the parse.
            return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : v instanceof Boolean ? ((Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO)
                    : new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            throw conversionError(v, "BigDecimal");
        }
    }

    public long getLong() throws SQLException {
        BigDecimal v = getBigDecimal();
        // SQL NULL reads as 0. longValue drops any fraction, so 3.9 gives 3, and a value too large
        // for a long keeps only its low 64 bits.
        return v == null ? 0 : v.longValue();
    }

    public double getDouble() throws SQLException {
        BigDecimal v = getBigDecimal();
        return v == null ? 0 : v.doubleValue();
    }

    /** True for a nonzero number and for the text "true", "Y" or "1". */
    public boolean getBoolean() throws SQLException {
        Object v = getRawData();
        // Null and strings are settled here without parsing. Only trimmed true or Y in any case,
        // or exactly 1, give true, so yes or 2 give false.
        if (v == null || v instanceof String) {
            return v != null && ("true".equalsIgnoreCase(((String) v).trim()) || "Y".equalsIgnoreCase(((String) v).trim()) || "1".equals(((String) v).trim()));
        }
        // Any other value, such as Boolean true or Integer 5, goes through getBigDecimal, where an
        // unparsable value raises the conversion error.
        return getBigDecimal().signum() != 0;
    }

    public byte[] getBytes() throws SQLException {
        Object v = getRawData();
        // Null and byte arrays pass through unchanged; any other value becomes the UTF-8 bytes of
        // its text.
        return v == null || v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Timestamp getTimestamp() throws SQLException {
        Object v = getRawData();
        try {
            // A java.util.Date, which includes java.sql.Date, keeps its millisecond instant. Any
            // other value must parse in the Timestamp.valueOf form yyyy-mm-dd hh:mm:ss with an
            // optional fraction.
            return v == null ? null : v instanceof Timestamp ? (Timestamp) v : v instanceof java.util.Date ? new Timestamp(((java.util.Date) v).getTime())
                    : Timestamp.valueOf(v.toString().trim());
        } catch (IllegalArgumentException e) {
            throw conversionError(v, "Timestamp");
        }
    }

    public Date getDate() throws SQLException {
        Object v = getRawData();
        try {
            // A Timestamp keeps only its local date part; text must have the form yyyy-[m]m-[d]d.
            return v == null ? null : v instanceof Date ? (Date) v : v instanceof Timestamp ? Date.valueOf(((Timestamp) v).toLocalDateTime().toLocalDate())
                    : Date.valueOf(v.toString().trim());
        } catch (IllegalArgumentException e) {
            throw conversionError(v, "Date");
        }
    }

    public Time getTime() throws SQLException {
        Object v = getRawData();
        try {
            // A Timestamp keeps only its local time of day, without fractional seconds; text must
            // have the form hh:mm:ss.
            return v == null ? null : v instanceof Time ? (Time) v : v instanceof Timestamp ? Time.valueOf(((Timestamp) v).toLocalDateTime().toLocalTime())
                    : Time.valueOf(v.toString().trim());
        } catch (IllegalArgumentException e) {
            throw conversionError(v, "Time");
        }
    }

    public Blob getBlob() throws SQLException {
        // A plain cell has no Blob form and always refuses; the long-column cell in ColumnFactory
        // overrides this.
        throw conversionError(getRawData(), "Blob");
    }

    public InputStream getBinaryStream() throws SQLException {
        byte[] bytes = getBytes();
        // Built on getBytes, so a text cell streams its UTF-8 bytes.
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    private SQLException conversionError(Object value, String target) {
        return new SQLException(LocalizedErrorHandler.getLocalizedError("TKTSResultSet.conversionError.txt", new Object[] {value, target}));
    }
}
