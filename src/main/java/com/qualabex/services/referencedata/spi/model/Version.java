/*
 * Mutable bean for one domain version: its own id, the id of its domain, a version number, a
 * label, a lock state and a permission. Setters fill every field; the ints start at 0 and the
 * objects start as null.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * A version of a domain.
 */
public class Version {

    private int id;
    private int domainId;
    private int version;
    private String label;
    private LockedStatus lockedStatus;
    /**
     * Kept as a raw string; nothing in this class reads or checks it.
     */
    private String permission;

    public Version() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LockedStatus getLockedStatus() {
        return lockedStatus;
    }

    public void setLockedStatus(LockedStatus lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
