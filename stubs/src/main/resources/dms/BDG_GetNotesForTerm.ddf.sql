-- Stand-in for the DMS server's glossary service BDG_GetNotesForTerm.ddf: the notes of the term
-- TERM_ID_TO_GET, the oldest first.
SELECT n.TERM_ID AS TERM_ID_TO_GET, n.NOTE_ID, n.TEXT, n.LANGUAGE_ID, n.ACCOUNT_ID,
  a.NAME AS ACCOUNT_NAME, n.CREATE_DATE
FROM BDG_NOTE n LEFT JOIN BDG_ACCOUNT a ON a.ACCOUNT_ID = n.ACCOUNT_ID WHERE n.TERM_ID = :TERM_ID_TO_GET
ORDER BY n.NOTE_ID
