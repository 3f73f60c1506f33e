/*
 * Plain serializable record of one term version for history lists; it holds only public fields,
 * which callers set and read directly.
 */
package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One version of a term in its history.
 */
public class HistoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int termID;
    public int versionID;
    public int version;
    public String versionLabel;
    public String name;
    public String accountName;
    public Date createDate;
    public boolean current;
}
