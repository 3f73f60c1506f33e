package com.qualabex.services.relationship.spi;

import com.qualabex.services.relationship.spi.model.RelationshipItem;

/**
 * Lineage: the items related to given items, a search of items, and the import of a lineage
 * document.
 */
public interface IRelationshipService {

    /** @param populate whether to look the items up in the store before relating them */
    RelationshipItem[] getRelationshipItems(RelationshipItem[] relationshipItems, int accountId, boolean populate)
            throws Exception;

    void importRelationshipItems(String fileName, int accountId) throws Exception;

    RelationshipItem[] searchRelationships(String parentId, String parentType, int accountId) throws Exception;
}
