-- Stand-in for the DMS server's lineage service LIN_GetObjectInfo.ddf: the id and own type of the
-- object OBJECT_GUID of the type OBJECT_TYPE (either of its types).
SELECT CAST(:REQUEST_ID AS INT) AS REQUEST_ID, OBJECT_ID, OBJECT_ETYPE FROM LIN_OBJECT
WHERE OBJECT_GUID = :OBJECT_GUID AND :OBJECT_TYPE IN (OBJECT_BTYPE, OBJECT_ETYPE)
