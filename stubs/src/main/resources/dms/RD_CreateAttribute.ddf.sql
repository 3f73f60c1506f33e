-- Stand-in for the DMS server's reference data service RD_CreateAttribute.ddf: adds an attribute
-- to the catalogue and answers its ATTRIBUTE_ID, or a MESSAGE where the name is taken.
SET @MSG = (SELECT 'An attribute named ' || NAME || ' already exists' FROM RD_ATTRIBUTE
  WHERE UPPER(NAME) = UPPER(:NAME));
SET @A = NEXT VALUE FOR RD_SEQ;
INSERT INTO RD_ATTRIBUTE SELECT @A, :NAME, :DESCRIPTION, :LANGUAGE_ID, :ACCOUNT_ID WHERE @MSG IS NULL;
SELECT COALESCE(@MSG, '') AS MESSAGE, CASE WHEN @MSG IS NULL THEN @A END AS ATTRIBUTE_ID
