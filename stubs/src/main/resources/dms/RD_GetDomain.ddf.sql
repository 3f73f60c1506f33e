-- Stand-in for the DMS server's reference data service RD_GetDomain.ddf: the domain DOMAIN_ID
-- where the accounts in ACCOUNT_LIST see it (it is public or they own it).
SELECT d.DOMAIN_ID, d.NAME, d.DESCRIPTION, d.TYPE, d.SCOPE, d.ENABLED, d.DEFAULT_LANGUAGE_ID,
  d.OWNER_ACCOUNT_ID, CASE WHEN d.LOCKED_BY_ID IS NULL THEN 'N' ELSE 'Y' END AS ISLOCKED,
  COALESCE(a.NAME, '') AS LOCKED_BY, d.LOCKED_BY_ID,
  CASE WHEN ',' || :ACCOUNT_LIST || ',' LIKE '%,' || d.OWNER_ACCOUNT_ID || ',%' THEN 'OWNER'
    ELSE 'PUBLIC' END AS ACCOUNT_PERMISSION
FROM RD_DOMAIN d LEFT JOIN RD_ACCOUNT a ON a.ACCOUNT_ID = d.LOCKED_BY_ID
WHERE d.DOMAIN_ID = :DOMAIN_ID
  AND (d.SCOPE = 'U' OR ',' || :ACCOUNT_LIST || ',' LIKE '%,' || d.OWNER_ACCOUNT_ID || ',%')
