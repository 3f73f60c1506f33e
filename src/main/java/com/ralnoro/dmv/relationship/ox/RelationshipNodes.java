package com.ralnoro.dmv.relationship.ox;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The relationship nodes of a model.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RelationshipNodes {

    @XmlElement(name = "relationshipnode")
    protected List<RelationshipNode> relationshipNode;

    /** The live list, created on first use. */
    public List<RelationshipNode> getRelationshipNode() {
        if (relationshipNode == null) {
            relationshipNode = new ArrayList<RelationshipNode>();
        }
        return relationshipNode;
    }
}
