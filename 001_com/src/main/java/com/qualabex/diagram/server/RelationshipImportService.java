package com.qualabex.diagram.server;

import com.qualabex.diagram.server.dao.RelationshipsDAO;
import com.qualabex.diagram.server.util.EquivalencyMapping;
import com.qualabex.diagram.server.util.EquivalencyMappingProperties;
import com.qualabex.diagram.server.util.EquivalentTableMappingReader;
import com.qualabex.diagram.server.util.IEquivalencyMapping;
import com.qualabex.diagram.server.util.IEquivalencyMappingProperties;
import com.qualabex.glossary.server.dao.AccountDAO;
import com.qualabex.glossary.server.dao.TermDAO;
import com.qualabex.services.relationship.spi.IRelationshipImportService;
import com.qualabex.services.relationship.spi.model.Relationship;
import com.qualabex.services.relationship.spi.model.RelationshipItem;
import com.qualabex.services.relationship.spi.model.SimpleRelationship;
import com.qualabex.services.relationship.spi.model.SimpleTableItem;
import com.qualabex.services.session.spi.model.User;
import com.ralnoro.dmv.bdn.diagram.server.importer.ILineageRelationshipImporter;
import com.ralnoro.dmv.bdn.server.importexport.BatchBusinessDataService;
import com.ralnoro.dmv.bdn.server.importexport.BusinessDataImportService;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * RelationshipImportService specializes the BusinessDataImportService to
 * provide additional relationship (lineage) import services. As the relationships are imported the
 * namespace is scanned to locate any associated terms. This resolution is done prior to processing
 * the list of relationships to be imported.
 */
public class RelationshipImportService extends BusinessDataImportService implements IRelationshipImportService {

    /**
     * Importer object used to process the supplied filename.
     */
    @Autowired
    private ILineageRelationshipImporter _importer;

    /**
     * The BatchBusinessDataService used to update the terms' relationship assignments.
     */
    @Autowired
    @Qualifier("batchBusinessDataService")
    private BatchBusinessDataService _batchBdn;
    
    /*
     * The DAO class used to create and retrieve items and relationships.
     */
    @Autowired
    private RelationshipsDAO _relationshipsDAO;
    
    /*
     * The DAO class we use to retrieve term items.
     */
    @Autowired
    private TermDAO _termDAO;

    /*
     * The DAO class we use to resolve the user into an account id.
     */
    @Autowired
    private AccountDAO _accountDAO;
    
    protected Logger _logger = LoggerFactory.getLogger(getClass());

    
    /**
     * Imports the lineage relationships from the supplied filename. 
     */
    @Override
    public void importRelationships(User user, String fileName) {
        importRelationships(user, fileName, _accountDAO.getAccountIDForUser(user));
    }


    
    /**
     * Imports the lineage relationships from the supplied filename and accountId. 
     */
    @Override
    public void importRelationships(User user, String fileName, int accountId) {
        
        // Read equivalent tables mappings.
        EquivalentTableMappingReader equivReader = new EquivalentTableMappingReader();
        Map<IEquivalencyMapping, IEquivalencyMappingProperties> equivMappings = equivReader.retrieveMappings();
        Map<IEquivalencyMapping, IEquivalencyMappingProperties> pathMappings = new HashMap<IEquivalencyMapping, IEquivalencyMappingProperties>();
        
        _logger.debug("The file, equivalent_tables.xml, contained {} mapping definitions", equivMappings.size());
        
        // Import the file, storing any imported items.
        RelationshipItem[] importedItems = _importer.importItems(fileName);
        
        // Gotta have items to import.
        if (importedItems == null) {
            _logger.warn("No subjects were imported.");
            
            return;
        }
        
        // Collect every item reachable from the imported items.
        Set<RelationshipItem> processedItems = new HashSet<RelationshipItem>();
        
        // Process each relationship and walk the references to items.
        for (RelationshipItem item : importedItems) {
            processRelationshipItem(item, processedItems);
        }
        
        // Resolve any term names by their alternate ids and replace them
        // with the bdn ids.
        this.resolveTermNamesToIds(user, processedItems, accountId);

        // Add the missing terms to the bdn database and assign the imported
        // relationships so we get to use the query tool to navigate lineage
        // hierarchies.
        this.addTermItems(user, processedItems, accountId);
        
        // Zip through and identify any TABLE entities that need to be remapped for equivalency scoping.
        for (RelationshipItem item : processedItems) {
            if (item.type.equalsIgnoreCase("DF_TERM") == true) {
                String namespace = item.id;
                item.id = String.format("%s/%s", namespace, "DF_TERM");
            }
            
            // If we have equivalent tables mappings and this is a table, we need to check for scope.
            if ( (equivMappings.size() > 0) && (item.type.equalsIgnoreCase("TABLE") == true) ) {
                String path = item.getAttribute("DATA.PATH");
                String tabName = item.name;
                
                _logger.debug("Checking table, {}, against equivalency mappings.", tabName);
                _logger.debug("         DATA.PATH = {}", path);
        
                if ( (StringUtils.isEmpty(path)) || (StringUtils.isEmpty(tabName)) ) {
                    continue;
                }
                
                // Convert the path and table name to uppercase so we can do case-insensitive
                // compares against them.
                path = path.toUpperCase();
                tabName = tabName.toUpperCase();
                
                // Now lets take a look at this item and see if we need to scope its relationships.
                EquivalencyMapping eqMap = new EquivalencyMapping(path, tabName);
                
                // Check to see if the path was in the mappings.
                IEquivalencyMappingProperties props = equivMappings.get(eqMap);
                
                // If we didn't retrieve anything, null out the table name and try again.
                if (props == null) {
                    // Recreate mapping with a null table name.
                    eqMap = new EquivalencyMapping(path, null);
                   
                    // Retrieve again and this time if we match something, then we know the path (sans table)
                    // was matched.
                    props = equivMappings.get(eqMap);
                }
                
                // If we got a match, then we need to augment the mapping with the table name. We're going
                // to create a new properties set to hold these augmented scoped table names.
                if (props != null) {
                    _logger.debug("Mapping found; generate new properties (paths) list");
                    IEquivalencyMappingProperties newProps = new EquivalencyMappingProperties();
                    
                    List<IEquivalencyMapping> originalMappings = props.getPaths();
                    for (IEquivalencyMapping origMap : originalMappings) {
                        // Create a copy of the original mapping.
                        IEquivalencyMapping newMap = origMap.copy(tabName);
                        _logger.debug("Begin creating scoped mapping: {}", newMap.getFullPath());
                        
                        // Double check that we don't already have this mapping path listed. Could happen
                        // if the original mappings had two entries for the same table specified explicitly
                        // or implicitly (the original path contained a table and it came across again here).
                        if (newProps.getPaths().contains(newMap) == false) {
                            newProps.addPath(newMap);
                            _logger.debug("     Adding path to new props list: {}", newMap.getFullPath());
                        }
                        
                        // Now check to see if this new mapping is in the overall mappings that we're
                        // building.
                        if (pathMappings.containsKey(newMap) == true) {
                            _logger.debug("     Path {} was already in scoped mappings - will merge it", newMap.getFullPath());
                            // If we already have this key, we will create a new mapping and then copy over
                            // all of the old items to the new mapping (so we don't have two different mappings
                            // referencing the same key).
                            IEquivalencyMappingProperties tempProps = pathMappings.get(newMap);
                            
                            // Walk all of the new mappings for these old properties.
                            for (IEquivalencyMapping tempMap : tempProps.getPaths()) {
                                
                                // Assign the original properties to this new mapping.
                                pathMappings.put(tempMap, newProps);
                                
                                // And NOW, piggyback on this loop and add all of the paths
                                // from this old properties object on to the new properties
                                // list.
                                if (newProps.getPaths().contains(tempMap) == false) {
                                    newProps.addPath(tempMap);
                                    _logger.debug("     Adding old path to new props list: {}", tempMap.getFullPath());
                                }
                            }
                        }
                        
                        // Initialize all of the mappings to point to the new properties list.
                        pathMappings.put(newMap, newProps);
                        
                        _logger.debug("Finished creating scoped mapping: {}", newMap.getFullPath());
                    }
                }
                else {
                    _logger.debug("No mapping matched");
                }
            }
            
        }
        
        // Delete all of the old entries for the relationships being imported.
        _relationshipsDAO.deleteRelationshipItems(user, processedItems, accountId);
        
        // Recreate all items and their attributes
        _relationshipsDAO.createRelationshipItemAttributes(user, processedItems, accountId);
        
        // Create all of the relationships between the items.
        _relationshipsDAO.createRelationships(user, processedItems, accountId);
        
        // Now, if we have real tables and some scoped mappings, we need
        // to see if any of the scoped mappings match real tables.
        if (pathMappings.size() > 0) {
            List<SimpleTableItem> scopedTables = new ArrayList<SimpleTableItem>();
            for (IEquivalencyMapping scopedMap : pathMappings.keySet()) {
                scopedTables.add(scopedMap.toSimpleTableItem());
            }
            
            // Look up the tables in the lineage database that match the scoped mappings.
            List<SimpleTableItem> matchedTables = _relationshipsDAO.getSimpleTableItems(user, scopedTables, accountId);
            boolean equivalencesFound = false;
            
            if (matchedTables != null && matchedTables.size() > 0) {
                _logger.debug("Walking table matches for scoped mappings...");
                for (SimpleTableItem tableItem : matchedTables) {
                    IEquivalencyMapping matchedMap = EquivalencyMapping.fromSimpleTableItem(tableItem);
                    IEquivalencyMappingProperties matchedProps = pathMappings.get(matchedMap);
                    if (matchedProps != null) {
                        _logger.debug("Add ID to mapping value object with identity hash: {}", System.identityHashCode(matchedProps));
                        _logger.debug("  PATH = {}", matchedMap.getFullPath());
                        _logger.debug("    ID = {}", tableItem.obj_id);
                        matchedProps.addID(tableItem.obj_id);
                        
                        // More than one object ID on the same properties means those objects are equivalent.
                        if (matchedProps.idCount() > 1) {
                            equivalencesFound = true;
                        }
                    }
                }
            }
            else {
                _logger.debug("No matches found in Lineage DB for any of the scoped mappings");
            }
            
            if (equivalencesFound) {
                _logger.debug("One or more scoped mappings had multiple object IDs added, so we have one or more equivalences.");
                
                // Several mappings may share the same properties object, so collect them once.
                Set<IEquivalencyMappingProperties> uniqueProps = new HashSet<IEquivalencyMappingProperties>();
                for (IEquivalencyMappingProperties scopedProps : pathMappings.values()) {
                    uniqueProps.add(scopedProps);
                }
                
                // Relationship type 5 is the equivalency relationship.
                HashSet<SimpleRelationship> existingRelationships = _relationshipsDAO.getSimpleRelationships(user, Integer.toString(5), accountId);
                HashSet<SimpleRelationship> newRelationships = new HashSet<SimpleRelationship>();
                
                for (IEquivalencyMappingProperties scopedProps : uniqueProps) {
                    Set<Integer> equivalentIds = scopedProps.getEquivalentIDs();
                    int idCount = equivalentIds.size();
                    if (idCount > 1) {
                        Integer[] ids = equivalentIds.toArray(new Integer[0]);
                        
                        // Pair every ID with each of the IDs that follow it.
                        for (int source = 0; source <= idCount - 2; source++) {
                            int sourceId = ids[source];
                            for (int dest = source + 1; dest < idCount; dest++) {
                                int destId = ids[dest];
                                SimpleRelationship relationship = new SimpleRelationship(sourceId, destId, 5);
                                if (existingRelationships != null && existingRelationships.contains(relationship)) {
                                    _logger.debug("Equivalency Relationship already exists.");
                                    _logger.debug("     SOURCE ID: {}", sourceId);
                                    _logger.debug("     DEST ID:   {}", destId);
                                }
                                else {
                                    _logger.debug("Queue up an entry to create a new Equivalency Relationship");
                                    _logger.debug("     SOURCE ID: {}", sourceId);
                                    _logger.debug("     DEST ID:   {}", destId);
                                    newRelationships.add(relationship);
                                }
                            }
                        }
                    }
                }
                
                if (newRelationships.size() > 0) {
                    _logger.debug("Begin creation of equivalent relationships");
                    _relationshipsDAO.createSimpleRelationships(user, newRelationships, accountId);
                    _logger.debug("End creation of equivalent relationship");
                }
                else {
                    _logger.debug("No relationships to add.");
                }
            }
            else {
                _logger.debug("None of the scoped mappings had more than one ID added.  No equivalencies exist.");
            }
        }
    }


    /**
     * Tries to add all of the term items identified from the import to the term dao for maintenanance.
     * @param user
     */
    private void addTermItems(User user, Collection<RelationshipItem> processedItems, int accountId) {
        
        // we need a map of term ids to lineage items that are associated with the terms.
        Map<Integer, List<ImportExportItem>> relatedTerms = new HashMap<Integer, List<ImportExportItem>>();
        
        for (RelationshipItem item : processedItems) {
            
            // continue to the next item if this one is null
            if (item == null) {
                continue;
            }

            // we're interested in terms, so check the relationship item to 
            // see if it's representing one of the items.  if not, continue
            if(!item.type.equals("DF_TERM")) {
                continue;
            }
            
            // remove any duplicate related items from the set.
            List<ImportExportItem> relatedItemModels = new ArrayList<ImportExportItem>();
            
            // needing to check for duplicate relationships that are being brought in...
            Relationship[] relationships = item.getRelated();
            
            for (Relationship relationship : relationships) {
                RelationshipItem related = relationship.item;
                
                // create an atom out of the related item.
                ImportExportItem atom = new ImportExportItem();
                atom.setContextType("DF_EXTERNAL");
                atom.setAttribute("ITEM_DESCRIPTION", related.getAttribute("DESC"));
                atom.setAttribute("TYPE", related.type);
                atom.setAttribute("ITEM_GUID", related.id);
                atom.setAttribute("ITEM_NAME", related.name);
                if (!relatedItemModels.contains(atom)) {
                    relatedItemModels.add(atom);
                }
            }

            // stuff the term import information into the map
            try {
                relatedTerms.put(Integer.parseInt(item.id), relatedItemModels);
            } catch (NumberFormatException nfe) {
                // if this ever happens, something is really wrong.  log it and let the rest of the process take its course
                _logger.warn("invalid id ({}) supplied for related term.", item.id);
            }
        }
        
        // if there is no data in the set, nothing to import.
        if (relatedTerms.size() < 1) {
            _logger.debug("No terms to add.");
            return;
        }
        
        // create any missing terms and update term relationships while we're at it
        try {
            // add the terms
            Map termItems = importTermItems(user, _termDAO, _batchBdn, relatedTerms);

            // build the term ids array
            Integer[] termIdObjects = (Integer[]) termItems.keySet().toArray(new Integer[0]);
            int[] termIds = new int[termIdObjects.length];
            for (int i = 0; i < termIds.length; i++) {
                termIds[i] = termIdObjects[i].intValue();
            }
            
            // update the terms with new relationships
            _batchBdn.lockTerms(termIds, accountId);
            try {
                _batchBdn.updateTerms(termItems.values(), accountId);
            } finally {
                _batchBdn.unlockTerms(termIds, accountId);
            }
        } catch (Exception e) {
            _logger.debug("Exception occurred while updating term relationships", e);
        }
    }

    /**
     * Scan the collection provided and replace any term identifiers with their bdn equivalent.
     * @param user
     * @param processedItems
     */
    private void resolveTermNamesToIds(User user, Collection<RelationshipItem> processedItems, int accountId) {
        /*
         * Iterate over the processed items and lets copy out those with a DF_TERM type. We'll
         * munge this list separate in an attempt to house this functionality as an aside from
         * the rest of the relationship import handling.
         */
        Set<RelationshipItem> termItems = new HashSet<RelationshipItem>();
        for (RelationshipItem item : processedItems) {
            // continue to the next item if this one is null
            if (item == null) {
                continue;
            }
            // we're interested in terms, so check the relationship item to 
            // see if it's representing one of the items.
            if("DF_TERM".equals(item.type)) {
                termItems.add(item);
            }
        }
        
        if (termItems.size() < 1) {
            return;
        }
        
        /*
         * Retrieve all terms from the database and convert them into a fully qualified
         * name hashmap for quick lookups.
         */
        Map<String, Integer> fullyQualifiedTermMap = buildExistingTermFullyQualifiedNameLookup(_termDAO.getAllTerms(user), 0);
        
        /*
         * Now that we have the map built, we need to walk the set and try and update
         * the id.
         */
        for (RelationshipItem item : termItems) {
            if (item == null || item.id == null) {
                continue;
            }
            
            Integer bdnTermId = fullyQualifiedTermMap.get(item.id.toUpperCase());
            
            if (bdnTermId == null) {
                // We didn't find a match!
                // Get rid of this relationship item since it isn't going to match a
                // bdn term.
                processedItems.remove(item);
                _logger.debug("Removing imported term {} because it was not found in the bdn database", item.id);
                continue;
            }
            
            // Now update the relationship item id with the bdn term id.
            item.id = String.valueOf(bdnTermId);
        }
    }

    /**
     * Performs recursion on the relationship items that have key-references only.
     * @param item
     * @param set
     */
    private void processRelationshipItem(RelationshipItem item, Set<RelationshipItem> set) {

        // Don't do anything if we already have the item.
        if (set.contains(item) == false) {
            set.add(item);
            
            // If this item has others associated, we want to add them to the collection.
            Relationship[] relationships = item.getRelated();
            for (Relationship rel : relationships) {
                processRelationshipItem(rel.item, set);
            }
        }
    }
    
    /**
     * Deletes all of the lineage items and relationships from the bdn database.
     */
    public void resetAllLineage(User user) {
        _relationshipsDAO.resetAllLineage(user);
    }
}
