-- Stand-in for the DMS server's glossary service BDG_GetTermIDsForContact.ddf: the terms the
-- account ACCOUNT_ID_TO_GET is a contact of.
SELECT DISTINCT c.TERM_ID FROM BDG_CONTACT c JOIN BDG_TERM_INFO t ON t.TERM_ID = c.TERM_ID
WHERE c.ACCOUNT_ID = :ACCOUNT_ID_TO_GET ORDER BY c.TERM_ID
