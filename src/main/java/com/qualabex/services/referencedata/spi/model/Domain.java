/*
 * Holds one domain's identity, description, shape, lock state, default language, enabled flag,
 * permission string and owner account in a mutable bean. Primitive fields read 0 or false and
 * object fields null until set. A Domain built with the no-argument constructor therefore has id
 * 0, no type or lock status, and reads as disabled and not public.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * A reference data domain: a list or tree of items, public or private to its owner.
 */
public class Domain {

    private int id;
    private String name;
    private String description;
    private DomainType type;
    /**
     * Null until set, so calling isLockedBy on it throws NullPointerException until a LockedStatus
     * has been stored.
     */
    private LockedStatus lockedStatus;
    private int defaultLanguageId;
    /**
     * A primitive, so a new Domain stays disabled until setEnabled(true) is called.
     */
    private boolean enabled;
    private String permission;
    /**
     * Because the field is named publicFlag, its bean accessors are isPublicFlag and
     * setPublicFlag, not isPublic and setPublic.
     */
    private boolean publicFlag;
    private int ownerAccountId;

    public Domain() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DomainType getType() {
        return type;
    }

    public void setType(DomainType type) {
        this.type = type;
    }

    public LockedStatus getLockedStatus() {
        return lockedStatus;
    }

    public void setLockedStatus(LockedStatus lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    public int getDefaultLanguageId() {
        return defaultLanguageId;
    }

    public void setDefaultLanguageId(int defaultLanguageId) {
        this.defaultLanguageId = defaultLanguageId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(boolean publicFlag) {
        this.publicFlag = publicFlag;
    }

    public int getOwnerAccountId() {
        return ownerAccountId;
    }

    public void setOwnerAccountId(int ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }
}
