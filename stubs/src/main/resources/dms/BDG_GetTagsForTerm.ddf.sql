-- Stand-in for the DMS server's glossary service BDG_GetTagsForTerm.ddf: the tags of the term
-- TERM_ID_TO_GET.
SELECT tt.TERM_ID AS TERM_ID_TO_GET, t.TAG_ID, t.TAG_NAME FROM BDG_TERM_TAG tt
JOIN BDG_TAG t ON t.TAG_ID = tt.TAG_ID WHERE tt.TERM_ID = :TERM_ID_TO_GET ORDER BY UPPER(t.TAG_NAME)
