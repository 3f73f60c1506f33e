package com.qualabex.services.referencedata.spi.model;

/**
 * A created or edited domain and, where one was made, its new version.
 */
public class CreateDomainResponse {

    private DomainMetadata domain;
    private Version version;

    public CreateDomainResponse() {
    }

    public DomainMetadata getDomain() {
        return domain;
    }

    public void setDomain(DomainMetadata domain) {
        this.domain = domain;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
