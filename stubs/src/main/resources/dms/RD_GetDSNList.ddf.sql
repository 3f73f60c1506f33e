-- Stand-in for the DMS server's reference data service RD_GetDSNList.ddf: the DSNs that domains
-- can be published to.
SELECT DSN FROM RD_DSN ORDER BY DSN
