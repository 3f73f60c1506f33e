/*
 * Reads and saves item attribute values through the RDM DMS. update turns each AttributeValue into
 * one positional DataRow and sends the whole batch in one save call. The row's strings follow the
 * order of the field definitions built beside it. query sends a single row keyed by version id,
 * the user's account list and item id. It then maps each returned row back into an AttributeValue,
 * finding each column's position by field name. The nested FIELDS enum supplies the name, type and
 * size of every column used on either side.
 */
package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.AttributeValue;
import com.qualabex.services.referencedata.spi.model.Item;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.List;
import java.util.Map;

public class ItemAttributeValueDAO extends AbstractDAO
{
   private ItemAttributeValueDAO()
   {
   }

   @Override
   protected String getDMSAddress()
   {
      return WebStudioConfig.getRdmDmsAddress();
   }

   public void update(final RdmUser user,
                      final Version version,
                      final List<AttributeValue> itemAttributeValues) throws RemotableException
   {
      // Call the DMS
      final FieldDefinition[] fields = new FieldDefinition[] {
         FIELDS.DOMAIN_VERSION_ID.asFieldDefinition(),
         FIELDS.ITEM_ATTRIBUTE_ID.asFieldDefinition(),
         FIELDS.ITEM_ATTRIBUTE_VALUE_ID.asFieldDefinition(),
         FIELDS.VALUE.asFieldDefinition(),
         FIELDS.LANGUAGE_ID.asFieldDefinition(),
         FIELDS.ATTRIBUTE_OFFSET.asFieldDefinition(),
         FIELDS.ACCOUNT_ID.asFieldDefinition(),
         FIELDS.DOMAIN_ID.asFieldDefinition()
      };

      // One row per attribute value, all sent in a single runService call; an empty list still
      // makes the call, with zero rows.
      final DataRow[] dataRows = new DataRow[itemAttributeValues.size()];
      int i = 0;
      for (final AttributeValue value: itemAttributeValues)
      {
         // Every row shares the same version id, domain id and account id; only the attribute id,
         // value id, value text and language id vary per element.
         dataRows[i++] = new DataRow(new String[] {
            Integer.toString(version.getId()),
            Integer.toString(value.getItemAttributeId()),
            Integer.toString((value.getId() > 0) ? value.getId() : 0),
            value.getValue(),
            Integer.toString(value.getLanguageId()),
            "0",
            Integer.toString(user.getAccountId()),
            Integer.toString(version.getDomainId())
         });
      }

      runService(user,
                 DataService.SAVE_ITEM_ATTRIBUTE_VALUE.getPath(),
                 fields,
                 dataRows);
   }

   public AttributeValue[] query(final RdmUser user,
                                 final Version version,
                                 final Item item) throws RemotableException
   {
      // Call the DMS
      final FieldDefinition[] fields = new FieldDefinition[] {
         FIELDS.VERSION_ID.asFieldDefinition(),
         FIELDS.ACCOUNT_LIST.asFieldDefinition(),
         FIELDS.ITEM_ID.asFieldDefinition()
      };

      // A single request row; the account list comes from getAllAccountIds rather than the single
      // account id that update sends.
      final DataRow[] dataRows = new DataRow[] {
         new DataRow(new String[] {
            Integer.toString(version.getId()),
            user.getAllAccountIds(),
            Integer.toString(item.getId())
         })
      };

      final GetArchitectServiceResponseType response =
         runService(user,
                    DataService.GET_DOMAIN_ITEM_ATTRIBUTE_VALUES.getPath(),
                    fields,
                    dataRows);

      // With no rows returned the caller gets an empty array, never null.
      if (ArrayUtil.isEmpty(response.getDataRows()))
      {
         return new AttributeValue[0];
      }

      // Parse the results
      final DataRow[] rows = response.getDataRows();
      // Columns are located by name, so the response may order its columns freely; the map
      // resolves a name such as VALUE to whatever index that column holds in this particular
      // response.
      final Map<String, Integer> map =
         getFieldMap(response.getFieldDefinitions());

      // The result array has exactly one AttributeValue per returned row, in the order the service
      // returned them.
      final AttributeValue[] values = new AttributeValue[rows.length];
      for (int i = 0; i < values.length; i++)
      {
         values[i] = new AttributeValue();
         values[i].setAttributeId(
            getIntegerValue(rows[i],
                            map.get(FIELDS.ATTRIBUTE_ID.getField())));
         values[i].setId(
            getIntegerValue(rows[i],
                            map.get(FIELDS.ITEM_ATTRIBUTE_VALUE_ID.getField())));
         values[i].setValue(
            rows[i].getValue(map.get(FIELDS.VALUE.getField())));
         values[i].setLanguage(
            rows[i].getValue(map.get(FIELDS.LANGUAGE_CODE.getField())));
         values[i].setItemId(
            getIntegerValue(rows[i],
                            map.get(FIELDS.ITEM_ID.getField())));
         values[i].setName(
            rows[i].getValue(map.get(FIELDS.NAME.getField())));
         values[i].setDescription(
            rows[i].getValue(map.get(FIELDS.DESCRIPTION.getField())));
         values[i].setLanguageId(
            getIntegerValue(rows[i],
                            map.get(FIELDS.LANGUAGE_ID.getField())));
         // ItemAttributeId comes from the ITEM_ATTRIBUTE_ID column, which is separate from the
         // ATTRIBUTE_ID column read into AttributeId above.
         values[i].setItemAttributeId(
            getIntegerValue(rows[i],
                            map.get(FIELDS.ITEM_ATTRIBUTE_ID.getField())));
      }

      return values;
   }

   /**
    * An enum of fields that can be used with any of the
    * item attribute value queries and operations
    */
   private enum FIELDS
   {
      /**
       * Integer fields carry a size of 0; only string fields give a byte width, such as 1000 for
       * the account list or 254 for a value.
       */
      ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
      VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
      ATTRIBUTE_ID("ATTRIBUTE_ID", FieldType.INTEGER, 0),
      ITEM_ID("ITEM_ID", FieldType.INTEGER, 0),
      ITEM_ATTRIBUTE_ID("ITEM_ATTRIBUTE_ID", FieldType.INTEGER, 0),
      ITEM_ATTRIBUTE_VALUE_ID("ITEM_ATTRIBUTE_VALUE_ID", FieldType.INTEGER, 0),
      NAME("NAME", FieldType.STRING, 50),
      DESCRIPTION("DESCRIPTION", FieldType.STRING, 254),
      VALUE("VALUE", FieldType.STRING, 254),
      ACCOUNT_PERMISSION("ACCOUNT_PERMISSION", FieldType.STRING, 100),
      LANGUAGE_CODE("LANGUAGE_CODE", FieldType.STRING, 100),
      LANGUAGE_ID("LANGUAGE_ID", FieldType.INTEGER, 0),
      DOMAIN_OFFSET2("DOMAIN_OFFSET2", FieldType.INTEGER, 0),
      DOMAIN_VERSION_ID("DOMAIN_VERSION_ID", FieldType.INTEGER, 0),
      ATTRIBUTE_OFFSET("ATTRIBUTE_OFFSET", FieldType.INTEGER, 0),
      ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
      DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0);

      /**
       * Constructor
       * @param field - the field
       * @param type - the field type
       * @param size - the size of the field (in bytes)
       */
      private FIELDS(final String field,
                     final FieldType type,
                     final int size)
      {
         m_field = field;
         m_type = type;
         m_size = size;
      }

      /**
       * The field
       * @return String
       */
      public String getField()
      {
         return m_field;
      }

      /**
       * The type
       * @return FieldType
       */
      public FieldType getType()
      {
         return m_type;
      }

      /**
       * The size (in bytes)
       * @return int
       */
      public int getSize()
      {
         return m_size;
      }

      /**
       * the field definition for the field
       * @return FieldDefinition
       */
      public FieldDefinition asFieldDefinition()
      {
         // A new FieldDefinition is built on every call from this constant's name, type and size.
         return new FieldDefinition(getField(), getType(), getSize());
      }

      /** field */
      private final String m_field;

      /** type */
      private final FieldType m_type;

      /** size (in bytes) */
      private final int m_size;
   }
}
