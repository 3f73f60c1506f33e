package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The resources a resource depends on in one way, given by the dependency type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dependency")
public class Dependency implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "resource")
    protected List<Resource> resources;
    @XmlAttribute(required = true)
    protected DependencyType type;

    /** The live list, created on first use. */
    public List<Resource> getResources() {
        if (resources == null) {
            resources = new ArrayList<Resource>();
        }
        return resources;
    }

    public DependencyType getType() { return type; }
    public void setType(DependencyType value) { type = value; }
}
