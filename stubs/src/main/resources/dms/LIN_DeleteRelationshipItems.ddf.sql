-- Stand-in for the DMS server's lineage service LIN_DeleteRelationshipItems.ddf: with
-- DELETE_RELATIONSHIPS Y, removes every relationship of the object SUBJECT_GUID, which comes again
-- with its own; with N keeps them. The object itself stays, so that others keep their links to it.
DELETE FROM LIN_RELATIONSHIP WHERE :DELETE_RELATIONSHIPS = 'Y'
  AND (SELECT MAX(OBJECT_ID) FROM LIN_OBJECT WHERE OBJECT_GUID = :SUBJECT_GUID) IN (LHS_ID, RHS_ID);
SELECT 0 AS RESULT_CODE, '' AS RESULT_MESSAGE, CAST(:SUBJECT_GUID AS VARCHAR) AS SUBJECT_GUID
FROM DUAL WHERE COALESCE(:SUBJECT_GUID, '') <> ''
