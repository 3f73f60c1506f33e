-- Stand-in for the DMS server's reference data service RD_GetSearchOptions.ddf: what a search can
-- be filtered by: the kinds of hits, domain types, scopes, languages, accounts and the domains
-- that ACCOUNT_ID sees.
SELECT ID, TYPE, "VALUE" FROM (VALUES ('DN', 'TYPE', 'Domain name'), ('DD', 'TYPE', 'Domain description'),
  ('IK', 'TYPE', 'Item key'), ('IV', 'TYPE', 'Item value'), ('AV', 'TYPE', 'Attribute value'),
  ('L', 'DOMAIN_TYPE', 'List'), ('T', 'DOMAIN_TYPE', 'Tree'), ('U', 'SCOPE', 'Public'),
  ('R', 'SCOPE', 'Private')) o(ID, TYPE, "VALUE")
UNION ALL SELECT CAST(ID AS VARCHAR), 'LANGUAGE', NAME FROM RD_LANGUAGE
UNION ALL SELECT CAST(ACCOUNT_ID AS VARCHAR), 'USER', NAME FROM RD_ACCOUNT
UNION ALL SELECT CAST(DOMAIN_ID AS VARCHAR), 'DOMAIN', NAME FROM RD_DOMAIN
  WHERE SCOPE = 'U' OR OWNER_ACCOUNT_ID = :ACCOUNT_ID
