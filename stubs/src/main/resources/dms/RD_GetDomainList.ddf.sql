-- Stand-in for the DMS server's reference data service RD_GetDomainList.ddf: the domains that the
-- accounts in ACCOUNT_LIST see (the public ones and those they own), by name.
SELECT d.DOMAIN_ID, d.NAME, d.DESCRIPTION, d.TYPE, d.SCOPE, d.ENABLED, d.DEFAULT_LANGUAGE_ID,
  d.OWNER_ACCOUNT_ID, CASE WHEN d.LOCKED_BY_ID IS NULL THEN 'N' ELSE 'Y' END AS ISLOCKED,
  COALESCE(a.NAME, '') AS LOCKED_BY, d.LOCKED_BY_ID,
  CASE WHEN ',' || :ACCOUNT_LIST || ',' LIKE '%,' || d.OWNER_ACCOUNT_ID || ',%' THEN 'OWNER'
    ELSE 'PUBLIC' END AS ACCOUNT_PERMISSION
FROM RD_DOMAIN d LEFT JOIN RD_ACCOUNT a ON a.ACCOUNT_ID = d.LOCKED_BY_ID
WHERE d.SCOPE = 'U' OR ',' || :ACCOUNT_LIST || ',' LIKE '%,' || d.OWNER_ACCOUNT_ID || ',%'
ORDER BY d.NAME
