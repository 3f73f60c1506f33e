/*
 * Declares how entity definition documents are built from plain values. createEntityDefinition and
 * createAttributeGroupDefinition each return a whole Datafluxdocument, and createFields and
 * createField return the parts to add to it.
 */
package com.qualabex.services.entitydefinition.spi;

import com.qualabex.services.entitydefinition.spi.model.Datafluxdocument;
import com.qualabex.services.entitydefinition.spi.model.Field;
import com.qualabex.services.entitydefinition.spi.model.Fields;

/**
 * Builds entity definition documents: an entity with its fields, or an attribute group.
 */
public interface IEntityDefinitionObjectService {

    /**
     * Gives the factory, which also writes documents to XML strings and reads them back.
     */
    IEntityDefinitionObjectFactory getObjectFactory();

    Datafluxdocument createEntityDefinition(String label, String locale, String type, String description,
            String entitynote, String entityNameLength);

    Datafluxdocument createAttributeGroupDefinition(String entityLabel);

    Fields createFields();

    Field createField(String fieldId, String fieldLabel, String dataType, Integer dataLength, String required,
            String readOnly, String labelAttribute, String bdnPath);
}
