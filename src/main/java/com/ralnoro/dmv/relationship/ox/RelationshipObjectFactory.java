package com.ralnoro.dmv.relationship.ox;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the lineage document.
 */
public class RelationshipObjectFactory {

    private static final Logger _logger = LoggerFactory.getLogger(RelationshipObjectFactory.class);

    /**
     * @return the models of the document, or null when it cannot be read
     */
    public RelationshipModels unMarshallRelationshipModelsFromString(String xml) {
        try {
            return (RelationshipModels) JAXBContext.newInstance(RelationshipModels.class).createUnmarshaller()
                    .unmarshal(new StringReader(xml));
        } catch (JAXBException | RuntimeException e) {
            _logger.error("Unable to read the lineage document", e);
            return null;
        }
    }
}
