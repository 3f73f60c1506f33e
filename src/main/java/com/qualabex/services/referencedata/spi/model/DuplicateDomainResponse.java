/*
 * Result bean of a duplication, with a getter and setter for each of its three fields, all of
 * which are null until set.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * A cloned domain, its first version and the original domain.
 */
public class DuplicateDomainResponse {

    private DomainMetadata newDomain;
    private Version newVersion;
    /**
     * Typed as plain Domain, so unlike newDomain it carries no attribute, language or channel
     * lists.
     */
    private Domain originalDomain;

    public DuplicateDomainResponse() {
    }

    public DomainMetadata getNewDomain() {
        return newDomain;
    }

    public void setNewDomain(DomainMetadata newDomain) {
        this.newDomain = newDomain;
    }

    public Version getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(Version newVersion) {
        this.newVersion = newVersion;
    }

    public Domain getOriginalDomain() {
        return originalDomain;
    }

    public void setOriginalDomain(Domain originalDomain) {
        this.originalDomain = originalDomain;
    }
}
