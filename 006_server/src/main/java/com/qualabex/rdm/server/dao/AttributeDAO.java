/*
 * Reads and creates attributes through the remote data service at the RDM DMS address. Each call
 * builds an array of field definitions and a matching array of data rows, then passes both to the
 * inherited runService. Response columns are located by name through getFieldMap rather than by
 * fixed index, so a changed column order in the response does not break parsing. The FIELDS enum
 * supplies the column name, type and size used on both the request and response side.
 */
package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.Attribute;
import com.qualabex.services.referencedata.spi.model.Language;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AttributeDAO extends AbstractDAO {
	
	/**
	 * Column catalogue for this class. Integer columns carry size 0 and string columns carry their
	 * maximum length, which goes into the FieldDefinition sent to the service.
	 */
	private enum FIELDS {
		ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
		DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
		VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
		ACCOUNT_PERMISSION("ACCOUNT_PERMISSION", FieldType.STRING, 255),
		DESCRIPTION("DESCRIPTION", FieldType.STRING, 254),
		ATTRIBUTE_ID("ATTRIBUTE_ID", FieldType.INTEGER, 0),
		DOMAIN_ATTRIBUTE_ID("DOMAIN_ATTRIBUTE_ID", FieldType.INTEGER, 0),
		NAME("NAME", FieldType.STRING, 50),
		ITEM_ID("ITEM_ID", FieldType.INTEGER, 0),
		DOMAIN_OFFSET2("DOMAIN_OFFSET2", FieldType.INTEGER, 0),
		ITEM_ATTRIBUTE_ID("ITEM_ATTRIBUTE_ID", FieldType.INTEGER, 0),
		LANGUAGE_ID("LANGUAGE_ID", FieldType.INTEGER, 0),
		ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
		MESSAGE("MESSAGE", FieldType.STRING, 1000);
		
		private final String field;
		private final FieldType type;
		private final int size;
		
		FIELDS(String field, FieldType type, int size) {
			this.field = field;
			this.type = type;
			this.size = size;
		}
		
		public String getField() {
			return field;
		}
		
		public FieldType getType() {
			return type;
		}
		
		public int getSize() {
			return size;
		}
		
		/**
		 * A request's definitions array and each DataRow's value array are matched by position.
		 * Keep the two in the same order whenever a field is added or moved.
		 */
		public FieldDefinition asFieldDefinition() {
			return new FieldDefinition(getField(), getType(), getSize());
		}
		
	}
	
	private AttributeDAO() {
		
	}

	@Override
	protected String getDMSAddress() {
		return WebStudioConfig.getRdmDmsAddress();
	}
	
	/**
	 * Sends no fields and no rows, so the service returns every attribute it lists. Each response
	 * row becomes one Attribute with id, name and description, in the order the rows arrive. A
	 * response with no rows yields an immutable empty list.
	 */
	public List<Attribute> getAllAttributes(RdmUser rdmUser) throws RemotableException {
		GetArchitectServiceResponseType responseType = runService(rdmUser, DataService.GET_ATTRIBUTE_LIST.toString(), new FieldDefinition[] {}, new DataRow[] {});
		
		if (ArrayUtil.isEmpty(responseType.getDataRows())) {
			return Collections.emptyList();
		}
		
		DataRow[] dataRows = responseType.getDataRows();
		
		// Maps each response column name to its position in the row, so each value below is read
		// by column name.
		Map<String, Integer> dataDefinitionPosition = getFieldMap(responseType.getFieldDefinitions());
		
		List<Attribute> attributes = new ArrayList<Attribute>();
		
		for (DataRow dataRow : dataRows) {
			Attribute attribute = new Attribute();
			attribute.setId(getIntegerValue(dataRow, dataDefinitionPosition.get(FIELDS.ATTRIBUTE_ID.getField())));
			attribute.setName(dataRow.getValue(dataDefinitionPosition.get(FIELDS.NAME.getField())));
			attribute.setDescription(dataRow.getValue(dataDefinitionPosition.get(FIELDS.DESCRIPTION.getField())));
			
			attributes.add(attribute);
		}
		
		return attributes;
	}
	
	public Attribute create(RdmUser rdmUser, Attribute attribute) throws RemotableException {
		
		FieldDefinition[] fieldDefinitions = new FieldDefinition[] {
				FIELDS.NAME.asFieldDefinition(),
				FIELDS.DESCRIPTION.asFieldDefinition(),
				FIELDS.LANGUAGE_ID.asFieldDefinition(),
				FIELDS.ACCOUNT_ID.asFieldDefinition()
		};
		
		// Values follow the definitions above: name, description, language id, account id. The
		// language is always English, whatever the caller's setting.
		DataRow[] dataRows = new DataRow[] {
				new DataRow(new String[] {
						attribute.getName(),
						attribute.getDescription(),
						Integer.toString(Language.ENGLISH.getId()),
						Integer.toString(rdmUser.getAccountId())
				}, 0)
		};
		
		GetArchitectServiceResponseType responseType = runService(rdmUser, DataService.CREATE_ATTRIBUTE.toString(), fieldDefinitions, dataRows);
		
		// A create that returns no rows is treated as a failure, unlike the read above, which
		// treats it as an empty result.
		if (ArrayUtil.isEmpty(responseType.getDataRows())) {
			throw new RemotableException("Error creating the attribute " + attribute.getName());
		}
		
		DataRow dataRow = responseType.getDataRows()[0];
		
		Map<String, Integer> dataDefinitionPosition = getFieldMap(responseType.getFieldDefinitions());
		
		// A non-empty MESSAGE column means the service reported an error. Its text becomes the
		// exception message. A null or empty message counts as success.
		String message = dataRow.getValue(dataDefinitionPosition.get(FIELDS.MESSAGE.getField()));
		if (message != null && message.length() > 0) {
			throw new RemotableException(message);
		}
		
		// Builds a new object instead of updating the argument. Name and description are copied
		// from the input, and only the id comes from the first response row.
		Attribute returnAttribute = new Attribute();
		returnAttribute.setName(attribute.getName());
		returnAttribute.setDescription(attribute.getDescription());
		returnAttribute.setId(getIntegerValue(dataRow, dataDefinitionPosition.get(FIELDS.ATTRIBUTE_ID.getField())));
		
		return returnAttribute;
	}

}
