/*
 * Immutable value naming a relationship by source id, destination id and relationship type. equals
 * and hashCode both use these three ints, so it works as a hash key.
 */
package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;

/**
 * A relationship of a type between two stored lineage objects, by their ids; equal when all three
 * agree.
 */
public class SimpleRelationship implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int sourceID;
    private final int destID;
    private final int relationshipType;

    public SimpleRelationship(int sourceID, int destID, int relationshipType) {
        this.sourceID = sourceID;
        this.destID = destID;
        this.relationshipType = relationshipType;
    }

    public int getSourceID() { return sourceID; }
    public int getDestID() { return destID; }
    public int getRelationshipType() { return relationshipType; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleRelationship)) {
            return false;
        }
        SimpleRelationship r = (SimpleRelationship) o;
        return sourceID == r.sourceID && destID == r.destID && relationshipType == r.relationshipType;
    }

    @Override
    public int hashCode() {
        // Multiplying by 31 twice makes order count: (1, 2, 3) gives (31+2)*31+3 = 1026, while (2,
        // 1, 3) gives (62+1)*31+3 = 1956. Int overflow wraps but stays consistent with equals.
        return (sourceID * 31 + destID) * 31 + relationshipType;
    }
}
