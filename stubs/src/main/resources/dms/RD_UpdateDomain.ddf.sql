-- Stand-in for the DMS server's reference data service RD_UpdateDomain.ddf: saves a domain's
-- description, state, scope and default language; LOCKED N releases its lock.
UPDATE RD_DOMAIN SET DESCRIPTION = :DESCRIPTION, ENABLED = :ENABLED, SCOPE = :SCOPE,
  DEFAULT_LANGUAGE_ID = :DEFAULT_LANGUAGE_ID,
  LOCKED_BY_ID = CASE WHEN :LOCKED = 'Y' THEN COALESCE(LOCKED_BY_ID, CAST(:ACCOUNT_ID AS INT)) END
WHERE DOMAIN_ID = :DOMAIN_ID
