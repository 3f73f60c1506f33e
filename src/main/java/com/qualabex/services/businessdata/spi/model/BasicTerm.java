package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;

/**
 * A term's id, name and parent; the root's children have parent 0.
 */
public class BasicTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int parentID;
}
