-- Stand-in for the DMS server's reference data service RD_DeleteDomainLanguage.ddf: takes a
-- language from a domain version, with the values in it.
DELETE FROM RD_DOMAIN_LANGUAGE WHERE VERSION_ID = :VERSION_ID AND DOMAIN_LANGUAGE_ID = :DOMAIN_LANGUAGE_ID;
DELETE FROM RD_ITEM_VALUE WHERE VERSION_ID = :VERSION_ID AND LANGUAGE_ID = :LANGUAGE_ID
