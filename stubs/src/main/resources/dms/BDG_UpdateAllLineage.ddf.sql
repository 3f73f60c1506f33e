-- Stand-in for the DMS server's glossary service BDG_UpdateAllLineage.ddf (run as a data job):
-- sets the lineage flag of every term as BDG_UpdateLineage does for one.
UPDATE BDG_TERM t SET HAS_LINEAGE = CASE WHEN EXISTS(SELECT 1 FROM BDG_TERM_ITEM i
    WHERE i.TERM_VERSION_ID = t.CURRENT_TERM_VERSION_ID AND i.CONTEXT_TYPE IN ('DF_EXTERNAL', 'DF_FIELDS',
    'DF_TABLES', 'DF_RULES', 'DF_PROFILES', 'DF_REFDATA', 'DF_JOBS', 'DF_COLLECTIONS', 'DF_TASKS'))
  OR EXISTS(SELECT 1 FROM BDG_RELATED_TERM r WHERE t.TERM_ID IN (r.TERM_ID, r.RELATED_TERM_ID)) THEN 'Y' ELSE 'N' END
