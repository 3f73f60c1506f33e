-- Stand-in for the DMS server's reference data service RD_DeletePublishChannel.ddf: deletes a
-- publish channel.
DELETE FROM RD_CHANNEL WHERE CHANNEL_ID = :CHANNEL_ID
