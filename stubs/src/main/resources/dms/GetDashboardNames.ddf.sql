-- Stand-in for the DMS server's monitor service GetDashboardNames.ddf: the report groups with
-- their default interval length (hours) and count.
SELECT GROUP_ID, NAME AS GRP_NAME, INTLEN, INTNUM FROM MON_REPORT_GROUP ORDER BY NAME
