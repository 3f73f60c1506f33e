-- Stand-in for the DMS server's reference data service RD_GetImportPreviewMessage.ddf: in the
-- posted import file FILENAME, the data lines whose key came before, those without a key, and
-- those whose parent key is not a key of the file.
WITH R AS (SELECT LINE_NO, COALESCE(MAX(CASE WHEN POS = :ITEM_KEY_POSITION THEN VAL END), '') AS K,
    COALESCE(MAX(CASE WHEN POS = :PARENT_KEY_POSITION THEN VAL END), '') AS PK
  FROM RD_FILE('ReferenceData/import/' || :FILENAME, :DELIMITER, :QUOTE) WHERE LINE_NO > 0 GROUP BY LINE_NO)
SELECT (SELECT COUNT(K) - COUNT(DISTINCT K) FROM R WHERE K <> '') AS DUPLICATE_COUNT,
  (SELECT COUNT(*) FROM R WHERE K = '') AS MISSING_KEY_COUNT,
  (SELECT COUNT(*) FROM R r WHERE r.PK <> '' AND NOT EXISTS (SELECT 1 FROM R p WHERE p.K = r.PK))
    AS UNKNOWN_PARENT_COUNT
