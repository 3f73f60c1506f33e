/*
 * Serves reference-data operations to Flex remoting clients, resolving the caller's RdmUser once
 * per Flex session and passing it into every DAO call for domains, versions, items, attributes,
 * search, publishing and import. Several domain operations run a chain of status checks (no domain
 * returned, disabled, private and owned by another account, running import, lock held by someone
 * else) and report the outcome as a numeric code on a QueryResult instead of throwing. Editing
 * flows depend on the domain lock: createDomain and cloneDomain leave the new domain locked, and
 * editDomain and createVersion unlock the domain when they finish. A WSProcessManager stored in
 * the servlet context is shared by all sessions, and deleteDomain, lockDomain and unlockDomain
 * query it for a running import on the domain before acting.
 */
package com.qualabex.rdm.server.service;

import com.qualabex.common.server.AbstractRemotingService;
import com.qualabex.rdm.server.dao.AttributeDAO;
import com.qualabex.rdm.server.dao.DomainAttributeDAO;
import com.qualabex.rdm.server.dao.DomainDAO;
import com.qualabex.rdm.server.dao.DsnDAO;
import com.qualabex.rdm.server.dao.ImportDAO;
import com.qualabex.rdm.server.dao.ItemAttributeDAO;
import com.qualabex.rdm.server.dao.ItemAttributeValueDAO;
import com.qualabex.rdm.server.dao.ItemDAO;
import com.qualabex.rdm.server.dao.LanguageDAO;
import com.qualabex.rdm.server.dao.PublishChannelDAO;
import com.qualabex.rdm.server.dao.PublishLogDAO;
import com.qualabex.rdm.server.dao.RdmUserDAO;
import com.qualabex.rdm.server.dao.SearchDAO;
import com.qualabex.rdm.server.dao.VersionDAO;
import com.qualabex.rdm.server.process.WSProcess;
import com.qualabex.rdm.server.process.WSProcessManager;
import com.qualabex.rdm.server.process.WSProcessType;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.IReferenceDataService;
import com.qualabex.services.referencedata.spi.model.AdvancedSearchCriteria;
import com.qualabex.services.referencedata.spi.model.AdvancedSearchMetaData;
import com.qualabex.services.referencedata.spi.model.Attribute;
import com.qualabex.services.referencedata.spi.model.AttributeValue;
import com.qualabex.services.referencedata.spi.model.CreateDomainRequest;
import com.qualabex.services.referencedata.spi.model.CreateDomainResponse;
import com.qualabex.services.referencedata.spi.model.CreateVersionModel;
import com.qualabex.services.referencedata.spi.model.Domain;
import com.qualabex.services.referencedata.spi.model.DomainAttribute;
import com.qualabex.services.referencedata.spi.model.DomainDialogModel;
import com.qualabex.services.referencedata.spi.model.DomainMetadata;
import com.qualabex.services.referencedata.spi.model.DomainType;
import com.qualabex.services.referencedata.spi.model.DuplicateDomainResponse;
import com.qualabex.services.referencedata.spi.model.EditDomainRequest;
import com.qualabex.services.referencedata.spi.model.ImportColumnMapping;
import com.qualabex.services.referencedata.spi.model.ImportFile;
import com.qualabex.services.referencedata.spi.model.ImportFilePreviewResult;
import com.qualabex.services.referencedata.spi.model.ImportItemPreviewResult;
import com.qualabex.services.referencedata.spi.model.Item;
import com.qualabex.services.referencedata.spi.model.ItemAttribute;
import com.qualabex.services.referencedata.spi.model.ItemChangeKind;
import com.qualabex.services.referencedata.spi.model.ItemChangeModel;
import com.qualabex.services.referencedata.spi.model.PublishChannel;
import com.qualabex.services.referencedata.spi.model.PublishLog;
import com.qualabex.services.referencedata.spi.model.QueryResult;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.ScopeType;
import com.qualabex.services.referencedata.spi.model.SearchItemDrillThroughModel;
import com.qualabex.services.referencedata.spi.model.SearchOption;
import com.qualabex.services.referencedata.spi.model.SearchResult;
import com.qualabex.services.referencedata.spi.model.SearchResultItemType;
import com.qualabex.services.referencedata.spi.model.Searchable;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.services.session.spi.ISessionService;
import com.qualabex.services.session.spi.model.User;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Spring injects the session service and the DAOs below; each public method first obtains the
 * caller's RdmUser through getRdmUser and then delegates to one or more DAOs.
 */
@SuppressWarnings("serial")
public class ReferenceDataService
    extends AbstractRemotingService
    implements IReferenceDataService
{
    /**
     * Flex session attribute under which the resolved RdmUser is cached, so securityDAO is queried
     * only on the first call in a session.
     */
    private static final String RDM_USER_KEY = "RDM_USER";
    
    /**
     * Servlet-context attribute holding the WSProcessManager, which makes one manager visible to
     * every session rather than one per user.
     */
    private static final String PROCESS_MANAGER_KEY = "RDM_PROCESS_MANAGER";
    
    /**
     * Passed for each of the five filters in a simple search; advancedSearch passes null for an
     * empty filter instead.
     */
    private static final String DEFAULT_FILTER = "ALL";
    
    /**
     * Supplies the logged-in User that securityDAO maps to an RdmUser.
     */
    @Autowired
    private ISessionService _sessionService;
    
    @Autowired
    private DomainDAO domainDAO;
    
    @Autowired
    private AttributeDAO attributeDAO;
    
    @Autowired
    private LanguageDAO languageDAO;
    
    @Autowired
    private DomainAttributeDAO domainAttributeDAO;
    
    @Autowired
    private VersionDAO versionDAO;
    
    @Autowired
    private ItemDAO itemDAO;
    
    @Autowired
    private ItemAttributeDAO itemAttributeDAO;
    
    @Autowired
    private SearchDAO searchDAO;

    @Autowired
    private ItemAttributeValueDAO itemAttributeValueDAO;
    
    /**
     * Holds an RdmUserDAO despite its name, and getRdmUser is its only user.
     */
    @Autowired
    private RdmUserDAO securityDAO;
    
    @Autowired
    private PublishChannelDAO publishChannelDAO;
    
    @Autowired
    private PublishLogDAO publishLogDAO;

    @Autowired
    private DsnDAO dsnDAO;
    
    @Autowired
    private ImportDAO importDAO;
    
    public ReferenceDataService() {
        super();
    }
    
    /**
     * Returns the session-cached RdmUser, asking securityDAO for it only when the session holds
     * none yet. The method is synchronized on this service instance, so concurrent calls on the
     * same instance cannot both run the lookup and overwrite each other's attribute.
     */
    public synchronized RdmUser getRdmUser() {
        User loginUser = _sessionService.getUser();
        FlexSession current = FlexContext.getFlexSession();
        RdmUser rdmUser = (RdmUser)current.getAttribute(RDM_USER_KEY);
        
        if (rdmUser == null) {
            rdmUser = securityDAO.getRdmUser(loginUser);
            current.setAttribute(RDM_USER_KEY, rdmUser);
        }
        
        return rdmUser;
    }
    
    /**
     * Creates the process manager on first use and stores it in the servlet context, so later
     * calls from any session get the same instance back.
     */
    public synchronized WSProcessManager getProcessManager() {
        WSProcessManager rv = (WSProcessManager)FlexContext.getServletContext().getAttribute(PROCESS_MANAGER_KEY);
        
        if (rv == null) {
            rv = new WSProcessManager();
            FlexContext.getServletContext().setAttribute(PROCESS_MANAGER_KEY, rv);
        }
        
        return rv;
    }
    
    public List<Domain> getDomains() {
        return domainDAO.getDomains(getRdmUser());
    }
    
    /**
     * Builds a drill-through model for a search hit. The domain goes through the same status
     * checks as getDomain, and only when the code stays 0 are the version and the item selection
     * filled in.
     */
    public QueryResult getSearchItemDrillThrough(SearchResult searchResult) {
        RdmUser rdmUser = getRdmUser();
        QueryResult rv = new QueryResult();
        // Code 0 stands unless one of the checks below replaces it.
        rv.setCode(0);
        
        Domain domain = domainDAO.getDomain(rdmUser, searchResult.getDomainId());
        SearchItemDrillThroughModel model = new SearchItemDrillThroughModel();
        // The model is attached before the checks, so a failing code still returns the model
        // carrying whatever domain the DAO found, possibly null.
        rv.setData(model);
        model.setDomain(domain);
        
        // set status
        if (domain == null) {
            rv.setCode(13);
        }
        else if (!domain.isEnabled()) {
            rv.setCode(11);
        }
        else if (!domain.isPublicFlag() && rdmUser.getAccountId() != domain.getOwnerAccountId()) {
            rv.setCode(12);
        }
        
        if (rv.getCode() == 0) {
            // set version
            if (searchResult.getDomainVersionId() > 0) {
                model.setVersion(versionDAO.getVersionById(rdmUser, searchResult.getDomainId(), searchResult.getDomainVersionId()));
            }
            else {
                model.setVersion(versionDAO.getLatestVersion(rdmUser, searchResult.getDomainId()));
            }
            
            // set item selection
            if (searchResult.getType() == SearchResultItemType.ITEM_ATTRIBUTE_VALUE) {
                try {
                    int attributeValueId = Integer.parseInt(searchResult.getId());
                    model.setItemSelection(itemDAO.getItemSelectionFromAttributeValueId(rdmUser, attributeValueId, model.getDomain(), model.getVersion())); 
                }
                catch (NumberFormatException e) {}
            }
            else if (searchResult.getType() == SearchResultItemType.DOMAIN_ITEM_KEY ||
                     searchResult.getType() == SearchResultItemType.DOMAIN_ITEM_VALUE)
            {
                try {
                    int itemId = Integer.parseInt(searchResult.getId());
                    model.setItemSelection(itemDAO.getItemSelectionFromItemId(rdmUser, itemId, model.getDomain(), model.getVersion())); 
                }
                catch (NumberFormatException e) {}
            }
        }
        
        return rv;
    }
    
    /**
     * Runs the same status chain as the drill-through, and the domain is returned as data even
     * when the code is non-zero.
     */
    public QueryResult getDomain(int domainId) {
        RdmUser rdmUser = getRdmUser();
        QueryResult rv = new QueryResult();
        rv.setCode(0);
        
        Domain domain = domainDAO.getDomain(rdmUser, domainId);
        rv.setData(domain);
        
        if (domain == null) {
            rv.setCode(13);
        }
        else if (!domain.isEnabled()) {
            rv.setCode(11);
        }
        else if (!domain.isPublicFlag() && rdmUser.getAccountId() != domain.getOwnerAccountId()) {
            rv.setCode(12);
        }
        
        return rv;
    }
    
    public List<Domain> getEnabledDomains() {
        return domainDAO.getEnabledDomains(getRdmUser());
    }
    
    /**
     * Creates the domain first because the returned Version supplies both the domain id for
     * channels and the version that attributes and languages attach to. Empty request lists skip
     * their DAO calls. The new domain is left locked so its creator can keep editing, and the lock
     * status read back from the metadata is copied onto the returned version.
     */
    public CreateDomainResponse createDomain(CreateDomainRequest req) {
        RdmUser rdmUser = getRdmUser();
        
        //
        // Create domain
        //
        Version createdVersion = domainDAO.create(rdmUser, req.getDomain());
        
        //
        // Create publish channels
        //
        if (!req.getAddedChannels().isEmpty()) {
            publishChannelDAO.create(rdmUser, createdVersion.getDomainId(), req.getAddedChannels());
        }
        
        //
        // Add domain attributes
        //
        if (!req.getAddedAttributes().isEmpty()) {
            domainAttributeDAO.create(rdmUser, createdVersion, req.getAddedAttributes());
        }
        
        //
        // Add domain languages
        //
        if (!req.getAddedLanguages().isEmpty()) {
            languageDAO.createDomainLanguages(rdmUser, createdVersion, req.getAddedLanguages());
        }

        //
        // Lock the domain
        //
        domainDAO.lock(rdmUser, createdVersion.getDomainId());
        
        CreateDomainResponse rv = new CreateDomainResponse();
        rv.setDomain(domainDAO.getDomainMetadata(rdmUser, createdVersion));
        createdVersion.setLockedStatus(rv.getDomain().getLockedStatus());
        rv.setVersion(createdVersion);
        
        return rv;
    }
    
    /**
     * Publish channel changes apply to the domain directly, but any added or deleted attribute or
     * language forces a new version that receives those changes. Both paths unlock the domain.
     * Only the new-version path sets a version on the response, and the other path returns
     * metadata alone.
     */
    public CreateDomainResponse editDomain(EditDomainRequest req) {
        RdmUser rdmUser = getRdmUser();
        
        //
        // Update domain
        //
        domainDAO.update(rdmUser, req.getDomain());
        
        //
        // Add, remove, and update publish channels
        //
        if (!req.getAddedChannels().isEmpty()) {
            publishChannelDAO.create(rdmUser, req.getDomain().getId(), req.getAddedChannels());
        }
        
        if (!req.getDeletedChannels().isEmpty()) {
            publishChannelDAO.delete(rdmUser, req.getDeletedChannels());
        }
        
        if (!req.getEditedChannels().isEmpty()) {
            publishChannelDAO.update(rdmUser, req.getDomain().getId(), req.getEditedChannels());
        }
        
        //
        // Create a new version if domain attributes or languages
        // have changed.
        //
        
        if (!req.getAddedAttributes().isEmpty() ||
            !req.getDeletedAttributes().isEmpty() ||
            !req.getAddedLanguages().isEmpty() ||
            !req.getDeletedLanguages().isEmpty())
        {
            //
            // Create new version
            //
            Version newVersion = versionDAO.create(rdmUser, req.getVersion(), req.getLabel());
        
            //
            // Add domain attributes
            //
            if (!req.getAddedAttributes().isEmpty()) {
                domainAttributeDAO.create(rdmUser, newVersion, req.getAddedAttributes());
            }
            
            //
            // Remove domain attributes
            //
            if (!req.getDeletedAttributes().isEmpty()) {
                domainAttributeDAO.delete(rdmUser, newVersion, req.getDeletedAttributes());
            }
            
            //
            // Add domain languages
            //
            if (!req.getAddedLanguages().isEmpty()) {
                languageDAO.createDomainLanguages(rdmUser, newVersion, req.getAddedLanguages());
            }
            
            //
            // Remove domain languages
            //
            if (!req.getDeletedLanguages().isEmpty()) {
                languageDAO.deleteDomainLanguages(rdmUser, newVersion, req.getDeletedLanguages());
            }
            
            //
            // Unlock domain
            //
            domainDAO.unlock(rdmUser, req.getDomain().getId());
            
            CreateDomainResponse rv = new CreateDomainResponse();
            rv.setDomain(domainDAO.getDomainMetadata(rdmUser, newVersion));
            rv.setVersion(newVersion);
            rv.getVersion().setLockedStatus(rv.getDomain().getLockedStatus());
            
            return rv;
        }
        
        //
        // Unlock domain
        //
        domainDAO.unlock(rdmUser, req.getDomain().getId());
        
        CreateDomainResponse rv = new CreateDomainResponse();
        // With no new version, metadata is looked up by domain id.
        rv.setDomain(domainDAO.getDomainMetadata(rdmUser, req.getDomain().getId()));
        
        return rv;
    }
    
    /**
     * Clones the original domain under the new name, reusing its description and public flag, then
     * locks the clone and releases the original, so the caller's editing lock moves from the
     * original to the copy.
     */
    public DuplicateDomainResponse cloneDomain(Domain originalDomain, 
                                               String newDomainName, 
                                               String newDomainKey, 
                                               boolean rowsAndColumnsOnly) 
    {
        RdmUser rdmUser = getRdmUser();
        Version newClonedVersion = domainDAO.clone(rdmUser, originalDomain.getId(), newDomainName, originalDomain.getDescription(), originalDomain.isPublicFlag()); 
        
        //
        // Lock the domain for editing, then verify the lock
        //
        domainDAO.lock(rdmUser, newClonedVersion.getDomainId());
        
        DomainMetadata createdDomain = domainDAO.getDomainMetadata(rdmUser, newClonedVersion);
        newClonedVersion.setLockedStatus(createdDomain.getLockedStatus());
        // unlock returns the resulting lock status, which replaces the status on the original
        // domain object handed back to the client.
        originalDomain.setLockedStatus(domainDAO.unlock(rdmUser, originalDomain.getId()));
        
        DuplicateDomainResponse rv = new DuplicateDomainResponse();
        rv.setNewDomain(createdDomain);
        rv.setNewVersion(newClonedVersion);
        rv.setOriginalDomain(originalDomain);
        
        return rv;
    }
    
    /**
     * Deletes a domain unless the DAO returns none, an import is running for it, or another user
     * holds its lock. An unlocked domain, or one locked by the caller, is deleted with code 0.
     */
    public QueryResult deleteDomain(final int domainId) {
        RdmUser rdmUser = getRdmUser();
        QueryResult rv = new QueryResult();
        rv.setCode(0);
        
        // The anonymous query matches a process of type IMPORT for this domain id; domainId is
        // final so the anonymous class can read it.
        WSProcess importProcess = getProcessManager().getProcess(new WSProcessManager.ProcessQuery() {
            public boolean test(WSProcess process) {
                return process.getDomainId() == domainId && process.getType() == WSProcessType.IMPORT;
            }
        });
        
        Domain domain = domainDAO.getDomain(rdmUser, domainId);
        rv.setData(domain);
        
        if (domain == null) {
            rv.setCode(13);
        }
        else if (importProcess != null) {
            rv.setCode(18);
        }
        else {
            // A lock held by the caller does not block deletion; a lock held by anyone else yields
            // code 10 and nothing is deleted.
            if (domain.getLockedStatus().isLocked()) {
                if (!domain.getLockedStatus().isLockedBy(rdmUser)) {
                    rv.setCode(10);
                }
                else {
                    domainDAO.delete(rdmUser, domainId);
                }
            }
            else {
                domainDAO.delete(rdmUser, domainId);
            }
        }
        
        return rv;
    }
    
    /**
     * Reuses the edit model with id 0, which leaves version and domain unset while still loading
     * the lookup lists.
     */
    public DomainDialogModel getDomainDialogModelForCreate() {
        return getDomainDialogModelForEdit(0);
    }
    
    public DomainDialogModel getDomainDialogModelForEdit(int domainId) {
        RdmUser rdmUser = getRdmUser();
        DomainDialogModel rv = new DomainDialogModel();
        
        // Only a positive id loads the latest version and the editable domain built from that
        // version.
        if (domainId > 0) {
            rv.setVersion(versionDAO.getLatestVersion(rdmUser, domainId));
            rv.setDomain(domainDAO.getDomainForEdit(rdmUser, rv.getVersion()));
        }
        
        // Attribute, language and DSN lists are loaded for both create and edit dialogs.
        rv.setAllAttributes(attributeDAO.getAllAttributes(rdmUser));
        rv.setAllLanguages(languageDAO.getAllLanguages(rdmUser));
        rv.setDsns(dsnDAO.getDSNs(rdmUser));

        return rv;
    }
    
    public DomainMetadata getDomainMetadata(int domainId) {
        return domainDAO.getDomainMetadata(getRdmUser(), domainId);
    }
    
    public DomainMetadata getDomainMetadata(Version version) {
        return domainDAO.getDomainMetadata(getRdmUser(), version);
    }
    
    public List<DomainAttribute> getDomainAttributes(Version version) {
        return domainAttributeDAO.getDomainAttributes(getRdmUser(), version);
    }
    
    /**
     * Walks the shared status chain, then releases the lock. With force set, a lock held by
     * another user is released too. In every case except a missing domain the data carries a lock
     * status, and an already unlocked domain returns its current status with code 0.
     */
    public QueryResult unlockDomain(final int domainId, boolean force) {
        RdmUser rdmUser = getRdmUser();
        QueryResult rv = new QueryResult();
        rv.setCode(0);
        
        WSProcess importProcess = getProcessManager().getProcess(new WSProcessManager.ProcessQuery() {
            public boolean test(WSProcess process) {
                return process.getDomainId() == domainId && process.getType() == WSProcessType.IMPORT;
            }
        });
        
        Domain domain = domainDAO.getDomain(rdmUser, domainId);
        
        if (domain == null) {
            rv.setData(null);
            rv.setCode(13);
        }
        else if (!domain.isEnabled()) {
            rv.setData(domain.getLockedStatus());
            rv.setCode(11);
        }
        else if (!domain.isPublicFlag() && rdmUser.getAccountId() != domain.getOwnerAccountId()) {
            rv.setData(domain.getLockedStatus());
            rv.setCode(12);
        }
        else if (importProcess != null) {
            rv.setData(domain.getLockedStatus());
            rv.setCode(18);
        }
        else if (domain.getLockedStatus().isLocked()) {
            // Code 10 is reported only when the lock belongs to someone else and force is false;
            // otherwise the DAO unlock result becomes the data.
            if (!domain.getLockedStatus().isLockedBy(rdmUser) && !force) {
                rv.setCode(10);
                rv.setData(domain.getLockedStatus());
            }
            else {
                rv.setData(domainDAO.unlock(getRdmUser(), domainId));
            }
        }
        else  {
            rv.setData(domain.getLockedStatus());
        }
        
        return rv;
    }
    
    /**
     * Uses the same chain as unlockDomain. A domain already locked by the caller returns code 0
     * with its existing status and is not locked again; one locked by another user returns code
     * 10.
     */
    public QueryResult lockDomain(final int domainId) {
        RdmUser rdmUser = getRdmUser();
        QueryResult rv = new QueryResult();
        rv.setCode(0);
        
        WSProcess importProcess = getProcessManager().getProcess(new WSProcessManager.ProcessQuery() {
            public boolean test(WSProcess process) {
                return process.getDomainId() == domainId && process.getType() == WSProcessType.IMPORT;
            }
        });
        
        Domain domain = domainDAO.getDomain(rdmUser, domainId);
        
        if (domain == null) {
            rv.setData(null);
            rv.setCode(13);
        }
        else if (!domain.isEnabled()) {
            rv.setData(domain.getLockedStatus());
            rv.setCode(11);
        }
        else if (!domain.isPublicFlag() && rdmUser.getAccountId() != domain.getOwnerAccountId()) {
            rv.setData(domain.getLockedStatus());
            rv.setCode(12);
        }
        else if (importProcess != null) {
            rv.setData(domain.getLockedStatus());
            rv.setCode(18);
        }
        else if (domain.getLockedStatus().isLocked()) {
            rv.setData(domain.getLockedStatus());
            if (!domain.getLockedStatus().isLockedBy(rdmUser)) {
                rv.setCode(10);
            }
        }
        else {
            // The DAO lock call returns the new lock status, which becomes the data.
            rv.setData(domainDAO.lock(getRdmUser(), domainId));
        }
        
        return rv;
    }
    
    /**
     * Enables the domain only if it is currently disabled, so repeated calls make no further
     * updates. No lock check is made, and the result carries only a code, 13 when the DAO returns
     * no domain.
     */
    public QueryResult enableDomain(int domainId) {
        RdmUser rdmUser = getRdmUser();
        Domain domain = domainDAO.getDomain(rdmUser, domainId);
        
        if (domain != null && !domain.isEnabled()) {
            domain.setEnabled(true);
            domainDAO.update(rdmUser, domain);
        }
        
        QueryResult rv = new QueryResult();
        rv.setCode(domain == null ? 13 : 0);
        return rv;
    }
    
    /**
     * Disables only an enabled domain that nobody has locked. A lock held by the caller yields 9
     * and one held by another user yields 10. An already disabled domain keeps code 0 and is not
     * updated.
     */
    public QueryResult disableDomain(int domainId) {
        RdmUser rdmUser = getRdmUser();
        QueryResult rv = new QueryResult();
        rv.setCode(0);
        
        Domain domain = domainDAO.getDomain(rdmUser, domainId);
        if (domain == null) {
            rv.setCode(13);
        }
        else if (domain.isEnabled()) {
            if (!domain.getLockedStatus().isLocked()) {
                domain.setEnabled(false);
                domainDAO.update(rdmUser, domain);
            }
            else {
                if (domain.getLockedStatus().isLockedBy(rdmUser)) 
                    rv.setCode(9);
                else 
                    rv.setCode(10);
            }
        }

        // Data is set on every path, including null when no domain was found.
        rv.setData(domain);
        
        return rv;
    }
    
    public Attribute createAttribute(Attribute attribute) {
        return attributeDAO.create(getRdmUser(), attribute);
    }
    
    /**
     * Orders item changes by tree depth, counting parent links with a root item at 1, its child at
     * 2 and a grandchild at 3. createVersion sorts with it so each parent is created before its
     * children. Collections.sort is stable, so changes at the same depth keep their incoming
     * order.
     */
    private final Comparator<ItemChangeModel> itemComparator = new Comparator<ItemChangeModel>() {
        public int compare(ItemChangeModel o1, ItemChangeModel o2) {
            int level1 = getItemLevel(o1.getItem(), 1);
            int level2 = getItemLevel(o2.getItem(), 1);
            
            if (level1 < level2) {
                return -1;
            }
            else if (level2 < level1) {
                return 1;
            }
            
            return 0;
        }
        
        // Recurses once per parent link, so the depth equals the number of items on the chain up
        // to the root.
        private int getItemLevel(Item item, int currentLevel) {
            if (item.getParent() == null) {
                return currentLevel;
            }
            return getItemLevel(item.getParent(), currentLevel + 1);
        }
    };
    
    /**
     * Loads the items directly under parent. When itemId is positive it also expands the branch
     * leading to that item, so the client can show it already opened.
     */
    public List<Item> getItems(Domain domain, Version version, Item parent, int itemId) {
        RdmUser rdmUser = getRdmUser();
        List<Item> rv = itemDAO.getItems(rdmUser, domain, version, parent);
        
        if (itemId > 0) {
            //
            // Populate the children along the ancestry path of the given item.
            //
            List<Integer> ancestors = itemDAO.getItemAncestry(rdmUser, itemId, (parent != null) ? parent.getId() : 0, version);
            List<Item> currentList = rv;
            
            // The walk descends only when each ancestor id is found in the current list, so the
            // ancestry must run from the top down. For example, [5, 9] fills item 5's children,
            // then finds 9 among them and fills its children. An id missing from the current list
            // leaves the list unchanged for the next id.
            for (int ancestorId : ancestors) {
                for (Item child : currentList) {
                    if (ancestorId == child.getId()) {
                        child.setChildren(itemDAO.getItems(rdmUser, domain, version, child));
                        
                        // Newly loaded children get a back-reference to their parent, so code that
                        // walks getParent, such as itemComparator, can climb the tree.
                        for (Item gc : child.getChildren()) {
                            gc.setParent(child);
                        }
                        
                        // Marks the child as having its children loaded.
                        child.setPopulated(true);
                        currentList = child.getChildren();
                        
                        // Stops scanning after the first child with the matching id and moves down
                        // one level.
                        break;
                    }
                }
            }
        }
        
        return rv;
    }
    
    public ItemAttribute[] getAttributes(Item item, Version version) {
        return itemAttributeDAO.getItemAttributes(getRdmUser(), version, item);
    }
    
    public AttributeValue[] getAttributeValues(Item item, Version version) {
        return itemAttributeValueDAO.query(getRdmUser(), version, item);
    }
    
    /**
     * Simple search always uses public scope, no current-version flag and DEFAULT_FILTER for every
     * filter.
     */
    public List<SearchResult> search(String searchText) throws RemotableException {
        // Note: searching with ScopeType.PUBLIC
        return searchDAO.getSearchResults(getRdmUser(), searchText, null, 
                                          ScopeType.PUBLIC_KEY.getValue(), 
                                          DEFAULT_FILTER, DEFAULT_FILTER, DEFAULT_FILTER,
                                          DEFAULT_FILTER, DEFAULT_FILTER);
    }
    
    /**
     * Each filter list becomes a comma-delimited string of search values, or null when the list is
     * null or empty. The "VR" flag is passed only when showCurrentVersion is set, and
     * showPrivateOnly switches the scope from public to private.
     */
    public List<SearchResult> advancedSearch(String text, AdvancedSearchCriteria criteria) throws RemotableException { 
        List<SearchOption> filterTypes = criteria.getFilterSearchTypes();
        List<SearchOption> filterDomainTypes = criteria.getFilterDomainTypes();
        List<SearchOption> filterDomains = criteria.getFilterDomains();
        List<SearchOption> filterLangauges = criteria.getFilterLanguages();
        List<SearchOption> filterUsers = criteria.getFilterUsers();
        
        String strFilterTypes = convertToDelimitedString(filterTypes);
        String strFilterDomainTypes = convertToDelimitedString(filterDomainTypes);
        String strFilterDomains = convertToDelimitedString(filterDomains);
        String strFilterLanguages = convertToDelimitedString(filterLangauges);
        String strFilterUsers = convertToDelimitedString(filterUsers);
        String strCurrentVer = (criteria.getShowCurrentVersion()) ? "VR" : null;
        String scopeType = (criteria.getShowPrivateOnly()) ? ScopeType.PRIVATE_KEY.getValue() : ScopeType.PUBLIC_KEY.getValue();
        
        return searchDAO.getSearchResults(getRdmUser(), text, strCurrentVer, scopeType,
                                          strFilterTypes, strFilterDomainTypes, strFilterDomains, strFilterLanguages, strFilterUsers);
    }
    
    /**
     * Sorts the DAO's search options into six lists by option type for the advanced search form.
     * An option whose type matches none of the cases is not added to any list.
     */
    public AdvancedSearchMetaData getAdvancedSearchMetaData() throws RemotableException {
        List<SearchOption> options = searchDAO.getSearchOptions(getRdmUser());
        List<SearchOption> types = new ArrayList<SearchOption>();
        List<SearchOption> scopes = new ArrayList<SearchOption>();
        List<SearchOption> languages = new ArrayList<SearchOption>();
        List<SearchOption> users = new ArrayList<SearchOption>();
        List<SearchOption> domainTypes = new ArrayList<SearchOption>();
        List<SearchOption> domains = new ArrayList<SearchOption>();
        AdvancedSearchMetaData rv = new AdvancedSearchMetaData();
        
        for (SearchOption option : options) {
            switch (option.getType()) {
            case DOMAIN:
                domains.add(option);
                break;
            case DOMAIN_TYPE:
                domainTypes.add(option);
                break;
            case LANGUAGE:
                languages.add(option);
                break;
            case SCOPE:
                scopes.add(option);
                break;
            case TYPE:
                types.add(option);
                break;
            case USER:
                users.add(option);
                break;
            }
        }

        rv.setFieldOptions(types);
        rv.setDomainTypeOptions(domainTypes);
        rv.setScopeOptions(scopes);
        rv.setLanguageOptions(languages);
        rv.setUserOptions(users);
        rv.setDomainsOptions(domains);
        
        return rv;
    }
    
    /**
     * Joins the search values of the list's elements with commas, so elements valued "a", "b" and
     * "c" give "a,b,c". A null or empty list yields null rather than an empty string. Every
     * element must be a Searchable or the cast throws, and null elements are skipped.
     */
    private static String convertToDelimitedString(List<?> list) {
        String rv = null;
        
        if ((list != null) && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            
            for (int i = 0; i < list.size(); i++) {
                Searchable s = (Searchable)list.get(i);
                if (s != null) {
                    sb.append(s.getSearchValue());
                    // The separator follows every index except the last one in the list.
                    if (i + 1 != list.size()) { 
                        sb.append(","); 
                    }
                }
            }
            
            rv = sb.toString();
        }
        
        return rv;
    }
    
    public List<Version> getVersions(int domainId) {
        return versionDAO.getVersionsForDomain(getRdmUser(), domainId);
    }
    
    public Version getLatestVersion(int domainId) {
        return versionDAO.getLatestVersion(getRdmUser(), domainId);
    }
    
    public Version getLockedVersion(int domainId) {
        return versionDAO.getLockedVersion(getRdmUser(), domainId);
    }
    
    /**
     * Requires the domain to be locked by the caller; otherwise it returns 13 when the DAO finds
     * no domain, 14 when it is unlocked, or 10 when another user holds the lock. It then creates a
     * new version from the current one and applies creates, updates, deletes, attribute changes
     * and value updates to it before unlocking. Any failure deletes the new version and rethrows.
     */
    public QueryResult createVersion(CreateVersionModel model) throws Throwable {
        RdmUser rdmUser = getRdmUser();
        QueryResult rv = new QueryResult();
        rv.setCode(0);
        
        Domain domain = domainDAO.getDomain(rdmUser, model.getCurrentVersion().getDomainId());
        if (domain == null) {
            rv.setCode(13);
            return rv;
        }
        else if (!domain.getLockedStatus().isLocked()) {
            rv.setData(domain);
            rv.setCode(14);
            return rv;
        }
        else if (!domain.getLockedStatus().isLockedBy(rdmUser)) {
            rv.setData(domain);
            rv.setCode(10);
            return rv;
        }
        
        //
        // Create a new version from the current one
        //
        Version version = versionDAO.create(rdmUser, model.getCurrentVersion(), model.getLabel());
        // The new version is set as data before the changes run, so a successful call returns it
        // with its updated lock status.
        rv.setData(version);
        
        try {
            // Tree domains sort changes so parents come first. After a parent is created or
            // updated, its id is copied into each child's parentId, so a child created later in
            // the sorted list refers to the parent's stored id.
            if (model.getDomain().getType() == DomainType.TREE) {
                Collections.sort(model.getItemChangeModels(), itemComparator);
                
                for (ItemChangeModel itemChangeModel : model.getItemChangeModels()) {
                    if (itemChangeModel.getKind() == ItemChangeKind.CREATE ||
                        itemChangeModel.getKind() == ItemChangeKind.UPDATE)
                    {
                        Item item = itemChangeModel.getItem();
                        
                        if (itemChangeModel.getKind() == ItemChangeKind.CREATE) {
                            itemDAO.create(rdmUser, item, version);
                        }
                        else {
                            itemDAO.update(rdmUser, item, version);
                        }
                        
                        // The item id is recorded on the change model because the attribute steps
                        // below read getItemId rather than the item itself.
                        itemChangeModel.setItemId(item.getId());
                        
                        if (item.getChildren() != null) {
                            for (Item c : item.getChildren()) {
                                c.setParentId(item.getId());
                            }
                        }
                    }
                }
            }
            else {
                for (ItemChangeModel itemChangeModel : model.getItemChangeModels()) {
                    if (itemChangeModel.getKind() == ItemChangeKind.CREATE) {
                        itemDAO.create(rdmUser, itemChangeModel.getItem(), version);
                        itemChangeModel.setItemId(itemChangeModel.getItem().getId());
                    }
                    else if (itemChangeModel.getKind() == ItemChangeKind.UPDATE) {
                        itemDAO.update(rdmUser, itemChangeModel.getItem(), version);
                        itemChangeModel.setItemId(itemChangeModel.getItem().getId());
                    }
                }
            }
            
            // do the delete last
            for (ItemChangeModel itemChangeModel : model.getItemChangeModels()) {
                if (itemChangeModel.getKind() == ItemChangeKind.DELETE) {
                	itemDAO.delete(rdmUser, itemChangeModel.getItemId(), version);
                }
            }
            
            List<AttributeValue> changedAttrValues = new ArrayList<AttributeValue>();
            // For each change, attributes are deleted, then created, and the changed values of all
            // changes are collected for one batch update at the end.
            for (ItemChangeModel itemChangeModel : model.getItemChangeModels()) {
                for (ItemAttribute itemAttribute : itemChangeModel.getDeleteAttributes()) {
                    itemAttributeDAO.delete(rdmUser, version, itemAttribute);
                }
                for (ItemAttribute itemAttribute : itemChangeModel.getCreateAttributes()) {
                    itemAttributeDAO.create(rdmUser, version, itemChangeModel.getItemId(), itemAttribute);
                    
                    //
                    // set generated item_attribute_id in dirty itemAttributeValue list
                    //
                    for (AttributeValue v : itemChangeModel.getChangedAttrValues()) {
                        // A newly created item attribute's generated id is copied into every
                        // changed value with the same attribute id; for example, creating
                        // attribute 7 with item attribute id 120 sets 120 on each changed value
                        // whose attribute id is 7.
                        if (v.getAttributeId() == itemAttribute.getId()) {
                            v.setItemAttributeId(itemAttribute.getItemAttributeId());
                        }
                    }
                }
                
                changedAttrValues.addAll(Arrays.asList(itemChangeModel.getChangedAttrValues()));
            }
            if (!changedAttrValues.isEmpty()) {
                // Only do an update method call if there's values that
                // have changed.
                itemAttributeValueDAO.update(rdmUser, version, changedAttrValues);
            }
            
            // set locked status
            version.setLockedStatus(domainDAO.unlock(rdmUser, model.getDomain().getId()));
        }
        catch (Throwable t) {
            // Rolls back by deleting the new version. A RemotableException from that delete is
            // swallowed so the original throwable is the one that propagates.
            try {
                versionDAO.delete(rdmUser, version);
            }
            catch (RemotableException e) {}
            
            throw t;
        }

        return rv;
    }
    
    /**
     * Publishing goes through the channel DAO, which builds the QueryResult itself.
     */
    public QueryResult publishDomain(List<PublishChannel> channels) {
        return publishChannelDAO.publish(getRdmUser(), channels);
    }
    
    public List<PublishChannel> getPublishChannels(int domainId) {
        return publishChannelDAO.getPublishChannels(getRdmUser(), domainId);
    }
    
    public List<PublishLog> getPublishLogs(int domainId) {
        return publishLogDAO.getPublishLogs(getRdmUser(), domainId);
    }
    
    public void clearPublishLogs(int domainId) {
        publishLogDAO.clearPublishLogs(getRdmUser(), domainId);
    }
    
    public ImportFilePreviewResult getImportFilePreview(ImportFile file) {
        return importDAO.getImportFilePreview(getRdmUser(), file);
    }
    
    /**
     * Saves the column mappings with the source row index before building the item preview and the
     * preview message from the same mappings and file.
     */
    public ImportItemPreviewResult getImportItemPreview(DomainMetadata domainMetadata, int sourceRowIndex, ImportFile file, List<ImportColumnMapping> columnMappings) {
        RdmUser rdmUser = getRdmUser();
        ImportItemPreviewResult rv = new ImportItemPreviewResult();
        
        importDAO.saveImportSourceColumns(rdmUser, sourceRowIndex, columnMappings);
        rv.setItems(itemDAO.getImportItems(rdmUser, domainMetadata, columnMappings, file));
        rv.setMessage(importDAO.getImportPreviewMessage(rdmUser, columnMappings, file));
        
        return rv;
    }
    
    /**
     * Passes the servlet-wide process manager to the import, the same manager that deleteDomain,
     * lockDomain and unlockDomain query for an IMPORT process on the domain.
     */
    public QueryResult runImportProcess(DomainMetadata domainMetadata, int sourceRowIndex, ImportFile file) {
        WSProcessManager processManager = getProcessManager();
        return importDAO.runImport(getRdmUser(), domainMetadata, sourceRowIndex, file, processManager);
    }
}
