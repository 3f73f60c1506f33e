-- Stand-in for the DMS server's reference data service RD_CreateAccount.ddf: the account of each
-- user or group (by its sign-in server ID), created on first use; answers its ACCOUNT_ID.
MERGE INTO RD_ACCOUNT(NAME, AUTHSRVR_ID, EMAIL) KEY(AUTHSRVR_ID) VALUES (:NAME, :AUTHSRVR_ID, :EMAIL);
SELECT ACCOUNT_ID FROM RD_ACCOUNT WHERE AUTHSRVR_ID = :AUTHSRVR_ID
