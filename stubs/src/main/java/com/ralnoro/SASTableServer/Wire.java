// Stand-in for the TableServer host (not part of this project): how values travel between the server and its clients.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHelper;
import com.ralnoro.iom.SASIOMDefs.FloatSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;

/**
 * A column travels as one Any holding a sequence with a value per row: strings, octets, shorts,
 * longs, long longs, floats or doubles; a decimal as [precision, scale, sign, 16-byte little-endian
 * magnitude] sequences; a date, time or timestamp as sequences of its fields (the fraction in
 * nanoseconds); binary data as one octet sequence per row. A parameter travels the same way, as a
 * sequence of one value. Long columns (LONGVARCHAR, LONGVARBINARY) stay out of fetched rows and
 * are read with GetData.
 */
final class Wire {
    static final int ERROR = -2130708478;
    static final int NO_DATA = -2130708476;

    private Wire() {
    }

    /** The type a column of the given JDBC type travels as. */
    static int type(int jdbcType) {
        switch (jdbcType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return Types.SMALLINT;
            case Types.FLOAT:
                return Types.DOUBLE;
            case Types.BLOB:
                return Types.LONGVARBINARY;
            case Types.CLOB:
            case Types.NCLOB:
            case Types.LONGNVARCHAR:
                return Types.LONGVARCHAR;
            case Types.NCHAR:
                return Types.CHAR;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return jdbcType;
            default:
                return Types.VARCHAR;
        }
    }

    static boolean isLong(int type) {
        return type == Types.LONGVARCHAR || type == Types.LONGVARBINARY;
    }

    /** A value as its wire type carries it: numbers, decimals, java.sql dates, bytes or text. */
    static Object value(Object value, int type) throws SQLException {
        if (value == null) {
            return null;
        }
        switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.DOUBLE:
                return value instanceof Boolean ? (Object) ((Boolean) value ? 1 : 0) : value;
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return value;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return value instanceof Blob ? ((Blob) value).getBytes(1, (int) ((Blob) value).length()) : value;
            default:
                return value instanceof Clob ? ((Clob) value).getSubString(1, (int) ((Clob) value).length()) : value.toString();
        }
    }

    /** The length a client is told for a value: -1 for NULL. */
    static int length(Object value) {
        return value == null ? -1 : value instanceof byte[] ? ((byte[]) value).length : value instanceof String ? ((String) value).length() : 0;
    }

    static Any encode(int type, Object[] values) {
        Any any = TableServer.ORB_HANDLE.create_any();
        int n = values.length;
        switch (type) {
            case Types.TINYINT: {
                byte[] v = new byte[n];
                for (int i = 0; i < n; i++) {
                    v[i] = values[i] == null ? 0 : ((Number) values[i]).byteValue();
                }
                OctetSeqHelper.insert(any, v);
                break;
            }
            case Types.SMALLINT: {
                short[] v = new short[n];
                for (int i = 0; i < n; i++) {
                    v[i] = values[i] == null ? 0 : ((Number) values[i]).shortValue();
                }
                ShortSeqHelper.insert(any, v);
                break;
            }
            case Types.INTEGER: {
                int[] v = new int[n];
                for (int i = 0; i < n; i++) {
                    v[i] = values[i] == null ? 0 : ((Number) values[i]).intValue();
                }
                LongSeqHelper.insert(any, v);
                break;
            }
            case Types.BIGINT: {
                long[] v = new long[n];
                for (int i = 0; i < n; i++) {
                    v[i] = values[i] == null ? 0 : ((Number) values[i]).longValue();
                }
                LongLongSeqHelper.insert(any, v);
                break;
            }
            case Types.REAL: {
                float[] v = new float[n];
                for (int i = 0; i < n; i++) {
                    v[i] = values[i] == null ? 0 : ((Number) values[i]).floatValue();
                }
                FloatSeqHelper.insert(any, v);
                break;
            }
            case Types.DOUBLE: {
                double[] v = new double[n];
                for (int i = 0; i < n; i++) {
                    v[i] = values[i] == null ? 0 : ((Number) values[i]).doubleValue();
                }
                DoubleSeqHelper.insert(any, v);
                break;
            }
            case Types.NUMERIC:
            case Types.DECIMAL: {
                byte[] precision = new byte[n];
                byte[] scale = new byte[n];
                byte[] sign = new byte[n];
                byte[][] magnitude = new byte[n][16];
                for (int i = 0; i < n; i++) {
                    BigDecimal d = values[i] == null ? BigDecimal.ZERO : (BigDecimal) values[i];
                    precision[i] = (byte) d.precision();
                    scale[i] = (byte) d.scale();
                    sign[i] = (byte) (d.signum() < 0 ? 0 : 1);
                    byte[] bigEndian = d.unscaledValue().abs().toByteArray();
                    for (int j = 0; j < bigEndian.length && j < 16; j++) {
                        magnitude[i][j] = bigEndian[bigEndian.length - 1 - j];
                    }
                }
                Any m = TableServer.ORB_HANDLE.create_any();
                VariableArray2dOfOctetHelper.insert(m, magnitude);
                AnySeqHelper.insert(any, new Any[] {octets(precision), octets(scale), octets(sign), m});
                break;
            }
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP: {
                short[][] fields = new short[type == Types.TIMESTAMP ? 6 : 3][n];
                int[] nanos = new int[n];
                for (int i = 0; i < n; i++) {
                    if (values[i] instanceof Timestamp) {
                        LocalDateTime t = ((Timestamp) values[i]).toLocalDateTime();
                        int[] f = {t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
                        for (int k = 0; k < 6; k++) {
                            fields[k][i] = (short) f[k];
                        }
                        nanos[i] = t.getNano();
                    } else if (values[i] instanceof Date) {
                        LocalDate d = ((Date) values[i]).toLocalDate();
                        fields[0][i] = (short) d.getYear();
                        fields[1][i] = (short) d.getMonthValue();
                        fields[2][i] = (short) d.getDayOfMonth();
                    } else if (values[i] instanceof Time) {
                        LocalTime t = ((Time) values[i]).toLocalTime();
                        fields[0][i] = (short) t.getHour();
                        fields[1][i] = (short) t.getMinute();
                        fields[2][i] = (short) t.getSecond();
                    }
                }
                List<Any> parts = new ArrayList<>();
                for (short[] f : fields) {
                    Any part = TableServer.ORB_HANDLE.create_any();
                    ShortSeqHelper.insert(part, f);
                    parts.add(part);
                }
                if (type == Types.TIMESTAMP) {
                    Any part = TableServer.ORB_HANDLE.create_any();
                    LongSeqHelper.insert(part, nanos);
                    parts.add(part);
                }
                AnySeqHelper.insert(any, parts.toArray(new Any[0]));
                break;
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY: {
                Any[] rows = new Any[n];
                for (int i = 0; i < n; i++) {
                    rows[i] = octets(values[i] == null ? new byte[0] : (byte[]) values[i]);
                }
                AnySeqHelper.insert(any, rows);
                break;
            }
            default: {
                String[] v = new String[n];
                for (int i = 0; i < n; i++) {
                    v[i] = values[i] == null ? "" : values[i].toString();
                }
                StringSeqHelper.insert(any, v);
            }
        }
        return any;
    }

    /** The first value of a sequence sent as the given type. */
    static Object decode(Any any, int type) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
                return OctetSeqHelper.extract(any)[0];
            case Types.SMALLINT:
                return ShortSeqHelper.extract(any)[0];
            case Types.INTEGER:
                return LongSeqHelper.extract(any)[0];
            case Types.BIGINT:
                return LongLongSeqHelper.extract(any)[0];
            case Types.REAL:
            case Types.FLOAT:
                return FloatSeqHelper.extract(any)[0];
            case Types.DOUBLE:
                return DoubleSeqHelper.extract(any)[0];
            case Types.NUMERIC:
            case Types.DECIMAL: {
                Any[] parts = AnySeqHelper.extract(any);
                byte[] littleEndian = VariableArray2dOfOctetHelper.extract(parts[3])[0];
                byte[] bigEndian = new byte[littleEndian.length + 1];
                for (int j = 0; j < littleEndian.length; j++) {
                    bigEndian[bigEndian.length - 1 - j] = littleEndian[j];
                }
                BigDecimal d = new BigDecimal(new BigInteger(bigEndian), OctetSeqHelper.extract(parts[1])[0]);
                return OctetSeqHelper.extract(parts[2])[0] == 0 ? d.negate() : d;
            }
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP: {
                Any[] parts = AnySeqHelper.extract(any);
                short[] f = new short[parts.length];
                for (int k = 0; k < parts.length && k < 6; k++) {
                    f[k] = ShortSeqHelper.extract(parts[k])[0];
                }
                if (type == Types.DATE) {
                    return Date.valueOf(LocalDate.of(f[0], f[1], f[2]));
                }
                if (type == Types.TIME) {
                    return Time.valueOf(LocalTime.of(f[0], f[1], f[2]));
                }
                return Timestamp.valueOf(LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5], LongSeqHelper.extract(parts[6])[0]));
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return OctetSeqHelper.extract(AnySeqHelper.extract(any)[0]);
            default:
                return StringSeqHelper.extract(any)[0];
        }
    }

    static Any octets(byte[] value) {
        Any any = TableServer.ORB_HANDLE.create_any();
        OctetSeqHelper.insert(any, value);
        return any;
    }

    /** An attribute or information value as the indicator asks: -9 a long long, -5 or -6 a long, else a string. */
    static Any any(Object value, int indicator) {
        Any any = TableServer.ORB_HANDLE.create_any();
        if (indicator == -9) {
            any.insert_longlong(number(value));
        } else if (indicator == -5 || indicator == -6) {
            any.insert_long((int) number(value));
        } else {
            any.insert_string(value instanceof Boolean ? ((Boolean) value ? "Y" : "N") : value == null ? "" : value.toString());
        }
        return any;
    }

    static Object object(Any any) {
        switch (any.type().kind().value()) {
            case TCKind._tk_string:
                return any.extract_string();
            case TCKind._tk_longlong:
                return any.extract_longlong();
            default:
                return (long) any.extract_long();
        }
    }

    static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : value instanceof Boolean ? ((Boolean) value ? 1 : 0)
                : value == null ? 0 : Long.parseLong(value.toString().trim());
    }

    static byte[] bytes(Object value) {
        return value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The diagnostic records of one handle: those of its last failed call. */
    static final class Diagnostics {
        private final List<Object[]> records = new ArrayList<>();

        TKTS_ERROR fail(String state, int code, String message) {
            records.clear();
            records.add(new Object[] {state, code, message});
            return new TKTS_ERROR(message);
        }

        TKTS_ERROR fail(SQLException e) {
            return fail(e.getSQLState(), e.getErrorCode(), e.getMessage());
        }

        void records(int[] numbers, StringSeqHolder states, LongSeqHolder codes, StringSeqHolder messages, LongSeqHolder status) {
            List<Object[]> picked = new ArrayList<>();
            for (int i = 1; i <= records.size(); i++) {
                int number = i;
                if (numbers.length == 0 || Arrays.stream(numbers).anyMatch(n -> n == number)) {
                    picked.add(records.get(i - 1));
                }
            }
            states.value = picked.stream().map(r -> (String) r[0]).toArray(String[]::new);
            codes.value = picked.stream().mapToInt(r -> (Integer) r[1]).toArray();
            messages.value = picked.stream().map(r -> (String) r[2]).toArray(String[]::new);
            status.value = new int[0];
        }
    }
}
