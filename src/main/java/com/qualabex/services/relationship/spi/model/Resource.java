/*
 * JAXB-bound resource bound by fields. label, type and identity become XML attributes, and the
 * attributes and dependencies wrappers become child elements written in that order, as propOrder
 * sets.
 */
package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A resource of the relationship document: a label, a type and an identity that, with the type,
 * names it, its attributes and its dependencies on other resources.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resource", propOrder = {"attributes", "dependencies"})
public class Resource implements Serializable {

    private static final long serialVersionUID = 1L;

    // Both wrappers are null until set and, unlike the lists inside them, are not created on
    // demand, so a caller must set a new Attributes or Dependencies before adding to it.
    protected Attributes attributes;
    protected Dependencies dependencies;
    @XmlAttribute
    protected String label;
    // type and identity are required and label is optional in a schema generated from this class.
    @XmlAttribute(required = true)
    protected String type;
    @XmlAttribute(required = true)
    protected String identity;

    public Attributes getAttributes() { return attributes; }
    public void setAttributes(Attributes value) { attributes = value; }
    public Dependencies getDependencies() { return dependencies; }
    public void setDependencies(Dependencies value) { dependencies = value; }
    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }
    public String getType() { return type; }
    public void setType(String value) { type = value; }
    public String getIdentity() { return identity; }
    public void setIdentity(String value) { identity = value; }
}
