/*
 * Bundles a new domain's metadata with the channels, attributes and languages to attach to it, as
 * a mutable bean with a no-argument constructor and a getter and setter for each field.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A new domain with the channels, attributes and languages it starts with.
 */
public class CreateDomainRequest {

    private DomainMetadata domain;
    /**
     * The added lists start empty rather than null, so a request that adds nothing can be looped
     * over directly. The getters return the stored list itself, so callers can add to it in place.
     * A setter can still store null here.
     */
    private List<PublishChannel> addedChannels = new ArrayList<>();
    private List<Attribute> addedAttributes = new ArrayList<>();
    private List<Language> addedLanguages = new ArrayList<>();

    public CreateDomainRequest() {
    }

    public DomainMetadata getDomain() {
        return domain;
    }

    public void setDomain(DomainMetadata domain) {
        this.domain = domain;
    }

    public List<PublishChannel> getAddedChannels() {
        return addedChannels;
    }

    public void setAddedChannels(List<PublishChannel> addedChannels) {
        this.addedChannels = addedChannels;
    }

    public List<Attribute> getAddedAttributes() {
        return addedAttributes;
    }

    public void setAddedAttributes(List<Attribute> addedAttributes) {
        this.addedAttributes = addedAttributes;
    }

    public List<Language> getAddedLanguages() {
        return addedLanguages;
    }

    public void setAddedLanguages(List<Language> addedLanguages) {
        this.addedLanguages = addedLanguages;
    }
}
