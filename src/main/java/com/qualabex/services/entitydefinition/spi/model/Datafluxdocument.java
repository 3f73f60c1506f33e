/*
 * Maps the root XML element datafluxdocument through JAXB field access, which writes the prop,
 * entity and attributegroup children in that fixed order.
 */
package com.qualabex.services.entitydefinition.spi.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An entity definition (.met) document: its version prop and either an entity or an attribute
 * group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"prop", "entity", "attributeGroup"})
@XmlRootElement(name = "datafluxdocument")
public class Datafluxdocument implements Serializable {

    private static final long serialVersionUID = 1L;

    // Without an XmlElement name, JAXB names these elements prop and entity after their fields.
    protected Prop prop;
    protected Entity entity;
    // The field name alone would give the element attributeGroup; this annotation writes it as
    // attributegroup.
    @XmlElement(name = "attributegroup")
    protected AttributeGroup attributeGroup;

    public Prop getProp() { return prop; }
    public void setProp(Prop value) { prop = value; }
    public Entity getEntity() { return entity; }
    public void setEntity(Entity value) { entity = value; }
    public AttributeGroup getAttributeGroup() { return attributeGroup; }
    public void setAttributeGroup(AttributeGroup value) { attributeGroup = value; }
}
