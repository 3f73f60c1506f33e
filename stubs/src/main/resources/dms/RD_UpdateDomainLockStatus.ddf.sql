-- Stand-in for the DMS server's reference data service RD_UpdateDomainLockStatus.ddf: LOCKED Y
-- locks the domain for ACCOUNT_ID where no other account holds it (else a MESSAGE says who does),
-- LOCKED N unlocks it.
UPDATE RD_DOMAIN SET LOCKED_BY_ID = CASE WHEN :LOCKED = 'Y' THEN CAST(:ACCOUNT_ID AS INT) END
WHERE DOMAIN_ID = :DOMAIN_ID AND (:LOCKED = 'N' OR LOCKED_BY_ID IS NULL);
SELECT CASE WHEN :LOCKED = 'Y' AND d.LOCKED_BY_ID <> :ACCOUNT_ID
  THEN 'The domain ' || d.NAME || ' is locked by ' || a.NAME ELSE '' END AS MESSAGE
FROM RD_DOMAIN d LEFT JOIN RD_ACCOUNT a ON a.ACCOUNT_ID = d.LOCKED_BY_ID
WHERE d.DOMAIN_ID = :DOMAIN_ID
