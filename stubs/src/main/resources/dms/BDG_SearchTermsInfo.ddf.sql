-- Stand-in for the DMS server's glossary service BDG_SearchTermsInfo.ddf: the terms whose name or
-- description holds SEARCH_KEY, ignoring case.
SELECT t.* FROM BDG_TERM_INFO t
WHERE UPPER(t.TERM_NAME) LIKE '%' || UPPER(:SEARCH_KEY) || '%'
  OR UPPER(t.TERM_DESC) LIKE '%' || UPPER(:SEARCH_KEY) || '%'
ORDER BY UPPER(t.TERM_NAME), t.TERM_ID
