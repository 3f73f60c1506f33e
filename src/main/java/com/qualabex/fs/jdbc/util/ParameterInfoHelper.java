/*
 * Encodes one parameter into a CORBA Any for the server. The SQL type picks the sequence helper,
 * and the parameter's length indicator goes into the shared lenOrInd row. Scalars travel as
 * one-element typed sequences, while decimals and date-time values become sequences of nested Anys
 * created with the given ORB. The helpers number and timestamp turn NULL, text and other Java
 * types into what each branch needs, so a NULL parameter still carries a placeholder value beside
 * its indicator.
 */
package com.qualabex.fs.jdbc.util;

import com.qualabex.fs.jdbc.info.ParameterInfo;
import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHelper;
import com.ralnoro.iom.SASIOMDefs.FloatSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHelper;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

/**
 * Puts a parameter's value into an Any the way the server reads it: a sequence of one value in
 * the layout rows come back in (see the row cache), with its length, or -1 for NULL, in
 * lenOrInd[index][0].
 */
public final class ParameterInfoHelper {
    private ParameterInfoHelper() {
    }

    /** Values always travel in the Any, so data at execution is never asked for. */
    public static void populateIOMParameterArrayBasedOnDataType(Any any, ParameterInfo parameter, int index, int[][] lenOrInd, ORB orb,
            boolean isDataAtExecution) {
        Object value = parameter.getValue();
        // Set before the switch, so every type gets it. For a value that is not a byte array, this
        // is the character count of its text; the binary branch replaces it with a byte count.
        lenOrInd[index][0] = value == null ? -1 : value instanceof byte[] ? ((byte[]) value).length : value.toString().length();
        switch (parameter.getSQLType()) {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
                // BIT and BOOLEAN share the octet sequence with TINYINT; number turns true into 1,
                // and false or NULL into 0.
                OctetSeqHelper.insert(any, new byte[] {(byte) number(value).intValue()});
                break;
            case Types.SMALLINT:
                ShortSeqHelper.insert(any, new short[] {number(value).shortValue()});
                break;
            case Types.INTEGER:
                LongSeqHelper.insert(any, new int[] {number(value).intValue()});
                break;
            case Types.BIGINT:
                LongLongSeqHelper.insert(any, new long[] {number(value).longValue()});
                break;
            case Types.REAL:
            case Types.FLOAT:
                FloatSeqHelper.insert(any, new float[] {number(value).floatValue()});
                break;
            case Types.DOUBLE:
                DoubleSeqHelper.insert(any, new double[] {number(value).doubleValue()});
                break;
            case Types.NUMERIC:
            case Types.DECIMAL: {
                BigDecimal d = number(value);
                byte[] bigEndian = d.unscaledValue().abs().toByteArray();
                // Only the 16 low-order bytes are kept, reversed into little-endian order and
                // zero-padded. 200 (toByteArray 00 C8) becomes C8 00 followed by fourteen zeros.
                byte[] littleEndian = new byte[16];
                for (int i = 0; i < bigEndian.length && i < 16; i++) {
                    littleEndian[i] = bigEndian[bigEndian.length - 1 - i];
                }
                Any magnitude = orb.create_any();
                VariableArray2dOfOctetHelper.insert(magnitude, new byte[][] {littleEndian});
                // Four nested Anys in order: precision, scale, a sign flag of 0 for negative and 1
                // otherwise, and the magnitude as a one-row two-dimensional octet array.
                AnySeqHelper.insert(any, new Any[] {octets(orb, (byte) d.precision()), octets(orb, (byte) d.scale()),
                        octets(orb, (byte) (d.signum() < 0 ? 0 : 1)), magnitude});
                break;
            }
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP: {
                // timestamp turns every value into a LocalDateTime, so the three types differ only
                // in which fields are taken.
                LocalDateTime t = timestamp(value, parameter.getSQLType());
                int[] fields = parameter.getSQLType() == Types.DATE ? new int[] {t.getYear(), t.getMonthValue(), t.getDayOfMonth()}
                        : parameter.getSQLType() == Types.TIME ? new int[] {t.getHour(), t.getMinute(), t.getSecond()}
                        : new int[] {t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
                // DATE and TIME give three parts; TIMESTAMP gives six fields plus one for the
                // nanoseconds, seven in all.
                Any[] parts = new Any[fields.length + (parameter.getSQLType() == Types.TIMESTAMP ? 1 : 0)];
                for (int i = 0; i < fields.length; i++) {
                    parts[i] = orb.create_any();
                    ShortSeqHelper.insert(parts[i], new short[] {(short) fields[i]});
                }
                if (parameter.getSQLType() == Types.TIMESTAMP) {
                    parts[fields.length] = orb.create_any();
                    // Nanoseconds exceed the short range, so they go as a 32-bit sequence.
                    LongSeqHelper.insert(parts[fields.length], new int[] {t.getNano()});
                }
                AnySeqHelper.insert(any, parts);
                break;
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY: {
                Any bytes = orb.create_any();
                // Text for a binary type goes as its UTF-8 bytes, so for "héllo" the length of 5
                // set above becomes 6. NULL sends an empty array and keeps -1.
                byte[] data = value == null ? new byte[0] : value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
                if (value != null) {
                    lenOrInd[index][0] = data.length;
                }
                OctetSeqHelper.insert(bytes, data);
                AnySeqHelper.insert(any, new Any[] {bytes});
                break;
            }
            default:
                // NULL is sent as the empty string; only the -1 indicator tells it apart from a
                // real empty value.
                StringSeqHelper.insert(any, new String[] {value == null ? "" : value.toString()});
        }
    }

    /**
     * Wraps a single byte for the decimal's header parts.
     */
    private static Any octets(ORB orb, byte value) {
        Any any = orb.create_any();
        OctetSeqHelper.insert(any, new byte[] {value});
        return any;
    }

    /** A number, boolean or numeric text as a decimal; NULL as zero. */
    private static BigDecimal number(Object value) {
        // Text is trimmed and parsed, so " 12.5 " gives 12.5, while non-numeric text throws
        // NumberFormatException.
        return value == null ? BigDecimal.ZERO : value instanceof BigDecimal ? (BigDecimal) value
                : value instanceof Boolean ? ((Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(value.toString().trim());
    }

    /** A date, time, timestamp or its text as local date and time; NULL as the epoch. */
    private static LocalDateTime timestamp(Object value, int sqlType) {
        if (value == null) {
            return LocalDateTime.of(1970, 1, 1, 0, 0);
        }
        // Checked first, so a Timestamp keeps its time and nanoseconds even when the SQL type is
        // DATE or TIME, and the branch above then takes only the fields it needs.
        if (value instanceof Timestamp) {
            return ((Timestamp) value).toLocalDateTime();
        }
        if (value instanceof Date || sqlType == Types.DATE) {
            // Text for a DATE parameter must be in yyyy-[m]m-[d]d form; the result is set at
            // midnight.
            return (value instanceof Date ? (Date) value : Date.valueOf(value.toString().trim())).toLocalDate().atStartOfDay();
        }
        if (value instanceof Time || sqlType == Types.TIME) {
            // Text for a TIME parameter must be hh:mm:ss; the time is placed on the epoch day, and
            // only the time fields are used.
            return (value instanceof Time ? (Time) value : Time.valueOf(value.toString().trim())).toLocalTime().atDate(java.time.LocalDate.of(1970, 1, 1));
        }
        // A java.util.Date keeps its instant in the JVM's time zone; any other text must be in
        // Timestamp.valueOf form, yyyy-[m]m-[d]d hh:mm:ss[.f...].
        return value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime() : Timestamp.valueOf(value.toString().trim()).toLocalDateTime();
    }
}
