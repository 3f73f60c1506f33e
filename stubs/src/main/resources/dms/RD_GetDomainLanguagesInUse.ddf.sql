-- Stand-in for the DMS server's reference data service RD_GetDomainLanguagesInUse.ddf: the
-- languages of a domain version that values are in.
SELECT DISTINCT dl.DOMAIN_LANGUAGE_ID FROM RD_DOMAIN_LANGUAGE dl
JOIN RD_ITEM_VALUE v ON v.VERSION_ID = dl.VERSION_ID AND v.LANGUAGE_ID = dl.LANGUAGE_ID
WHERE dl.VERSION_ID = :VERSION_ID
