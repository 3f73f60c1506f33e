/*
 * JAXB wrapper for a resource's attributes; each list entry is bound to an element named after the
 * field, attribute.
 */
package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The attributes of a resource.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributes")
public class Attributes implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<Attribute> attribute;

    /** The live list, created on first use. */
    public List<Attribute> getAttribute() {
        // There is no setter, so entries are added through the returned list, which is never null.
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return attribute;
    }
}
