package com.qualabex.services.relationship.spi;

import com.qualabex.services.session.spi.model.User;

/**
 * Imports lineage relationships from a lineage XML document, and resets all lineage.
 */
public interface IRelationshipImportService {

	void importRelationships(User user, String lineageXml);

	void importRelationships(User user, String lineageXml, int accountId);

	void resetAllLineage(User user);
}
