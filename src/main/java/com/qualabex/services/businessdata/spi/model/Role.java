package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;

/**
 * A role a contact holds for a term.
 */
public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String desc;
}
