package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A new version of a term: the version it follows (versionID), its number and label, and its items
 * by context type. updateItems maps each context type to an array of TermItem.
 */
public class TermUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int version;
    public int versionID;
    public String versionLabel;
    @SuppressWarnings("rawtypes")
    public Map updateItems;
}
