-- Stand-in for the DMS server's glossary service BDG_GetTagsList.ddf: every tag, by name.
SELECT TAG_ID, TAG_NAME FROM BDG_TAG ORDER BY UPPER(TAG_NAME)
