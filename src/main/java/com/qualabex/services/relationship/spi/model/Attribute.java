/*
 * JAXB-bound pair of a name and a value, bound straight from its fields, so the getters and
 * setters take no part in reading or writing XML.
 */
package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A named value of a resource; the value is the element's text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute")
public class Attribute implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlValue
    protected String value;
    /**
     * required = true marks name as mandatory in a schema generated from this class; setName takes
     * its argument under the parameter name value.
     */
    @XmlAttribute(required = true)
    protected String name;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
}
