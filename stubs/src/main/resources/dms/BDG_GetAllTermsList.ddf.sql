-- Stand-in for the DMS server's glossary service BDG_GetAllTermsList.ddf: every term at its current
-- version with its items as BDG_VERSION_ITEMS gives them.
SELECT * FROM BDG_VERSION_ITEMS t WHERE t.CURRENT_TERM_VERSION = 'Y'
ORDER BY UPPER(t.TERM_NAME), t.TERM_ID, t.CONTEXT_TYPE, t.ITEM_ID
