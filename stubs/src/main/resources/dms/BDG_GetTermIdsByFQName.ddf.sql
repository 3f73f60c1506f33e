-- Stand-in for the DMS server's glossary service BDG_GetTermIdsByFQName.ddf: the id of the term
-- with the fully qualified name FQ_TERM_NAME_1024 (its ancestors' names and its own joined by
-- backslashes, ignoring case), answered with the name as given; no row where there is none.
SELECT :FQ_TERM_NAME_1024 AS FQ_TERM_NAME_1024, TERM_ID FROM BDG_TERM_PATH
WHERE UPPER(FQ_TERM_NAME_1024) = UPPER(:FQ_TERM_NAME_1024)
