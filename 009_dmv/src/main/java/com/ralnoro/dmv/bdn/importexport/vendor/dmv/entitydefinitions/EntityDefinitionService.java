/*
 * Builds and serializes entity-definition documents by handing creation and marshalling to the
 * object factory given at construction, and adds composite builders on top. createEntityDefinition
 * and createAttributeGroupDefinition both start from createBaseDocument, which attaches the
 * version prop, and then add an entity or attribute group made through the same factory. The
 * service holds only that factory reference, so every call it makes goes through it.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.entitydefinitions;

import com.qualabex.services.entitydefinition.spi.IEntityDefinitionObjectFactory;
import com.qualabex.services.entitydefinition.spi.IEntityDefinitionObjectService;
import com.qualabex.services.entitydefinition.spi.model.AttributeGroup;
import com.qualabex.services.entitydefinition.spi.model.Datafluxdocument;
import com.qualabex.services.entitydefinition.spi.model.Entity;
import com.qualabex.services.entitydefinition.spi.model.Field;
import com.qualabex.services.entitydefinition.spi.model.Fields;
import com.qualabex.services.entitydefinition.spi.model.Prop;

import java.math.BigDecimal;

import javax.xml.bind.ValidationException;

/**
 * Convenience methods for working with eD objects compatible with the Data
 * Flux XML Entity and Data Flux Attribute Group objects
 * 
 */
public class EntityDefinitionService implements IEntityDefinitionObjectService {

	private IEntityDefinitionObjectFactory _factory = null;

	private static final String VERSION_LABEL = "_MDMVERS";
	private static final String VERSION_DATATYPE = "String";
	/**
	 * new BigDecimal(2.0d) is exactly 2, so setScale(1) needs no rounding and gives 2.0 with one
	 * decimal place; the version is therefore written as 2.0 rather than 2.
	 */
	private static final BigDecimal VERSION_VALUE = new BigDecimal(2.0d)
			.setScale(1);

	public EntityDefinitionService(IEntityDefinitionObjectFactory factory) {
		_factory = factory;
	}

	@Override
	public IEntityDefinitionObjectFactory getObjectFactory() {
		return _factory;
	}


	public Datafluxdocument createQualaBexDocument() {
		return _factory.createQualaBexDocument();
	}

	public Prop createProp(String label, String type, BigDecimal value) {
		return _factory.createProp(label, type, value);
	}

	/**
	 * Convenience method to create a Qualabex document that has a Prop.
	 * 
	 * @return A pre-built QualaBex prop.
	 */
	public Datafluxdocument createBaseDocument() {

		Datafluxdocument doc = createQualaBexDocument();
		Prop prop = createProp(VERSION_LABEL, VERSION_DATATYPE, VERSION_VALUE);
		// Attaching the version prop is what separates a base document from a bare
		// createQualaBexDocument result, and both composite builders rely on it.
		doc.setProp(prop);

		return doc;
	}

	public Entity createEntity(String label, String locale, String type,
			String description, String entitynote, String entityNameLength) {
		return _factory.createEntity(label, locale, type, description,
				entitynote, entityNameLength);
	}

	@Override
	public Datafluxdocument createEntityDefinition(String label, String locale,
			String type, String description, String entitynote,
			String entityNameLength) {
		// Starting from the base document means the entity definition carries the version prop;
		// the six arguments pass unchanged to the factory's createEntity.
		Datafluxdocument doc = createBaseDocument();
		doc.setEntity(createEntity(label, locale, type, description, entitynote,
				entityNameLength));
		return doc;
	}

	public AttributeGroup createAttributeGroup(String entityLabel) {
		return _factory.createAttributeGroup(entityLabel);
	}

	@Override
	public Datafluxdocument createAttributeGroupDefinition(String entityLabel) {
		// Uses the same base as entity definitions, but the document gets an attribute group keyed
		// by entityLabel instead of an entity.
		Datafluxdocument doc = createBaseDocument();
		AttributeGroup grp = createAttributeGroup(entityLabel);
		doc.setProp(createProp(VERSION_LABEL, VERSION_DATATYPE, VERSION_VALUE));
		doc.setAttributeGroup(grp);
		return doc;
	}

	@Override
	public Fields createFields() {
		return _factory.createFields();
	}

	@Override
	public Field createField(String fieldId, String fieldLabel,
			String dataType, Integer dataLength, String required,
			String readOnly, String labelAttribute, String bdnPath) {
		return _factory.createField(fieldId, fieldLabel, dataType, dataLength,
				required, readOnly, labelAttribute, bdnPath);
	}

	/**
	 * Serialization and parsing are left entirely to the factory, and its ValidationException
	 * reaches the caller unchanged.
	 */
	public String marshallQualabexDocumentToString(Datafluxdocument doc)
			throws ValidationException {
		return _factory.marshallQualabexDocumentToString(doc);
	}

	public Datafluxdocument unMarshallQualabexDocumentFromString(String xml)
			throws ValidationException {
		return _factory.unMarshallQualabexDocumentFromString(xml);
	}

}
