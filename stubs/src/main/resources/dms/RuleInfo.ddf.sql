-- Stand-in for the DMS server's monitor service RuleInfo.ddf: the rule of each RULE_ID.
SELECT RULE_ID, DESCRIPTION AS RULE_DESC, RULE_TYPE AS "TYPE", EXPRESSION, GRP AS "GROUP",
  USR AS "USER"
FROM MON_RULE WHERE RULE_ID = :RULE_ID
