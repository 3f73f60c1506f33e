package com.ralnoro.dmv.services.bdn.importexport.spi;

import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.ralnoro.dmv.services.bdn.importexport.spi.exception.SchemaValidationException;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImporterResults;

import java.util.List;

/**
 * Reads terms from an import document.
 */
public interface ITermImporter {

    /** The relationship store the importer reads the document into. */
    IRelationshipObjectService getRelationshipService();

    ImporterResults importTerms(String data, List<String> extendedAttributes, ImportCollisionActions collisionAction)
            throws SchemaValidationException;

    /** The names of the document's root terms that are among the given names. */
    List<String> checkCollisions(String data, List<String> extendedAttributes) throws SchemaValidationException;
}
