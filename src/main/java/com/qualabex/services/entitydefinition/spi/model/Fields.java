/*
 * Wraps the list of field elements of an entity for JAXB, which fills the list directly through
 * field access.
 */
package com.qualabex.services.entitydefinition.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The fields of an entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fields")
public class Fields implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<Field> field;

    /** The live list, created on first use. */
    public List<Field> getField() {
        // Created on first call, so an empty Fields still hands back a list that callers add to
        // directly.
        if (field == null) {
            field = new ArrayList<Field>();
        }
        return field;
    }
}
