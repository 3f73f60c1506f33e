-- Stand-in for the DMS server's reference data service RD_ReadSourceFile.ddf: the data lines (all
-- but the first) of the posted import file FILENAME, as they stand.
SELECT VAL AS LINE FROM RD_FILE('ReferenceData/import/' || :FILENAME, NULL, NULL) WHERE LINE_NO > 0
ORDER BY LINE_NO
