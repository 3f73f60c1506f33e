-- Stand-in for the DMS server's reference data service RD_SavePublishChannel.ddf: saves a publish
-- channel.
UPDATE RD_CHANNEL SET DOMAIN_ID = :DOMAIN_ID, NAME = :NAME, TYPE = :TYPE, VERSION = :VERSION,
  DSN = :DSN, SCHEMA = :SCHEMA WHERE CHANNEL_ID = :CHANNEL_ID
