package com.qualabex.services.referencedata.spi.model;

/**
 * Whether a domain is locked for editing, and by whom (user name and account id).
 */
public class LockedStatus {

    private boolean locked;
    private String lockedBy;
    private int lockedById;

    public LockedStatus() {
    }

    public LockedStatus(boolean locked, String lockedBy, int lockedById) {
        this.locked = locked;
        this.lockedBy = lockedBy;
        this.lockedById = lockedById;
    }

    /**
     * True where the lock is held by the user's own account.
     */
    public boolean isLockedBy(RdmUser user) {
        return locked && lockedById == user.getAccountId();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public int getLockedById() {
        return lockedById;
    }

    public void setLockedById(int lockedById) {
        this.lockedById = lockedById;
    }
}
