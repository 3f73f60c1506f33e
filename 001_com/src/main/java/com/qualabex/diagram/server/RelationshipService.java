package com.qualabex.diagram.server;

import com.qualabex.common.server.AbstractRemotingService;
import com.qualabex.diagram.server.dao.RelationshipsDAO;
import com.qualabex.services.relationship.spi.IRelationshipService;
import com.qualabex.services.relationship.spi.model.RelationshipItem;
import com.qualabex.services.session.spi.ISessionService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This service queries, searches and imports relationship items for the
 * current session's user.
 * 
 */
public class RelationshipService extends AbstractRemotingService implements IRelationshipService {


    
@Autowired
private ISessionService _sessionService;

@Autowired
private RelationshipImportService _import;

@Autowired
private RelationshipsDAO _relationshipsDAO;


/**
 * Given the supplied relationship items, retrieves the associated relationship items.
 */
@Override
public RelationshipItem[] getRelationshipItems(RelationshipItem[] relationshipItems, int accountId, boolean populate) throws Exception {
    return _relationshipsDAO.query(_sessionService.getUser(), relationshipItems, accountId, populate);
}

/**
 * Imports the relationships from the supplied filename.
 */
@Override
public void importRelationshipItems(String fileName, int accountId) throws Exception {
    _import.importRelationships(_sessionService.getUser(), fileName, accountId);
}

@Override
public RelationshipItem[] searchRelationships(String parentId, String parentType, int accountId) throws Exception {
    return _relationshipsDAO.search(_sessionService.getUser(), parentId, parentType, accountId);
}




}
