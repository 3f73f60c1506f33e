-- Stand-in for the DMS server's monitor process service DeleteExecution.djf: deletes the
-- executions in ID_LIST (IDs separated by commas) with their properties and records.
DELETE FROM MON_EXEC_PROP WHERE ',' || :ID_LIST || ',' LIKE '%,' || EXEC_ID || ',%';
DELETE FROM MON_RECORD WHERE ',' || :ID_LIST || ',' LIKE '%,' || EXEC_ID || ',%';
DELETE FROM MON_EXECUTION WHERE ',' || :ID_LIST || ',' LIKE '%,' || EXEC_ID || ',%'
