/*
 * Contract for building Resource objects and for turning a Resources tree into an XML string and
 * back.
 */
package com.qualabex.services.relationship.spi;

import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.relationship.spi.model.Resources;
import com.ralnoro.dmv.services.bdn.importexport.spi.exception.SchemaValidationException;

/**
 * Creates resources and reads and writes the relationship document.
 */
public interface IRelationshipObjectFactory {

    Resource createResource();

    Resource createResource(String label, String type, String identity);

    String marshallResourcesToString(Resources resources);

    /**
     * Declared to throw SchemaValidationException, so callers must handle input that the reader
     * rejects.
     */
    Resources unMarshallResourcesFromString(String xml) throws SchemaValidationException;
}
