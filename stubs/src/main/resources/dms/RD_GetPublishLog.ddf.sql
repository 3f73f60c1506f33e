-- Stand-in for the DMS server's reference data service RD_GetPublishLog.ddf: a domain's publish
-- log, newest first.
SELECT PUBLISH_USER, PUBLISH_DATE, LOG_TEXT FROM RD_PUBLISH_LOG WHERE DOMAIN_ID = :DOMAIN_ID
ORDER BY LOG_ID DESC
