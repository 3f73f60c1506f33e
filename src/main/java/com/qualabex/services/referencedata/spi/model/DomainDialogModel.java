package com.qualabex.services.referencedata.spi.model;

import java.util.List;

/**
 * What the create and edit domain dialogs show: the domain being edited (none for a new
 * one), the attribute catalogue, the languages and the DSNs to publish to.
 */
public class DomainDialogModel {

    private Version version;
    private DomainMetadata domain;
    private List<Attribute> allAttributes;
    private List<Language> allLanguages;
    private List<String> dsns;

    public DomainDialogModel() {
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public DomainMetadata getDomain() {
        return domain;
    }

    public void setDomain(DomainMetadata domain) {
        this.domain = domain;
    }

    public List<Attribute> getAllAttributes() {
        return allAttributes;
    }

    public void setAllAttributes(List<Attribute> allAttributes) {
        this.allAttributes = allAttributes;
    }

    public List<Language> getAllLanguages() {
        return allLanguages;
    }

    public void setAllLanguages(List<Language> allLanguages) {
        this.allLanguages = allLanguages;
    }

    public List<String> getDsns() {
        return dsns;
    }

    public void setDsns(List<String> dsns) {
        this.dsns = dsns;
    }
}
