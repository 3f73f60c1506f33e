package com.qualabex.fs.jdbc.logging;

/**
 * Trace and warning output of the driver's classes. Callers test isTrace before building trace
 * text; it is on when the "com.qualabex.fs.jdbc" logger is enabled for trace output.
 */
public abstract class AbstractLogger {
    public static boolean isTrace = org.slf4j.LoggerFactory.getLogger("com.qualabex.fs.jdbc").isTraceEnabled();

    public abstract void trace(String message);

    public abstract void warn(String message);

    public abstract void error(String message);

    public void entry(String method) {
        trace("> " + method);
    }

    public void entry(String method, Object detail) {
        trace("> " + method + " " + detail);
    }

    public void exit(String method) {
        trace("< " + method);
    }

    public void exit(String method, Object detail) {
        trace("< " + method + " " + detail);
    }
}
