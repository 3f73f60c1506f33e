-- Stand-in for the DMS server's glossary data job BDG_NotifyContacts.djf: sends the message
-- MESSAGE_VAR with the subject SUBJECT_VAR from the account ACCOUNT_ID_VAR to the contacts of the
-- term TERM_ID_VAR, to all of them where NOTIFY_ALL_VAR is Y, else to those whose accounts ask for
-- notices; a sent notice is a row of BDG_NOTICE.
INSERT INTO BDG_NOTICE(NOTICE_ID, TERM_ID, ACCOUNT_ID, EMAIL, SUBJECT, MESSAGE, SENT_BY)
SELECT NEXT VALUE FOR BDG_SEQ, c.TERM_ID, a.ACCOUNT_ID, a.EMAIL, :SUBJECT_VAR, :MESSAGE_VAR, :ACCOUNT_ID_VAR
FROM (SELECT DISTINCT TERM_ID, ACCOUNT_ID FROM BDG_CONTACT WHERE TERM_ID = :TERM_ID_VAR) c
JOIN BDG_ACCOUNT a ON a.ACCOUNT_ID = c.ACCOUNT_ID WHERE :NOTIFY_ALL_VAR = 'Y' OR a.NOTIFY = 'Y'
