-- Stand-in for the DMS server's glossary service BDG_CascadeDisableTerm.ddf: deletes the term
-- TERM_ID and every term below it by hiding them. A term another account has locked answers code 10
-- and its lock.
SET @RC = CASE WHEN NOT EXISTS(SELECT 1 FROM BDG_TERM_INFO WHERE TERM_ID = :TERM_ID) THEN 5
  WHEN EXISTS(SELECT 1 FROM BDG_TERM WHERE TERM_ID = :TERM_ID
  AND LOCKED_BY_ID <> :ACCOUNT_ID) THEN 10 ELSE 0 END;
-- The subtree, read once: the recursive view costs too much to read per row.
SET @TREE = (SELECT ARRAY_AGG(TERM_ID) FROM BDG_TERM_TREE WHERE ANCESTOR_ID = :TERM_ID AND @RC = 0);
UPDATE BDG_TERM SET ENABLED = 'N', LOCKED_BY_ID = NULL WHERE TERM_ID = ANY(@TREE);
SELECT @RC AS RESULT_CODE, (SELECT COALESCE(MAX(MESSAGE),
  '') FROM BDG_RESULT WHERE CODE = @RC) AS RESULT_MESSAGE, CAST(:TERM_ID AS INT) AS TERM_ID,
  l.IS_LOCKED, l.LOCKED_BY_ID, l.LOCKED_BY_NAME, l.LOCKED_DATE
FROM DUAL LEFT JOIN BDG_LOCK l ON l.TERM_ID = :TERM_ID
WHERE COALESCE(:TERM_ID, '') <> ''
