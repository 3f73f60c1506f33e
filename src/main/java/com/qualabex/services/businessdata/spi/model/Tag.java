package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;

/**
 * A tag that terms can carry.
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
}
