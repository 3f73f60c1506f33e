package com.qualabex.services.businessdata.spi.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An item of a term in one context type (description, status, custom attribute, link, ...), made of
 * named attributes.
 */
public class TermItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int parentID;
    public int contextID;
    public String contextType;
    private TermItemAttribute[] attributes = new TermItemAttribute[0];

    public TermItemAttribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(TermItemAttribute[] attributes) {
        this.attributes = attributes;
    }

    public void addAttribute(TermItemAttribute attribute) {
        attributes = Arrays.copyOf(attributes, attributes.length + 1);
        attributes[attributes.length - 1] = attribute;
    }
}
