-- Stand-in for the DMS server's glossary service BDG_GetAllRolesList.ddf: every role.
SELECT ROLE_ID, ROLE_NAME, ROLE_DESCRIPTION FROM BDG_ROLE ORDER BY ROLE_ID
