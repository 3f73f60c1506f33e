/*
 * Binds one resourceattribute element whose name and value come from XML attributes; JAXB fills
 * the fields directly, and the getters only read them.
 */
package com.ralnoro.dmv.relationship.ox;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A named value of a lineage resource.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceAttribute {

    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute
    protected String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
