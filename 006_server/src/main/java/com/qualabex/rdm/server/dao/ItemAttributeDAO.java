package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.Item;
import com.qualabex.services.referencedata.spi.model.ItemAttribute;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.Map;

/**
 * The <code>ItemAttributeDAO</code> class handles direct data access operations for item attributes
 */
public class ItemAttributeDAO extends AbstractDAO {

	/**
	 * Instantiates a new Direct access data source. Can be accessed only from within this class.
	 */
	private ItemAttributeDAO() {
		// Prevent external instantiation
	}

	/* (non-Javadoc)
	 * @see com.qualabex.common.server.dao.AbstractDAO#getDMSAddress()
	 */
	@Override
	protected String getDMSAddress() {
		return WebStudioConfig.getRdmDmsAddress();
	}

	/**
	 * Assign the specified attribute to the specified item and store the new item attribute ID in the attribute
	 * @param sessionUser Authenticated user making this request. Must not be <code>null</code> 
	 * @param version Version instance containing item instance to which the attribute to be assigned. Must not be <code>null</code> 
	 * @param itemId Unique database ID of the item assigned with this attribute
	 * @param attribute Attribute instance to assign. Must not be <code>null</code> 
	 * @throws RemotableException if saving the new item attribute encounters any errors
	 */
	public void create(RdmUser sessionUser, Version version, int itemId, ItemAttribute attribute) throws RemotableException {
		// Field order must match the value order in the row below. New assignments are always sent
		// with CASCADE_ATTRIBUTE set to false.
		FieldDefinition[] fields = new FieldDefinition[] {
			FIELDS.ATTRIBUTE_ID.asFieldDefinition(),
			FIELDS.ITEM_ID.asFieldDefinition(),
			FIELDS.ACCOUNT_ID.asFieldDefinition(),
			FIELDS.VERSION_ID.asFieldDefinition(),
			FIELDS.DOMAIN_ID.asFieldDefinition(),
			FIELDS.CASCADE_ATTRIBUTE.asFieldDefinition()
		};
		DataRow[] rows = new DataRow[] {
			new DataRow(new String[]{
				Integer.toString(attribute.getId()), 
				Integer.toString(itemId), 
				Integer.toString(sessionUser.getAccountId()), 
				Integer.toString(version.getId()),
				Integer.toString(version.getDomainId()),
				asQualabexBoolean(false)})
		};
		// The new item attribute ID is read from the first response row and stored on the
		// attribute passed in, which the caller then holds with both IDs set.
		GetArchitectServiceResponseType response = runService(sessionUser, DataService.SAVE_ITEM_ATTRIBUTE.getPath(), fields, rows);
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		attribute.setItemAttributeId(
				getIntegerValue(
						response.getDataRows()[0], 
						fieldMap.get(FIELDS.ITEM_ATTRIBUTE_ID.getField())));
	}
	
	/**
	 * Deletes the specified item attribute by using a unique item attribute database ID
	 * @param sessionUser Authenticated user making this request. Must not be <code>null</code> 
	 * @param version Version in which the attribute will be removed
	 * @param toDelete Attribute to delete, it must have a valid item attribute unique database ID specified
	 * @throws RemotableException if item attribute deletion encounters any errors
	 */
	public void delete(RdmUser sessionUser, Version version, ItemAttribute toDelete) throws RemotableException {
		// Identifies the link by item attribute ID, not attribute ID, so toDelete must carry the
		// ID set by create or by getItemAttributes. The version and account are sent alongside it.
		FieldDefinition[] fields = new FieldDefinition[] {
			FIELDS.ITEM_ATTRIBUTE_ID.asFieldDefinition(),
			FIELDS.VERSION_ID.asFieldDefinition(),
			FIELDS.ACCOUNT_ID.asFieldDefinition()
		};
		DataRow[] rows = new DataRow[] {
			new DataRow(new String[]{
				Integer.toString(toDelete.getItemAttributeId()),
				Integer.toString(version.getId()),
				Integer.toString(sessionUser.getAccountId())})
		};
		runService(sessionUser, DataService.DELETE_ITEM_ATTRIBUTE.getPath(), fields, rows);
	}
	
	/**
	 * Load all the attributes for the specified item
	 * @param sessionUser Authenticated user making this request. Must not be <code>null</code> 
	 * @param version Version to pull item attributes from. Must not be <code>null</code> 
	 * @param parent Parent item which attributes should be pulled. Must not be <code>null</code> 
	 * @return Array of all item attributes, empty array if there is no attributes available
	 * @throws RemotableException if attribute retrieval encounters any errors
	 */
	public ItemAttribute[] getItemAttributes(RdmUser sessionUser, Version version, Item parent) throws RemotableException {
		// ACCOUNT_LIST receives all of the user's account IDs as one string, so attributes visible
		// through any of those accounts are returned. DOMAIN_OFFSET2 is always sent as "0".
		FieldDefinition[] fields = new FieldDefinition[] {
			FIELDS.VERSION_ID.asFieldDefinition(),
			FIELDS.ACCOUNT_LIST.asFieldDefinition(),
			FIELDS.ITEM_ID.asFieldDefinition(), 
			FIELDS.DOMAIN_OFFSET2.asFieldDefinition()
		};
		DataRow[] rows = new DataRow[] {
			new DataRow(new String[]{
				Integer.toString(version.getId()), 
				sessionUser.getAllAccountIds(), 
				Integer.toString(parent.getId()), 
				"0"})
		};
		GetArchitectServiceResponseType response = runService(
				sessionUser, 
				DataService.GET_DOMAIN_ITEM_ATTRIBUTES.getPath(), 
				fields, 
				rows);
		// Never returns null. An empty response gives a zero-length array.
		if (ArrayUtil.isEmpty(response.getDataRows())) {
			// we make sure the value we return is not null 
			return new ItemAttribute[0];
		}
		DataRow[] dataRows = response.getDataRows();
		Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
		// One attribute per response row, kept in response order. Each one carries both its
		// attribute ID and its item attribute ID, so it can later be passed to delete.
		ItemAttribute[] attributes = new ItemAttribute[dataRows.length];
		for (int i = 0; i < attributes.length; i ++) {
			attributes[i] = new ItemAttribute();
			attributes[i].setId(
					getIntegerValue(dataRows[i], fieldMap.get(FIELDS.ATTRIBUTE_ID.getField())));
			attributes[i].setDescription(
					dataRows[i].getValue(fieldMap.get(FIELDS.DESCRIPTION.getField())));
			attributes[i].setName(
					dataRows[i].getValue(fieldMap.get(FIELDS.NAME.getField())));
			attributes[i].setPermission(
					dataRows[i].getValue(fieldMap.get(FIELDS.ACCOUNT_PERMISSION.getField())));
			attributes[i].setItemAttributeId(
					getIntegerValue(dataRows[i], fieldMap.get(FIELDS.ITEM_ATTRIBUTE_ID.getField())));
		}
		return attributes;
	}
	
	/**
	 * Data service field names, types and sizes used in service requests and responses
	 */
	private enum FIELDS {
		ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
		DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
		VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
		ACCOUNT_PERMISSION("ACCOUNT_PERMISSION", FieldType.STRING, 255),
		DESCRIPTION("DESCRIPTION", FieldType.STRING, 254),
		ATTRIBUTE_ID("ATTRIBUTE_ID", FieldType.INTEGER, 0),
		NAME("NAME", FieldType.STRING, 50),
		ITEM_ID("ITEM_ID", FieldType.INTEGER, 0),
		DOMAIN_OFFSET2("DOMAIN_OFFSET2", FieldType.INTEGER, 0),
		ITEM_ATTRIBUTE_ID("ITEM_ATTRIBUTE_ID", FieldType.INTEGER, 0),
		ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
		CASCADE_ATTRIBUTE("CASCADE_ATTRIBUTE", FieldType.STRING, 1);
		/** Archive service field name */
		private final String field;
		/** Archive service field type */
		private final FieldType type;
		/** Field length */
		private final int size;
		/**
		 * Instantiating with name, type and size
		 * @param fieldName Archive service field name
		 * @param fieldType Archive service field type
		 * @param fieldSize Field length
		 */
		private FIELDS(String fieldName, FieldType fieldType, int fieldSize) {
			this.field = fieldName;
			this.type = fieldType;
			this.size = fieldSize;
		}
		/**
		 * Field name getter method. Returns field name
		 * @return Archive service field name
		 */
		public String getField() {
			return field;
		}
		/**
		 * Field type getter method. Returns field type
		 * @return Archive service field type
		 */
		public FieldType getType() {
			return type;
		}
		/**
		 * Field size getter method. Returns field size
		 * @return Field size
		 */
		public int getSize() {
			return size;
		}
		/**
		 * Return current field as an archive field definition instances
		 * @return {@link FieldDefinition} instance representing current field details
		 */
		public FieldDefinition asFieldDefinition() {
			return new FieldDefinition(getField(), getType(), getSize());
		}
	}
}
