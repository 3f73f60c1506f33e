-- Stand-in for the DMS server's reference data service RD_GetDomainItemAncestry.ddf: the items
-- from the top of the tree down to ITEM_ID in a version.
WITH RECURSIVE A(ITEM_ID, PARENT_ID, DEPTH) AS
  (SELECT ITEM_ID, PARENT_ID, 0 FROM RD_ITEM WHERE VERSION_ID = :VERSION_ID AND ITEM_ID = :ITEM_ID
   UNION ALL SELECT i.ITEM_ID, i.PARENT_ID, A.DEPTH + 1 FROM A
   JOIN RD_ITEM i ON i.ITEM_ID = A.PARENT_ID AND i.VERSION_ID = :VERSION_ID)
SELECT ITEM_ID FROM A ORDER BY DEPTH DESC
