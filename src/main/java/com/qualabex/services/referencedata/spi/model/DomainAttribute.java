/*
 * Extends Attribute with a permission string, a domainAttributeId and an inUse flag, and orders
 * instances by name so lists of them can be sorted.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * An attribute of a domain version; inUse where an item of that version carries it. Sorted
 * by name.
 */
public class DomainAttribute extends Attribute implements Comparable<DomainAttribute> {

    private String permission;
    private int domainAttributeId;
    private boolean inUse;

    public DomainAttribute() {
    }

    /**
     * Compares names ignoring case, so "color" and "Color" compare as 0 and sort together. A null
     * name on either side throws NullPointerException, because CASE_INSENSITIVE_ORDER does not
     * accept null.
     */
    @Override
    public int compareTo(DomainAttribute other) {
        return String.CASE_INSENSITIVE_ORDER.compare(getName(), other.getName());
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getDomainAttributeId() {
        return domainAttributeId;
    }

    public void setDomainAttributeId(int domainAttributeId) {
        this.domainAttributeId = domainAttributeId;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
