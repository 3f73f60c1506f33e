package com.ralnoro.dmv.bdn.server.importexport;

import com.qualabex.glossary.server.dao.TermDAO;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.businessdata.spi.model.TermUpdate;
import com.qualabex.services.session.spi.model.User;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusinessDataImportService {

	private static final Logger _logger = LoggerFactory.getLogger(BusinessDataImportService.class);

    /**
     * Recursion starts at parent id 0, so only terms whose parent chain reaches 0 get an entry.
     * The empty name maps to rootTermId.
     */
    protected static Map<String,Integer> buildExistingTermFullyQualifiedNameLookup(Term[] existingTerms, int rootTermId) {
        Map<Integer, List<Term>> termsGroupedByParentId = new HashMap<Integer, List<Term>>();
        //convert to map: key is parent id, value is list of immediate children
        for (Term tree : existingTerms) {
            //if no entry yet for this key then create one and initialize it
            if (!termsGroupedByParentId.containsKey(tree.parentID)) {
                termsGroupedByParentId.put(tree.parentID, new LinkedList<Term>());
            }
            termsGroupedByParentId.get(tree.parentID).add(tree);
        }
        Map<String, Integer> result = new HashMap<String, Integer>();
        result.put("", rootTermId);
        buildTermIdByFullyQualifiedNameLookup(result, termsGroupedByParentId, 0, "");

        return result;
    }
    
    /**
     * Builds a lookup of existing term ids keyed by upper-cased fully qualified name.
     * <p>
     * The keys in the idLookup map are parent ids; the root is referenced with id value zero.
     * @param map the lookup being filled
     * @param idLookup terms grouped by parent id
     * @param parentTermId the id of the node whose children will be enumerated
     * @param parentTermName the name of the node supplied as the parent, empty string indicates root
     */
    private static void buildTermIdByFullyQualifiedNameLookup(Map<String,Integer> map, Map<Integer, List<Term>> idLookup, int parentTermId, String parentTermName)
    {
        // Terms without children have no entry and end the recursion.
        if (!idLookup.containsKey(parentTermId))
        	return;
        
    	List<Term> treeList = idLookup.get(parentTermId);
        if (treeList == null)
            return;

        for (Term term : treeList)
        {
            if (term == null)
                continue;

            //if root then just add the name, otherwise build up the full hierarchical path with folder names
            String fullyQualifiedName = parentTermName.equals("") ? term.name : String.format("%s\\%s", parentTermName, term.name);
            // Null only for a top-level term with a null name.
            if (fullyQualifiedName != null)
            	fullyQualifiedName = fullyQualifiedName.toUpperCase();
            // The first term with a given path wins, and a later duplicate's subtree is never
            // walked.
            if (!map.containsKey(fullyQualifiedName))
            {
                map.put(fullyQualifiedName, term.id);
                buildTermIdByFullyQualifiedNameLookup(map, idLookup, term.id, fullyQualifiedName);
            }
        }
    }

    
    protected static Map<Integer,TermUpdate> getCurrentTermVersionsLookup(BatchBusinessDataService businessDataService, int[] termIdsToLookupVersion) throws Exception
    {
    	Map<Integer,TermUpdate> termVersionIdsLookup = new HashMap<Integer, TermUpdate>();
        QueryResult[] versionQueryResults = businessDataService.getCurrentTermVersionIDs(termIdsToLookupVersion);
        
        for (int i = 0; i < versionQueryResults.length; i++) {
        	QueryResult result = versionQueryResults[i]; 
        	// Code 0 means success. On failure, data is still cast to TermUpdate for the debug
        	// message.
        	if (result.code == 0) {
        		TermUpdate u = (TermUpdate) result.data;
                // Keyed by the id inside the result data, not by array position.
                termVersionIdsLookup.put(u.id, u);
        	}
        	else {
        		if (_logger.isDebugEnabled())
        			_logger.debug(String.format("getCurrentTermVersionsLookup: currentTermVersionId could not be found for term %d", ((TermUpdate)result.data).id));
        	}
        }
            
        return termVersionIdsLookup;

    }

    /*
     * returns the term updates keyed by term id, with existing items of the same
     * context type merged in unless an imported item has the same ITEM_NAME
     */
    protected static Map<Integer,TermUpdate> importTermItems(User importUser, TermDAO termDAO, BatchBusinessDataService batchService, Map<Integer,List<ImportExportItem>> termItemsMap) throws Exception {

    	//get the most recent term versions and group term updates by association with the term versions
        Integer[] idsToLookupVersion = termItemsMap.keySet().toArray(new Integer[0]);
        //Get an array of term ids to lookup the versions
        int[] termIdsToLookupVersion = new int[idsToLookupVersion.length];
        // The order follows keySet iteration; the service takes a primitive array.
        for(int x=0; x < termIdsToLookupVersion.length; x++){
        	termIdsToLookupVersion[x] = idsToLookupVersion[x];
        }
        
        //add term updates to a map organized by term
        Map<Integer,TermUpdate> termUpdateMap = new HashMap<Integer,TermUpdate>();
        Map<Integer,TermUpdate> termVersionIdsLookup = getCurrentTermVersionsLookup(batchService, termIdsToLookupVersion); 

        for(int termId : termItemsMap.keySet()){
        	TermUpdate update = new TermUpdate();
            update.id = termId;
            update.versionLabel = "Updated items in Lineage import.";
            TermUpdate u = termVersionIdsLookup.get(termId);
            if (u != null) {
                update.versionID = u.versionID;
                // The new version is one past the current one. Terms with no current version start
                // at 1.
                update.version = u.version + 1;
            } else {
                    update.versionID = 1;
                    update.version = 1;
            }
            
            update.updateItems = new HashMap<String, TermItem[]>();
            Map<String,List<TermItem>> termItemsByContextTypeMap = new HashMap<String,List<TermItem>>();
            
            for (ImportExportItem itex : termItemsMap.get(termId)) {
                TermItem ti = new TermItem();
                ti.contextType = itex.getContextType();
                if (!termItemsByContextTypeMap.containsKey(itex.getContextType())) {
            		termItemsByContextTypeMap.put(itex.getContextType(), new ArrayList<TermItem>());
                }
                // New items get ids -1, -2, … counted separately within each context type.
                ti.id = (1 + termItemsByContextTypeMap.get(ti.contextType).size()) * -1;
                //now copy attributes from those read off the import item
                for (String name : itex.getAttributes()) {
                    TermItemAttribute tia = new TermItemAttribute();
                    tia.id = 0;
                    tia.isRequired = false;
                    tia.name = name;
                    tia.value = itex.getAttribute(name);
                    ti.addAttribute(tia);
                }
                termItemsByContextTypeMap.get(itex.getContextType()).add(ti);
            }
            for (String contextType : termItemsByContextTypeMap.keySet()) {
            	update.updateItems.put(contextType, termItemsByContextTypeMap.get(contextType).toArray(new TermItem[0]));
            }
            termUpdateMap.put(termId, update);
        }
        
        //get existing terms and keep their items for the updated context types
        Term[] termsInDb = termDAO.getAllTerms(importUser);
        for (Term t1 : termsInDb) {
        	if (termUpdateMap.containsKey(t1.id)) {
        		Map<String,TermItem[]> updateItemsMap = termUpdateMap.get(t1.id).updateItems;
        		for (TermItem i : t1.itemMap.values()) {
        			// Only context types present in the import are merged; other types are left
        			// out of the update.
        			if (updateItemsMap.containsKey(i.contextType)) {
        				String itemName = getTermItemAttributeValueByName(i, "ITEM_NAME");
        				// Existing items without an ITEM_NAME are not carried over, so the update
        				// drops them for that context type.
        				if (itemName != null) {
	        				boolean attributeNamesMatch = false;
	        				for (TermItem j : updateItemsMap.get(i.contextType)) {
	        					// An imported item with the same ITEM_NAME replaces the existing
	        					// one. The match is case-sensitive.
	        					if (itemName.equals(getTermItemAttributeValueByName(j, "ITEM_NAME"))) {
	        						attributeNamesMatch = true;
	        						break;
	        					}
	        				}
	        				if (!attributeNamesMatch) {
	        					//append term item to update items for context type
	        					TermItem[] newList = Arrays.copyOf(updateItemsMap.get(i.contextType), updateItemsMap.get(i.contextType).length + 1);
	        					newList[newList.length - 1] = i;
	        					updateItemsMap.put(i.contextType, newList);
	        				}
        				}
        			}
        		}
        	}
        }

        return termUpdateMap;
    }
    
    private static String getTermItemAttributeValueByName(TermItem termItem, String attrName) {
		String result = null;
    	for (TermItemAttribute xtia : termItem.getAttributes()) {
			// The last attribute with a matching name wins. Null is returned when none match.
			if (xtia.name.equals(attrName)){
				result = xtia.value;
			}
		}
    	return result;
    }
}
