package com.ralnoro.dmv.services.bdn.importexport.spi.exception;

/**
 * A resource of an import document that lacks a part its type needs.
 */
public class InvalidOrMissingResourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidOrMissingResourceException(String message) {
        super(message);
    }
}
