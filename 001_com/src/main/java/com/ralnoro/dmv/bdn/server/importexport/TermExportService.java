package com.ralnoro.dmv.bdn.server.importexport;

import com.qualabex.services.businessdata.spi.IBusinessDataService;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.Tag;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.relationship.spi.model.Attribute;
import com.qualabex.services.relationship.spi.model.Attributes;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.session.spi.model.User;
import com.ralnoro.dmv.bdn.server.importexport.dao.StartupAttributeValuesLookup;
import com.ralnoro.dmv.bdn.utils.importexport.ExternalItemAttributeKey;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermExporterFactory;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Utility service for managing exports from the WS.  
 *
 */
public class TermExportService {

	private IBusinessDataService _bdn;
	@Autowired
	@Qualifier("batchBusinessDataService")
	private BatchBusinessDataService _batchBdn;
    @Autowired
    @Qualifier("exporterFactory")
	private ITermExporterFactory exporterFactory;
    @Autowired
    @Qualifier("entityDefinitionExporterFactory")
	private ITermExporterFactory entityDefinitionExportFactory;
    
	private Logger _logger = LoggerFactory.getLogger(getClass());

	/**
	 * Constructor.
	 */
	private TermExportService() {
	}
	
	public void setBDN(IBusinessDataService bdn) {
		_bdn = bdn;
	}

	/**
	 * Ids are separated by ';' and entries that don't parse as int are logged and skipped. For
	 * example, "12;x;7" exports ids 12 and 7. An empty string yields no ids.
	 */
	public String exportTerms(User user, String termIdsString, String exportFormat, int exportDepth) throws Exception {

		String[] termIdsStrArray = termIdsString.split(";");
		int[] termIds = new int[termIdsStrArray.length];

		// Convert ids from string to int.  Skip entries that won't parse as int 
		int nTerms = 0;
		for(String termIdStr : termIdsStrArray) {
			try {
				termIds[nTerms] = Integer.parseInt(termIdStr);
				nTerms++;
			} catch (NumberFormatException e) {
				_logger.warn("unable to export term with invalid term id: {}", termIdStr);
			}
		}
		termIds = Arrays.copyOf(termIds, nTerms);

		// Only ".met", ignoring case, takes the entity-definition export; every other format goes
		// to the general exporter.
		if (!exportFormat.equalsIgnoreCase(".met")) {
			return exportTerms(user, termIds, exportFormat, exportDepth);
		} else {
			return exportTermsToEntityDefinition(user, termIds, exportFormat, exportDepth);
		}
	}

	public String exportTerms(User user, int[] termIds, String exportFormat, int exportDepth) throws Exception {
		// Get all the terms in repository to help compute full term name
		Term[] bdnTerms = _bdn.getAllTerms();

		// Put BDN terms in a map
		Map<Integer,Term> termTermsMap = new HashMap<Integer,Term>();
		for(Term term : bdnTerms) {
			// Null entries and ids below 1 are left out, so later lookups never see them.
			if (term != null && term.id > 0) {
				termTermsMap.put(term.id, term);
			}
		}

		// Collect the requested terms together with their descendants
		Term[] exportTerms = getAllExportTerms(termIds, termTermsMap);

		// Get Relationship termIDs for all terms
		int[] allExportTermIds = new int[exportTerms.length];
		for (int i = 0; i < exportTerms.length; i++) {
			Term term = exportTerms[i];
			if (term != null) {
				allExportTermIds[i] = term.id;
			}
		}

		// Create list of export terms with associated term relationships information 
		List<ImportExportTerm> exportTermsWithRelationships 
			= createTermsWithTermRelationships(exportTerms, _batchBdn.getRelatedTermIDs(allExportTermIds), termTermsMap);
		

		// process the items, contacts, notes and tags in terms
		processTermItemsForXML(exportTermsWithRelationships, exportTerms);
		// The notes, contacts and tags pass uses every term in the list, which includes parents
		// that were not selected. Items, by contrast, are only processed for terms in exportTerms.
		getTermNotesContactsTags(exportTermsWithRelationships);
		
		return exporterFactory.newTermExporter(exportFormat).exportTerms(exportTermsWithRelationships);
	}

	public String exportTermsToEntityDefinition(User user, int[] termIds, String exportFormat, int exportDepth) throws Exception {

		List<ImportExportTerm> listExportTerms = new ArrayList<ImportExportTerm>();

		Term[] exportTerms = null;
		boolean isRootFolderPresent = false;
		if (termIds != null) {
			if (termIds.length == 1) {
				// User wants to export just the attributes of a particular term, else 
				// export terms along with the underlying term hierarchy
				boolean isExportTermOnly = true;
				if (isExportTermOnly) {
					exportTerms = _bdn.getTerms(new int [] { termIds[0] });
				} else {
					// Get whole tree
					Term[] exportTermChildren = _bdn.getTermChildrenInfo(termIds[0], exportDepth);
					int[] allExportTermIds   = new int[exportTermChildren.length + 1];
					int id = 0;
					allExportTermIds[id++] = termIds[0];
					for (int i = 0; i < exportTermChildren.length; i++)
						if ( id < allExportTermIds.length )
							allExportTermIds[id++] = exportTermChildren[i].id;

					exportTerms = _bdn.getTerms(allExportTermIds);
				}

				isRootFolderPresent = buildExportTerms(exportDepth, listExportTerms, exportTerms);

				processTermItems( listExportTerms, exportTerms );

				// A single id always exports just that term, and as "entity_definition" whatever
				// buildExportTerms returns.
				return entityDefinitionExportFactory.newTermExporter(exportFormat).exportTerms(listExportTerms, "entity_definition");
			} else {
				exportTerms = _bdn.getTerms(termIds);
				List<Term> termList = Arrays.asList(exportTerms);
				List<Term> ft = new ArrayList<Term>(termList);
				Collections.copy(ft, termList);

				isRootFolderPresent = buildExportTerms(exportDepth, listExportTerms, exportTerms);

				processTermItems( listExportTerms, ft.toArray(new Term[ft.size()]));

				return entityDefinitionExportFactory.newTermExporter(exportFormat)
						.exportTerms(listExportTerms, isRootFolderPresent ? "entity_definition" : "attribute_group");
			}
		} else {
			throw new Exception("Invalid Export. Export Failed.  Please select 1 or more Terms to export.");
		}
	}

	/**
	 * Build list of ImportExportTerm objects with Bdn Hierarchical Path, also identifies
	 * root folder.
	 * @param exportDepth - Depth of Export
	 * @param listExportTerms - Set of ImportExportTerm objects being built
	 * @param exportTerms - Set of Term objects
	 * @return true, if root folder is present
	 * @throws Exception
	 */
	private boolean buildExportTerms(int exportDepth, List<ImportExportTerm> listExportTerms, Term[] exportTerms) throws Exception {
		boolean isRootFolderPresent = false;
		// Process each exportTerm and add fully-qualified path in the attribute
		int i = 0;		
		while (i < exportTerms.length) {
			Term exportTerm = exportTerms[i];
			String parentTermId = String.valueOf(exportTerm.parentID);
			Term[] ancestorTerms = _bdn.getTermAncestorInfo(exportTerm.id, exportDepth);
			StringBuilder buf = new StringBuilder();

			if (ancestorTerms.length > 0) {
				for (int j=0; j<ancestorTerms.length; j++) {
					buf.append(ancestorTerms[j].name);
					if (j != ancestorTerms.length-1)
						buf.append("\\");
				}
				// Ancestor names are joined with backslashes in array order, then the term's own
				// name is appended. For example, ancestors "A" and "B" with term "C" give "A\B\C".
				buf.append("\\");
				buf.append(exportTerm.name);
				listExportTerms.add(createImportExportTerm(exportTerm, parentTermId, buf.toString()));
			} else {
				isRootFolderPresent = true;
				// A term with no ancestors is treated as a root. It is inserted at the front of
				// the list without a path, so with several roots the last one found ends up first.
				listExportTerms.add(0, (createImportExportTerm(exportTerm, parentTermId)));
			}
			i++;
		}
		return isRootFolderPresent;
	}
	
	
	/**
	 * Utility method to retrieve contacts, notes, and tags for the specified terms.  This is done as a 
	 * batch to help performance.
	 * 
	 * @param terms - the terms in which to add notes, contacts, and tags
	 * @throws Exception
	 */
	private void getTermNotesContactsTags(List<ImportExportTerm> terms) throws Exception{
		
		// The three batch calls each cover all terms at once. A term missing from a returned map
		// simply gets no notes, contacts or tags.
		int[] termIdArray = new int[terms.size()];
		
		// get the term ids from the terms object
		int i = 0;
		for(ImportExportTerm term : terms) {
			termIdArray[i] = term.getDbId();
			i++;
		}
		
		// call the batch service for the contacts, tags, and notes
		Map<Integer, List<Contact>> contactMap = _batchBdn.getContactsForTerms(termIdArray);
		Map<Integer, List<Tag>> tagsMap = _batchBdn.getTagsForTerms(termIdArray);
		
		// get all the notes all at once
		Map<Integer, List<Note>> notesMap = _batchBdn.getNotesForTerms(termIdArray);
		
		Iterator<ImportExportTerm> terminator = terms.iterator();
		while(terminator.hasNext()) {
			ImportExportTerm exportTerm = terminator.next();
			
			// notes
			List<Note> notes = notesMap.get(exportTerm.getDbId());
			if(notes != null) {
				for(Note note : notes){
					exportTerm.addNote(note.text);
				}
			}
			
			// contacts
			List<Contact> contacts = contactMap.get(exportTerm.getDbId());
			if(contacts != null) {
				for(Contact contact : contacts) {
					exportTerm.addContact(contact.account.name, contact.role.name);
				}
			}
			
			// tags
			List<Tag> tags = tagsMap.get(exportTerm.getDbId());
			if(tags != null) {
				for(Tag tag : tags) {
					exportTerm.addTag(tag.name);
				}
			}
		}
		
	}
	
	/**
	 * Go through term items and extract appropriate data fields.  This uses the StartupAttributeValuesLookup to 
	 * retrieve common attributes from the db.  Items whose context type is processed here
	 * are removed from the collection.
	 * 
	 * @param itemsToProcess - term items
	 * @param outputterm - object that item data will be processed into
	 */
	private void processTermItemsList(ImportExportTerm outputterm, Collection<TermItem> itemsToProcess, StartupAttributeValuesLookup commonAttributesLookup){
		
		// Every item with a recognised context type is removed here, even when it adds nothing to
		// the term. This includes DF_COMMON_ATTRIBUTES items with no lookup info or an overridden
		// label. Callers rely on only unhandled context types staying in the collection.
		Iterator<TermItem> itemIt = itemsToProcess.iterator();
		
		while(itemIt.hasNext()) {
			boolean useTermItem = true;
			TermItem currentItem = itemIt.next();
			
			if(currentItem.contextType.equals("DF_STATUS")){
				outputterm.setStatus(commonAttributesLookup.getLabelForVersionableId(getItemAttributeValueId(currentItem, "VERSIONABLE_ITEM_VALUE")));
			} else if (currentItem.contextType.equals("DF_IMPORTANCE")){
				outputterm.setImportance(commonAttributesLookup.getLabelForVersionableId(getItemAttributeValueId(currentItem, "VERSIONABLE_ITEM_VALUE")));
			} else if (currentItem.contextType.equals("DF_DESCRIPTION")){
				outputterm.setDescription(getItemAttributeValue(currentItem, "ITEM_TEXT"));
			} else if (currentItem.contextType.equals("DF_REQUIREMENTS")){
				outputterm.setRequirements(getItemAttributeValue(currentItem, "ITEM_TEXT"));
			} else if (currentItem.contextType.equals("DF_LINKS")){
				outputterm.addLink(getItemAttributeValue(currentItem, "ITEM_NAME"), getItemAttributeValue(currentItem, "ITEM_GUID"));
			} else if (currentItem.contextType.equals("DF_CUSTOM")){
				outputterm.addAttribute(getItemAttributeValue(currentItem, "LABEL"), 
						getItemAttributeValue(currentItem, "ITEM_DESCRIPTION"), 
						getItemAttributeValue(currentItem, "VERSIONABLE_ITEM_VALUE"), 
						getItemAttributeValue(currentItem, "IS_REQUIRED").equals("Y") ? true:false);
			} else if (currentItem.contextType.equals("DF_COMMON_ATTRIBUTES")) {
				// retrieve the common attribute from startup attribute values
				String [] commonAttributeInfo = commonAttributesLookup.getCommonAttributeInfoForId(currentItem.contextID);
				
				if(commonAttributeInfo != null) {
					// Lookup info is read by position: [0] is the name, [1] the description, [2]
					// the "Y" required flag and [3] the attribute type.
					String type = commonAttributeInfo[3];
					String itemname = commonAttributeInfo[0];					
					String value = getItemAttributeValue(currentItem, "LABEL");
					
					// Overridden values are not exported.
					if(value.equals("")){
						// Select-list types resolve the versionable id to a label, and text types
						// take the raw value. Any other type keeps the empty string and is still
						// added.
						if(type.equals("SINGLESELECTLIST") || type.equals("MULTISELECTLIST")){
							value = commonAttributesLookup.getLabelForVersionableId(getItemAttributeValueId(currentItem, "VERSIONABLE_ITEM_VALUE"));
						} else if(type.equals("SINGLELINETEXT") || type.equals("MULTILINETEXT")){
							value = getItemAttributeValue(currentItem, "VERSIONABLE_ITEM_VALUE");
						}
						outputterm.addAttribute(itemname,
								commonAttributeInfo[1],
								value,
								commonAttributeInfo[2].equals("Y") ? true:false);
					} 
					
				}
			} else {
				// all other context types aren't processed here
				useTermItem = false;
			}
			
			if(useTermItem){
				// remove the item from the list
				itemIt.remove();
			}
		}
	}

	private void processAdditionalAttributes(ImportExportTerm outputterm, Collection<TermItem> itemsToProcess) {
		for (TermItem currentItem : itemsToProcess) {
			String context = currentItem.contextType;
			boolean recognizedContext =    "DF_FIELDS".equals(context)
					|| "DF_TABLES".equals(context)
					|| "DF_RULES".equals(context)
					|| "DF_PROFILES".equals(context)
					|| "DF_REFDATA".equals(context)
					|| "DF_JOBS".equals(context)
					|| "DF_COLLECTIONS".equals(context)
					|| "DF_TASKS".equals(context);
			if (recognizedContext) {
			     _logger.debug("Attribute context recognized as {}", context);
			} else {
				// Any context type not in the list above is exported as DF_EXTERNAL.
				context = "DF_EXTERNAL";
			}
			
			Resource associatedItem = new Resource();
			associatedItem.setType("EXTERNALITEM");
			
			TermItemAttribute[] tia = currentItem.getAttributes();
			Map<String, String> resourceAttributes = new HashMap<String, String>();
			if (tia != null) {
				for (TermItemAttribute tiaEntry : tia) {
					if (tiaEntry != null && tiaEntry.name != null) {
						// If a name repeats among the item attributes, the later value wins.
						resourceAttributes.put(tiaEntry.name, tiaEntry.value);
					}
				}
			}
			
			// ITEM_NAME is removed before the attribute loop so the name becomes the label and is
			// not also emitted as an attribute. ITEM_GUID stays in the map, so it is both exported
			// as an attribute and used as the identity.
			String label = resourceAttributes.remove("ITEM_NAME");
			
			Attributes attributes = new Attributes();
			List<Attribute> attrs = attributes.getAttribute();
			for (String attrName : resourceAttributes.keySet()) {
				if (attrName == null) {
					continue;
				}
				String inboundName = ExternalItemAttributeKey.getInboundKey(attrName);
				if (inboundName == null) {
					inboundName = attrName;
				}
				String value = resourceAttributes.get(attrName);
				if (StringUtils.isEmpty(value)) {
					continue;
				}
				// A stored "Context" attribute is dropped so the output holds exactly one Context
				// attribute, the one appended after the loop.
				if ("Context".equals(inboundName)) {
					continue;
				}
				Attribute attr = new Attribute();
				attr.setName(inboundName);
				attr.setValue(value);
				attrs.add(attr);
			}
			Attribute contextAttr = new Attribute();
			contextAttr.setName("Context");
			contextAttr.setValue(context);
			attrs.add(contextAttr);
			
			String id = resourceAttributes.get("ITEM_GUID");
			// An item needs at least an id or a label. When only one is present, it is used for
			// both.
			if (StringUtils.isEmpty(id) && StringUtils.isEmpty(label)) {
				_logger.warn("No label or id defined for an item associated with term {}.  The association will not be exported.", outputterm.getFullyQualifiedTermName());
				continue;
			}
			if (StringUtils.isEmpty(id)) {
				// use the label as the id
				id = label;				
 			} else if (StringUtils.isEmpty(label)) {
 				// use the id as the label
 				label = id;
 			}
			associatedItem.setIdentity(id);
			associatedItem.setLabel(label);

			associatedItem.setAttributes(attributes);
			
			outputterm.addAssociatedItem(associatedItem);
		}
	}
	
	/**
	 * Utility method for processing a term.
	 * 
	 * @param outputterm - Term wrapper object that the item data will be processed into
	 * @param originalterm - terms to process
	 * @param lookupService - service that can look up attribute values
	 */
	private void processTermItemsForTerm(ImportExportTerm outputterm, Term originalterm, StartupAttributeValuesLookup lookupService) {
		// This is null when an output term has no matching original term, and such a term keeps
		// only the fields set at creation.
		if(originalterm != null){
			TermItem[] termItems = originalterm.getItems();
			List<TermItem> itemList = new ArrayList<TermItem>(Arrays.asList(termItems));
			processTermItemsList(outputterm, itemList, lookupService);
		}
	}
	
	private void processTermItemsForXML(List<ImportExportTerm> outputterms, Term[] originaltermsArray) throws Exception{
		
		// Create attribute values lookup
		StartupAttributeValuesLookup commonAttributeLookup = new StartupAttributeValuesLookup(_bdn);
		
		// Put original terms into a map with id as key
		Map<Integer, Term> originalTermsMap = new HashMap<Integer, Term>();
		for (Term t : originaltermsArray) {
			originalTermsMap.put(t.id, t);
		}
		
		for(ImportExportTerm outputterm : outputterms) {
			Term currentOriginalTerm = originalTermsMap.get(outputterm.getDbId()); 
			if (null != currentOriginalTerm) {
				TermItem[] termItemsArray = currentOriginalTerm.getItems();
				// Extract items in an array list
				ArrayList<TermItem> termItems = new ArrayList<TermItem>(Arrays.asList(termItemsArray));
				// processTermItemsList removes every item whose context type it handles, so the
				// call below receives only the leftover items. Swapping the two calls would export
				// handled items a second time as associated items.
				processTermItemsList(outputterm, termItems, commonAttributeLookup);
				processAdditionalAttributes(outputterm, termItems);
			}
		}
	}

	private void processTermItems(List<ImportExportTerm> outputterms, Term[] originaltermsArray) throws Exception{
		
		// Create attribute values lookup
		StartupAttributeValuesLookup commonAttributeLookup = new StartupAttributeValuesLookup(_bdn);
		
		// Put original terms into a map with id as key
		Map<Integer, Term> originalTermsMap = new HashMap<Integer, Term>();
		for (Term t : originaltermsArray) {
			originalTermsMap.put(t.id, t);
		}
		
		for(ImportExportTerm outputterm : outputterms) {
			Term currentOriginalTerm = originalTermsMap.get(outputterm.getDbId()); 
			processTermItemsForTerm(outputterm, currentOriginalTerm, commonAttributeLookup);
 
		}
	}

	/**
	 * Utility method to return the value of the desired attribute.
	 * 
	 * @param termItem - term item to retrieve values from
	 * @param attributeName - attribute of interest
	 * @return - the value of the desired attribute, or an empty string if the attribute is not found
	 */
	private String getItemAttributeValue(TermItem termItem, String attributeName) {
		// The first attribute with a matching name wins. If none matches, the result is "".
		String rtn = "";
		String value = "";
		TermItemAttribute[] attributes = termItem.getAttributes();
		for(TermItemAttribute attribute : attributes) {
			if(attribute.name.equals(attributeName)) {
				value = attribute.value;
				break;
			}
		}
		rtn = value;
		
		return rtn;
	}
	
	/**
	 * This returns 0 when no attribute matches.
	 */
	private int getItemAttributeValueId(TermItem termItem, String attributeName) {
		int rtn = 0;
		int value = 0;
		TermItemAttribute[] attributes = termItem.getAttributes();
		for(TermItemAttribute attribute : attributes) {
			if(attribute.name.equals(attributeName)) {
				value = attribute.valueID;
				break;
			}
		}
		rtn = value;
		
		return rtn;
	}
	
	/**
	 * Recursive method for creating ImportExportTerm objects for a term and all of its parents.
	 * 
	 * @param oTerm - Term object to create ImportExportTerm wrapper for
	 * @param importTermsMap - Temporary map for already created term objects
	 * @param chosenTermsMap - Map of terms the user chose to export
	 * @param bdnTerms - Map of terms from the BDN repository
	 * @return ImportExportTerm object corresponding to oTerm
	 */
	private ImportExportTerm populateImportExportTerms(Term oTerm, 
			Map<Integer, ImportExportTerm> importTermsMap, 
			Map<Integer, Term> chosenTermsMap, 
			Map<Integer, Term> bdnTerms
		) {
		
		int nOTermId = oTerm.id;
		int nOTermParentId = oTerm.parentID;
		boolean termExists = false;
		// return null for invalid term ids
		if (nOTermId < 1) {
			return null;
		}
		
		//this check is needed because of the recursive nature of this method.  If
		//we tried to call the method on itself without checking this we would get
		//duplicate entries.
		if(importTermsMap.get(nOTermId) != null) {
			return importTermsMap.get(nOTermId);
		}
		
		// Chosen terms keep existsInBDN false. Terms reached only through bdnTerms, such as
		// unchosen parents or related terms, are flagged true, and the relationship pass skips
		// them.
		if(chosenTermsMap.containsKey(nOTermId)){
			termExists = false;
		} else if (bdnTerms.containsKey(nOTermId)){
			termExists = true;
		} else {
			_logger.warn("Term ID {} not found.  Term will not be exported", nOTermId);
			return null;
		}	

		ImportExportTerm exportTerm = createImportExportTerm(oTerm);

		// store the term in the tempory map
		importTermsMap.put(nOTermId, exportTerm);
		
		// If there is a parent, process it (recursive method)
		if (nOTermParentId > 0) {
			Term oParent = bdnTerms.get(nOTermParentId);
			if ( oParent != null ) {
				ImportExportTerm importExportParent = populateImportExportTerms(oParent, 
						importTermsMap, 
						chosenTermsMap,
						bdnTerms
					);
				// set the parent on the child
				exportTerm.setParent(importExportParent);
			} else {
				_logger.warn("Parent ID {} not found for term {}.  Parent will not be exported", nOTermParentId, oTerm.name);
			}
		}
		// if the term exists in the BDN database already, set the existsInBDN flag to true
		// so that it can be used for calculating related terms correctly
		if(termExists){
			exportTerm.setExistsInBDN(true);
		}
		
		return exportTerm;
	}


	/**
	 * Creates ImportExportTerm objects for the terms contained in chosenExportTermArray.  ImportExportTerm objects are configured with
	 * their parents, and are flagged if they exist only in the BDN repository.  A list of ImportExportTerms is
	 * returned that includes terms and the related ImportExportTerm objects.
	 * 
	 * @param chosenExportTermArray - Terms chosen for export.
	 * @param relatedTermIdsMap - Map of term ids to the ids of their related terms
	 * @param bdnTermsMap - Map of terms from the BDN repository
	 * @return - List of ImportExportTerms and associated candidates.
	 */
	private List<ImportExportTerm> createTermsWithTermRelationships(Term[] chosenExportTermArray, 
			Map<Integer,List<Integer>> relatedTermIdsMap, 
			Map<Integer,Term> bdnTermsMap) {
		
		Set<Integer> processedTerms = new HashSet<Integer>();

		// Store all terms (and parent) to export in a map
		Map<Integer, Term> chosenExportTermMap = new HashMap<Integer, Term>();
		for (Term t : chosenExportTermArray) {
			chosenExportTermMap.put(t.id, t);
		}
		
		Map<Integer, ImportExportTerm> importTermsMap = new HashMap<Integer, ImportExportTerm>();
		for (Term term : chosenExportTermArray) {
			populateImportExportTerms(term, importTermsMap, chosenExportTermMap, bdnTermsMap);
		}

		// This list is a snapshot taken before related terms are resolved. Terms pulled in by the
		// loop below are added to importTermsMap but not to the returned list, so they are
		// reachable only as related terms or parents.
		List<ImportExportTerm> importExportTermsList = new ArrayList<ImportExportTerm>(importTermsMap.values());
		List<ImportExportTerm> tempList = Arrays.asList(importTermsMap.values().toArray(new ImportExportTerm [importTermsMap.values().size()]));
		Collections.copy(importExportTermsList, tempList);

		/**
		 * Loop through ImportExportTerm objects.  If an object exists in the destination repository, skip it, otherwise,
		 * find the associated terms for one ImportExportTerm object and add them as related terms.  Also, terms that have been  
		 * added to the export list are skipped.
		 */		
		for (ImportExportTerm exportTerm : importExportTermsList) {
			if (exportTerm == null) {
				// skip
				continue;
			}
			
			if(exportTerm.getExistsInBDN()){
				//skip
				continue;
			}
			int termId = exportTerm.getDbId();
			processedTerms.add(termId);

			List<Integer> relatedTermIds = relatedTermIdsMap.get(termId);
			
			if (relatedTermIds != null && !relatedTermIds.isEmpty()) {
				for (int id : relatedTermIds) {
					Term term = bdnTermsMap.get(id);

					if(term == null){
						_logger.warn("Related term with id {} was not found in the BDN database and will be skipped.", id);
						continue;
					}
					// This is called even when the term is not added as related, so a related term
					// and its ancestors still get entries in importTermsMap.
					ImportExportTerm relatedTerm = populateImportExportTerms(term, importTermsMap, chosenExportTermMap, bdnTermsMap);
					// Each related pair is recorded once, on whichever term is processed first.
					// Example: if chosen terms 5 and 9 are related and 5 comes first, 5 gets 9 as
					// related, but 9 then skips 5 because 5 is already in processedTerms. The
					// iteration order is that of the HashMap values.
					if(!processedTerms.contains(id)) {
						exportTerm.addRelatedTerm(relatedTerm);
					}
				}
			}
		}
		return importExportTermsList;
	}

	/**
	 * Build array of terms to be exported.  This array includes each requested term and all terms in its
	 * sub-hierarchy.  Note that this method relies on the parentIds being set for all terms, and 
	 * only this information is used to build the sub-tree.
	 * 
	 * @param termIds - roots of trees that will be exported
	 * @param chosenTermMap - Map containing all terms from the repository, keyed by id
	 * @return array of terms to export
	 */
	private Term[] getAllExportTerms(int[] termIds, Map<Integer,Term> chosenTermMap) throws Exception {
		final Set<Term> exportTerms = new HashSet<Term>();
		
		Map<Integer, Set<Term>> termChildren = new HashMap<Integer, Set<Term>>();
		
		// Iterate through term map and build map of parent id to child term sets
		for (Term term : chosenTermMap.values()) {
			int parentId = term.parentID;
			
			// Terms with parentID 0 or below are never anyone's child, so they are reached only
			// when requested directly.
			if (parentId > 0) {
				Set<Term> children = termChildren.get((Integer)parentId);
				if (children == null) {
					// No set for this parent id exists yet, create one
					children = new HashSet<Term>();
					termChildren.put(parentId, children);
				}
				children.add(term);
			} 
		}
		
		// Iterate through each id in supplied termIds array.  
		for (int id : termIds) {
			getTermAndDescendants(id, exportTerms, chosenTermMap, termChildren);
		}
		
		// Convert set of exportTerms to a array.
		final Term [] termsArray = exportTerms.toArray(new Term[exportTerms.size()]);
		return termsArray;
	}
	
	/**
	 * Utility method for building set of terms to be exported.  Method is called recursively on all children.
	 * @param id - Term database id of root 
	 * @param exportTerms - Set of terms being built.
	 * @param termMap - Map of term ids to terms.
	 * @param termChildren - Maps of parent ids to term children sets.  
	 */
	private void getTermAndDescendants(int id, Set<Term> exportTerms, 
			Map<Integer, Term> termMap, 
			Map<Integer, Set<Term>> termChildren) {

		Term term = termMap.get(id);
		
		// Term id may be invalid or term may already be in the set.
		if (term == null || exportTerms.contains(term))
			return;
		
		exportTerms.add(term);
		
		// Retrieve children and repeat 
		if (termChildren.containsKey(id)) {
			Set<Term> children = termChildren.get(id);
			for (Term child : children) {
				getTermAndDescendants(child.id, exportTerms, termMap, termChildren);
			}
		}
	}
		
	private ImportExportTerm createImportExportTerm(Term term, String parentTermId) {
		ImportExportTerm ITerm = createImportExportTerm(term);
		ITerm.setParentId(parentTermId);
		return ITerm;
	}
	
	private ImportExportTerm createImportExportTerm(Term term) {
		ImportExportTerm ITerm  = new ImportExportTerm();
		ITerm.setDbId(term.id);
		ITerm.setName(term.name);
		// This description may be overwritten later by a DF_DESCRIPTION item.
		ITerm.setDescription(term.description);
		return ITerm;
	}
	
	private ImportExportTerm createImportExportTerm(Term term, String parentTermId, String bdnPath) {
		ImportExportTerm ITerm = createImportExportTerm(term, parentTermId);
		ITerm.setBdnPath(bdnPath);
		return ITerm;
	}
}
