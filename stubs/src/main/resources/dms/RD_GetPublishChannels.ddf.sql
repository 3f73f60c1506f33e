-- Stand-in for the DMS server's reference data service RD_GetPublishChannels.ddf: a domain's
-- publish channels.
SELECT CHANNEL_ID AS ID, NAME AS CHANNEL_NAME, TYPE, VERSION, DSN, SCHEMA FROM RD_CHANNEL
WHERE DOMAIN_ID = :DOMAIN_ID ORDER BY NAME
