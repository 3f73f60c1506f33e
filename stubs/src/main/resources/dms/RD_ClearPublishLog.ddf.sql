-- Stand-in for the DMS server's reference data service RD_ClearPublishLog.ddf: empties a domain's
-- publish log.
DELETE FROM RD_PUBLISH_LOG WHERE DOMAIN_ID = :DOMAIN_ID
