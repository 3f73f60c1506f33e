-- Stand-in for the DMS server's reference data service RD_SaveImportSourceColumns.ddf: maps the
-- import file column at POSITION to the domain column SYSTEM_COLUMN (an attribute ID where
-- IS_ATTRIBUTE is Y) in the profile PROFILE_ID, in place of what was mapped there or to it.
DELETE FROM RD_IMPORT_COLUMN WHERE PROFILE_ID = :PROFILE_ID
  AND (POSITION = :POSITION OR SYSTEM_COLUMN = :SYSTEM_COLUMN AND IS_ATTRIBUTE = :IS_ATTRIBUTE);
INSERT INTO RD_IMPORT_COLUMN VALUES (:PROFILE_ID, :POSITION, :SOURCE_COLUMN, :SYSTEM_COLUMN, :IS_ATTRIBUTE)
