package com.qualabex.fs.jdbc.util;

import com.qualabex.fs.jdbc.info.ParameterInfo;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public final class UtilityFunctions {
    private UtilityFunctions() {
    }

    /**
     * Sets the SQL type of a column or parameter and the C type it is bound with, and returns the C
     * type: 14 TINYINT, 12 SMALLINT, 10 INTEGER, 8 BIGINT, 3 CHAR and VARCHAR, 17 DATE, 18 TIME,
     * 19 TIMESTAMP, 2 binary types, 6 the others.
     */
    public static int mapSQLType2CType(ParameterInfo info, int sqlType) {
        int cType;
        switch (sqlType) {
            case Types.TINYINT:
                cType = 14;
                break;
            case Types.SMALLINT:
                cType = 12;
                break;
            case Types.INTEGER:
                cType = 10;
                break;
            case Types.BIGINT:
                cType = 8;
                break;
            case Types.CHAR:
            case Types.VARCHAR:
                cType = 3;
                break;
            case Types.DATE:
                cType = 17;
                break;
            case Types.TIME:
                cType = 18;
                break;
            case Types.TIMESTAMP:
                cType = 19;
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                cType = 2;
                break;
            default:
                cType = 6;
        }
        info.setSQLType(sqlType);
        info.setCType(cType);
        return cType;
    }

    /** The class of the Java objects that columns of the SQL type are read as. */
    public static String getJavaTypeClassName(int sqlType) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
                return Float.class.getName();
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.class.getName();
            case Types.NUMERIC:
            case Types.DECIMAL:
                return java.math.BigDecimal.class.getName();
            case Types.DATE:
                return java.sql.Date.class.getName();
            case Types.TIME:
                return java.sql.Time.class.getName();
            case Types.TIMESTAMP:
                return Timestamp.class.getName();
            case Types.BINARY:
            case Types.VARBINARY:
                return byte[].class.getName();
            case Types.LONGVARBINARY:
                return java.sql.Blob.class.getName();
            default:
                return String.class.getName();
        }
    }

    /** Counts the parameter markers, leaving out those inside quoted text or identifiers. */
    public static int countHooksInStatement(String sql) {
        int hooks = 0;
        char quote = 0;
        for (char c : sql.toCharArray()) {
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '?') {
                hooks++;
            }
        }
        return hooks;
    }

    /**
     * Moves a value read in the JVM's time zone to the same wall-clock time in the calendar's time
     * zone. A null calendar leaves it as it is.
     */
    public static void applyCalendar(Date date, Calendar calendar) {
        if (calendar != null) {
            long time = date.getTime();
            int nanos = date instanceof Timestamp ? ((Timestamp) date).getNanos() : 0;
            date.setTime(time + TimeZone.getDefault().getOffset(time) - calendar.getTimeZone().getOffset(time));
            if (date instanceof Timestamp) {
                ((Timestamp) date).setNanos(nanos);
            }
        }
    }

    /** The bookmarks as one byte array; none gives an empty array. */
    public static byte[] convertStringArrayIntoByteArray(String[] strings) {
        return strings == null ? new byte[0] : String.join("", strings).getBytes(StandardCharsets.UTF_8);
    }

    public static int[] extractIntArrayFromIntegerVector(Vector<Integer> integers) {
        return integers.stream().mapToInt(Integer::intValue).toArray();
    }
}
