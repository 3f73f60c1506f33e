package com.ralnoro.dmv.relationship.ox;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A lineage resource: its id and type, the resource id used when the id is empty, its label and its
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Resource {

    @XmlElement(name = "resourceattributes")
    protected ResourceAttributes resourceAttributes;
    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String type;
    @XmlAttribute(name = "resourceid")
    protected String resourceId;
    @XmlAttribute
    protected String label;

    public ResourceAttributes getResourceAttributes() { return resourceAttributes; }
    public String getId() { return id; }
    public String getType() { return type; }
    public String getResourceId() { return resourceId; }
    public String getLabel() { return label; }
}
