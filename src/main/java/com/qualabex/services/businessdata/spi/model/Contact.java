package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;

/**
 * An account that holds a role for a term.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    public int termID;
    public Account account;
    public Role role;
}
