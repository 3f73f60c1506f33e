package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;

/**
 * A table of lineage: its stored object id, data path and table name.
 */
public class SimpleTableItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int obj_id;
    public String dataPath;
    public String tableName;
}
