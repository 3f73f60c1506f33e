package com.ralnoro.dmv.services.bdn.importexport.spi;

/**
 * What an import does with a term whose fully qualified name already exists.
 */
public enum ImportCollisionActions {
    /** The existing term takes the imported values; its tags and related terms are replaced. */
    OVERWRITE
}
