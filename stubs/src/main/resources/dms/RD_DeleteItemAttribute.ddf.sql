-- Stand-in for the DMS server's reference data service RD_DeleteItemAttribute.ddf: takes an
-- attribute from an item of a version, with its values.
DELETE FROM RD_ITEM_VALUE WHERE VERSION_ID = :VERSION_ID AND ITEM_ATTRIBUTE_ID = :ITEM_ATTRIBUTE_ID;
DELETE FROM RD_ITEM_ATTRIBUTE WHERE VERSION_ID = :VERSION_ID AND ITEM_ATTRIBUTE_ID = :ITEM_ATTRIBUTE_ID
