/*
 * Lineage item whose relationships sit in a private list and whose attributes sit in an
 * insertion-ordered map; id, name, type and the two flags are public fields.
 */
package com.qualabex.services.relationship.spi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An item of lineage: its id, name, business type (type) and stored type (eType), its attributes,
 * and its relationships to other items.
 */
public class RelationshipItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String type;
    public boolean isRelated;
    public boolean populated;
    private String eType;
    private List<Relationship> related = new ArrayList<Relationship>();
    private Map<String, String> attributes = new LinkedHashMap<String, String>();

    public String geteType() { return eType; }
    public void seteType(String eType) { this.eType = eType; }

    /**
     * Copies the list into a new array, so changes to the array never reach the item; addRelated
     * is the only way to add.
     */
    public Relationship[] getRelated() { return related.toArray(new Relationship[0]); }
    public void addRelated(Relationship relationship) { related.add(relationship); }

    public Map<String, String> getAttributes() { return attributes; }
    public String getAttribute(String name) { return attributes.get(name); }
    /**
     * setAttribute and addAttribute both call put, so a repeated name replaces the value but keeps
     * its first position in the LinkedHashMap; getAttributes hands out the live map.
     */
    public void setAttribute(String name, String value) { attributes.put(name, value); }
    public void addAttribute(String name, String value) { attributes.put(name, value); }
}
