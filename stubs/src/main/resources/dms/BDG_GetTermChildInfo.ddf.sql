-- Stand-in for the DMS server's glossary service BDG_GetTermChildInfo.ddf: the children of the term
-- TERM_ID (0: the root terms).
SELECT t.* FROM BDG_TERM_INFO t WHERE t.TERM_PARENT_ID = :TERM_ID ORDER BY UPPER(t.TERM_NAME), t.TERM_ID
