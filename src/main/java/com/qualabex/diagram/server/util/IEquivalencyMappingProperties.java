package com.qualabex.diagram.server.util;

import java.util.List;
import java.util.Set;

/**
 * The paths of one equivalency and the ids of the stored tables found for them; tables with ids in
 * the same properties are equivalent.
 */
public interface IEquivalencyMappingProperties {

    List<IEquivalencyMapping> getPaths();

    void addPath(IEquivalencyMapping path);

    void addID(int id);

    int idCount();

    Set<Integer> getEquivalentIDs();
}
