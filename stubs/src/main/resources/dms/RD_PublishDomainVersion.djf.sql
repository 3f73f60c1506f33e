-- Stand-in for the DMS server's reference data job RD_PublishDomainVersion.djf: publishes, to
-- each channel in CHANNEL_LIST (IDs separated by commas), its version of the domain (the latest
-- where the channel names version 0), and writes that to the domain's publish log as ACCOUNT_ID.
INSERT INTO RD_PUBLISH_LOG(DOMAIN_ID, PUBLISH_USER, PUBLISH_DATE, LOG_TEXT)
SELECT c.DOMAIN_ID, a.NAME, LOCALTIMESTAMP(0), 'Published version ' || v.VERSION || ' of ' || d.NAME
  || ' (' || (SELECT COUNT(*) FROM RD_ITEM i WHERE i.VERSION_ID = v.VERSION_ID) || ' items) to '
  || c.NAME || ' at ' || c.DSN || '.' || c.SCHEMA
FROM RD_CHANNEL c JOIN RD_DOMAIN d ON d.DOMAIN_ID = c.DOMAIN_ID
JOIN RD_VERSION v ON v.DOMAIN_ID = c.DOMAIN_ID AND v.VERSION = CASE WHEN c.VERSION > 0 THEN c.VERSION
  ELSE (SELECT MAX(VERSION) FROM RD_VERSION WHERE DOMAIN_ID = c.DOMAIN_ID) END
LEFT JOIN RD_ACCOUNT a ON a.ACCOUNT_ID = :ACCOUNT_ID
WHERE ',' || :CHANNEL_LIST || ',' LIKE '%,' || c.CHANNEL_ID || ',%'
ORDER BY c.CHANNEL_ID
