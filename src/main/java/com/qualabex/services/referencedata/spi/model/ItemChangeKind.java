package com.qualabex.services.referencedata.spi.model;

/**
 * How an item changes in a new version.
 */
public enum ItemChangeKind {

    CREATE, UPDATE, DELETE
}
