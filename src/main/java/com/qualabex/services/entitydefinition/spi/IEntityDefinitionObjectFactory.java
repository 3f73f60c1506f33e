package com.qualabex.services.entitydefinition.spi;

import com.qualabex.services.entitydefinition.spi.model.AttributeGroup;
import com.qualabex.services.entitydefinition.spi.model.Datafluxdocument;
import com.qualabex.services.entitydefinition.spi.model.Entity;
import com.qualabex.services.entitydefinition.spi.model.Field;
import com.qualabex.services.entitydefinition.spi.model.Fields;
import com.qualabex.services.entitydefinition.spi.model.Prop;

import java.math.BigDecimal;

import javax.xml.bind.ValidationException;

/**
 * Creates the parts of an entity definition (.met) document and reads and writes the document.
 * Text values wrapped in a CDATA section are written as they are.
 */
public interface IEntityDefinitionObjectFactory {

    Datafluxdocument createQualaBexDocument();

    Prop createProp(String label, String type, BigDecimal value);

    Entity createEntity(String label, String locale, String type, String description, String entitynote,
            String entityNameLength);

    AttributeGroup createAttributeGroup(String entityLabel);

    Fields createFields();

    Field createField(String fieldId, String fieldLabel, String dataType, Integer dataLength, String required,
            String readOnly, String labelAttribute, String bdnPath);

    String marshallQualabexDocumentToString(Datafluxdocument doc) throws ValidationException;

    Datafluxdocument unMarshallQualabexDocumentFromString(String xml) throws ValidationException;
}
