-- Stand-in for the DMS server's glossary service BDG_GetAllTermsInfo.ddf: every term at its current
-- version.
SELECT t.* FROM BDG_TERM_INFO t ORDER BY UPPER(t.TERM_NAME), t.TERM_ID
