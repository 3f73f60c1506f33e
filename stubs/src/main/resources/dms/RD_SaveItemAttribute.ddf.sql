-- Stand-in for the DMS server's reference data service RD_SaveItemAttribute.ddf: gives an item of
-- a version the attribute ATTRIBUTE_ID and answers its ITEM_ATTRIBUTE_ID.
SELECT ITEM_ATTRIBUTE_ID FROM FINAL TABLE (INSERT INTO RD_ITEM_ATTRIBUTE
  VALUES (:VERSION_ID, NEXT VALUE FOR RD_SEQ, :ITEM_ID, :ATTRIBUTE_ID))
