/*
 * Describes one publish target: its id, name, a type, a version number, and the DSN and schema to
 * write to. Lists of these appear in DomainMetadata and in the create and edit requests.
 */
package com.qualabex.services.referencedata.spi.model;

/**
 * Where a domain is published: a table in a DSN's schema, of the given version (0 for the
 * latest).
 */
public class PublishChannel {

    private int id;
    private String name;
    /**
     * Null until set. PublishChannelType has only the TABLE constant, and its fromValue answers
     * null for any other code.
     */
    private PublishChannelType type;
    private int version;
    private String dsn;
    private String schema;

    public PublishChannel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PublishChannelType getType() {
        return type;
    }

    public void setType(PublishChannelType type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
