package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root of the relationship document: a list of resources.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resources")
@XmlRootElement(name = "resources")
public class Resources implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "resource")
    protected List<Resource> resource;

    /** The live list, created on first use. */
    public List<Resource> getResource() {
        if (resource == null) {
            resource = new ArrayList<Resource>();
        }
        return resource;
    }
}
