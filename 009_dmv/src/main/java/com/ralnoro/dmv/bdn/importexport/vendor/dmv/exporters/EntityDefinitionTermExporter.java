package com.ralnoro.dmv.bdn.importexport.vendor.dmv.exporters;

import com.qualabex.services.entitydefinition.spi.IEntityDefinitionObjectService;
import com.qualabex.services.entitydefinition.spi.model.Datafluxdocument;
import com.qualabex.services.entitydefinition.spi.model.Field;
import com.qualabex.services.entitydefinition.spi.model.Fields;
import com.ralnoro.dmv.bdn.importexport.vendor.dmv.util.XMLUtil;
import com.ralnoro.dmv.bdn.utils.importexport.ImportExportConstants;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportAttribute;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;

import java.util.List;

/**
 * An exporter to Entity Definition extension points.
 * 
 */
public class EntityDefinitionTermExporter implements ITermExporter {

	private IEntityDefinitionObjectService entityDefinitionService;

	/**
	 * Export terms to an Entity Definition document.
	 * 
	 * @param entityDefinitionService
	 */
	public EntityDefinitionTermExporter(
			IEntityDefinitionObjectService entityDefinitionService) {
		this.entityDefinitionService = entityDefinitionService;
	}

	/**
	 * Create an entity definition XML document as a String for the an extension
	 * point.
	 * 
	 * @param terms
	 *            the terms to place within the exported doc.
	 * @return the newly created XML document a a string.
	 * @see com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter#exportTerms
	 *      (java. util.List)
	 */
	@Override
	public String exportTerms(List<ImportExportTerm> terms) throws Exception {
		// A null or empty list yields a null document, which is then handed to marshalling.
		Datafluxdocument doc = createEntityDefinitionDocument(terms);
		return entityDefinitionService.getObjectFactory()
				.marshallQualabexDocumentToString(doc);
	}

	/**
	 * Exports an attribute group when the entity type is attribute_group,
	 * otherwise an entity.
	 * 
	 * @see com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporter#exportTerms
	 *      (java. util.List, java.lang.String)
	 */
	@Override
	public String exportTerms(List<ImportExportTerm> terms, String entityType)
			throws Exception {
		Datafluxdocument doc = null;
		// Compared ignoring case. A null entityType throws NullPointerException.
		if (entityType.equalsIgnoreCase("attribute_group")) {
			doc = createAttributeGroupDefinitionDocument(terms);
		} else {
			doc = createEntityDefinitionDocument(terms);
		}
		return entityDefinitionService.getObjectFactory()
				.marshallQualabexDocumentToString(doc);
	}

	private Datafluxdocument createEntityDefinitionDocument(
			List<ImportExportTerm> terms) {
		Datafluxdocument doc = null;
		// A null or empty list returns null.
		if (terms != null && !terms.isEmpty()) {
			ImportExportTerm mainTerm = null;
			// Field ids start at 1 and skip the first term. With terms A, B and C, B gets id 1 and
			// C gets id 2.
			int count = 1;
			if (terms.size() == 1) {
				// A single term becomes an entity with no Fields element. The multi-term branch
				// always adds one.
				mainTerm = terms.get(0);
				doc = createBaseEntityDocument(mainTerm);
			} else {
				doc = null;
				// The first term becomes the entity, the remaining ones its fields.
				for (ImportExportTerm term : terms) {
					if (mainTerm == null) {
						mainTerm = term;
						// Create base document
						doc = createBaseEntityDocument(mainTerm);
						// Create Fields
						Fields fields = entityDefinitionService.createFields();
						// createFieldsFromTerms appends into this Fields object, so it must be
						// attached before the remaining terms are handled.
						doc.getEntity().setFields(fields);
					} else {
						// Only this count++ advances the id. The increment inside
						// createFieldsFromTerms changes just its local copy.
						createFieldsFromTerms(doc, count++, term, false, true);
					}
				}
			}
		}
		return doc;
	}

	/**
	 * 
	 * @param mainTerm
	 * @return
	 */
	private Datafluxdocument createBaseEntityDocument(
			ImportExportTerm mainTerm) {
		// Create base entity
		String entityType = "Entity";
		// Defaults used when the matching attribute is absent or empty. No attribute sets
		// entityLength, so it always stays empty.
		String locale = "ENUSA";
		String entityNote = "";
		String entityLength = "";
		String description = "";
		if (mainTerm.getAttribs() != null) {
			for (ImportExportAttribute attribute : mainTerm.getAttribs()) {
				String label = attribute.getLabel();
				String value = attribute.getValue();
				// Labels are matched ignoring case, and a null label throws. trim() never returns
				// null, so only null or empty values are rejected, and whitespace-only values are
				// accepted. When a label repeats, the last accepted value wins. Locale is
				// upper-cased, while Task and Note are kept as given.
				if (label.equalsIgnoreCase("Locale")) {
					if (value != null && value.trim() != null
							&& value.length() > 0) {
						locale = value.toUpperCase();
					}
				} else if (label.equalsIgnoreCase("Task")) {
					if (value != null && value.trim() != null
							&& value.length() > 0) {
						entityType = attribute.getValue();
					}
				} else if (label
						.equalsIgnoreCase("Note")) {
					if (value != null && value.trim() != null
							&& value.length() > 0) {
						entityNote = attribute.getValue();
					}
				}
			}
		}
		// trim() never returns null, so the description is always copied. A null description
		// throws.
		if (mainTerm.getDescription().trim() != null) {
			description = mainTerm.getDescription();
		}
		Datafluxdocument doc = createEntityDefinition(mainTerm, entityType, locale,
				entityNote, description, entityLength, true);
		return doc;
	}

	/**
	 * 
	 * @param doc
	 * @param count
	 * @param term
	 * @param isAttributeGroup
	 * @param encode
	 */
	private void createFieldsFromTerms(Datafluxdocument doc, int count,
			ImportExportTerm term, boolean isAttributeGroup, boolean encode) {
		String fieldType = "STRING";
		String fieldLength = "";
		// Field defaults: STRING type, the shared default length, and "N" for the three flags.
		int dataLength = ImportExportConstants.DEFAULT_DATA_LENGTH;
		String required = "N";
		String readOnly = "N";
		String labelAttribute = "N";
		String bdnPath = "";
		String description = "";
		if (term.getAttribs() != null) {
			for (ImportExportAttribute attribute : term.getAttribs()) {
				String label = attribute.getLabel();
				String value = attribute.getValue();
				if (label.equalsIgnoreCase("Data Type")) {
					if (value != null && value.trim() != null
							&& value.length() > 0) {
						fieldType = value.toUpperCase();
					}
				} else if (label
						.equalsIgnoreCase("Data Length")) {
					// An empty value passes this check, but parsing then fails and the default is
					// kept. For example, " 40 " gives 40, while "abc" or "" keep
					// DEFAULT_DATA_LENGTH.
					if (value != null && value.trim() != null) {
						fieldLength = value;
						if (fieldLength != null) {
							try {
								dataLength = Integer.parseInt(fieldLength
										.trim());
							} catch (Exception e) {
								// Keep the default length
							}
						}

					}
				} else if (label
						.equalsIgnoreCase("Required")) {
					if (value != null && value.trim() != null
							&& value.length() > 0) {
						required = value.toUpperCase();
					}
				} else if (label
						.equalsIgnoreCase("Read Only")) {
					if (value != null && value.trim() != null
							&& value.length() > 0) {
						readOnly = value.toUpperCase();
					}
				} else if (label
						.equalsIgnoreCase("Label Attribute")) {
					if (value != null && value.trim() != null
							&& value.length() > 0) {
						labelAttribute = value.toUpperCase();
					}
				}
			}
		}

		// These are wrapped in CDATA only when encode is true, and every caller here passes true.
		bdnPath = term.getBdnPath();
		description = term.getDescription();

		// CDATA handles strings that may contain non-XML compliant characters.
		Field field = entityDefinitionService.createField(String.valueOf(count++),
				term.getName(), fieldType, dataLength, required, readOnly,
				labelAttribute, encode ? XMLUtil.encloseWithCDATA(bdnPath)
						: bdnPath);

		field.setDescription(encode ? XMLUtil
				.encloseWithCDATA(description) : description);

		if (isAttributeGroup) {
			// The attribute group path needs the group from createAttributeGroupDefinition. The
			// entity path needs Fields already attached to the entity.
			doc.getAttributeGroup().getField().add(field);
		} else {
			doc.getEntity().getFields().getField().add(field);
		}
	}

	/**
	 * 
	 * @param terms
	 */
	private Datafluxdocument createAttributeGroupDefinitionDocument(
			List<ImportExportTerm> terms) {
		Datafluxdocument doc = null;

		if (terms != null && !terms.isEmpty()) {
			// The group gets an empty entity label. Unlike the entity export, every term,
			// including the first, becomes a field, with ids from 1.
			doc = createAttributeGroupDefinition("");
			int count = 1;
			for (ImportExportTerm term : terms) {
				createFieldsFromTerms(doc, count++, term, true, true);
			}
		}
		return doc;
	}

	/**
	 * Creates the entity definition document for a term.
	 * 
	 * @param mainTerm
	 * @param entityType
	 * @param locale
	 * @param entityNote
	 * @param description
	 * @param entityLength
	 * @param bigTaskName
	 *            whether the texts are enclosed in CDATA
	 * @return Datafluxdocument The entity definition
	 */
	private Datafluxdocument createEntityDefinition(ImportExportTerm mainTerm,
			String entityType, String locale, String entityNote,
			String description, String entityLength, boolean bigTaskName) {
		// bigTaskName controls CDATA wrapping of the description, note and length. The only caller
		// passes true, so even the empty length is sent as a CDATA section.
		return entityDefinitionService.createEntityDefinition(mainTerm.getName(),
				locale, entityType, bigTaskName ? XMLUtil
						.encloseWithCDATA(description) : description,
				bigTaskName ? XMLUtil.encloseWithCDATA(entityNote)
						: entityNote,
				bigTaskName ? XMLUtil.encloseWithCDATA(entityLength)
						: entityLength);
	}

	/**
	 * Create the entity's field group
	 * 
	 * @param fieldgroup
	 * @return Datafluxdocument The entity definition
	 */
	private Datafluxdocument createAttributeGroupDefinition(String fieldgroup) {
		return entityDefinitionService.createAttributeGroupDefinition(fieldgroup);
	}
}
