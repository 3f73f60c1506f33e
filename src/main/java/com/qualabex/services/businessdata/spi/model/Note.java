package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A note on a term, with the account that wrote it.
 */
public class Note implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int termID;
    public String text;
    public String languageId;
    public int accountId;
    public String accountName;
    public Date createDate;
}
