-- Stand-in for the DMS server's glossary service BDG_SearchTerms.ddf: the terms whose name or
-- description holds SEARCH_KEY, ignoring case, with their items as BDG_VERSION_ITEMS gives them.
SELECT * FROM BDG_VERSION_ITEMS t WHERE t.CURRENT_TERM_VERSION = 'Y'
  AND (UPPER(t.TERM_NAME) LIKE '%' || UPPER(:SEARCH_KEY) || '%'
    OR UPPER(t.TERM_DESC) LIKE '%' || UPPER(:SEARCH_KEY) || '%')
ORDER BY UPPER(t.TERM_NAME), t.TERM_ID, t.CONTEXT_TYPE, t.ITEM_ID
