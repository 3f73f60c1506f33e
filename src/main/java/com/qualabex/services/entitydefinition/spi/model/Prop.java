/*
 * Maps a prop element through JAXB: the value is the element's text, and label and type are its
 * attributes.
 */
package com.qualabex.services.entitydefinition.spi.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A labelled, typed value of the document, such as its version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "prop")
public class Prop implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * XmlValue makes this number the element text: a value of 1.5 is written as the text 1.5
     * inside prop.
     */
    @XmlValue
    protected BigDecimal value;
    @XmlAttribute
    protected String label;
    /**
     * type is a free String; nothing here ties it to the form of the value.
     */
    @XmlAttribute
    protected String type;

    public BigDecimal getValue() { return value; }
    public void setValue(BigDecimal value) { this.value = value; }
    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }
    public String getType() { return type; }
    public void setType(String value) { type = value; }
}
