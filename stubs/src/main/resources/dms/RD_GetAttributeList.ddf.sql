-- Stand-in for the DMS server's reference data service RD_GetAttributeList.ddf: the attribute
-- catalogue.
SELECT ATTRIBUTE_ID, NAME, DESCRIPTION FROM RD_ATTRIBUTE ORDER BY NAME
