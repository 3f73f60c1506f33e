package com.ralnoro.dmv.services.bdn.importexport.spi.exception;

/**
 * An import document that does not fit the relationship document's schema.
 */
public class SchemaValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SchemaValidationException(String message) {
        super(message);
    }

    /** The message names the line and column where the document went wrong. */
    public SchemaValidationException(int line, int column, String message) {
        super(String.format("line %d, column %d: %s", line, column, message));
    }
}
