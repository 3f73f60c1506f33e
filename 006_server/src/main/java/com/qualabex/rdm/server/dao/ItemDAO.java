/*
 * Creates, updates, lists, deletes and import-previews domain items through the RDM DMS, and
 * builds selection models that locate an item in a tree. Each write method builds field
 * definitions plus one positional DataRow per item, then calls runService with a DataService path.
 * Where the service returns ids, they are written back onto the input items in list order. Listing
 * and import preview produce flat lists. For TREE domains the public wrappers pass these through
 * setupItemHierarchy, which links children to parents and returns the roots. getItemAncestry
 * supplies the id chain used by the tree selection models.
 */
package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.Domain;
import com.qualabex.services.referencedata.spi.model.DomainType;
import com.qualabex.services.referencedata.spi.model.ImportColumnMapping;
import com.qualabex.services.referencedata.spi.model.ImportFile;
import com.qualabex.services.referencedata.spi.model.Item;
import com.qualabex.services.referencedata.spi.model.ItemSelectionModel;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemDAO extends AbstractDAO
{
   private ItemDAO()
   {
   }

   @Override
   protected String getDMSAddress()
   {
      return WebStudioConfig.getRdmDmsAddress();
   }

   /**
    * Wraps the single item in a list so the batch overload does the work, including writing the
    * new id back onto this item.
    */
   public void create(final RdmUser user, final Item item, final Version version) throws RemotableException
   {
      final List<Item> items = new LinkedList<Item>();
      items.add(item);
      create(user, items, version);
   }

   public void create(final RdmUser user, final List<Item> items, final Version version) throws RemotableException
   {
      // Call the DMS
      final FieldDefinition[] fieldDefinitions = new FieldDefinition[] { FIELDS.DOMAIN_VERSION_ID.asFieldDefinition(),
                                                                         FIELDS.DOMAIN_ID.asFieldDefinition(),
                                                                         FIELDS.PARENT_ID.asFieldDefinition(),
                                                                         FIELDS.ITEM_KEY.asFieldDefinition(),
                                                                         FIELDS.ITEM_VALUE.asFieldDefinition(),
                                                                         FIELDS.ACCOUNT_ID.asFieldDefinition(),
                                                                         FIELDS.ITEM_LEVEL.asFieldDefinition() };

      final DataRow[] dataRows = new DataRow[items.size()];
      int i = 0;
      for (final Item item: items)
      {
         dataRows[i++] = new DataRow(new String[] { Integer.toString(version.getId()),
                                                    Integer.toString(version.getDomainId()),
                                                    Integer.toString(item.getParent() != null ? item.getParent().getId() : 0),
                                                    item.getValue(),
                                                    item.getDisplayValue(),
                                                    Integer.toString(user.getAccountId()),
                                                    Integer.toString(item.getLevel())} );
      }

      final GetArchitectServiceResponseType response = runService(user, DataService.CREATE_DOMAIN_ITEM.getPath(), fieldDefinitions, dataRows);

      // Returned rows are paired with items by position: row 0 gives the id for the first item,
      // row 1 for the second, so the service must return one row per item in the same order as the
      // list.
      final DataRow[] ids = response.getDataRows();
      final Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());

      i = 0;
      for (final Item item: items)
      {
         // Create and save read the new id from the ITEM_ID column, while listing reads
         // DOMAIN_ITEM_ID and import preview reads ID.
         item.setId(getIntegerValue(ids[i], fieldMap.get(FIELDS.ITEM_ID.getField())));
         i++;
      }
   }

   public void update(final RdmUser user, final Item item, final Version version) throws RemotableException
   {
      final List<Item> items = new LinkedList<Item>();
      items.add(item);
      update(user, items, version);
   }

   public void update(final RdmUser user, final List<Item> items, final Version version) throws RemotableException
   {
      // The same columns as create plus ITEM_ID, which carries the id of each existing item being
      // saved.
      final FieldDefinition[] fieldDefinitions = new FieldDefinition[]{ FIELDS.DOMAIN_VERSION_ID.asFieldDefinition(),
                                                                        FIELDS.DOMAIN_ID.asFieldDefinition(),
                                                                        FIELDS.PARENT_ID.asFieldDefinition(),
                                                                        FIELDS.ITEM_KEY.asFieldDefinition(),
                                                                        FIELDS.ITEM_VALUE.asFieldDefinition(),
                                                                        FIELDS.ACCOUNT_ID.asFieldDefinition(),
                                                                        FIELDS.ITEM_ID.asFieldDefinition(),
                                                                        FIELDS.ITEM_LEVEL.asFieldDefinition() };

      final DataRow[] rows = new DataRow[items.size()];
      int i = 0;
      for (final Item item: items)
      {
         rows[i++] = new DataRow(new String[] { Integer.toString(version.getId()),
                                                Integer.toString(version.getDomainId()),
                                                Integer.toString((item.getParent() != null) ? item.getParent().getId() : 0),
                                                item.getValue(),
                                                item.getDisplayValue(),
                                                Integer.toString(user.getAccountId()),
                                                Integer.toString(item.getId()),
                                                Integer.toString(item.getLevel())} );
      }

      final GetArchitectServiceResponseType response = runService(user, DataService.SAVE_DOMAIN_ITEM.getPath(), fieldDefinitions, rows);
      // If the save returns no rows, the items keep the ids they already had and nothing is
      // parsed.
      if (ArrayUtil.isEmpty(response.getDataRows()))
      {
         return;
      }

      // Parse the result
      final DataRow[] values = response.getDataRows();
      final Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());

      i = 0;
      for (final Item item: items)
      {
         // Ids are reassigned by position, as in create, so the returned rows must match the list
         // one for one.
         item.setId(getIntegerValue(values[i], fieldMap.get(FIELDS.ITEM_ID.getField())));
         i++;
      }
   }

   public List<Item> getItems(final RdmUser user,
                              final Domain domain,
                              final Version version,
                              final Item item) throws RemotableException
   {
      final List<Item> items = getItems(user, version, item);
      // A hierarchy is built only when loading from the top (no item given) in a TREE domain.
      // Asking for an item's children, or loading any non-TREE domain, returns the rows as a flat
      // list. For example, item null in a TREE domain returns only the items with parent id 0,
      // with their descendants from the same response linked beneath them.
      return (item == null && domain.getType() == DomainType.TREE) ? setupItemHierarchy(items) : items;
   }

   private List<Item> getItems(final RdmUser user, final Version version, final Item item) throws RemotableException
   {
      final FieldDefinition[] fields = new FieldDefinition[] {
         FIELDS.DOMAIN_VERSION_ID.asFieldDefinition(),
         FIELDS.ACCOUNT_LIST.asFieldDefinition(),
         FIELDS.PARENT_ID.asFieldDefinition() };

      // Call the DMS
      final DataRow[] rows = new DataRow[] {
         new DataRow(new String[] {Integer.toString(version.getId()),
                                   user.getAllAccountIds(),
                                   Integer.toString((item != null) ? item.getId() : 0)
         }, 0)
      };

      final GetArchitectServiceResponseType response =
         runService(user,
                    DataService.GET_DOMAIN_VERSION_ITEMS.getPath(),
                    fields,
                    rows);

      if (ArrayUtil.isEmpty(response.getDataRows()))
      {
         // Collections.emptyList is immutable, so callers must not add to the list returned here.
         return Collections.emptyList();
      }

      // Parse the results
      final Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
      final List<Item> items = new ArrayList<Item>();
      for (final DataRow row: response.getDataRows())
      {
         final Item itm = new Item();
         // The item id is read from DOMAIN_ITEM_ID, and the parent id read next is what
         // setupItemHierarchy groups on.
         itm.setId(getIntegerValue(row, fieldMap.get(FIELDS.DOMAIN_ITEM_ID.getField())));
         itm.setValue(row.getValue(fieldMap.get(FIELDS.ITEM_KEY.getField())));
         itm.setDisplayValue(row.getValue(fieldMap.get(FIELDS.ITEM_VALUE.getField())));
         itm.setParentId(getIntegerValue(row, fieldMap.get(FIELDS.PARENT_ID.getField())));
         // HAS_CHILDREN is declared as a one-character STRING column but is read through
         // getBooleanValue.
         itm.setHasChildrenToLoad(getBooleanValue(row, fieldMap.get(FIELDS.HAS_CHILDREN.getField())));
         items.add(itm);
      }
      return items;
   }

   public List<Item> getImportItems(final RdmUser user,
                                    final Domain domain,
                                    final List<ImportColumnMapping> mappings,
                                    final ImportFile file) throws RemotableException
   {
      final List<Item> items = getImportItems(user, mappings, file);
      // Unlike getItems, import builds the hierarchy for every TREE domain, with no condition on a
      // starting item.
      return (domain.getType() == DomainType.TREE) ? setupItemHierarchy(items) : items;
   }

   /**
    * Runs the import preview service and translates the results into a
    * list of items
    * NOTE: if a hierarchical domain is being imported, the result will be a
    * single, flat list of unrelated items - the calling method is responsible
    * for setting up the item hierarchy.
    * @param user the RDM user
    * @param mappings the mappings
    * @param file the import file
    * @return List<Item>
    * @throws RemotableException thrown if an error occurs
    */
   private List<Item> getImportItems(final RdmUser user,
                                     final List<ImportColumnMapping> mappings,
                                     final ImportFile file) throws RemotableException
   {
      // build the macro map to pass to the dms as KEY=VALUE pairs
      final Map<String, String> macros = new HashMap<String, String>();
      // Each mapping sets at most one macro: the checks run in the order key, label, parent id,
      // parent key, and the first match wins. Mappings with none of these roles add nothing. If
      // two mappings share a role, the later one overwrites the earlier position in the map.
      for (final ImportColumnMapping mapping: mappings)
      {
         if (mapping.getDomainColumn().isItemKey())
         {
            // Position macros carry the source column position as a decimal string.
            macros.put(MACROS.ITEM_KEY_POSITION.getName(), Integer.toString(mapping.getSourceColumn().getPosition()));
         }
         else if (mapping.getDomainColumn().isItemLabel())
         {
            macros.put(MACROS.ITEM_LABEL_POSITION.getName(), Integer.toString(mapping.getSourceColumn().getPosition()));
         }
         else if (mapping.getDomainColumn().isParentId())
         {
            macros.put(MACROS.PARENT_ID_POSITION.getName(), Integer.toString(mapping.getSourceColumn().getPosition()));
         }
         else if (mapping.getDomainColumn().isParentKey())
         {
            macros.put(MACROS.PARENT_KEY_POSITION.getName(), Integer.toString(mapping.getSourceColumn().getPosition()));
         }
      }
      // The file name, delimiter and text qualifier are added on every call, after the position
      // macros.
      macros.put(MACROS.FILENAME.getName(), file.getFileName());
      // The delimiter goes to the service as a one-character string built from the file's
      // delimiter char.
      macros.put(MACROS.DELIMITER.getName(), Character.toString(file.getFieldDelimiterAsChar()));
      macros.put(MACROS.QUOTE.getName(), file.getTextQualifier());

      // call the DMS import preview service
      final GetArchitectServiceResponseType response =
         runService(user,
                    DataService.GET_IMPORT_PREVIEW.getPath(),
                    new FieldDefinition[0],
                    new DataRow[0],
                    macros);

      if (ArrayUtil.isEmpty(response.getDataRows()))
      {
         return Collections.emptyList();
      }

      // Parse the results
      final Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
      final List<Item> items = new ArrayList<Item>();
      for (final DataRow row: response.getDataRows())
      {
         final Item item = new Item();
         // Preview rows give their id in the ID column. Their parent id is what links them when
         // the public wrapper builds the tree.
         item.setId(getIntegerValue(row, fieldMap.get(FIELDS.ID.getField())));
         item.setValue(row.getValue(fieldMap.get(FIELDS.ITEM_KEY.getField())));
         item.setDisplayValue(row.getValue(fieldMap.get(FIELDS.ITEM_VALUE.getField())));
         item.setParentId(getIntegerValue(row, fieldMap.get(FIELDS.PARENT_ID.getField())));
         items.add(item);
      }
      return items;
   }

   /**
    * Helper method used to set up a parent/child hierarchy among the
    * given list of items
    * @param items the item list
    * @return List<Item> containing the root items (has a parent id of 0).
    * From these root items, one can descend into the item hierarchy.
    * NOTE: if the list of items is empty, an empty list will be returned.
    */
   private List<Item> setupItemHierarchy(final List<Item> items)
   {
      // construct our root items and lists of children items for
      // all items
      final List<Item> roots = new ArrayList<Item>();
      // Children are grouped by parent id so the second pass can find each item's children with
      // one map lookup.
      final Map<Integer, List<Item>> children = new HashMap<Integer, List<Item>>();
      for (final Item item: items)
      {
         // Parent id 0 marks a root, and roots are never placed in any child list.
         if (item.getParentId() == 0)
         {
            roots.add(item);
            continue;
         }

         List<Item> list = children.get(item.getParentId());
         if (list == null)
         {
            list = new ArrayList<Item>();
            children.put(item.getParentId(), list);
         }
         list.add(item);
      }

      // hook up the child items to their parents
      for (final Item item: items)
      {
         // An item gets a child list only if some item named its id as parent. Example: A (id 1,
         // parent 0), B (id 2, parent 1), C (id 3, parent 2) gives roots [A]; A's children are [B]
         // and B's are [C]; B's parent is A and C's is B. An item whose parent id matches no item
         // in the list is neither a root nor attached, so it cannot be reached from the returned
         // roots.
         final List<Item> list = children.get(item.getId());
         if (list != null)
         {
            item.setChildren(list);

            // hook up the child to its parent
            for (final Item child: list)
            {
               child.setParent(item);
            }
         }
      }

      // Roots and each child list keep the order the items had in the input list, since both are
      // filled in one pass over it.
      return roots;
   }

   public void delete(final RdmUser user, final Integer itemId, final Version version) throws RemotableException
   {
      // The single id is wrapped in an array so the batch overload builds the one delete row.
      delete(user, new Integer[]{itemId}, version);
   }

   public void delete(final RdmUser user, final Integer[] itemIds, final Version version) throws RemotableException
   {
      final FieldDefinition[] fieldDefinitions = new FieldDefinition[]{ FIELDS.ITEM_ID.asFieldDefinition(),
                                                                        FIELDS.VERSION_ID.asFieldDefinition(),
                                                                        FIELDS.ACCOUNT_ID.asFieldDefinition() };

      // One delete row per id, all in one call; each element is unboxed by Integer.toString, so a
      // null element throws NullPointerException before the service is called.
      final DataRow[] rows = new DataRow[itemIds.length];
      for (int i = 0; i < itemIds.length; i++)
      {
         rows[i] = new DataRow(new String[] { Integer.toString(itemIds[i]),
                                              Integer.toString(version.getId()),
                                              Integer.toString(user.getAccountId()) });
      }

      runService(user, DataService.DELETE_DOMAIN_ITEM.getPath(), fieldDefinitions, rows);
   }

   /**
    * Returns the ids the ancestry service reports for itemId, in the order the service returns
    * them, optionally trimmed by stopId as below.
    */
   public List<Integer> getItemAncestry(final User user, final int itemId, final int stopId, final Version version) throws RemotableException
   {
      // Call the DMS
      final FieldDefinition[] fields = new FieldDefinition[] {
         FIELDS.ITEM_ID.asFieldDefinition(),
         FIELDS.VERSION_ID.asFieldDefinition()
      };

      final DataRow[] dataRows = new DataRow[] {
         new DataRow(new String[] {
            Integer.toString(itemId),
            Integer.toString(version.getId())
         })
      };

      final GetArchitectServiceResponseType response =
         runService(user, DataService.GET_DOMAIN_ITEM_ANCESTRY.getPath(), fields, dataRows);

      // The list is created before parsing, so an empty response yields an empty list rather than
      // null.
      final List<Integer> items = new ArrayList<Integer>();
      // Parse the results
      if (!ArrayUtil.isEmpty(response.getDataRows()))
      {
         final Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
         for (final DataRow row : response.getDataRows())
         {
            items.add(getIntegerValue(row, fieldMap.get(FIELDS.ITEM_ID.getField())));
         }
      }

      // A stopId of 0 or less returns the whole list; both selection-model methods pass 0.
      if (stopId <= 0)
      {
         return items;
      }

      // only return part of the list...
      for (final Iterator<Integer> iterator = items.iterator(); iterator.hasNext(); )
      {
         // Elements are removed from the front up to and including stopId, leaving only what
         // followed it. For example, ids [5, 9, 12, 20] with stopId 9 removes 5 and 9 and returns
         // [12, 20]. If stopId is never found, every element is removed and the result is empty.
         final int id = iterator.next();
         iterator.remove();
         if (id == stopId)
         {
            return items;
         }
      }

      return items;
   }

   /**
    * Returns an ItemSelectionModel object to support an attribute value search
    * result
    * @param user the user
    * @param attributeValueId the item attribute value id
    * @param domain the domain
    * @param version the version
    * @return ItemSelectionModel, or null if the value could not be found
    */
   public ItemSelectionModel getItemSelectionFromAttributeValueId(
      final User user, final int attributeValueId, final Domain domain, final Version version)
   {
      // Call the DMS
      final FieldDefinition[] fields = new FieldDefinition[] {
         FIELDS.ITEM_ATTRIBUTE_VALUE_ID.asFieldDefinition()
      };

      final DataRow[] dataRows = new DataRow[] {
         new DataRow(new String[] {
            Integer.toString(attributeValueId)
         })
      };

      final GetArchitectServiceResponseType response =
         runService(user, DataService.GET_ITEM_FROM_ITEM_ATTRIBUTE_VALUE_ID.getPath(), fields, dataRows);

      if (ArrayUtil.isEmpty(response.getDataRows()))
      {
         return null;
      }

      // Parse the results
      final ItemSelectionModel model = new ItemSelectionModel();
      final Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
      // Only the first returned row is used; any further rows are ignored.
      final int itemId = getIntegerValue(response.getDataRows()[0],
                                         fieldMap.get(FIELDS.ITEM_ID.getField()));
      final String attrValueLanguage =
         response.getDataRows()[0].getValue(
            fieldMap.get(FIELDS.LANGUAGE_CODE.getField()));


      model.setItemId(itemId);
      model.setAttrValueLanguage(attrValueLanguage);
      // Ancestry is fetched only for TREE domains, always in full with stopId 0. For other domains
      // the model carries just the item id and language code.
      if (domain.getType() == DomainType.TREE)
      {
         model.setItemAncestry(getItemAncestry(user, itemId, 0, version));
      }
      return model;
   }

   /**
    * Returns an ItemSelectionModel object to support an item search
    * result
    * @param user the user
    * @param itemId the item id
    * @param domain the domain
    * @param version the version
    * @return ItemSelectionModel
    */
   public ItemSelectionModel getItemSelectionFromItemId(
      final User user, final int itemId, final Domain domain, final Version version)
   {
      // The model is built from the given id alone; a service call happens only for TREE domains,
      // to fetch the ancestry.
      final ItemSelectionModel model = new ItemSelectionModel();
      model.setItemId(itemId);
      if (domain.getType() == DomainType.TREE)
      {
         model.setItemAncestry(getItemAncestry(user, itemId,0, version));
      }
      return model;
   }

   /**
    * An enum which defines the macros that get passed to the import preview service
    */
   private enum MACROS
   {
      /**
       * Each constant's name string is the key put into the macro map sent to the import preview
       * service.
       */
      ITEM_KEY_POSITION("ITEM_KEY_POSITION"),
      ITEM_LABEL_POSITION("ITEM_LABEL_POSITION"),
      PARENT_KEY_POSITION("PARENT_KEY_POSITION"),
      PARENT_ID_POSITION("PARENT_ID_POSITION"),
      FILENAME("FILENAME"),
      DELIMITER("DELIMITER"),
      QUOTE("QUOTE");

      /**
       * Constructor
       * @param name the field
       */
      private MACROS(final String name)
      {
         m_name = name;
      }

      /**
       * The name field
       * @return String
       */
      public String getName()
      {
         return m_name;
      }

      /** field */
      private final String m_name;
   }

   /**
    * An enum of fields that can be used with any of the
    * domain item queries and operations
    */
   private enum FIELDS
   {
      /**
       * Integer fields use size 0; string sizes give the byte width, such as 50 for ITEM_KEY and
       * 254 for ITEM_VALUE.
       */
      ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
      DOMAIN_VERSION_ID("DOMAIN_VERSION_ID", FieldType.INTEGER, 0),
      DOMAIN_ITEM_ID("DOMAIN_ITEM_ID", FieldType.INTEGER, 0),
      VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
      ITEM_ID("ITEM_ID", FieldType.INTEGER, 0),
      ITEM_KEY("ITEM_KEY", FieldType.STRING, 50),
      ITEM_VALUE("ITEM_VALUE", FieldType.STRING, 254),
      LINEAGE("LINEAGE", FieldType.STRING, 1000),
      DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
      PARENT_ID("PARENT_ID", FieldType.INTEGER, 0),
      ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
      ACCOUNT_PERMISSION("ACCOUNT_PERMISSION", FieldType.STRING, 255),
      DOMAIN_OFFSET2("DOMAIN_OFFSET2", FieldType.INTEGER, 0),
      ITEM_LEVEL("ITEM_LEVEL", FieldType.INTEGER, 0),
      PROFILE_ID("PROFILE_ID", FieldType.INTEGER, 0),
      ID("ID", FieldType.INTEGER, 0),
      HAS_CHILDREN("HAS_CHILDREN", FieldType.STRING, 1),
      LANGUAGE_CODE("LANGUAGE_CODE", FieldType.STRING, 100),
      LANGUAGE_ID("LANGUAGE_ID", FieldType.INTEGER, 0),
      ITEM_ATTRIBUTE_VALUE_ID("ITEM_ATTRIBUTE_VALUE_ID", FieldType.INTEGER, 0);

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
