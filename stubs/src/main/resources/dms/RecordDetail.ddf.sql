-- Stand-in for the DMS server's monitor service RecordDetail.ddf: the records (header first) that
-- a rule's run set off, for each EXEC_ID and RULE_ID, from StartRow to EndRow.
SELECT EXEC_ID, RULE_ID, SEQ_ID, IS_HEADER, FIELD_CNT, F0 AS FIELD_0, F1 AS FIELD_1,
  F2 AS FIELD_2, F3 AS FIELD_3, F4 AS FIELD_4, F5 AS FIELD_5
FROM MON_RECORD
WHERE EXEC_ID = :EXEC_ID AND RULE_ID = :RULE_ID AND SEQ_ID BETWEEN :StartRow AND :EndRow
ORDER BY SEQ_ID
