-- Stand-in for the DMS server's glossary service BDG_GetTermAncestors.ddf: the term TERM_ID and
-- every term above it, the root first.
SELECT i.TERM_ID AS ANCESTOR_TERM_ID, i.TERM_PARENT_ID AS ANCESTOR_TERM_PARENT_ID,
  i.TERM_NAME AS ANCESTOR_TERM_NAME
FROM BDG_TERM_TREE r JOIN BDG_TERM_INFO i ON i.TERM_ID = r.ANCESTOR_ID WHERE r.TERM_ID = :TERM_ID
ORDER BY r.DEPTH DESC
