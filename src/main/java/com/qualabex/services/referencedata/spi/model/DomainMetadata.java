/*
 * Extends Domain with the attribute, language and publish-channel lists of one version, plus that
 * version's number and id. Unlike the request classes, its lists start null until set.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.List;

/**
 * A domain with the attributes, languages and publish channels of one of its versions.
 */
public class DomainMetadata extends Domain {

    private List<DomainAttribute> attributes;
    private List<DomainLanguage> languages;
    private List<PublishChannel> channels;
    /**
     * version and versionId are two separate ints, and both read 0 until set.
     */
    private int version;
    private int versionId;

    public DomainMetadata() {
    }

    public List<DomainAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<DomainAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<DomainLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<DomainLanguage> languages) {
        this.languages = languages;
    }

    public List<PublishChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<PublishChannel> channels) {
        this.channels = channels;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }
}
