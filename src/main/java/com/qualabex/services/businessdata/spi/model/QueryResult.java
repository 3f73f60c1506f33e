package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;

/**
 * The outcome of a glossary call: a result code (0 for success), its message and the data it returned.
 */
public class QueryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public Object data;
}
