package com.qualabex.diagram.server.util;

import com.qualabex.services.relationship.spi.model.SimpleTableItem;

import java.util.Objects;

/**
 * A data path and table name (null for the whole path), compared as given; callers pass them in
 * upper case.
 */
public class EquivalencyMapping implements IEquivalencyMapping {

    private final String _path;
    private final String _tableName;

    public EquivalencyMapping(String path, String tableName) {
        _path = path;
        _tableName = tableName;
    }

    public static IEquivalencyMapping fromSimpleTableItem(SimpleTableItem item) {
        return new EquivalencyMapping(item.dataPath == null ? null : item.dataPath.toUpperCase(),
                item.tableName == null ? null : item.tableName.toUpperCase());
    }

    @Override
    public IEquivalencyMapping copy(String tableName) {
        return new EquivalencyMapping(_path, tableName);
    }

    /** The path and table name joined by a slash, or the path alone. */
    @Override
    public String getFullPath() {
        return _tableName == null ? _path : _path + "/" + _tableName;
    }

    @Override
    public SimpleTableItem toSimpleTableItem() {
        SimpleTableItem item = new SimpleTableItem();
        item.dataPath = _path;
        item.tableName = _tableName;
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EquivalencyMapping && Objects.equals(_path, ((EquivalencyMapping) o)._path)
                && Objects.equals(_tableName, ((EquivalencyMapping) o)._tableName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_path, _tableName);
    }
}
