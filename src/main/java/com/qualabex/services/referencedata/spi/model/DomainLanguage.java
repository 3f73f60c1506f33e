package com.qualabex.services.referencedata.spi.model;

/**
 * A language of a domain version; inUse where a value of that version is in it. Sorted by
 * name.
 */
public class DomainLanguage extends Language implements Comparable<DomainLanguage> {

    private int domainLanguageId;
    private boolean inUse;

    public DomainLanguage() {
    }

    @Override
    public int compareTo(DomainLanguage other) {
        return String.CASE_INSENSITIVE_ORDER.compare(getName(), other.getName());
    }

    public int getDomainLanguageId() {
        return domainLanguageId;
    }

    public void setDomainLanguageId(int domainLanguageId) {
        this.domainLanguageId = domainLanguageId;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
