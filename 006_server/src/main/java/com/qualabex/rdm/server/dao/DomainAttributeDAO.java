/*
 * Lists, saves and deletes the links between attributes and one domain version through the remote
 * data service. Every request names the version by both its domain id and its version id.
 * getDomainAttributes can make a second call to getDomainAttributesInUse and mark each returned
 * attribute whose domain-attribute id appears in that set. create and delete each send one data
 * row per list element in a single service call and ignore the response. The FIELDS enum gives the
 * column names, types and sizes used to build requests and to read responses by name.
 */
package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.Attribute;
import com.qualabex.services.referencedata.spi.model.DomainAttribute;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DomainAttributeDAO extends AbstractDAO {
	
	/**
	 * Column catalogue for this class. Integer columns carry size 0, and string columns carry
	 * their maximum length, which is sent in each FieldDefinition.
	 */
	private enum FIELDS {
		ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
		DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
		VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
		ACCOUNT_PERMISSION("ACCOUNT_PERMISSION", FieldType.STRING, 255),
		DESCRIPTION("DESCRIPTION", FieldType.STRING, 500),
		ATTRIBUTE_ID("ATTRIBUTE_ID", FieldType.INTEGER, 0),
		DOMAIN_ATTRIBUTE_ID("DOMAIN_ATTRIBUTE_ID", FieldType.INTEGER, 0),
		NAME("NAME", FieldType.STRING, 50),
		DOMAIN_OFFSET2("DOMAIN_OFFSET2", FieldType.INTEGER, 0),
		ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
		/**
		 * A one-character flag, written with asQualabexBoolean and read back with getBooleanValue.
		 */
		ISDEFAULT("ISDEFAULT", FieldType.STRING, 1);
		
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
		
		public FieldDefinition asFieldDefinition() {
			return new FieldDefinition(getField(), getType(), getSize());
		}
		
	}
	
	private DomainAttributeDAO() {
		
	}

	@Override
	protected String getDMSAddress() {
		return WebStudioConfig.getRdmDmsAddress();
	}
	
	/**
	 * Delegates with setInUse false. No in-use lookup is made, so every returned attribute has its
	 * in-use flag false.
	 */
	public List<DomainAttribute> getDomainAttributes(RdmUser rdmUser, Version version) throws RemotableException {
		return getDomainAttributes(rdmUser, version, false);
	}
	
	/**
	 * The request sends the domain id, the version id and the user's full account-id list. Each
	 * response row becomes a DomainAttribute carrying its permission, domain-attribute id and
	 * default flag. The result is sorted by DomainAttribute's natural ordering before it is
	 * returned. No response rows gives an immutable empty list.
	 */
	public List<DomainAttribute> getDomainAttributes(RdmUser rdmUser, Version version, boolean setInUse) throws RemotableException {
		FieldDefinition[] fieldDefinitions = new FieldDefinition[] {
				FIELDS.DOMAIN_ID.asFieldDefinition(),
				FIELDS.VERSION_ID.asFieldDefinition(),
				FIELDS.ACCOUNT_LIST.asFieldDefinition()
		};
		
		DataRow[] dataRows = new DataRow[] {
				new DataRow(new String[] {
						Integer.toString(version.getDomainId()),
						Integer.toString(version.getId()),
						rdmUser.getAllAccountIds()}
				)
		};
		
		GetArchitectServiceResponseType responseType = runService(rdmUser, DataService.GET_DOMAIN_ATTRIBUTES.toString(), fieldDefinitions, dataRows);
		
		if (ArrayUtil.isEmpty(responseType.getDataRows())) {
			return Collections.emptyList();
		}
		
		DataRow[] responseDataRows = responseType.getDataRows();
		
		Map<String, Integer> dataDefinitionPosition = getFieldMap(responseType.getFieldDefinitions());
		
		List<DomainAttribute> attributes = new ArrayList<DomainAttribute>();
		
		// Runs only after the main query has returned rows, so an empty result never triggers the
		// second service call.
		Set<Integer> inUseSet = setInUse ? getDomainAttributesInUse(rdmUser, version) : null;
		
		for (DataRow dataRow : responseDataRows) {
			DomainAttribute attribute = new DomainAttribute();
			attribute.setId(getIntegerValue(dataRow, dataDefinitionPosition.get(FIELDS.ATTRIBUTE_ID.getField())));
			attribute.setName(dataRow.getValue(dataDefinitionPosition.get(FIELDS.NAME.getField())));
			attribute.setDescription(dataRow.getValue(dataDefinitionPosition.get(FIELDS.DESCRIPTION.getField())));
			attribute.setPermission(dataRow.getValue(dataDefinitionPosition.get(FIELDS.ACCOUNT_PERMISSION.getField())));
			attribute.setDomainAttributeId(getIntegerValue(dataRow, dataDefinitionPosition.get(FIELDS.DOMAIN_ATTRIBUTE_ID.getField())));
			attribute.setDefaultFlag(getBooleanValue(dataRow, dataDefinitionPosition.get(FIELDS.ISDEFAULT.getField())));

			
			// The null check covers the setInUse false case. For example, with an in-use set of
			// {7}, only the attribute whose domain-attribute id is 7 gets true.
			attribute.setInUse(inUseSet != null && inUseSet.contains(attribute.getDomainAttributeId()));
			
			attributes.add(attribute);
		}
		
		// Sorting works because the list is a mutable ArrayList. The immutable empty list returned
		// above never reaches this line.
		Collections.sort(attributes);
		
		return attributes;
	}
	
	/**
	 * Links each given attribute to the version with one row per list element, in list order. The
	 * default flag is encoded with asQualabexBoolean into the one-character ISDEFAULT column. An
	 * empty list still calls the service, with zero rows.
	 */
	public void create(RdmUser rdmUser, Version version, List<Attribute> attributes) throws RemotableException {

		FieldDefinition[] domainAttributeFields = new FieldDefinition[] {
				FIELDS.DOMAIN_ID.asFieldDefinition(),
				FIELDS.ATTRIBUTE_ID.asFieldDefinition(),
				FIELDS.ACCOUNT_ID.asFieldDefinition(),
				FIELDS.VERSION_ID.asFieldDefinition(),
				FIELDS.ISDEFAULT.asFieldDefinition()
		};
		
		DataRow[] domainAttribugeDataRows = new DataRow[attributes.size()];
		for (int i = 0; i < domainAttribugeDataRows.length; i++) {
			Attribute attribute = attributes.get(i);
			// Values must follow the order of domainAttributeFields: domain id, attribute id,
			// account id, version id, default flag.
			domainAttribugeDataRows[i] = new DataRow(new String[] {
					Integer.toString(version.getDomainId()),
					Integer.toString(attribute.getId()),
					Integer.toString(rdmUser.getAccountId()),
					Integer.toString(version.getId()),
					asQualabexBoolean(attribute.isDefaultFlag())
			});
		}
			
		runService(rdmUser, DataService.SAVE_DOMAIN_ATTRIBUTE.getPath(), domainAttributeFields, domainAttribugeDataRows);
	}
	
	/**
	 * Removes links with one row per element. Each row carries both the attribute id, in
	 * ATTRIBUTE_ID, and the link's own domain-attribute id. An empty list still calls the service,
	 * with zero rows.
	 */
	public void delete(RdmUser rdmUser, Version version, List<DomainAttribute> domainAttributes) throws RemotableException {

		FieldDefinition[] domainAttributeFields = new FieldDefinition[] {
				FIELDS.DOMAIN_ID.asFieldDefinition(),
				FIELDS.ATTRIBUTE_ID.asFieldDefinition(),
				FIELDS.ACCOUNT_ID.asFieldDefinition(),
				FIELDS.VERSION_ID.asFieldDefinition(),
				FIELDS.DOMAIN_ATTRIBUTE_ID.asFieldDefinition()
		};
		
		DataRow[] domainAttributeDataRows = new DataRow[domainAttributes.size()];
		for (int i = 0; i < domainAttributeDataRows.length; i++) {
			DomainAttribute domainAttribute = domainAttributes.get(i);
			// Order must match domainAttributeFields: domain id, attribute id, account id, version
			// id, domain-attribute id.
			domainAttributeDataRows[i] = new DataRow(new String[] {
					
					Integer.toString(version.getDomainId()),
					Integer.toString(domainAttribute.getId()),
					Integer.toString(rdmUser.getAccountId()),
					Integer.toString(version.getId()),
					Integer.toString(domainAttribute.getDomainAttributeId())
			});
		}
			
		runService(rdmUser, DataService.DELETE_DOMAIN_ATTRIBUTE.getPath(), domainAttributeFields, domainAttributeDataRows);
	}
	
	/**
	 * Returns the domain-attribute ids the service reports as in use for this domain version.
	 * Unlike the main query, no account list is sent. Duplicate ids collapse in the set, and an
	 * empty response gives an immutable empty set.
	 */
	private Set<Integer> getDomainAttributesInUse(RdmUser rdmUser, Version version) throws RemotableException {
		FieldDefinition[] fieldDefinitions = new FieldDefinition[] {
				FIELDS.DOMAIN_ID.asFieldDefinition(),
				FIELDS.VERSION_ID.asFieldDefinition()
		};
		
		DataRow[] dataRows = new DataRow[] {
				new DataRow(new String[] {Integer.toString(version.getDomainId()), Integer.toString(version.getId())})
		};
		
		GetArchitectServiceResponseType responseType = runService(rdmUser, DataService.GET_DOMAIN_ATTRIBUTES_IN_USE.getPath(), fieldDefinitions, dataRows);
		
		if (ArrayUtil.isEmpty(responseType.getDataRows())) {
			return Collections.emptySet();
		}
		
		Set<Integer> domainSet = new HashSet<Integer>();
		
		Map<String, Integer> responseMap = getFieldMap(responseType.getFieldDefinitions());
		
		for (DataRow dataRow : responseType.getDataRows()) {
			domainSet.add(getIntegerValue(dataRow, responseMap.get(FIELDS.DOMAIN_ATTRIBUTE_ID.getField())));
		}
		
		return domainSet;
	}

}
