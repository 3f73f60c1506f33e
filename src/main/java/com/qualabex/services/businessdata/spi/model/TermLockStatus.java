package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Whether a term is locked, and by which account since when.
 */
public class TermLockStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public int termID;
    public boolean isLocked;
    public int lockedByID;
    public String lockedByName;
    public Date lockedDate;
}
