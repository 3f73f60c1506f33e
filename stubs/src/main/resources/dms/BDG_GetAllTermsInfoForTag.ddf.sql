-- Stand-in for the DMS server's glossary service BDG_GetAllTermsInfoForTag.ddf: the terms with the
-- tag TAG_ID_TO_GET.
SELECT t.* FROM BDG_TERM_INFO t
WHERE t.TERM_ID IN (SELECT TERM_ID FROM BDG_TERM_TAG WHERE TAG_ID = :TAG_ID_TO_GET)
ORDER BY UPPER(t.TERM_NAME), t.TERM_ID
