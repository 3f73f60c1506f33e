package com.qualabex.services.entitydefinition.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of fields that entities can share, named by an entity label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributegroup")
public class AttributeGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<Field> field;
    @XmlAttribute
    protected String label;

    /** The live list, created on first use. */
    public List<Field> getField() {
        if (field == null) {
            field = new ArrayList<Field>();
        }
        return field;
    }

    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }
}
