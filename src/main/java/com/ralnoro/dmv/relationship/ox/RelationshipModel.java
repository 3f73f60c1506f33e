/*
 * Binds one relationshipmodel element through JAXB field access: the left-side resource and its
 * relationshipnodes wrapper, which the two getters only read.
 */
package com.ralnoro.dmv.relationship.ox;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A resource (the left side) and its relationship nodes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RelationshipModel {

    protected Resource resource;
    /**
     * The wrapper element is named relationshipnodes, while the unannotated resource field maps to
     * an element named resource.
     */
    @XmlElement(name = "relationshipnodes")
    protected RelationshipNodes relationshipNodes;

    public Resource getResource() { return resource; }
    public RelationshipNodes getRelationshipNodes() { return relationshipNodes; }
}
