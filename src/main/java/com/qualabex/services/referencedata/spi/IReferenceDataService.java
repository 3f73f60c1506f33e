/*
 * Declares the calls the client makes for reference data, with no logic of its own. Several calls
 * take a Domain or Version model object rather than an id, so callers pass back objects they got
 * from earlier calls. Only createVersion and the three search calls declare checked throws.
 */
package com.qualabex.services.referencedata.spi;

import com.qualabex.services.common.exception.RemotableException;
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
import com.qualabex.services.referencedata.spi.model.DuplicateDomainResponse;
import com.qualabex.services.referencedata.spi.model.EditDomainRequest;
import com.qualabex.services.referencedata.spi.model.ImportColumnMapping;
import com.qualabex.services.referencedata.spi.model.ImportFile;
import com.qualabex.services.referencedata.spi.model.ImportFilePreviewResult;
import com.qualabex.services.referencedata.spi.model.ImportItemPreviewResult;
import com.qualabex.services.referencedata.spi.model.Item;
import com.qualabex.services.referencedata.spi.model.ItemAttribute;
import com.qualabex.services.referencedata.spi.model.PublishChannel;
import com.qualabex.services.referencedata.spi.model.PublishLog;
import com.qualabex.services.referencedata.spi.model.QueryResult;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.SearchResult;
import com.qualabex.services.referencedata.spi.model.Version;

import java.util.List;

/**
 * The reference data service of the Flex client: domains, their versions and items, search,
 * publishing and import, as the signed-in user. A call that can be refused answers a QueryResult
 * with its code.
 */
public interface IReferenceDataService {

    /**
     * The signed-in user's RDM account, created on first use with the accounts of the user's groups.
     */
    RdmUser getRdmUser();

    /**
     * getDomains and getEnabledDomains both return plain lists, with no QueryResult code to read.
     */
    List<Domain> getDomains();

    List<Domain> getEnabledDomains();

    /**
     * Answers a QueryResult rather than a Domain, so the caller reads the outcome code before
     * using the result.
     */
    QueryResult getDomain(int domainId);

    DomainMetadata getDomainMetadata(int domainId);

    /**
     * An overload of the id-based call that looks up metadata by a Version object instead.
     */
    DomainMetadata getDomainMetadata(Version version);

    List<DomainAttribute> getDomainAttributes(Version version);

    DomainDialogModel getDomainDialogModelForCreate();

    DomainDialogModel getDomainDialogModelForEdit(int domainId);

    CreateDomainResponse createDomain(CreateDomainRequest req);

    CreateDomainResponse editDomain(EditDomainRequest req);

    /**
     * Takes the whole source Domain plus the new name and key. The rowsAndColumnsOnly flag is
     * passed through as given.
     */
    DuplicateDomainResponse cloneDomain(Domain originalDomain, String newDomainName, String newDomainKey, boolean rowsAndColumnsOnly);

    QueryResult deleteDomain(int domainId);

    QueryResult enableDomain(int domainId);

    QueryResult disableDomain(int domainId);

    QueryResult lockDomain(int domainId);

    /**
     * Takes a force flag that lockDomain has no counterpart for.
     */
    QueryResult unlockDomain(int domainId, boolean force);

    Attribute createAttribute(Attribute attribute);

    List<Version> getVersions(int domainId);

    Version getLatestVersion(int domainId);

    Version getLockedVersion(int domainId);

    /**
     * Declared to throw Throwable, so callers must catch Throwable, not just Exception.
     */
    QueryResult createVersion(CreateVersionModel model) throws Throwable;

    /**
     * Takes the domain, the version, a parent item and an item id together. How they narrow the
     * result is up to the implementation.
     */
    List<Item> getItems(Domain domain, Version version, Item parent, int itemId);

    ItemAttribute[] getAttributes(Item item, Version version);

    AttributeValue[] getAttributeValues(Item item, Version version);

    /**
     * search, advancedSearch and getAdvancedSearchMetaData report failure by throwing
     * RemotableException rather than through a QueryResult.
     */
    List<SearchResult> search(String searchText) throws RemotableException;

    List<SearchResult> advancedSearch(String text, AdvancedSearchCriteria criteria) throws RemotableException;

    AdvancedSearchMetaData getAdvancedSearchMetaData() throws RemotableException;

    QueryResult getSearchItemDrillThrough(SearchResult searchResult);

    QueryResult publishDomain(List<PublishChannel> channels);

    List<PublishChannel> getPublishChannels(int domainId);

    List<PublishLog> getPublishLogs(int domainId);

    /**
     * Returns void, so the caller gets no code telling it whether anything was cleared.
     */
    void clearPublishLogs(int domainId);

    ImportFilePreviewResult getImportFilePreview(ImportFile file);

    /**
     * Shares the ImportFile and sourceRowIndex parameters with runImportProcess, but only this
     * call also takes the column mappings.
     */
    ImportItemPreviewResult getImportItemPreview(DomainMetadata domainMetadata, int sourceRowIndex, ImportFile file, List<ImportColumnMapping> columnMappings);

    QueryResult runImportProcess(DomainMetadata domainMetadata, int sourceRowIndex, ImportFile file);
}
