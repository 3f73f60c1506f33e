package com.qualabex.services.businessdata.spi.model;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A term at one version: its values and, once populated, its items keyed by context type and item
 * id.
 */
public class Term extends BasicTerm {

    private static final long serialVersionUID = 1L;

    public String description;
    public int version;
    public int versionID;
    public String versionLabel;
    public String lastModifiedName;
    public Date lastModifiedDate;
    public boolean hasLineage;
    public boolean populated;
    public Map<String, TermItem> itemMap = new LinkedHashMap<String, TermItem>();

    public TermItem[] getItems() {
        return itemMap.values().toArray(new TermItem[0]);
    }
}
