/*
 * Wraps an SLF4J logger in an AbstractLogger whose trace, warn and error calls go straight to it,
 * so driver classes depend only on AbstractLogger.
 */
package com.qualabex.fs.jdbc.logging;

import org.slf4j.Logger;

/** Gives each driver class a logger writing through SLF4J under the class's name. */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static AbstractLogger getLogger(String name) {
        // Captured by the anonymous wrapper. Each call builds a new wrapper around the logger
        // SLF4J returns for the name.
        Logger logger = org.slf4j.LoggerFactory.getLogger(name);
        return new AbstractLogger() {
            @Override
            public void trace(String message) {
                logger.trace(message);
            }

            @Override
            public void warn(String message) {
                logger.warn(message);
            }

            @Override
            public void error(String message) {
                logger.error(message);
            }
        };
    }
}
