-- Stand-in for the DMS server's glossary service BDG_GetTermsForTrigger.ddf: the terms with an item
-- for the rule (macro RuleName, in DF_RULES) or task (TaskName, in DF_TASKS) of a monitor trigger
-- by its ITEM_NAME, ignoring case; where the macro RepositoryGUID is given, the item's
-- ITEM_LOCATION must be it.
SELECT DISTINCT t.* FROM BDG_TERM_INFO t JOIN BDG_TERM_ITEM i ON i.TERM_VERSION_ID = t.TERM_VERSION_ID
WHERE i.CONTEXT_TYPE = CASE WHEN COALESCE(:RuleName, '') <> '' THEN 'DF_RULES' ELSE 'DF_TASKS' END
  AND i.ATTRIBUTE_NAME = 'ITEM_NAME'
    AND UPPER(i.ITEM_ATTRIBUTE_VALUE) = UPPER(COALESCE(CAST(:RuleName AS VARCHAR), :TaskName))
  AND (COALESCE(:RepositoryGUID, '') = '' OR EXISTS(SELECT 1 FROM BDG_TERM_ITEM l
    WHERE l.TERM_VERSION_ID = i.TERM_VERSION_ID AND l.CONTEXT_TYPE = i.CONTEXT_TYPE AND l.ITEM_ID = i.ITEM_ID
    AND l.ATTRIBUTE_NAME = 'ITEM_LOCATION' AND l.ITEM_ATTRIBUTE_VALUE = :RepositoryGUID))
