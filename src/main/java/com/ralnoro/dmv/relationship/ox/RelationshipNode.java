package com.ralnoro.dmv.relationship.ox;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A relationship of a model's resource to another resource (the right side): its type and
 * direction (1 left to right, 2 right to left).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RelationshipNode {

    protected Resource resource;
    @XmlAttribute(required = true)
    protected RelationshipType type;
    @XmlAttribute
    protected int direction = 1;

    public Resource getResource() { return resource; }
    public RelationshipType getType() { return type; }
    public int getDirection() { return direction; }
}
