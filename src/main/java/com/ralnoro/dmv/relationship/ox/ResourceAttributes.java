/*
 * Holds the resourceattribute elements of one resource, each bound as a ResourceAttribute in a
 * single list.
 */
package com.ralnoro.dmv.relationship.ox;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The attributes of a lineage resource.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceAttributes {

    @XmlElement(name = "resourceattribute")
    protected List<ResourceAttribute> resourceAttribute;

    /** The live list, created on first use. */
    public List<ResourceAttribute> getResourceAttribute() {
        // JAXB leaves the field null when no resourceattribute element appears; creating the list
        // here lets callers iterate or add without a null check.
        if (resourceAttribute == null) {
            resourceAttribute = new ArrayList<ResourceAttribute>();
        }
        return resourceAttribute;
    }
}
