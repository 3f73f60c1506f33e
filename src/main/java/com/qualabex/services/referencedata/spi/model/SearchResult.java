/*
 * Mutable bean for one search hit: the kind of match and the matched text, the domain and version
 * it sits in, the date and account of the last change, and the domain's scope, type and language
 * as raw strings. Callers fill it through setters after the no-argument constructor, and nothing
 * is checked.
 */
package com.qualabex.services.referencedata.spi.model;

import java.util.Date;

/**
 * A search hit: what matched (a domain's name or description, an item's key or value, an
 * attribute value), where, and who changed it last.
 */
public class SearchResult {

    private String id;
    /**
     * Typed as SearchResultItemType, unlike scope, domainType and language, which stay plain
     * strings.
     */
    private SearchResultItemType type;
    private String value;
    private String domainName;
    /**
     * The int fields default to 0, so an unset id or version reads as 0 rather than as missing.
     */
    private int domainVersion;
    private Date modifiedDate;
    private String accountName;
    private int domainId;
    private int domainVersionId;
    /**
     * Kept as a string code: ScopeType.fromValue maps "U" to PUBLIC_KEY and "R" to PRIVATE_KEY,
     * and gives null for any other code.
     */
    private String scope;
    private String domainType;
    private String language;

    public SearchResult() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SearchResultItemType getType() {
        return type;
    }

    public void setType(SearchResultItemType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public int getDomainVersion() {
        return domainVersion;
    }

    public void setDomainVersion(int domainVersion) {
        this.domainVersion = domainVersion;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this result.
     */
    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public int getDomainVersionId() {
        return domainVersionId;
    }

    public void setDomainVersionId(int domainVersionId) {
        this.domainVersionId = domainVersionId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
