/*
 * Pairs one source column of an import file with the domain column it fills. The domain column's
 * attribute flag and value tell whether the target is an attribute or the item's key, label or
 * parent.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * A source column of an import file mapped to a domain column.
 */
public class ImportColumnMapping {

    private ImportSourceColumn sourceColumn;
    private DomainColumn domainColumn;

    public ImportColumnMapping() {
    }

    public ImportSourceColumn getSourceColumn() {
        return sourceColumn;
    }

    public void setSourceColumn(ImportSourceColumn sourceColumn) {
        this.sourceColumn = sourceColumn;
    }

    public DomainColumn getDomainColumn() {
        return domainColumn;
    }

    public void setDomainColumn(DomainColumn domainColumn) {
        this.domainColumn = domainColumn;
    }
}
