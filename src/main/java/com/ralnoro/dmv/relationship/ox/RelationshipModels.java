package com.ralnoro.dmv.relationship.ox;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of a lineage document: one model per resource with relationships.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "relationshipmodels")
public class RelationshipModels {

    @XmlElement(name = "relationshipmodel")
    protected List<RelationshipModel> relationshipModel;

    /** The live list, created on first use. */
    public List<RelationshipModel> getRelationshipModel() {
        if (relationshipModel == null) {
            relationshipModel = new ArrayList<RelationshipModel>();
        }
        return relationshipModel;
    }
}
