-- Stand-in for the DMS server's reference data service RD_GetDomainLanguageList.ddf: the
-- languages of a domain version.
SELECT l.ID, l.NAME, l.CODE, dl.DOMAIN_LANGUAGE_ID
FROM RD_DOMAIN_LANGUAGE dl JOIN RD_LANGUAGE l ON l.ID = dl.LANGUAGE_ID
WHERE dl.VERSION_ID = :VERSION_ID
