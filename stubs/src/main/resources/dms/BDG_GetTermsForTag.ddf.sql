-- Stand-in for the DMS server's glossary service BDG_GetTermsForTag.ddf: the terms with the tag
-- TAG_ID_TO_GET, with their items as BDG_VERSION_ITEMS gives them.
SELECT * FROM BDG_VERSION_ITEMS t WHERE t.CURRENT_TERM_VERSION = 'Y'
  AND t.TERM_ID IN (SELECT TERM_ID FROM BDG_TERM_TAG WHERE TAG_ID = :TAG_ID_TO_GET)
ORDER BY UPPER(t.TERM_NAME), t.TERM_ID, t.CONTEXT_TYPE, t.ITEM_ID
