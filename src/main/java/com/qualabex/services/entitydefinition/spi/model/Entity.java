/*
 * Maps the entity element through JAXB field access. label, locale and type are XML attributes.
 * description, entitynote, entitynamelength and fields are child elements, written in that order.
 */
package com.qualabex.services.entitydefinition.spi.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An entity: its label, locale and type (task), description, note, name length and fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity", propOrder = {"description", "entitynote", "entityNameLength", "fields"})
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String description;
    protected String entitynote;
    // Held as a String although it names a length, and written as the element entitynamelength.
    @XmlElement(name = "entitynamelength")
    protected String entityNameLength;
    // A Fields wrapper, so the field elements sit inside a fields element rather than directly
    // under entity.
    protected Fields fields;
    @XmlAttribute
    protected String label;
    @XmlAttribute
    protected String locale;
    // The type attribute, which IEntityDefinitionObjectFactory.createEntity takes as its third
    // argument.
    @XmlAttribute
    protected String type;

    public String getDescription() { return description; }
    public void setDescription(String value) { description = value; }
    public String getEntitynote() { return entitynote; }
    public void setEntitynote(String value) { entitynote = value; }
    public String getEntityNameLength() { return entityNameLength; }
    public void setEntityNameLength(String value) { entityNameLength = value; }
    public Fields getFields() { return fields; }
    public void setFields(Fields value) { fields = value; }
    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }
    public String getLocale() { return locale; }
    public void setLocale(String value) { locale = value; }
    public String getType() { return type; }
    public void setType(String value) { type = value; }
}
