-- Stand-in for the DMS server's glossary service BDG_GetTermInfo.ddf: the term TERM_ID_TO_GET at
-- the version VERSION_ID_TO_GET (0: its current version) with its items as BDG_VERSION_ITEMS gives
-- them.
SELECT * FROM BDG_VERSION_ITEMS t
WHERE t.TERM_ID = :TERM_ID_TO_GET AND (t.TERM_VERSION_ID = :VERSION_ID_TO_GET
  OR (COALESCE(CAST(:VERSION_ID_TO_GET AS INT), 0) = 0 AND t.CURRENT_TERM_VERSION = 'Y'))
ORDER BY UPPER(t.TERM_NAME), t.TERM_ID, t.CONTEXT_TYPE, t.ITEM_ID
