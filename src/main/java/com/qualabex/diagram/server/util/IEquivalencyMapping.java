package com.qualabex.diagram.server.util;

import com.qualabex.services.relationship.spi.model.SimpleTableItem;

/**
 * A data path, with or without a table name, that an equivalency names.
 */
public interface IEquivalencyMapping {

    /** The same path with the given table name. */
    IEquivalencyMapping copy(String tableName);

    String getFullPath();

    SimpleTableItem toSimpleTableItem();
}
