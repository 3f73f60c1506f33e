-- Stand-in for the DMS server's reference data service RD_GetImportPreview.ddf: the items of the
-- posted import file FILENAME, one a data line (its line number as ID), with the key, label and
-- parent (by key, or by item ID) at the positions given; PARENT_ID 0 for none.
WITH R AS (SELECT LINE_NO, MAX(CASE WHEN POS = :ITEM_KEY_POSITION THEN VAL END) AS K,
    MAX(CASE WHEN POS = :ITEM_LABEL_POSITION THEN VAL END) AS L,
    MAX(CASE WHEN POS = :PARENT_KEY_POSITION THEN VAL END) AS PK,
    MAX(CASE WHEN POS = :PARENT_ID_POSITION THEN VAL END) AS PID
  FROM RD_FILE('ReferenceData/import/' || :FILENAME, :DELIMITER, :QUOTE) WHERE LINE_NO > 0 GROUP BY LINE_NO)
SELECT r.LINE_NO AS ID, r.K AS ITEM_KEY, r.L AS ITEM_VALUE,
  COALESCE((SELECT MIN(p.LINE_NO) FROM R p WHERE p.K = r.PK AND r.PK <> ''), CAST(NULLIF(r.PID, '') AS INT), 0) AS PARENT_ID
FROM R r ORDER BY r.LINE_NO
