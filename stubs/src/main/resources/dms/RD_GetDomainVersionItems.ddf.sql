-- Stand-in for the DMS server's reference data service RD_GetDomainVersionItems.ddf: the items of
-- a domain version under PARENT_ID (0 for the top level), by key.
SELECT i.ITEM_ID AS DOMAIN_ITEM_ID, i.ITEM_KEY, i.ITEM_VALUE, i.PARENT_ID,
  CASE WHEN EXISTS (SELECT 1 FROM RD_ITEM c WHERE c.VERSION_ID = i.VERSION_ID AND c.PARENT_ID = i.ITEM_ID)
    THEN 'Y' ELSE 'N' END AS HAS_CHILDREN
FROM RD_ITEM i WHERE i.VERSION_ID = :DOMAIN_VERSION_ID AND i.PARENT_ID = :PARENT_ID
ORDER BY i.ITEM_KEY
