package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.iom.AbstractIOMWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.omg.CORBA.UserException;

/**
 * Turns failures into SQLExceptions and SQLWarnings with messages from the Resources bundle. Where
 * a server handle (an AbstractIOMWrapper) is given, its diagnostic records are read: the first
 * gives the SQLState and vendor code and its text is appended to the message, and every record
 * follows as a chained exception or warning.
 */
public final class LocalizedErrorHandler {
    private static final ResourceBundle RESOURCES = ResourceBundle.getBundle("com.qualabex.fs.jdbc.sql.Resources");

    private LocalizedErrorHandler() {
    }

    public static String getString(String key) {
        return RESOURCES.getString(key);
    }

    public static String getLocalizedError(String key) {
        return getLocalizedError(key, null);
    }

    public static String getLocalizedError(String key, Object[] arguments) {
        return MessageFormat.format(RESOURCES.getString(key), arguments == null ? new Object[0] : arguments);
    }

    /** The not-implemented error, of the class JDBC callers test for. */
    public static SQLFeatureNotSupportedException notImplemented() {
        return new SQLFeatureNotSupportedException(getLocalizedError("General.methodNotImplemented.txt"));
    }

    public static void throwLocalizedException(String key, AbstractLogger logger) throws SQLException {
        throwLocalizedException(key, null, null, null, logger);
    }

    public static void throwLocalizedException(String key, Object[] arguments, AbstractLogger logger) throws SQLException {
        throwLocalizedException(key, arguments, null, null, logger);
    }

    public static void throwLocalizedException(String key, Object[] arguments, Throwable cause, AbstractLogger logger) throws SQLException {
        throwLocalizedException(key, arguments, cause, null, logger);
    }

    public static void throwLocalizedException(String key, Object[] arguments, Throwable cause, Object serverHandle, AbstractLogger logger)
            throws SQLException {
        SQLException server = readDiagnostics(serverHandle, false);
        String message = getLocalizedError(key, arguments) + (server == null ? "" : " " + server.getMessage());
        SQLException exception = server == null ? new SQLException(message, cause) : new SQLException(message, server.getSQLState(), server.getErrorCode(), cause);
        if (server != null) {
            exception.setNextException(server);
        }
        if (AbstractLogger.isTrace) {
            logger.trace(message);
        }
        throw exception;
    }

    /**
     * Always throws. An SQLException passes unchanged; a server exception, or a failed status (no
     * exception), is reported with the handle's diagnostic records; anything else names the
     * function it failed in.
     */
    public static void handleExceptionsInFunction(String function, Exception exception, Object serverHandle, AbstractLogger logger) throws SQLException {
        if (exception instanceof SQLException) {
            throw (SQLException) exception;
        }
        SQLException server = exception == null || exception instanceof UserException ? readDiagnostics(serverHandle, false) : null;
        if (server == null) {
            throwLocalizedException("Generic.functionError.txt", new Object[] {function, exception}, exception, logger);
        }
        if (exception != null) {
            server.initCause(exception);
        }
        if (AbstractLogger.isTrace) {
            logger.trace(function + ": " + server.getMessage());
        }
        throw server;
    }

    public static SQLWarning createLocalizedWarning(String key, String[] arguments, Throwable cause, Object serverHandle, AbstractLogger logger) {
        SQLWarning warning = new SQLWarning(getLocalizedError(key, arguments), cause);
        SQLException server = readDiagnostics(serverHandle, true);
        if (server != null) {
            warning.setNextWarning((SQLWarning) server);
        }
        return warning;
    }

    /** The handle's diagnostic records as a chain of warnings, or null when it has none. */
    public static SQLWarning createLocalizedWarnnigs(Object serverHandle) {
        return (SQLWarning) readDiagnostics(serverHandle, true);
    }

    private static SQLException readDiagnostics(Object serverHandle, boolean asWarnings) {
        if (!(serverHandle instanceof AbstractIOMWrapper)) {
            return null;
        }
        StringSeqHolder states = new StringSeqHolder();
        LongSeqHolder codes = new LongSeqHolder();
        StringSeqHolder messages = new StringSeqHolder();
        try {
            ((AbstractIOMWrapper) serverHandle).GetDiagRecs(new int[0], states, codes, messages, new LongSeqHolder());
        } catch (Exception e) {
            return null;
        }
        SQLException first = null;
        for (int i = 0; i < messages.value.length; i++) {
            SQLException record = asWarnings ? new SQLWarning(messages.value[i], states.value[i], codes.value[i])
                    : new SQLException(messages.value[i], states.value[i], codes.value[i]);
            if (first == null) {
                first = record;
            } else {
                first.setNextException(record);
            }
        }
        return first;
    }
}
