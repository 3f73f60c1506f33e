/*
 * Collects the paths of one equivalence and the table ids found for them; the reader shares one
 * instance among all the paths of a group.
 */
package com.qualabex.diagram.server.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The paths of one equivalency and the table ids found for them.
 */
public class EquivalencyMappingProperties implements IEquivalencyMappingProperties {

    private final List<IEquivalencyMapping> _paths = new ArrayList<IEquivalencyMapping>();
    /**
     * A LinkedHashSet drops repeated ids, so idCount counts distinct ids, kept in insertion order.
     */
    private final Set<Integer> _ids = new LinkedHashSet<Integer>();

    @Override
    public List<IEquivalencyMapping> getPaths() { return _paths; }

    @Override
    public void addPath(IEquivalencyMapping path) { _paths.add(path); }

    @Override
    public void addID(int id) { _ids.add(id); }

    @Override
    public int idCount() { return _ids.size(); }

    @Override
    public Set<Integer> getEquivalentIDs() { return _ids; }
}
