-- Stand-in for the DMS server's reference data service RD_GetLanguageList.ddf: all languages.
SELECT ID, NAME, CODE FROM RD_LANGUAGE ORDER BY ID
