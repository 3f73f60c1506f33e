package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;

/**
 * A named value of a term item; valueID names a predefined value where there is one.
 */
public class TermItemAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String value;
    public int valueID;
    public boolean isRequired;
}
