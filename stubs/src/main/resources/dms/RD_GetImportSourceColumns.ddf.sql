-- Stand-in for the DMS server's reference data service RD_GetImportSourceColumns.ddf: the columns
-- named in the first line of the posted import file FILENAME, with a new PROFILE_ID for their
-- mapping.
SET @P = NEXT VALUE FOR RD_SEQ;
SELECT VAL AS COLUMN_NAME, POS AS "POSITION", @P AS PROFILE_ID
FROM RD_FILE('ReferenceData/import/' || :FILENAME, :DELIMITER, :TEXT_QUALIFIER) WHERE LINE_NO = 0
ORDER BY POS
