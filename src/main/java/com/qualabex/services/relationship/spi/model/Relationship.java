package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;

/**
 * A relationship from one lineage item to another: its type and direction (1 left to right, 2
 * right to left).
 */
public class Relationship implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public RelationshipItem item;
    public String typeOfRelationship;
    public int direction;
}
