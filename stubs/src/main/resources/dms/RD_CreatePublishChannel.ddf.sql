-- Stand-in for the DMS server's reference data service RD_CreatePublishChannel.ddf: adds a publish
-- channel to a domain.
INSERT INTO RD_CHANNEL VALUES (NEXT VALUE FOR RD_SEQ, :DOMAIN_ID, :NAME, :TYPE, :VERSION, :DSN, :SCHEMA)
