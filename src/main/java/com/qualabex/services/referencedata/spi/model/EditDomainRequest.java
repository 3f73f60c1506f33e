/*
 * Collects every change to an existing domain in one request: its own fields, the version being
 * edited, a label, and paired lists of channel, attribute and language changes. Each list starts
 * empty, so a caller fills only the lists it needs and the rest can be looped over without null
 * checks.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes to a domain: its own fields, its channels and, saved as a new version labelled
 * label, its attributes and languages.
 */
public class EditDomainRequest {

    private Domain domain;
    private Version version;
    private String label;
    private List<PublishChannel> addedChannels = new ArrayList<>();
    private List<PublishChannel> deletedChannels = new ArrayList<>();
    /**
     * Channels also have an edited list, which attributes and languages lack. All three channel
     * lists hold PublishChannel, so the list a channel sits in, not its type, tells how it
     * changes.
     */
    private List<PublishChannel> editedChannels = new ArrayList<>();
    private List<Attribute> addedAttributes = new ArrayList<>();
    /**
     * Removals are given as DomainAttribute, which carries a domainAttributeId and inUse flag,
     * while addedAttributes holds plain Attribute, the type of the catalogue the domain dialog
     * shows.
     */
    private List<DomainAttribute> deletedAttributes = new ArrayList<>();
    private List<Language> addedLanguages = new ArrayList<>();
    /**
     * Languages follow the same split: removals are DomainLanguage, with its domainLanguageId and
     * inUse flag, and additions are plain Language.
     */
    private List<DomainLanguage> deletedLanguages = new ArrayList<>();

    public EditDomainRequest() {
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<PublishChannel> getAddedChannels() {
        return addedChannels;
    }

    public void setAddedChannels(List<PublishChannel> addedChannels) {
        this.addedChannels = addedChannels;
    }

    public List<PublishChannel> getDeletedChannels() {
        return deletedChannels;
    }

    public void setDeletedChannels(List<PublishChannel> deletedChannels) {
        this.deletedChannels = deletedChannels;
    }

    public List<PublishChannel> getEditedChannels() {
        return editedChannels;
    }

    public void setEditedChannels(List<PublishChannel> editedChannels) {
        this.editedChannels = editedChannels;
    }

    public List<Attribute> getAddedAttributes() {
        return addedAttributes;
    }

    public void setAddedAttributes(List<Attribute> addedAttributes) {
        this.addedAttributes = addedAttributes;
    }

    public List<DomainAttribute> getDeletedAttributes() {
        return deletedAttributes;
    }

    public void setDeletedAttributes(List<DomainAttribute> deletedAttributes) {
        this.deletedAttributes = deletedAttributes;
    }

    public List<Language> getAddedLanguages() {
        return addedLanguages;
    }

    public void setAddedLanguages(List<Language> addedLanguages) {
        this.addedLanguages = addedLanguages;
    }

    public List<DomainLanguage> getDeletedLanguages() {
        return deletedLanguages;
    }

    public void setDeletedLanguages(List<DomainLanguage> deletedLanguages) {
        this.deletedLanguages = deletedLanguages;
    }
}
