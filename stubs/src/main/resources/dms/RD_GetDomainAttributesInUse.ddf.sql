-- Stand-in for the DMS server's reference data service RD_GetDomainAttributesInUse.ddf: the
-- attributes of a domain version that its items carry.
SELECT DISTINCT da.DOMAIN_ATTRIBUTE_ID FROM RD_DOMAIN_ATTRIBUTE da
JOIN RD_ITEM_ATTRIBUTE ia ON ia.VERSION_ID = da.VERSION_ID AND ia.ATTRIBUTE_ID = da.ATTRIBUTE_ID
WHERE da.VERSION_ID = :VERSION_ID
