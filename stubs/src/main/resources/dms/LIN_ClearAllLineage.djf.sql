-- Stand-in for the DMS server's lineage data job LIN_ClearAllLineage.djf: removes every lineage
-- object, attribute and relationship.
DELETE FROM LIN_RELATIONSHIP;
DELETE FROM LIN_ATTRIBUTE;
DELETE FROM LIN_OBJECT
