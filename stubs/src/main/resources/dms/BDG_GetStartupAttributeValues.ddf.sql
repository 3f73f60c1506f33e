-- Stand-in for the DMS server's glossary service BDG_GetStartupAttributeValues.ddf: the predefined
-- values, one row an attribute of a value.
SELECT i.ITEM_ID, i.PARENT_ID, i.CONTEXT_TYPE, a.ATTRIBUTE_NAME, a.ITEM_ATTRIBUTE_VALUE,
  a.ITEM_ATTRIBUTE_VALUE_ID
FROM BDG_ITEM i JOIN BDG_ITEM_ATTRIBUTE a ON a.ITEM_ID = i.ITEM_ID ORDER BY i.ITEM_ID
