-- Stand-in for the DMS server's glossary service BDG_GetLanguages.ddf: every language.
SELECT LANG_ID, LANG_CODE_STR, NAME FROM BDG_LANGUAGE ORDER BY LANG_ID
