package com.ralnoro.dmv.bdn.server.importexport;

import com.qualabex.services.businessdata.spi.IBusinessDataService;
import com.qualabex.services.businessdata.spi.model.Account;
import com.qualabex.services.businessdata.spi.model.Contact;
import com.qualabex.services.businessdata.spi.model.Note;
import com.qualabex.services.businessdata.spi.model.QueryResult;
import com.qualabex.services.businessdata.spi.model.Role;
import com.qualabex.services.businessdata.spi.model.Tag;
import com.qualabex.services.businessdata.spi.model.Term;
import com.qualabex.services.businessdata.spi.model.TermItem;
import com.qualabex.services.businessdata.spi.model.TermItemAttribute;
import com.qualabex.services.businessdata.spi.model.TermLockStatus;
import com.qualabex.services.businessdata.spi.model.TermUpdate;
import com.qualabex.services.relationship.spi.IRelationshipObjectService;
import com.qualabex.services.relationship.spi.model.Attribute;
import com.qualabex.services.relationship.spi.model.Attributes;
import com.qualabex.services.relationship.spi.model.DependencyType;
import com.qualabex.services.relationship.spi.model.Resource;
import com.qualabex.services.session.spi.model.User;
import com.ralnoro.dmv.bdn.server.importexport.dao.StartupAttributeValuesLookup;
import com.ralnoro.dmv.bdn.utils.importexport.ExternalItemAttributeKey;
import com.ralnoro.dmv.bdn.utils.importexport.ImportExportTermHelper;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermImporter;
import com.ralnoro.dmv.services.bdn.importexport.spi.ITermImporterFactory;
import com.ralnoro.dmv.services.bdn.importexport.spi.ImportCollisionActions;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportAttribute;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportContact;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportLink;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportExportTerm;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportResultDetail;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImportServiceResults;
import com.ralnoro.dmv.services.bdn.importexport.spi.model.ImporterResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Imports terms from a file in one pass. The importer reads them, references are resolved, the
 * parent hierarchy is checked and the terms are created. Tags, notes, contacts, items and lineage
 * are then attached using the database ids assigned during creation.
 */
public class TermImportService extends BusinessDataImportService
{
    /**
     * The logger for this class.
     */
    private static final Logger _logger = LoggerFactory.getLogger(TermImportService.class);
    
    /**
     * Maximum length of an imported term name, and also the cut-off for the temporary names built
     * in insertTerms. Names that are empty or longer than 100 characters are not created.
     */
    private static final int TERMNAMELENGTHLIMIT = 100; 
    
    /**
     * The batch business data service object for this class.
     */
    @Autowired
    @Qualifier("batchBusinessDataService")
    private BatchBusinessDataService _batchBdn;
    
    /**
     * The single business data service object from which we can retrieve certain information. 
     */
    private IBusinessDataService _bdn;
    
    /**
     * The FileTypeImporter factory for this import service.
     */
    @Autowired
    @Qualifier("importerFactory")
    private ITermImporterFactory _importerFactory;
    
    /**
     * Reassigned from the importer at the start of every importTerms call and read by the
     * hierarchy methods. All calls on this instance share the field.
     */
    private IRelationshipObjectService _relationshipObjectService;
    
    /**
     * Orders terms by the length of their parent's fully qualified name, so root terms come first.
     * As long as a full name is longer than its parent's full name, a parent sorts ahead of its
     * children, which insertTerms relies on when it checks for a good parent.
     */
    private class ImportedTermParentLengthComparator implements Comparator<ImportExportTerm>
    {
        @Override
        public int compare(ImportExportTerm o1, ImportExportTerm o2)
        {
            ImportExportTerm parent1 = o1 == null ? null : o1.getParent();
            // A null term or a term without a parent counts as length 0, so both sort to the
            // front.
            String parent1Name = parent1 == null ? "" : parent1.getFullyQualifiedTermName();
            
            ImportExportTerm parent2 = o2 == null ? null : o2.getParent();
            String parent2Name = parent2 == null ? "" : parent2.getFullyQualifiedTermName();
            
            // Lengths are never negative, so the subtraction cannot overflow. Parent names of 5
            // and 12 characters give -7.
            int value = parent1Name.length() - parent2Name.length();
            
            return value;
        }
    }
    
    /**
     * Default no-arg constructor.
     */
    private TermImportService(){ }
    
    /**
     * Failures are collected in order: importer failures, hierarchy failures, then creation
     * failures. numFailed is their count and numTotal the number of entries the importer read.
     */
    public ImportServiceResults importTerms(User currentUser, String logKey, String filePath, String contextType,
            ImportCollisionActions collisionAction, int contextID) throws Exception
    {
        ImportServiceResults results = new ImportServiceResults();

        ITermImporter importer = _importerFactory.newTermImporter(logKey);
        // Must happen before buildHierarchy, which reads this field through resolveParent and the
        // associated-item helper.
        _relationshipObjectService = importer.getRelationshipService();
        
        _logger.info(String.format("Importing file type %s.", logKey));
        _logger.debug(String.format("Using importer implementation: %s", importer.getClass().getName()));
        
        ImporterResults importResults = importer.importTerms(filePath, null, collisionAction);
        List<ImportExportTerm> terms = importResults.getSuccessfulImports();
        
        results.addFailures(importResults.getFailures());
        // Counted before resolveTermReferences appends reference terms to this same list, so
        // references are not part of numTotal.
        int total = importResults.getFailures().size() + terms.size();
        
        //resolve object references where possible.  This is where terms that were imported (in memory)
        // can be matched up with object references to the same terms.
        List<ImportExportTerm> resolvedTerms = importResults.getTermReferences();
        // Appends each reference not already in terms to terms, so later steps see references and
        // file terms in one list.
        resolveTermReferences(resolvedTerms, terms);
        
        //reality check - resolved terms are in the success list as well - so we need to subtract those
        // after a log because the importer was successful on each resolved term.
        int termCount = terms.size();
        // Only the logged count is adjusted; terms still holds the references.
        if (resolvedTerms != null) termCount -= resolvedTerms.size();
        
        _logger.info("{} terms read from file.", termCount);
        
        List<ImportExportTerm> validated = null;
        Set<ImportExportTerm> failures = new HashSet<ImportExportTerm>();
        
        //at this point, we have a list of terms that were successfully imported from the file, so
        // now we need to re-associate parents and check to make sure the relationships are complete
        validated = buildHierarchy(terms, failures);
        
        // Only invalid terms become failure details, and they are added before any creation
        // failures.
        results.addFailures(createDetailsFromErrors(failures));
        
        //at this point, the terms that have no parents have been identified as root terms, and the list
        // of terms is valid.
        List<ImportExportTerm> goodTerms = validated;
        
        // goodTerms and validated are the same list. createTerms clears it and refills it with
        // only the terms it created or matched to existing ones, each with a database id, so every
        // step below works on that reduced list.
        results.addFailures(createTerms(currentUser, contextType, contextID, validated));
        
        _logger.info(String.format("%d terms created.", goodTerms.size()));
        
        //add tags
        createTags(goodTerms, contextID);
        
        // the id's of the created terms need to be updated.  
        //      add notes
        addNotes(currentUser, contextID, goodTerms);
        //      add contacts
        addContacts(currentUser, contextID, goodTerms);
        //      add items
        addTermItems(currentUser, contextID, contextType, goodTerms);
        
        // Runs last, after the items are written, with one id per remaining term.
        updateTermLineage(currentUser, contextID, goodTerms);
        _logger.info("Import complete.");
        
        results.numFailed = results.errorDetails.size(); 
        results.numTotal = total;
        
        return results;
    }
    
    /**
     * Starts from a copy of terms and adds any inline or referenced parents that resolveParent
     * finds. Every invalid term reached by following parents from any term is then removed from
     * the copy and put into failures. terms itself is not changed.
     */
    private List<ImportExportTerm> buildHierarchy(List<ImportExportTerm> terms, Set<ImportExportTerm> failures)
    {
        // Indexed by resource identity. Terms without an identity stay in the list but can never
        // be found as a parent. For a duplicate identity the later term wins.
        Map<String, ImportExportTerm> map = new HashMap<String, ImportExportTerm>();
        for (ImportExportTerm term : terms)
        {
            if (term == null || term._resource == null || StringUtils.isEmpty(term._resource.getIdentity())) continue;
            
            map.put(term._resource.getIdentity(), term);
        }
        
        Set<ImportExportTerm> parents = new HashSet<ImportExportTerm>();
        List<ImportExportTerm> validated = new ArrayList<ImportExportTerm>(terms);
        for (ImportExportTerm term : terms)
        {
            Set<ImportExportTerm> dependencies = new HashSet<ImportExportTerm>();
            // A fresh dependency set for each starting term, so cycle detection only covers the
            // chain walked from this term.
            resolveParent(term, map, validated, dependencies);
            
            ImportExportTerm traversal = term;
            while (traversal != null)
            {
                // Ancestors are collected too, so a failed parent is removed even when
                // resolveParent added it and it was not in terms.
                if (!traversal.getIsValid())
                {
                    parents.add(traversal);
                }
                traversal = traversal.getParent();
            }
            
            // Runs for every term, valid or not, with an index that now also holds the parents
            // created inline.
            ImportExportTermHelper.addTermAssociatedItems(term, _relationshipObjectService, map);
        }
        
        if (parents.size() > 0)
        {
            validated.removeAll(parents);
            failures.addAll(parents);
        }
        
        return validated;
    }
    
    /**
     * Sets a term's parent from its D and P dependencies and recurses up the chain. parents is the
     * working list of validated terms, to which inline and referenced parents are appended. Terms
     * with no such dependency are roots. A term whose every candidate is missing or invalid is
     * marked invalid.
     */
    private void resolveParent(ImportExportTerm term, Map<String, ImportExportTerm> map, List<ImportExportTerm> parents, Set<ImportExportTerm> dependencies)
    {
        // Terms already in BDN or already invalid are left unchanged and end the recursion. A null
        // term means the chain has ended.
        if (term == null || term._resource == null || term.getExistsInBDN() || !term.getIsValid()) return;
        
        // prevent possible infinite recursion
        if (!dependencies.add(term))
        {
            // Reached when a term is visited twice on one chain. The term is marked invalid, which
            // makes each term below it on this chain invalid as the calls return.
            _logger.warn("Circular dependency detected for {}.  This term and its descendents will not be imported.", term._resource.getIdentity());
            term.setIsValid(false);
            term.setInvalidReason(23);
            return;
        }
        
        // A parent set by an earlier call is kept and not walked again. This check comes after the
        // dependency set is updated, so a revisit is still counted.
        if (term.getParent() != null) return;
            
        List<Resource> resources = _relationshipObjectService.getRelatedResourcesByDependencyTypes(term._resource,
                Arrays.asList(DependencyType.D, DependencyType.P), false).getResource();
        
        // count holds the number of candidates not yet tried. When an unusable candidate brings it
        // to 0, that last candidate is kept as the parent so the check below can report it. Two
        // invalid candidates give 2, 1, 0, and the second one becomes the parent.
        int count = 0;
        if (resources != null) count = resources.size();
        // Candidates are tried in the order returned; the first valid one becomes the parent and
        // ends the loop.
        for (Resource r : resources)
        {
            if (r == null) continue;
        
            String dependencyIdentity = r.getIdentity();
            if (dependencyIdentity == null) continue;
            
            ImportExportTerm parent = map.get(dependencyIdentity);
            
            if (parent == null)
            {
                String dependencyType = r.getType();
                
                //this is a full term defined inline in the dependencies of the current term
                if ("BDNTERM".equals(dependencyType))
                {
                    _logger.debug("{} has a parent defined inline {}. It will be created and added to the index.", term.getName(), dependencyIdentity);
                    
                    // An inline parent is indexed and appended to the working list, so later terms
                    // that name the same identity reuse this object.
                    parent = ImportExportTermHelper.generateTermFromResource(r, _relationshipObjectService);
                    
                    map.put(dependencyIdentity, parent);
                    parents.add(parent);
                }
                else if ("BDNTERMREF".equals(dependencyType))
                {
                    _logger.debug("{} has a parent reference to {}", term.getName(), dependencyIdentity);
                    // this is a reference to a previously-defined term
                    ImportExportTerm termRef = ImportExportTermHelper.generateTermFromResourceReference(r);
                    
                    // Reuses an earlier object with the same identity from the working list.
                    // Otherwise the reference is looked up in the database and marked as existing
                    // there.
                    ImportExportTerm resolved = resolveTermReference(termRef, parents);
                    
                    map.put(dependencyIdentity, resolved);
                    parents.add(resolved);
                    
                    parent = resolved;
                }
            }
            
            if (parent == null || !parent.getIsValid())
            {
                count--;
                if (count == 0)
                {
                    term.setParent(parent);
                    resolveParent(parent, map, parents, dependencies);
                }
                continue;
            }
            
            // Recursing first resolves the grandparent, so the validity check below sees whether
            // this parent failed further up. An ancestor's failure therefore spreads down one
            // level each time a call returns.
            term.setParent(parent);
            resolveParent(parent, map, parents, dependencies);
            break;
        }
        
        // Only terms that named a parent reach this branch, and without a valid parent they become
        // invalid. A term with no D or P dependency is a root and stays valid.
        if (resources.size() > 0 && (term.getParent() == null || !term.getParent().getIsValid()))
        {
            term.setIsValid(false);
            ImportExportTerm parent = term.getParent();
            if (parent != null)
            {
                // An invalid reason below 1 means none was set yet. A reason that is already set,
                // such as the circular-dependency one, is kept.
                if (term.getInvalidReason() < 1)
                {
                    term.setInvalidReason(20);
                    _logger.warn("{} has an invalid parent specified ({}) and will not be imported", term.getName(), parent._resource.getIdentity());
                }
                
                // Cleared so the invalid term no longer points at the unusable parent.
                term.setParent(null);
                return;
            }

            if (term.getInvalidReason() < 1)
            {
                term.setInvalidReason(20);
                _logger.warn("{} will not be imported because the specified parent is invalid", term.getName());
            }
            
            return;
        }
        else if (resources.size() == 0)
        {
            _logger.debug("{} is a top-level term without a parent", term.getName());
        }
        
    }

    /**
     * Builds one failure detail per invalid term. It is named by its term name or, when that is
     * empty, by its resource identity. Valid and null entries are skipped.
     */
    private List<ImportResultDetail> createDetailsFromErrors(Collection<ImportExportTerm> parents)
    {
        List<ImportResultDetail> details = new ArrayList<ImportResultDetail>();
        
        for (ImportExportTerm term : parents)
        {
            if (term == null || term.getIsValid()) continue;
            
            String termName = term.getName();
            if (StringUtils.isEmpty(termName)) termName = term._resource.getIdentity();
            
            ImportResultDetail detail = new ImportResultDetail(termName, term.getInvalidReason());
            details.add(detail);
        }
        
        return details;
    }
    
    /**
     * Sets the IBusinessDataService object for this class.
     * @param bdn The IBusinessDataService object to set.
     */
    public void setBDN(IBusinessDataService bdn)
    {
        // Not injected, so it must be set before importTerms or testImport. Contacts, items, term
        // lookups and deletes all go through this object.
        _bdn = bdn;
    }
    
    /**
     * Reports collisions only against the names of terms directly under contextID; nothing is
     * written.
     */
    public List<String> testImport(User currentUser, String contextType, String filePath, int contextID, int taxonomyID)
            throws Exception
    {   
       //get the current object before imports
        List<String> termsAtRoot = getTermsAtRoot(contextID);
        
        ITermImporter importer = _importerFactory.newTermImporter(contextType);
        return importer.checkCollisions(filePath, termsAtRoot);
    }
    
    /**
     * Adds contact information to terms that need details populated from files. 
     * @param currentUser The current user doing the import.
     * @param contextID The context ID to finalize the import.
     * @param terms The terms to add contact information to.
     * @throws Exception If an exception occurs.
     */
    private void addContacts(User currentUser, int contextID, Collection<ImportExportTerm> terms) throws Exception
    {
        //only proceed if there are actually contacts specified for the terms we're importing
        if (!anyContactsForTerms(terms))
        {
            _logger.debug("no contacts detected for any imported term");
            return;
        }
        
        //reuse the list of accounts and roles for all terms.
        Account[] accounts = _bdn.getAllAccountsList();
        Role[] roles = _bdn.getAllRolesList();
        
        //map by name for lookups
        Map<String, Account> accountsByName = new HashMap<String, Account>();
        Map<String, Role> rolesByName = new HashMap<String, Role>();
        
        //map new contacts to term id's
        Map<Integer, List<Contact>> contacts = new HashMap<Integer, List<Contact>>();
        
        // Accounts and roles are fetched once per import and indexed by exact name. When names
        // repeat, the last one wins.
        for (Account account : accounts) 
        {
            accountsByName.put(account.name, account);
        }
        
        for (Role role : roles)
        {
            rolesByName.put(role.name, role);
        }
        
        for (ImportExportTerm term : terms)
        {
            // get database ID of the current term
            int termID = term.getDbId();
            // get the array of contacts for the current ImportExportTerm object
            ImportExportContact[] exportContacts = term.getContacts();
            
            // A contact is kept only when both its account name and its role name match exactly.
            // Otherwise it is skipped with a debug message, and the term is still imported.
            for (ImportExportContact exportContact : exportContacts)
            {
                //account name is required to create a contact
                if (!accountsByName.containsKey(exportContact.getAccountName())) 
                {
                    //can't find account
                    _logger.debug("contact with account name: {} for term {} not imported because the account was not found", exportContact.getAccountName(), term.getFullyQualifiedTermName());
                    continue;
                }
                
                if (!rolesByName.containsKey(exportContact.getRole()))
                {
                    _logger.debug("contact with account name: {} for term {} not imported because the specified role was not found: {}", 
                            new Object[]{exportContact.getAccountName(),term.getFullyQualifiedTermName(), exportContact.getRole()});
                    continue;
                }
                
                Contact contact = new Contact();
                contact.account = accountsByName.get(exportContact.getAccountName());
                contact.role = rolesByName.get(exportContact.getRole());
                
                //resolved values
                if (!contacts.containsKey(termID)) contacts.put(termID, new ArrayList<Contact>());
                
                contacts.get(termID).add(contact);
            }
            
            
        }
        
        // Contacts are grouped by term database id and sent in one batch call. The call is made
        // even if every contact was skipped.
        _batchBdn.createTermContacts(contacts, contextID);
    }
    
    /**
     * Checks for any contact information for a given collection of terms.  This method can be used to determine any potential work
     * for related methods.
     * @param terms The terms to be checked
     * @return True if any of the terms have contact information associated with them, otherwise false.
     */
    private boolean anyContactsForTerms(Collection<ImportExportTerm> terms)
    {
        // True once any term has a non-null contact entry; it serves only as a pre-check for
        // addContacts.
        boolean hasContacts = false;
        for (ImportExportTerm term : terms)
        {
            ImportExportContact[] c = term.getContacts();
            for (ImportExportContact i : c)
            {
                if (i != null) 
                {
                    hasContacts = true;
                    break;
                }
                
                if (hasContacts) break;
            }
        }
        
        return hasContacts;
    }

    /**
     * Turns the term's associated resources into TermItems grouped by their Context attribute.
     * Each group goes into update.updateItems under that context, and the same update object is
     * returned.
     */
    private TermUpdate addAssociatedItems(ImportExportTerm term, TermUpdate update)
    {
        List<Resource> associatedItemRefs = term.getAssociatedItems();
        int count = associatedItemRefs.size();
        // With no associated resources the update is left untouched.
        if (count < 1) return update;
        
        _logger.debug("Found {} associated (EXTERNALITEM) items for term {}", count, term.getFullyQualifiedTermName());
        
        // Ids count down from -1 across all contexts built here, so no two items from this method
        // share an id. Three resources give -1, -2 and -3.
        int id = 0;
        Map<String, List<Object>> contextToItem = new HashMap<String, List<Object>>();
        
        for (Resource resource : associatedItemRefs)
        {
            Attributes resourceAttributes = resource.getAttributes();
            // A resource without attributes produces no item at all.
            if (resourceAttributes == null) continue;
            
            List<Attribute> attributes = resourceAttributes.getAttribute();
            
            Map<String, String> attributeLookup = new HashMap<String, String>();
            for (Attribute attribute : attributes)
            {
                if (attribute == null || StringUtils.isEmpty(attribute.getName())) continue;
                
                // A later attribute with the same name overwrites an earlier one, and unnamed
                // attributes are dropped.
                attributeLookup.put(attribute.getName(), attribute.getValue());
            }
        
            //final context for association comes from the Context attribute
            String context = attributeLookup.remove("Context");
            // Context is taken out of the lookup so it is not also stored as an item attribute. A
            // missing or unrecognised context puts the item under DF_EXTERNAL.
            if (!"DF_FIELDS".equals(context) && 
                    !"DF_TABLES".equals(context) && 
                    !"DF_RULES".equals(context) &&
                    !"DF_PROFILES".equals(context) &&
                    !"DF_REFDATA".equals(context) && 
                    !"DF_JOBS".equals(context) &&
                    !"DF_COLLECTIONS".equals(context) &&
                    !"DF_TASKS".equals(context))
            {
                context = "DF_EXTERNAL";
            }
            else
            {
                _logger.debug("Attribute context recognized as {}", context);
            }
            
            TermItem item = new TermItem();
            item.contextType = context;
            item.contextID = 0;
            item.id = --id;
            item.parentID = 0;
            
            String guid = resource.getIdentity();
            String itemName = resource.getLabel();
            
            Map<String, TermItemAttribute> attributeValues = new HashMap<String, TermItemAttribute>();
            for (String attributeKey : attributeLookup.keySet())
            {
                String value = attributeLookup.get(attributeKey);
                if (attributeKey == null || value == null) continue;
                
                // Known keys are translated to their outbound names; any other key is stored under
                // its own name.
                String outboundAttribute = ExternalItemAttributeKey.getOutboundKey(attributeKey);
                if (outboundAttribute == null) outboundAttribute = attributeKey;
                
                _logger.debug("Adding attribute {}, with value {}", outboundAttribute, value);
                attributeValues.put(outboundAttribute, createTermItemAttribute(outboundAttribute, value));
            }

            //item name is required, so we use the guid, since that is also required
            if (StringUtils.isEmpty(itemName))
            {
                _logger.debug("Using {} for associated item name because the label resource tag attribute was blank", guid);
                itemName = guid;
            }
            
            // ITEM_NAME is set here, after the resource attributes, so it overrides any attribute
            // of that name. An empty label falls back to the identity.
            attributeValues.put("ITEM_NAME", createTermItemAttribute("ITEM_NAME", itemName));
            
            //when an external value is included for the id, we can use it as the GUID attribute
            TermItemAttribute gu = attributeValues.get("ITEM_GUID");
            // A non-empty ITEM_GUID from the resource attributes is kept; otherwise the resource
            // identity is used.
            if (gu == null || StringUtils.isEmpty(gu.value))
            {
                attributeValues.put("ITEM_GUID", createTermItemAttribute("ITEM_GUID", guid));
                _logger.debug("ID attribute not detected for associated item {}, using identity instead ({})", itemName, guid);
            }
            
            for (TermItemAttribute attribute : attributeValues.values())
            {
                item.addAttribute(attribute);
            }
            
            List<Object> itemsForContext = contextToItem.get(context);
            if (itemsForContext == null)
            {
                itemsForContext = new ArrayList<Object>();
                contextToItem.put(context, itemsForContext);
            }
            
            itemsForContext.add(item);
        }
        
        Map<String, Object[]> items = update.updateItems;

        for (String context : contextToItem.keySet())
        {
            List<Object> entry = contextToItem.get(context);
            
            if (entry == null) continue;
            
            Object[] originalItems = items.get(context);
            
            // Items already in the update for this context are placed after the new ones, not
            // replaced.
            if (!ArrayUtils.isEmpty(originalItems))
            {
                _logger.debug("{} items already exist in update object for context {}.  Associated items will be appended.", originalItems.length, context);
                entry.addAll(Arrays.asList(originalItems));
            }
            
            count = entry.size();
            _logger.debug("Adding {} termItems for context {}", count, context);
            items.put(context, entry.toArray(new Object[count]));
        }
        
        return update;
    }
    
    /**
     * Builds an attribute with zero ids and isRequired false; only the name and value vary.
     */
    private TermItemAttribute createTermItemAttribute(String key, String value)
    {
        TermItemAttribute attribute = new TermItemAttribute();
        attribute.id = 0;
        attribute.valueID = 0;
        attribute.isRequired = false;
        attribute.name = key;
        attribute.value = value;
        return attribute;
    }
    
    /**
     * Adds descriptions to terms where exist.
     * @param term The term details read from the import file.
     * @param update The term details to pass to BDN for import.
     * @return The updated TermUpdate object.
     */
    private TermUpdate addDescriptions(ImportExportTerm term, TermUpdate update)
    {
        //if the description exists
        if (!term.getDescription().equals(""))
        {
            //add the description.
            String description = term.getDescription();
            
            // create the term item itself
            TermItem item = new TermItem();
            // The description becomes a single DF_DESCRIPTION item with id -1. An empty
            // description adds nothing.
            item.contextType = "DF_DESCRIPTION";
            item.contextID = 0;
            item.id = -1;
            item.parentID = 0;
            
            // add the description to the item
            TermItemAttribute atItemText = new TermItemAttribute();
            atItemText.id = 0;
            atItemText.valueID = 0;
            atItemText.isRequired = false;
            atItemText.name = "ITEM_TEXT";
            atItemText.value = description;
            item.addAttribute(atItemText);
            
            // add the item to the item collection for the term
            update.updateItems.put("DF_DESCRIPTION", new TermItem[] {item});
        }
        return update;
    }
    
    /**
     * Adds links to terms where links are found.
     * @param exportTerm The imported term
     * @param term The the Business Data Network term
     * @return The updated TermUpdate object.
     */
    private TermUpdate addLinks(ImportExportTerm exportTerm, TermUpdate term)
    {
        // DF_LINKS is always written, as an empty array when the term has no links. Each link
        // becomes one item, with ids -1, -2 and so on.
        List<TermItem> newItems = new ArrayList<TermItem>();
        int localId = 0;
        
        for (ImportExportLink link : exportTerm.getLinks())
        {
            // create the term item itself; the URL is stored as the GUID attribute and the label as the name attribute
            TermItem item = new TermItem();
            item.contextType = "DF_LINKS";
            item.contextID = 0;
            item.id = --localId;
            item.parentID = 0;
            
            // add the label for the link
            TermItemAttribute atItemLabel = new TermItemAttribute();
            atItemLabel.id = 0;
            atItemLabel.valueID = 0;
            atItemLabel.isRequired = false;
            atItemLabel.name = "ITEM_NAME";
            atItemLabel.value = link.getLabel();
            
            // add the URL for the link
            TermItemAttribute atItemUrl = new TermItemAttribute();
            atItemUrl.id = 0;
            atItemUrl.valueID = 0;
            atItemUrl.isRequired = false;
            atItemUrl.name = "ITEM_GUID";
            atItemUrl.value = link.getUrl();
            item.addAttribute(atItemUrl);
            item.addAttribute(atItemLabel);
            
            newItems.add(item);
        }
        
        term.updateItems.put("DF_LINKS", newItems.toArray(new TermItem[0]) );
        return term;
    }
    
    /**
     * Adds custom and common attributes to terms
     * @param exportTerm The imported term object
     * @param term The term object from the Business Data Network
     * @return The updated TermUpdate object.
     */
    private TermUpdate addOtherAttributes(ImportExportTerm exportTerm, TermUpdate term, StartupAttributeValuesLookup lookup)
    {
        // Labels that the lookup recognises go to DF_COMMON_ATTRIBUTES, resolved to predefined
        // values. All other labels become DF_CUSTOM items. Both contexts are always written,
        // possibly as empty arrays.
        List<TermItem> unmatchedItems = new ArrayList<TermItem>();
        List<TermItem> commonItems = new ArrayList<TermItem>();
        
        // get a monitor around the StartupAttributeValuesLookup so that we can resolve references
        @SuppressWarnings("resource")
        StartupAttributeValuesLookup.CustomAttributeMonitor monitor = lookup.new CustomAttributeMonitor();
        int localId = 0;
        
        // loop through each attribute in the current imported term
        for (ImportExportAttribute u: exportTerm.getAttribs())
        {
            //test to see if the value is registered as a common attribute
            if (!lookup.containsCustom(u.getLabel()))
            {
                // create the item (term item intermediary object model)
                TermItem item = new TermItem();
                // An unrecognised label is stored as a new custom attribute with its label,
                // instructions, value, sort order and required flag.
                item.contextType = "DF_CUSTOM";
                item.contextID = 0;
                item.id = --localId;
                item.parentID = 0;
                
                // add the label
                TermItemAttribute atItemLabel = new TermItemAttribute();
                atItemLabel.id = 0;
                atItemLabel.valueID = 0;
                atItemLabel.isRequired = false;
                atItemLabel.name = "LABEL";
                atItemLabel.value = u.getLabel();
                item.addAttribute(atItemLabel);
                
                // add the description
                TermItemAttribute atItemDescription = new TermItemAttribute();
                atItemDescription.id = 0;
                atItemDescription.valueID = 0;
                atItemDescription.isRequired = false;
                atItemDescription.name = "ITEM_DESCRIPTION";
                atItemDescription.value = u.getInstructions();
                item.addAttribute(atItemDescription);
                
                // add the value
                TermItemAttribute atItemValue = new TermItemAttribute();
                atItemValue.id = 0;
                atItemValue.valueID = 0;
                atItemValue.isRequired = false;
                atItemValue.name = "VERSIONABLE_ITEM_VALUE";
                atItemValue.value = u.getValue();
                item.addAttribute(atItemValue);
                
                // add the sort order
                TermItemAttribute atItemSortOrder = new TermItemAttribute();
                atItemSortOrder.id = 0;
                atItemSortOrder.valueID = 0;
                atItemSortOrder.isRequired = false;
                atItemSortOrder.name = "SORT_ORDER";
                // Sort order continues from the lookup's base value in file order. A base of 10
                // and three unrecognised labels give 10, 11 and 12.
                atItemSortOrder.value = Integer.toString(lookup.getBaseSortOrder() + unmatchedItems.size());
                item.addAttribute(atItemSortOrder);
                
                // add the required field indicator
                TermItemAttribute atItemRequired = new TermItemAttribute();
                atItemRequired.id = 0;
                atItemRequired.valueID = 0;
                atItemRequired.isRequired = false;
                atItemRequired.name = "IS_REQUIRED";
                atItemRequired.value = (u.getRequired()) ? "Y" : "N";
                item.addAttribute(atItemRequired);
                
                // add the item to the item collection for the term
                unmatchedItems.add(item);
                
                // log it if debugging
                if (_logger.isDebugEnabled())
                {
                    _logger.debug(String.format("%s.addOtherAttributes: attribute label %s with value %s added as CUSTOM " +
                                                "attribute for term %d.", 
                                                this.getClass(), u.getLabel(), u.getValue(), exportTerm.getDbId())
                    );
                }
            }
            else
            {
                // half-resolve the attribute value (exact name is matched)
                TermItem item = monitor.getCustomAttributeValue(u.getLabel(), u.getValue());
                // A recognised label whose value cannot be resolved is dropped here with a
                // warning.
                if (item != null)
                {
                    // attribute resolved; add it to the list of resolved attributes
                    commonItems.add(item);

                    // log it if debugging
                    if (_logger.isDebugEnabled())
                    {
                        _logger.debug(String.format("%s.addOtherAttributes: attribute label %s with value %s added as COMMON " +
                                                    "attribute for term %d.", 
                                                    this.getClass(), u.getLabel(), u.getValue(), exportTerm.getDbId())
                        );
                    }
                }
                else if (_logger.isWarnEnabled())
                {
                    // attribute could not be resolved; write it to the log
                    _logger.warn(String.format("%s.addOtherAttributes: attribute label %s with value %s could not be added as a COMMON " +
                                               "attribute for term %d because the value was not found.", 
                                               this.getClass(), u.getLabel(), u.getValue(), exportTerm.getDbId())
                    );
                }
            }
        }
        
        // finally, for remaining common attributes, add them using the default value for each
        // that was not matched up with the exported term value
        commonItems.addAll(monitor.getRemainingDefaults());
        
        // store the items we came up with
        term.updateItems.put("DF_CUSTOM", unmatchedItems.toArray(new TermItem[0]));
        term.updateItems.put("DF_COMMON_ATTRIBUTES", commonItems.toArray(new TermItem[0]));
        
        return term;
    }
    
    /**
     * Adds notes to terms where notes exist.
     * @param currentUser The current business data network user
     * @param contextID The Business Data Network context ID.
     * @param terms Collection of terms to add notes for.
     * @throws Exception If an exception occurs.
     */
    private void addNotes(User currentUser, int contextID, Collection<ImportExportTerm> terms) throws Exception
    {
        // Notes are grouped by term database id. Null or empty note texts are skipped, and no call
        // is made when nothing remains.
        Map<Integer, List<Note>> notes = new HashMap<Integer, List<Note>>();
        for (ImportExportTerm term : terms)
        {
            // get notes for the current ImportExportTerm object
            String[] exportNotes = term.getNotes();
            int termId = term.getDbId();
            for (int i = 0; i < exportNotes.length; i++)
            {
                String noteText = exportNotes[i];
                
                //skip empty notes
                if (noteText == null || noteText.equals("")) continue;
                
                Note note = new Note();
                note.text = noteText;
                
                if (!notes.containsKey(termId)) notes.put(termId, new ArrayList<Note>());
                notes.get(termId).add(note);
            }
        }
        
        if (notes.size() > 0) _batchBdn.createTermNotes(notes, contextID);
    }
    
    /**
     * Adds requirements to terms that have requirements. 
     * @param exportTerm The imported term object
     * @param term The term object from the Business Data Network
     * @return The updated TermUpdate object.
     */
    private TermUpdate addRequirements(ImportExportTerm exportTerm, TermUpdate term)
    {
        //if the item value exists
        if (! exportTerm .getRequirements().equals(""))
        {
            // create the term item itself
            TermItem item = new TermItem();
            // The requirements become one DF_REQUIREMENTS item with id -1. Empty text adds
            // nothing.
            item.contextType = "DF_REQUIREMENTS";
            item.contextID = 0;
            item.id = -1;
            item.parentID = 0;
            // add the general text for the requirements section
            TermItemAttribute atItemText = new TermItemAttribute();
            atItemText.id = 0;
            atItemText.valueID = 0;
            atItemText.isRequired = false;
            atItemText.name = "ITEM_TEXT";
            atItemText.value = exportTerm.getRequirements();
            item.addAttribute(atItemText);
            
            // add the item to the item collection for the term
            term.updateItems.put("DF_REQUIREMENTS", new TermItem[] { item });
        }
        return term;
    }
    
    /**
     * Adds the importance ratings and status ratings to the terms that are marked as being important or having a status.
     * @param exportTerm The imported term object
     * @param term The term object from the Business Data Network
     * @return The updated TermUpdate object.
     */
    private TermUpdate addStatusImportance(ImportExportTerm exportTerm, TermUpdate term, StartupAttributeValuesLookup lookup)
    {
        // A value the lookup does not accept leaves DF_IMPORTANCE out of the update and only logs
        // a warning. An accepted empty value takes the attribute's default.
        if (lookup.containsStandard("DF_IMPORTANCE", exportTerm.getImportance()))
        {
            // get the resolved item
            TermItem item;
            if (exportTerm.getImportance().equals(""))
            {
                item = lookup.getStandardAttributeDefaultValue("DF_IMPORTANCE");
            }
            else
            {
                item = lookup.getStandardAttributeValue("DF_IMPORTANCE", exportTerm.getImportance());
            }
            
            // add the item to the list of term items
            term.updateItems.put("DF_IMPORTANCE", new TermItem[]{item});
        }
        else
        {
            // log the issue
            if (_logger.isWarnEnabled())
            {
                _logger.warn(String.format("%s.addStatusImportance: importance value %s could not be set for term %s(%d) " +
                                           "because it did not match a valid value.", 
                                           this.getClass(), exportTerm.getImportance(), exportTerm.getFullyQualifiedTermName(), exportTerm.getDbId())
                );
            }
        }
        // Handled the same way as importance, and independently of it.
        if (lookup.containsStandard("DF_STATUS", exportTerm.getStatus()))
        {
            // get the resolved item
            TermItem item;
            if (exportTerm.getStatus().equals(""))
            {
                item = lookup.getStandardAttributeDefaultValue("DF_STATUS");
            }
            else
            {
                item = lookup.getStandardAttributeValue("DF_STATUS", exportTerm.getStatus());
            }
            
            // add the term to the list of items
            term.updateItems.put("DF_STATUS", new TermItem[]{item});
        }
        else
        {
            if (_logger.isWarnEnabled())
            {
                // log the issue
                _logger.warn(String.format("%s.addStatusImportance: status value %s could not be set for term %s(%d) " +
                                           "because it did not match a valid value.", 
                                           this.getClass(), exportTerm.getStatus(), exportTerm.getFullyQualifiedTermName(), exportTerm.getDbId())
                );
            }
        }
        return term;
    }
    
    /**
     * Adds items to the term update object associated with a given context type.
     * @param currentUser The current business data network user
     * @param contextID The Business Data Network context id for the context being imported.
     * @param contextType The context type enumeration value. 
     * @param terms Collection of terms to update
     */
    private void addTermItems(User currentUser, int contextID, String contextType, List<ImportExportTerm> terms) throws Exception
    {
        // Builds one TermUpdate per term, then writes them all in one batch while the terms are
        // locked.
        List<TermUpdate> updates = new ArrayList<TermUpdate>();
        
        // Only positive ids are collected, each once. They drive both the version lookup and the
        // locking.
        Set<Integer> ids = new HashSet<Integer>(terms.size());
        
        for (int i = 0; i < terms.size(); i++)
        {
            ImportExportTerm term = terms.get(i);
            if (term == null) continue;
            
            if (term.getDbId() > 0) ids.add(term.getDbId());
        }
        
        Map<Integer, TermUpdate> currentVersions;
        
        int[] termIDs = ArrayUtils.toPrimitive(ids.toArray(new Integer[ids.size()]));
        currentVersions = getCurrentTermVersionsLookup(_batchBdn, termIDs);
        
        TermUpdate currentVersion;
        
        //create an object to provide reference to common attributes and link values
        StartupAttributeValuesLookup lookup = new StartupAttributeValuesLookup(_bdn);
        
        for (ImportExportTerm exportTerm : terms)
        {
            // update states
            TermUpdate update = new TermUpdate();
            update.id = exportTerm.getDbId();
            // A term with a known current version gets version + 1 under the same versionID, so
            // version 3 becomes 4. A term without one starts at version 1 with versionID 1.
            currentVersion = currentVersions.get(exportTerm.getDbId());
            
            if (currentVersion != null)
            {
                update.version = currentVersion.version + 1;
                update.versionID = currentVersion.versionID;
            }
            else
            {
                update.version = 1;
                update.versionID = 1;
            }
            
            update.versionLabel = contextType + ": update identification information";
            update.updateItems = new HashMap<String, Object[]>();
            
            //associated items
            addAssociatedItems(exportTerm, update);
            
            // perform each of the subordinate actions
            addOtherAttributes(exportTerm, addStatusImportance(exportTerm, addLinks(exportTerm, addRequirements(exportTerm, addDescriptions(exportTerm, update))), lookup), lookup);
            
            // Associated items go in first. The nested calls then add the description,
            // requirements, links, importance and status, and other attributes, all to the same
            // update under their own context keys.
            updates.add(update);
        }
        
        // we try a batch update on the enumerated values
        _batchBdn.lockTerms(termIDs, contextID);
        // Lock, update and unlock must stay in this order and use the same ids, so the batch
        // update runs on locked terms.
        try
        {
            _batchBdn.updateTerms(updates, contextID);
        }
        finally
        {
            _batchBdn.unlockTerms(termIDs, contextID);
        }
    }
    
    /**
     * Creates tags in batch for ImportExportTerm objects where tags exist.
     * @param contextID The Business Data Network context ID.
     * @param terms Collection of terms to create tags for. 
     */
    private void createTags(Collection<ImportExportTerm> terms, int contextID)
    {
        if (!anyTagsForTerms(terms))
        {
            _logger.debug("no imported tags found");
            return;
        }
        
        // map tags to term id's
        Map<Integer, Collection<Tag>> termTagMap = new HashMap<Integer, Collection<Tag>>();
        // Collects every raw tag string from all terms for one createTags call.
        Set<String> distinct = new HashSet<String>();
        // Holds one Tag object per name, ignoring case, shared by every term that uses that tag.
        // The first spelling seen becomes the name. Ids are later filled in on these shared
        // objects, so every term's set picks them up.
        Map<String, Tag> tagLookup = new HashMap<String, Tag>();
        
        for (ImportExportTerm term : terms)
        {
            // get the id of the term we're processing
            int termId = term.getDbId();
            // Terms without a database id get no tag entry.
            if (termId < 1) continue;
            
            // get the tags for the current export term object
            String[] tags = term.getTags();
            Collection<Tag> newTags = null;
            // A term with no tags still gets an empty set in the map.
            newTags = new HashSet<Tag>();
            
            if (tags != null) 
            {
                distinct.addAll(Arrays.asList(tags));
                
                for (String tag : tags)
                {
                    if (tag == null) continue;
                    String upper = tag.toUpperCase();
                    
                    Tag t = tagLookup.get(upper);
                    if (t == null)
                    {
                        t = new Tag();
                        t.name = tag;
                        tagLookup.put(upper, t);
                    }
                    
                    newTags.add(t);
                }
            }
            
            termTagMap.put(termId, newTags);
        }
        
        //create distinct tag values
        QueryResult[] tagResults = _batchBdn.createTags(distinct.toArray(new String[distinct.size()]), contextID);
        
        for (QueryResult result : tagResults)
        {
            Tag tag = (Tag) result.data;
            if (tag == null || tag.name == null || tag.id < 1) continue;
            
            // Results are matched back ignoring case. Results without data, a name or a positive
            // id are ignored, which leaves that tag's id unset.
            Tag entry = tagLookup.get(tag.name.toUpperCase());
            
            if (entry != null) entry.id = tag.id;
        }
        
        //add tags to terms
        QueryResult[] results = _batchBdn.updateTags(termTagMap, contextID);
        for (QueryResult result : results)
        {
            // Code 0 means the tag was added. For any other code, data holds the term id and the
            // tag.
            if (result == null || result.code == 0) continue;
            
            @SuppressWarnings("unchecked")
            Pair<Integer, Tag> pair = (Pair<Integer, Tag>) result.data;
            _logger.warn("Unable to add tag {} to term with id {}.  {}", pair.getRight(), pair.getLeft(), result.message);
        }
    }
    
    /**
     * Determines if the list of imported terms includes any tags at all. 
     * @param terms Collection of terms to check
     * @return True if any of the terms have tags, otherwise false.
     */
    private boolean anyTagsForTerms(Collection<ImportExportTerm> terms)
    {
        // True once any term has a tag that is not blank after trimming.
        boolean hasTags = false;
        for (ImportExportTerm term : terms)
        {
            // get the tags for the current ImportExportTerm oject
            String[] tags = term.getTags();
            for (String tag : tags)
            {
                // stop at the first non-blank tag
                String str = tag.trim();
                if (str == null || str.equals(""))
                {
                    continue;
                }
                hasTags = true;
                break;
            }
            
            if (hasTags) break;
        }
        
        return hasTags;
    }
    
    /**
     * Add terms to the Business Data Network.  This will have to be determined hierarchically,
     * so the list of candidates will have to be traversed respectively.
     */
    private List<ImportResultDetail> createTerms(User currentUser, String file, int context, List<ImportExportTerm> terms) throws Exception
    {   
        List<ImportResultDetail> creationResults = new ArrayList<ImportResultDetail>();
        
        //sort the ImportExportTerm candidate objects that have parents from shortest to longest.
        Collections.sort(terms, new ImportedTermParentLengthComparator());
        
        // The order below is fixed. Terms are created at the root under temporary names, moved
        // under their parents, and failures are dropped. Then each term is matched to an existing
        // term or renamed to its real name, failures are dropped again, and related terms are
        // written last.
        ArrayList<ImportExportTerm> newTerms = insertTerms(terms, file, context, creationResults);
        
        List<String> failedNames = setParents(newTerms, context, creationResults);
        removeFailedTermsByName(failedNames, newTerms);
        
        //check names again
        List<ImportExportTerm> failedTerms = new ArrayList<ImportExportTerm>();
        fixNames(newTerms, context, failedTerms);
        
        removeFailedTerms(failedTerms, newTerms);
        
        setRelated(newTerms, context, creationResults);
        
        // terms is cleared and refilled in place, so the caller's list ends up holding only the
        // created or matched terms.
        terms.clear();
        terms.addAll(newTerms);
        
        return creationResults;
    }
    
    /**
     * Removes terms from the list based on names that exist in the database.
     * @param toRemove The names of terms to remove.
     * @param terms The list of terms
     */
    private void removeFailedTermsByName(List<String> toRemove, List<ImportExportTerm> terms)
    {
        // Names are compared in upper case. Each listed name removes at most one term and is taken
        // off toRemove when it matches.
        if (toRemove.size() == 0) return;
        
        for (Iterator<ImportExportTerm> i = terms.iterator(); i.hasNext();)
        {
            ImportExportTerm term = i.next();
            if (term == null) continue;

            String name = term.getFullyQualifiedTermName();
            
            if (name != null) name = name.toUpperCase();
            
            if (toRemove.contains(name))
            {
                i.remove();
                toRemove.remove(name);
            }
        }
    }
    
    /**
     * Removes terms from the list that exist in the list to remove.
     * @param toRemove The list of terms to remove.
     * @param terms The list of terms
     */
    private void removeFailedTerms(List<ImportExportTerm> toRemove, List<ImportExportTerm> terms)
    {
        // Removes the listed terms by equality; toRemove shrinks as they are found.
        if (toRemove.size() == 0) return;
        
        for (Iterator<ImportExportTerm> i = terms.iterator(); i.hasNext();)
        {
            ImportExportTerm term = i.next();
            if (term == null) continue;
            
            if (toRemove.contains(term))
            {
                i.remove();
                
                String name = term.getFullyQualifiedTermName();
                
                if (name != null) name = name.toUpperCase();
                
                toRemove.remove(term);
            }
        }
    }
    
    /**
     * Check for terms being created to see if they already exist. If so, resolve the duplicates.
     * @param newTerms The new terms to create.
     * @param contextId The context id of the import
     * @param termsWithProblem List to store any invalid terms to return to the caller.
     * @throws Exception Thrown on errors communicating with the server. 
     */
    private void fixNames(List<ImportExportTerm> newTerms, int contextId, List<ImportExportTerm> termsWithProblem) throws Exception
    {
        // Sends all candidate names to the server once. Candidates that match an existing term are
        // replaced by that term, and the rest are renamed from their temporary names to their real
        // ones. Terms that cannot be renamed are added to termsWithProblem and deleted.
        int count = newTerms.size();
        
        Set<String> allNamesInCandidateSet = new HashSet<String>(count);
        Set<String> allUniqueNamesInCandidateSet = new HashSet<String>(count);
        Map<String, ImportExportTerm> nameToDetailedTerm = new HashMap<String, ImportExportTerm>();
        
        for (int i = 0; i < newTerms.size(); i++)
        {
            ImportExportTerm itl = newTerms.get(i);
            
            if (itl == null) continue;
            
            String name = itl.getFullyQualifiedTermName();
            
            if (name != null)
            {
                // The upper-case set decides which terms get renamed; the original-case set is
                // what is sent to the server.
                allUniqueNamesInCandidateSet.add(name.toUpperCase());
                allNamesInCandidateSet.add(name);
                nameToDetailedTerm.put(name, itl);
            }
        }
        
        //call the server once
        String[] names = allNamesInCandidateSet.toArray(new String[allNamesInCandidateSet.size()]);
        Map<String, Integer> existingTerms = _batchBdn.getTermIDsByName(names, contextId);
        
        Set<ImportExportTerm> updatedTerms = updateExistingTerms(newTerms, existingTerms, contextId, termsWithProblem);
        
        if (updatedTerms != null)
        {
            for (ImportExportTerm term : updatedTerms)
            {
                if (term == null) continue;
                
                String name = term.getFullyQualifiedTermName();
                if (StringUtils.isEmpty(name)) continue;
                
                // Candidates matched to an existing term keep that term's name and are not
                // renamed.
                allUniqueNamesInCandidateSet.remove(name.toUpperCase());
            }
        }
        
        existingTerms = null;
        
        // Built after updateExistingTerms, so matched candidates appear under the existing id.
        Map<Integer, ImportExportTerm> idLookup = buildTermIDMap(newTerms);
        
        int[] ids = new int[allUniqueNamesInCandidateSet.size()];
        String[] after = new String[allUniqueNamesInCandidateSet.size()];
        
        int count2 = 0;
        
        for (Integer id : idLookup.keySet())
        {
            if (id == null) continue;
            ImportExportTerm term = idLookup.get(id);
            if (term == null) continue;
            
            String before = term.getName();
            String name = term.getFullyQualifiedTermName();
            
            if (StringUtils.isEmpty(name) || !allUniqueNamesInCandidateSet.contains(name.toUpperCase())) continue;
                
            // The rename uses the short term name, not the fully qualified one.
            after[count2] = before;
            ids[count2++] = id;
        }
        
        // rename the temporary terms to their imported names
        QueryResult[] secondResults = _batchBdn.renameTerms(ids, after, contextId);
        List<Integer> badObjectIds = new ArrayList<Integer>();
        
        for (QueryResult x : secondResults)
        {
            // Code 0 means success; otherwise data holds the term id.
            if (x == null || x.code == 0) continue;
            
            Integer id = (Integer) x.data;
            ImportExportTerm term = idLookup.get(id);
            if (term != null)
            {
                String msg = "";
                String name = term.getFullyQualifiedTermName();
                _logger.debug("rename of {} failed: {}.  The term will not be imported.", name, x.message);
                
                // add the term that could not be renamed to the list of "do not import" objects.
                termsWithProblem.add(term);
                
                badObjectIds.add(id);
            }
        }
        
        if (badObjectIds.size() > 0)
        {
            // Terms whose rename failed are deleted, so no term is left behind under a temporary
            // name.
            deleteTerms(badObjectIds, contextId);
        }
    }
    
    /**
     * Builds a mapping between database ID's and the database objects.
     * @param newTerms Imported terms to map ID's to.
     * @return The populated map object.
     */
    private Map<Integer, ImportExportTerm> buildTermIDMap(Collection<ImportExportTerm> newTerms)
    {
        // For duplicate ids the later term wins. This can happen once several candidates have been
        // matched to the same existing term.
        Map<Integer, ImportExportTerm> idLookup = new HashMap<Integer, ImportExportTerm>();
        for (ImportExportTerm term : newTerms)
        {
            if (term == null) continue;
            
            int id = term.getDbId();
            idLookup.put(id, term);
        }
        
        return idLookup;
    }
    
    /**
     * Updates existing terms in the database instead of trying to uniquify them and creates new terms with any duplicate
     * candidate's related assets.
     * @param newTerms Imported terms that were about to be created
     * @param existingTerms Existing terms of the same name on the server.
     * @param contextId The context id of the imported terms
     * @param termsWithProblem List to store invalid terms in for returning to the caller.
     */
    private Set<ImportExportTerm> updateExistingTerms(List<ImportExportTerm> newTerms, Map<String, Integer> existingTerms, int contextId, List<ImportExportTerm> termsWithProblem)
    {
        // Returns null when nothing matched, which fixNames allows for. Otherwise returns the
        // candidates that had their own new id and were switched to an existing one.
        if (existingTerms == null || existingTerms.size() < 1)
        {
            _logger.debug("no terms detected in import file.");
            return null;
        }
        
        Set<Integer> existingInDB = new HashSet<Integer>();
        Set<ImportExportTerm> affectedDuplicates = new HashSet<ImportExportTerm>();
        Set<Integer> databaseIdsToDelete = new HashSet<Integer>();
        
        for (ImportExportTerm newTerm : newTerms)
        {
            if (newTerm == null) continue;
            
            String termName = newTerm.getFullyQualifiedTermName();
            
            if (StringUtils.isEmpty(termName)) continue;
            
            // Looked up with the same unmodified name that fixNames sent.
            Integer existingId = existingTerms.get(termName);
            
            if (existingId == null || existingId < 1) 
            {
                _logger.trace("{} is not replacing an existing term", termName);
                continue;
            }
            
            int currentId = newTerm.getDbId();
            
            // The candidate now points at the existing term, so the tags, notes, contacts and
            // items added after createTerms go to that term.
            newTerm.setDbId(existingId);  
            //existingInDB is not necessarily a duplicate.
            _logger.debug("updating {} database id from {} to {}", new Object[]{termName, currentId, existingId});
            
            // Only a candidate created in this run has a second record. That record is scheduled
            // for deletion, and its children are moved to the existing term.
            if (currentId > 0) 
            {
                affectedDuplicates.add(newTerm);
                existingInDB.add(existingId);
                
                //also put this id on the list of items to delete from the database
                databaseIdsToDelete.add(currentId);
            }
            
        }
        
        // With no such candidates, nothing is reparented, deleted or cleared.
        if (affectedDuplicates.size() < 1) return affectedDuplicates;
                                                    
        //reparent anything that is not the ImportExportTerm
        List<Pair<Integer, Integer>> reparent = new ArrayList<Pair<Integer, Integer>>();
        
        for (ImportExportTerm term : newTerms)
        {
            if (term == null) continue;
            
            ImportExportTerm parent = term.getParent();
            
            // Children that were matched themselves are skipped, since their own ids have been
            // replaced.
            if (parent == null || affectedDuplicates.contains(term)) continue;
            
            int parentId = parent.getDbId();
            
            int childId = term.getDbId();
            
            // A child still attached to a temporary parent record is moved to the existing term
            // that replaced that parent.
            if (childId > 0 &&
                    existingInDB.contains(parentId))
            {
                reparent.add(new ImmutablePair<Integer, Integer>(parentId, childId));
            }
        }
        
        // Moves happen before the delete below, while the children are still attached to the
        // temporary records.
        Set<Integer> failed = reparentTerms(reparent, contextId);
        
        if (failed.size() > 0)
        {
            // get lookup of all terms to re-import, failed or not
            Map<Integer, ImportExportTerm> idLookup = buildTermIDMap(newTerms);
            
            // add the reimportable terms to the list
            for (Integer failedId : failed)
            {
                if (failedId == null) continue;
                
                ImportExportTerm failedTerm = idLookup.get(failedId);
                if (failedTerm != null)
                {
                    termsWithProblem.add(failedTerm);
                }
            }
        }
        
        //delete the ID's we need to remove from the database.
        deleteTerms(databaseIdsToDelete, contextId);
        
        // Tags and related terms are cleared on every matched existing term, so imported values
        // replace the old ones instead of adding to them. A failure while clearing tags is only
        // logged; a failure while clearing related terms stops the import.
        Collection<Integer> accessTermIDs = existingTerms.values();
        //reset tags
        clearTermTags(accessTermIDs, contextId);
        
        //reset related items
        clearRelatedTerms(accessTermIDs, contextId);
        
        return affectedDuplicates;
    }
    
    /**
     * Reparents the ImportExportTerm's list child terms with their imported parents (where there is a duplicate situation).
     * @param parentChildIdPairs Pairs of parent and child IDs to reparent (update in the database, in other words).
     * @param contextId The context id of the import operation.
     * @return The set of ID's of terms that could not be reparented.  These are suitable for re-import
     */
    private Set<Integer> reparentTerms(List<Pair<Integer, Integer>> parentChildIdPairs, int contextId)
    {
        // The left of each pair is the parent id and the right the child id. On a failure the
        // result data is read as the child id. Any exception stops the import.
        int[] childIds = new int[parentChildIdPairs.size()];
        int[] parentIds = new int[parentChildIdPairs.size()];
        
        int count3 = 0;
        for (Pair<Integer, Integer> reparent : parentChildIdPairs)
        {
            parentIds[count3] = reparent.getLeft();
            childIds[count3++] = reparent.getRight();
        }
        
        Set<Integer> failed = new HashSet<Integer>();
        try
        {
            QueryResult[] results = _batchBdn.updateParentForTerms(childIds, parentIds, contextId);
            // A null result array counts as no failures.
            if (results == null) return failed;
            
            for (QueryResult result : results)
            {
                if (result == null || result.code == 0) continue;
                
                _logger.debug("Unable to import term with id {}", (Integer)result.data);
                
                failed.add((Integer)result.data);
            }
        
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
            
        return failed;
    }
    
    /**
     * Clears all related terms for a list of term IDs
     * @param termIDs Collection of ID's to reset the related terms for.
     * @param contextID The context id for the operation.
     */
    private void clearRelatedTerms(Collection<Integer> termIDs, int contextID)
    {
        if (termIDs == null) return;
        
        Map<Integer, List<Integer>> relatedTerms = new HashMap<Integer, List<Integer>>();
        
        // One list holding 0 is shared by every key, so it must not be changed. Ids below 1 are
        // skipped.
        List<Integer> emptyList = new ArrayList<Integer>();
        emptyList.add(0);
        
        for (Integer id : termIDs)
        {
            if (id == null || id < 1) continue;
            
            // create a zeroed-out list of IDs
            relatedTerms.put(id, emptyList);
        }
        
        // replace the related terms
        try
        {
            QueryResult[] results = _batchBdn.updateRelatedTermsForTerms(relatedTerms, contextID);
            if (results == null) return;
            
            for (QueryResult result : results)
            {
                if (result == null) continue;
                if (result.data == null) continue;
                
                @SuppressWarnings("unchecked")
                Pair<Integer, List<Integer>> entry = (Pair<Integer, List<Integer>>)result.data;
                
                if (result.code == 0)
                {
                    _logger.debug("Successfully removed related terms for term with id {}", entry.getLeft());
                }
                else
                {
                    _logger.warn("Unable to remove associated terms from term with id {}: {}", entry.getLeft(), result.message);
                }
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        
    }
    
    /**
     * Removes tags from all terms in the list.
     * @param termIDs The list of term ids to clear tags.
     * @param contextID The context id of the import operation.
     */
    private void clearTermTags(Collection<Integer> termIDs, int contextID)
    {
        // Exceptions are swallowed here, unlike in the other clear and delete steps, so the import
        // carries on even though old tags may still show.
        if (termIDs == null) return;
        
        try
        {
            QueryResult[] emptyTagsResults = _batchBdn.clearTags(ArrayUtils.toPrimitive(termIDs.toArray(new Integer[termIDs.size()])), contextID);
            
            for (QueryResult clearTagsResult : emptyTagsResults)
            {
                if (clearTagsResult.code == 0) continue;
                
                _logger.warn("Tags were not cleared from term with id {}. {}.  Old tags may be shown in addition to newly imported tags.", clearTagsResult.data, clearTagsResult.message);
            }
        }
        catch (Exception ex)
        {
            //catch this - we don't want to stop the import entirely if a problem hits here.
            _logger.debug("Exception thrown while attempting to clear tags from replaced terms. Continuing anyway.");
        }
    }
    
    /**
     * Deletes a list of terms
     * @param databaseIdsToDelete The ids of the terms to delete.
     * @param contextId The context id of the operation.
     */
    private void deleteTerms(Collection<Integer> databaseIdsToDelete, int contextId)
    {
        // Result codes: 0 means deleted, with the id as data; 5 means nothing to delete; 10 means
        // locked, with the lock status as data; anything else is logged. Exceptions are rethrown
        // unchecked to stop the import.
        try
        {
            QueryResult[] deleteResults = _bdn.permanentDeleteTerms(ArrayUtils.toPrimitive(databaseIdsToDelete.toArray(new Integer[databaseIdsToDelete.size()])), contextId);
            for (QueryResult r : deleteResults)
            {
                if (r.code == 0)
                {
                    int id = (Integer) r.data;
                    _logger.debug("Successfully removed temporary term {}", id);
                }
                else if (r.code == 5)
                {
                    _logger.debug("No temporary term found to delete.  Continuing.");
                }
                else if (r.code == 10)
                {
                    TermLockStatus lock = (TermLockStatus) r.data;
                    _logger.warn("Unable to delete temporary term {}.  Term is locked by {}", lock.termID, lock.lockedByName);
                }
                else
                {
                    _logger.warn("A temporary term was not deleted");
                }
            }
        }
        catch (Exception ex)
        {
            //throw as a rt exception to halt execution of the import
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets a list of terms at the root level.
     * @param contextID The context ID to use.
     * @return The list of root terms.
     * @throws Exception If an exception occurs.
     */
    private List<String> getTermsAtRoot(int contextID) throws Exception
    {
        // Root terms are those whose parentID equals contextID, matching the way insertTerms
        // creates every term directly under the context.
        Term[] existingTerms = _bdn.getAllTermsInfo();
        List<String> existingTermNames = new ArrayList<String>();
        
        for (Term t : existingTerms)
        {
            if (t.parentID == contextID)
            {
                existingTermNames.add(t.name);
            }
        }
        return existingTermNames;
    }
    
    /**
     * Creates terms from the import file in the repository.
     * @param terms List of possible terms to create
     * @param file The value stored with each created term
     * @param context The context id of the term being created
     * @param results The results that the import manager can recognize.
     * @return List of actual term objects that were created.  For convenience of ID accumulation.
     * @throws Exception If an exception occurs.
     */
    private ArrayList<ImportExportTerm> insertTerms(List<ImportExportTerm> terms, String file, int context, List<ImportResultDetail> results) throws Exception
    {
        // Keys are upper-case fully qualified names. A value of -1 marks a name scheduled for
        // creation in this batch; other values are database ids.
        Map<String, Integer> existingTermNames = buildExistingTermFullyQualifiedNameLookup(new Term[0], 0);
        ArrayList<ImportExportTerm> newTerms = new ArrayList<ImportExportTerm>();
        
        String[] termNames = new String[terms.size()];
        String[] importFiles = new String[terms.size()];
        int[] parentTypes = new int[terms.size()];
        int[] parentIds = new int[terms.size()];

        int count = 0;
        Map<String, ImportExportTerm> uniqueNameLookup = new HashMap<String, ImportExportTerm>();
        boolean select;
        
        // One random number per batch, from 0 to 100000 inclusive, used to build the temporary
        // names.
        long random = Math.round(Math.random() * 100000);
        
        //this is a heavy O(n) loop
        for (ImportExportTerm itl : terms)
        {  
            // Only names of 1 to 100 characters qualify.
            select = itl.getName().length() <= TERMNAMELENGTHLIMIT && itl.getName().length() > 0;
            
            String fqn = itl.getFullyQualifiedTermName();
            if (fqn != null) fqn = fqn.toUpperCase();
            
            
            // A term already in BDN is not created, but its name is registered so its children can
            // find it as a parent.
            if (select  && itl.getIsValid() && itl.getExistsInBDN())
            {
                existingTermNames.put(fqn, itl.getDbId());
                continue;
            }
            
            ImportExportTerm parent = itl.getParent();
            String parentName = "";
            if (parent != null) 
            {
                parentName = parent.getFullyQualifiedTermName();
                if (parentName != null) parentName = parentName.toUpperCase();
            }
            
            // A parent counts as good when there is none, when it exists in BDN and is valid, or
            // when its name was registered earlier in this loop. The last case depends on the sort
            // done in createTerms.
            boolean hasGoodParent = parent == null || (parent.getExistsInBDN() && parent.getIsValid()) || existingTermNames.containsKey(parentName);
            
            //now we need to append any other detected dupes so that we don't try to create terms that already exist.
            // hopefully this isn't too redudant of a check at this point
            if (!itl.getIsValid() || itl.getExistsInBDN() || existingTermNames.containsKey(fqn) || !hasGoodParent || !select)
            {
                // A skipped term gets a detail only for an empty name, a bad parent or an
                // over-long name, checked in that order. Invalid terms, duplicates within the file
                // and terms already in BDN are skipped here without one.
                int valid = 0;
                String msg = "";
                
                //assign valid reason code and test for invalid reasons by priority
                if ((StringUtils.isEmpty(itl.getName()) && !itl.getExistsInBDN()))
                {
                    msg = "no term name specified";
                    valid = 29;
                }
                else if (!hasGoodParent)
                {
                    msg = String.format("parent term \"%s\" does not exist", itl.getParent().getFullyQualifiedTermName());
                    valid = 20;
                }
                else if (itl.getName().length() > TERMNAMELENGTHLIMIT)
                {
                    valid = 27;
                    msg = "term name was longer than 100 characters";
                }
                
                if (valid > 0)
                {
                    _logger.warn(String.format("Term \"%s\" could not be added because %s.", itl.getFullyQualifiedTermName(), msg));
                    results.add(new ImportResultDetail(itl.getFullyQualifiedTermName(), valid));
                }
                continue;
            }
            
            // Registered before creation so that a later duplicate name in the file is skipped and
            // children see this term as a good parent.
            existingTermNames.put(fqn, -1);
            
            //we need to prefix the term name with randomization for names that have a hierarchy to override the duplicate 
            // candiates
            termNames[count] = random + count + itl.getName();
            
            // random and count are added as numbers before the name is appended, so 41237 + 3 with
            // the name Region gives "41240Region". The result is cut to 100 characters. Each index
            // in one batch gets a different prefix.
            termNames[count] = termNames[count].substring(0, Math.min(termNames[count].length(), TERMNAMELENGTHLIMIT));
            importFiles[count] = file;
            // Every term is created directly under the context; setParents moves it under its
            // parent later.
            parentTypes[count] = 0;     //default for "terms in the root"
            parentIds[count] = context;
            
            // Maps the temporary name back to the term, because create results are matched by the
            // name they return.
            uniqueNameLookup.put(termNames[count], itl);
            count++;
        }
        
        //trim arrays and create the terms in the repository
        String[] termNames2 = Arrays.copyOfRange(termNames, 0, count);
        String[] importFiles2 = Arrays.copyOfRange(importFiles, 0, count);
        int[] parentTypes2 = Arrays.copyOfRange(parentTypes, 0, count);
        int[] parentIds2 = Arrays.copyOfRange(parentIds, 0, count);
        
        QueryResult[] createTermResults = _batchBdn.createTerms(termNames2, importFiles2, parentTypes2, parentIds2);
        
        ImportExportTerm itl;
        for (QueryResult createTermResult : createTermResults)
        {
            // A failed result is recorded as "Unknown Term", with the result code as the reason.
            if (createTermResult.code == 0) 
            {
                Term t = (Term) createTermResult.data;
                // The returned name must equal the temporary name that was sent, or no term is
                // found here.
                itl = uniqueNameLookup.get(t.name);
                itl.setDbId(t.id);
                
                newTerms.add(itl);
                
                String fqn = itl.getFullyQualifiedTermName();
                if (fqn != null) fqn = fqn.toUpperCase();
                
                // The registered name now holds the real database id instead of -1.
                existingTermNames.put(fqn, t.id);
            }
            else
            {
                // add the failed result record
                 results.add(new ImportResultDetail("Unknown Term", createTermResult.code));
            }
        }
        return newTerms;
    }
    
    /**
     * Resolves terms that are referenced by other terms but do not actually exist in the import file.  This could be considered "parent resolution".
     * @param resolvedTerms The list of reference terms (without values but with names) to resolve.
     * @param terms The imported terms; references not yet among them are added to this list.
     */
    protected void resolveTermReferences(List<ImportExportTerm> resolvedTerms, List<ImportExportTerm> terms)
    {
        //look up terms by identity value
        Set<String> exists = new HashSet<String>();
        
        // Seeded with the identities already in terms, so a reference never duplicates a term from
        // the file.
        for (ImportExportTerm term : terms)
        {
            if (term == null || term._resource == null) continue;
            
            String identity = term._resource.getIdentity();
            if (identity != null && identity.length() > 0) exists.add(identity);
        }
        
        
        for (ImportExportTerm candidate : resolvedTerms)
        {
        
            Resource resource = candidate._resource;
            if (resource == null || resource.getIdentity() == null) continue;
                
            String id = resource.getIdentity();
            
            // A reference that appears twice is added only once.
            if (!exists.add(id)) 
            {
                _logger.debug("{} refers to a term that has already been discovered.", id);
                continue;
            }
            
            _logger.debug("{} refers to a term that has not yet been resolved.", id);
            //look up the actual value since it has not yet been looked up
            int termId = findTermInDatabase(id);
            // Every new reference is marked as existing in BDN, whether it is found or not, so it
            // is never created. A reference that is not found is also marked invalid.
            candidate.setExistsInBDN(true);
            
            if (termId < 0)
            {
                _logger.debug("{} refers to a term that does not exist in the bdn database.", id);
                candidate.setIsValid(false);
                candidate.setInvalidReason(26);
            }
            else
            {
                _logger.debug("{} refers to a term that exists in the bdn database.", id);
                candidate.setDbId(termId);
            }
            
            terms.add(candidate);
        }
    }
    
    /**
     * Resolves the reference to a term specified in an import file.
     * @param resolved The list of already-discovered term references
     * @param termRef A new reference that is yet to be determined whether it exists.
     * @return The actual term object with database ID if it exists, otherwise the original object with database ID set to 0.
     */
    protected ImportExportTerm resolveTermReference(ImportExportTerm termRef, List<ImportExportTerm> resolved)
    {
        // Null input is returned unchanged. References are matched by identity against the working
        // list, and the first match wins.
        if (termRef == null || termRef._resource == null) return termRef;
        
        String id = termRef._resource.getIdentity();
            
        for (ImportExportTerm r : resolved)
        {
            if (r == null) continue;
            
            Resource resource = r._resource;
            if (resource == null || resource.getIdentity() == null) continue;
                
            if (resource.getIdentity().equals(id)) 
            {
                _logger.debug("{} refers to a term that has already been discovered.", id);
                return r;
            }
        }
        
        _logger.debug("{} refers to a term that has yet been resolved, checking the BDN database", id);
        //look up the actual value since it has not yet been looked up
        int termId = findTermInDatabase(id);

        // Marked the same way as in resolveTermReferences: as existing in BDN, and as invalid when
        // not found.
        termRef.setExistsInBDN(true);
        
        if (termId < 0)
        {
            _logger.debug("{} refers to a term that does not exist in the BDN database.  The reference is invalid.", id);
            termRef.setIsValid(false);
            termRef.setInvalidReason(26);
        }
        else
        {
            _logger.debug("{} refers to a term that exists in the BDN database.", id);
            termRef.setDbId(termId);
        }
        
        return termRef;
    }
    
    protected int findTermInDatabase(String id)
    {   
        Map<String, Integer> lookup = _bdn.getTermIDsByName(new String[]{id}, _bdn.getCurrentUserAccountID());
        
        Integer termId = lookup.get(id);
        
        // An absent or negative id becomes -1; 0 is passed through.
        return (termId != null && termId >= 0) ? termId : -1;
    }
    
    /**
     * Sets parent information for newly-created terms in a batch
     * @param newTerms Existing-but-unassigned terms.
     * @return Contents of the terms that were not modified successfully.
     */
    private List<String> setParents(List<ImportExportTerm> newTerms, int context, List<ImportResultDetail> results)
    {
        // Only terms with a parent are sent, and both arrays are trimmed to that count. Returns
        // the upper-case fully qualified names of terms whose move failed.
        int[] termIDs = new int[newTerms.size()];
        int[] parentIDs = new int[newTerms.size()];
        List<String> failedNames = new ArrayList<String>();
        
        int counter = 0;
        Integer parentId;
        for (ImportExportTerm term : newTerms)
        {
            if (term == null) continue;
            
            String parentName = "";
            
            ImportExportTerm parent = term.getParent();
            if (parent != null)
            {
                parentId = parent.getDbId();
            
                _logger.debug("parent term id for term {} is: {} ({})", new Object[]{term.getFullyQualifiedTermName(), parentId, parentName});
                
                termIDs[counter] = term.getDbId();
                parentIDs[counter++] = parentId;
            }
            else
            {
                _logger.debug("No parent detected for {}.", term.getFullyQualifiedTermName());
            }
        }
        
        // When no term has a parent, no call is made.
        if (counter < 1) return failedNames;    // no terms passed in the import file have parents.
        
        if (counter != termIDs.length)
        {
            termIDs = Arrays.copyOfRange(termIDs, 0, counter);
            parentIDs = Arrays.copyOfRange(parentIDs, 0, counter);
        }

        QueryResult[] setParentsResults;
        try
        {
            setParentsResults = _batchBdn.updateParentForTerms(termIDs, parentIDs, context);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
            
        // A null result array counts as no failures. Otherwise the data of each non-null result
        // with a non-zero code is read as the id of a term that failed.
        if (setParentsResults == null) return failedNames;
        
        List<Integer> failedTermIds = new ArrayList<Integer>();
        for (QueryResult r : setParentsResults)
        {
            if (r == null || r.code == 0) continue;
            failedTermIds.add((Integer)r.data);
        }
        
        for (ImportExportTerm newTerm : newTerms)
        {
            if (newTerm == null) continue;
            
            Integer dbId = newTerm.getDbId();
            
            // Each failing id marks at most one term.
            if (failedTermIds.contains(dbId))
            {
                failedNames.add(StringUtils.upperCase(newTerm.getFullyQualifiedTermName()));
                failedTermIds.remove(dbId);
            }
        }
        
        return failedNames;
    }
    
    /**
     * Collects related-term ids per term and writes them in one call. Related terms without a
     * database id are reported as failures and skipped.
     */
    private void setRelated(ArrayList<ImportExportTerm> newTerms, int context, List<ImportResultDetail> results) throws Exception
    {
        Map<Integer, List<Integer>> related = new HashMap<Integer, List<Integer>>();
        List<Integer> relatedToTermId;
        int counter = 0;
        
        // for each of the terms returned from the server...
        for (ImportExportTerm newTerm : newTerms)
        {
            if (newTerm == null) continue;
            
            List<ImportExportTerm> relatedObjects = newTerm.getRelated();
            
            if (relatedObjects == null) continue;
            
            for (ImportExportTerm i : relatedObjects)
            {
                if (i == null) continue;
                
                int relatedId = i.getDbId();
                String relatedName = i.getFullyQualifiedTermName();
                
                if (relatedId == 0)
                {
                    if (_logger.isWarnEnabled())
                    {
                        _logger.warn("Could not add related object \"{}\" to \"{}\" because related object could not be found.",
                                    relatedName, newTerm.getFullyQualifiedTermName());
                    }
                    results.add(new ImportResultDetail(relatedName, 28));
                    continue;
                }
                
                // check to see if the related object already has this id in its list of related objects
                int termId = newTerm.getDbId();
                // A pair already recorded in either direction is skipped, so "A related to B" and
                // "B related to A" are written once.
                if (related.containsKey(termId) && related.get(termId).contains(i.getDbId()) ||
                        related.containsKey(i.getDbId()) && related.get(i.getDbId()).contains(termId))
                {
                    _logger.warn("Skipped adding related object \"{}\" to \"{}\" because relationship already exists.", relatedName, newTerm.getFullyQualifiedTermName());
                    continue;
                }
                
                relatedToTermId = related.get(termId);
                if (relatedToTermId == null)
                {
                    relatedToTermId = new ArrayList<Integer>();
                    related.put(termId, relatedToTermId);
                }
                
                relatedToTermId.add(relatedId);
                counter++;
            }
        }
        
        int[] termIDs = new int[counter];
        int[] termIDsRelated = new int[counter];
        counter = 0;
        for (Integer termId : related.keySet())
        {
            List<Integer> t = related.get(termId);
            for (Integer i : t)
            {
                // add a row to the matrix - update relationship "Term1 is related to Term2"
                termIDs[counter] = termId;
                termIDsRelated[counter] = (int) i;
                counter++;
            }
        }
        _batchBdn.updateRelatedTermsForTerms(related, context);
    }

    /**
     * Updates the lineage status of a list of terms.
     * @param currentUser The current Business Data Network user
     * @param contextID The Business Data Network context ID.
     * @param terms Collection of terms to update lineage for.
     * @throws Exception
     */
    private void updateTermLineage(User currentUser, int contextID, List<ImportExportTerm> terms) throws Exception
    {
        // update the lineage
        int[] termIDs = new int[terms.size()];
        // One id per term, in list order.
        for (int i = 0; i < terms.size(); i++)
        {
            ImportExportTerm term = terms.get(i);
            termIDs[i] = term.getDbId(); 
        }
        
        _batchBdn.updateTermLineage(termIDs, contextID);
    }
}
