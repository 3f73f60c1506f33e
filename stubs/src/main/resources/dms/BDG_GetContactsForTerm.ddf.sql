-- Stand-in for the DMS server's glossary service BDG_GetContactsForTerm.ddf: the contacts of the
-- term TERM_ID_TO_GET: each account with its role.
SELECT c.TERM_ID, r.ROLE_ID, r.ROLE_NAME, r.ROLE_DESCRIPTION, a.ACCOUNT_ID, a.NAME, a.TYPE,
  a.AUTHSRVR_ID, a.EMAIL,
  a.PHONE, a.ADDRESS, a.NOTIFY, a.CREATE_DATE
FROM BDG_CONTACT c JOIN BDG_ACCOUNT a ON a.ACCOUNT_ID = c.ACCOUNT_ID JOIN BDG_ROLE r ON r.ROLE_ID = c.ROLE_ID
WHERE c.TERM_ID = :TERM_ID_TO_GET ORDER BY r.ROLE_ID, a.NAME
