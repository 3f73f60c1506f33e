-- Stand-in for the DMS server's reference data service RD_CreateDomainItem.ddf: adds an item to a
-- domain version and answers its ITEM_ID.
SELECT ITEM_ID FROM FINAL TABLE (INSERT INTO RD_ITEM VALUES (:DOMAIN_VERSION_ID, NEXT VALUE FOR RD_SEQ,
  :PARENT_ID, :ITEM_KEY, :ITEM_VALUE, :ITEM_LEVEL, :ACCOUNT_ID, LOCALTIMESTAMP(0)))
