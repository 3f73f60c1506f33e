package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.Domain;
import com.qualabex.services.referencedata.spi.model.DomainMetadata;
import com.qualabex.services.referencedata.spi.model.DomainType;
import com.qualabex.services.referencedata.spi.model.LockedStatus;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.ScopeType;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * DAO for {@link Domain}.
 *
 */
public class DomainDAO extends AbstractDAO {

    /**
     * Data service fields.
     *
     */
    protected enum FIELDS {

        /**
         * Column names and sizes here define the data service interface. INTEGER columns use size
         * 0.
         */
        ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
        DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
        VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
        ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
        LOCKED("LOCKED", FieldType.STRING, 1),
        NAME("NAME", FieldType.STRING, 50),
        DESCRIPTION("DESCRIPTION", FieldType.STRING, 254),
        TYPE("TYPE", FieldType.STRING, 2),
        LABEL("LABEL", FieldType.STRING, 100),
        NOTES("NOTES", FieldType.STRING, 2000),
        LANGUAGE_ID("LANGUAGE_ID", FieldType.INTEGER, 0),
        ENABLED("ENABLED", FieldType.STRING, 1),
        SCOPE("SCOPE", FieldType.STRING, 1),
        DEFAULT_LANGUAGE_ID("DEFAULT_LANGUAGE_ID", FieldType.INTEGER, 0),
        MESSAGE("MESSAGE", FieldType.STRING, 1000),
        ISLOCKED("ISLOCKED", FieldType.STRING, 1),
        LOCKED_BY("LOCKED_BY", FieldType.STRING, 513),
        ACCOUNT_PERMISSION("ACCOUNT_PERMISSION", FieldType.STRING, 1000),
        OWNER_ACCOUNT_ID("OWNER_ACCOUNT_ID", FieldType.INTEGER, 0),
        /**
         * Renaming a field string breaks the name-based lookups in getDomainValues and the
         * response handling.
         */
        LOCKED_BY_ID("LOCKED_BY_ID", FieldType.INTEGER, 0)
        ;

        private final String field;
        private final FieldType type;
        private final int size;

        private FIELDS(String field, FieldType type, int size) {
            this.field = field;
            this.type = type;
            this.size = size;
        }

        public String getField() {
            return field;
        }

        public FieldType getType() {
            return type;
        }

        public int getSize() {
            return size;
        }

        public FieldDefinition asFieldDefinition() {
            return new FieldDefinition(getField(), getType(), getSize());
        }
    }

    @Autowired
    private DomainAttributeDAO domainAttributeDAO;

    @Autowired
    private LanguageDAO languageDAO;

    @Autowired
    private PublishChannelDAO publishChannelDAO;

    @Autowired
    private VersionDAO versionDAO;

    private DomainDAO() {}

    /**
     * Gets the RDM DMS address from the Web Studio configuration.
     *
     * @return the DMS address
     */
    @Override
    protected String getDMSAddress() {
        // Every call from this DAO goes to the RDM DMS address in the Web Studio configuration.
        return WebStudioConfig.getRdmDmsAddress();
    }
    /**
     * Gets a list of all domains, regardless of if they are disabled or not.
     *
     * @param user the user doing the query
     * @return a list of all domains the user has access to
     */
    public List<Domain> getDomains(RdmUser user) throws RemotableException {
        return queryDomains(user, false);
    }

    /**
     * Gets all enabled domains.
     *
     * @param user the user doing the query
     * @return a list of enabled domains the user has access to
     */
    public List<Domain> getEnabledDomains(RdmUser user) throws RemotableException {
        return queryDomains(user, true);
    }

    /**
     * Queries the database for all domains the user has access to. May or may not include disabled
     * domains.
     *
     * @param user the user doing the query
     * @param enabledOnly if {@code true}, this will return all enabled domains. If {@code false}, this will return all domains.
     * @return a list of {@link Domain}s the user has access to
     */
    private List<Domain> queryDomains(RdmUser user, boolean enabledOnly) throws RemotableException {
        FieldDefinition[] fieldDefinitions = {FIELDS.ACCOUNT_LIST.asFieldDefinition()};
        // A single input row carries all of the user's account IDs in the ACCOUNT_LIST column.
        DataRow[] dataRows = {new DataRow(new String[]{user.getAllAccountIds()})};

        GetArchitectServiceResponseType response = runService(user, DataService.GET_DOMAIN_LIST.getPath(), fieldDefinitions, dataRows);
        // A response with no rows yields Collections.emptyList(), which is immutable, rather than
        // null.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptyList();
        }

        dataRows = response.getDataRows();
        // Columns are looked up by name through this map, so the order of columns in the response
        // does not matter.
        Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());

        List<Domain> domains = new ArrayList<>();
        // Domains keep the order in which the service returned them.
        for (int i = 0; i < dataRows.length; ++i) {
            Domain domain = new Domain();
            getDomainValues(domain, dataRows[i], fields);
            // Visibility is filtered here, not only by the service. Public domains are kept for
            // everyone, but a private domain is kept only when its owner account is the caller's
            // own account. Other IDs in the ACCOUNT_LIST do not qualify.
            if (domain.isPublicFlag() || domain.getOwnerAccountId() == user.getAccountId()) {
                // The enabled check runs after the visibility check. With enabledOnly false, every
                // visible domain is kept whatever its ENABLED value.
                if (!enabledOnly || domain.isEnabled()) {
                    domains.add(domain);
                }
            }
        }

        return domains;
    }

    /**
     * Gets a single {@link Domain}.
     *
     * @param user the user doing the query
     * @param domainId the domain ID
     * @return the Domain, or {@code null} if the domain does not exist
     */
    public Domain getDomain(RdmUser user, int domainId) throws RemotableException {
        FieldDefinition[] fieldDefinitions = {FIELDS.DOMAIN_ID.asFieldDefinition(),
                                              FIELDS.ACCOUNT_LIST.asFieldDefinition()};
        // Both values follow the fieldDefinitions order: the domain ID first, then the account
        // list.
        DataRow[] dataRows = {new DataRow(new String[]{Integer.toString(domainId), user.getAllAccountIds()})};

        GetArchitectServiceResponseType response = runService(user, DataService.GET_DOMAIN.getPath(), fieldDefinitions, dataRows);
        // No matching row, whether the domain is absent or not visible to the account list,
        // returns null.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return null;
        }

        dataRows = response.getDataRows();
        Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());

        Domain domain = new Domain();
        // Only the first row is used if the service returns more than one.
        getDomainValues(domain, dataRows[0], fields);
        return domain;
    }

    /**
     * Get the metadata for the latest version for a domain.
     *
     * @param user the user doing the query
     * @param domainId the domain ID
     * @return the domain metadata
     */
    public DomainMetadata getDomainMetadata(RdmUser user, int domainId) throws RemotableException {
        // This always resolves the latest version. Use the Version overload for any other version.
        Version version = versionDAO.getLatestVersion(user, domainId);
        return getDomainMetadata(user, version);
    }

    /**
     * Get this {@link Domain}'s metadata for editing purposes.
     *
     * @param user the user doing the query
     * @param version the domain version to retrieve metadata for
     * @return the DomainMetadata
     */
    public DomainMetadata getDomainForEdit(RdmUser user, Version version) {
        // forEdit is passed through to the attribute and language lookups, which may return
        // different data than viewing does.
        return getDomainMetadata(user, version, true);
    }

    /**
     * Gets the metadata for a domain.
     *
     * @param user the user doing the query
     * @param version the domain version to the get metadata for
     * @return the DomainMetadata
     */
    public DomainMetadata getDomainMetadata(RdmUser user, Version version) {
        return getDomainMetadata(user, version, false);
    }

    /**
     * Gets the metadata for a domain.
     *
     * @param user the user doing the query
     * @param version the domain version to the get metadata for
     * @param forEdit {@code true} if the metadata is for editing, {@code false} if it is for viewing
     * @return the DomainMetadata
     */
    private DomainMetadata getDomainMetadata(RdmUser user, Version version, boolean forEdit) throws RemotableException {
        FieldDefinition[] fieldDefinitions = {FIELDS.DOMAIN_ID.asFieldDefinition(),
                                              FIELDS.ACCOUNT_LIST.asFieldDefinition()};
        // The domain ID comes from the Version, so the metadata always matches that version's
        // domain.
        DataRow[] dataRows = {new DataRow(new String[]{Integer.toString(version.getDomainId()), user.getAllAccountIds()})};

        GetArchitectServiceResponseType response = runService(user, DataService.GET_DOMAIN.getPath(), fieldDefinitions, dataRows);
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            // A missing domain throws here, while getDomain returns null for the same empty
            // response.
            throw new RemotableException("The domain with id " + version.getDomainId() + " does not exist!");
        }

        dataRows = response.getDataRows();
        Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());

        DomainMetadata metadata = new DomainMetadata();
        getDomainValues(metadata, dataRows[0], fields);
        // Attributes and languages depend on both the version and the forEdit flag. Channels
        // depend only on the domain.
        metadata.setAttributes(domainAttributeDAO.getDomainAttributes(user, version, forEdit));
        metadata.setLanguages(languageDAO.getDomainLanguages(user, version, forEdit));
        // Channels are looked up by metadata.getId(), which getDomainValues sets above. This call
        // must stay after that line.
        metadata.setChannels(publishChannelDAO.getPublishChannels(user, metadata.getId()));
        // The version number and version ID come from the Version argument, not from the
        // GET_DOMAIN response.
        metadata.setVersion(version.getVersion());
        metadata.setVersionId(version.getId());
        return metadata;
    }

    //Utility method to set a Domain's values.
    private void getDomainValues(Domain domain, DataRow dataRow, Map<String, Integer> fields) {
        //Base data.
        domain.setId(getIntegerValue(dataRow, fields.get(FIELDS.DOMAIN_ID.getField())));
        domain.setName(dataRow.getValue(fields.get(FIELDS.NAME.getField())));
        domain.setDescription(dataRow.getValue(fields.get(FIELDS.DESCRIPTION.getField())));
        domain.setType(DomainType.fromValue(dataRow.getValue(fields.get(FIELDS.TYPE.getField()))));

        //Locked status.
        LockedStatus ls = new LockedStatus(getBooleanValue(dataRow, fields.get(FIELDS.ISLOCKED.getField())),
                                           dataRow.getValue(fields.get(FIELDS.LOCKED_BY.getField())),
                                           getIntegerValue(dataRow, fields.get(FIELDS.LOCKED_BY_ID.getField())));
        domain.setLockedStatus(ls);

        domain.setDefaultLanguageId(getIntegerValue(dataRow, fields.get(FIELDS.DEFAULT_LANGUAGE_ID.getField())));
        domain.setEnabled(getBooleanValue(dataRow, fields.get(FIELDS.ENABLED.getField())));
        domain.setPermission(dataRow.getValue(fields.get(FIELDS.ACCOUNT_PERMISSION.getField())));
        domain.setType(DomainType.fromValue(dataRow.getValue(fields.get(FIELDS.TYPE.getField()))));
        // Any SCOPE value that does not map to PRIVATE_KEY counts as public, so a domain is
        // private only when the service reports PRIVATE_KEY exactly.
        domain.setPublicFlag(!ScopeType.PRIVATE_KEY.equals(
            ScopeType.fromValue(dataRow.getValue(fields.get(FIELDS.SCOPE.getField())))));
        domain.setOwnerAccountId(getIntegerValue(dataRow, fields.get(FIELDS.OWNER_ACCOUNT_ID.getField())));
    }

    /**
     * Creates a new {@link Domain}.
     *
     * @param user the user doing the create
     * @param metadata the DomainMetadata with values to create; its ID and locked status are updated
     * @return the Version of the domain that was created
     */
    public Version create(RdmUser user, DomainMetadata metadata) throws RemotableException {
        FieldDefinition[] fieldDefinitions = {FIELDS.NAME.asFieldDefinition(),
                                              FIELDS.DESCRIPTION.asFieldDefinition(),
                                              FIELDS.TYPE.asFieldDefinition(),
                                              FIELDS.LABEL.asFieldDefinition(),
                                              FIELDS.NOTES.asFieldDefinition(),
                                              FIELDS.ACCOUNT_ID.asFieldDefinition(),
                                              FIELDS.LANGUAGE_ID.asFieldDefinition(),
                                              FIELDS.ENABLED.asFieldDefinition(),
                                              FIELDS.SCOPE.asFieldDefinition(),
                                             };

        // Values must line up one to one with fieldDefinitions. LABEL and NOTES are sent as empty
        // strings. ACCOUNT_ID is the acting user's account, not one taken from the metadata.
        DataRow[] dataRows = {
                new DataRow(new String[]{metadata.getName(), metadata.getDescription(), metadata.getType().getValue(),
                            "", "", Integer.toString(user.getAccountId()), Integer.toString(metadata.getDefaultLanguageId()),
                            asQualabexBoolean(metadata.isEnabled()), metadata.isPublicFlag() ? ScopeType.PUBLIC_KEY.getValue() : ScopeType.PRIVATE_KEY.getValue()}, 0)
        };

        GetArchitectServiceResponseType response = runService(user, DataService.CREATE_DOMAIN.getPath(), fieldDefinitions, dataRows);
        Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());

        // The service must return at least one row. Its first row carries MESSAGE, DOMAIN_ID and
        // VERSION_ID.
        DataRow responseRow = response.getDataRows()[0];
        String msg = responseRow.getValue(fields.get(FIELDS.MESSAGE.getField()));
        // A non-empty MESSAGE means the create failed. It is thrown before metadata is modified,
        // so the ID and lock status stay unchanged on failure.
        if (msg != null && msg.length() > 0) {
            throw new RemotableException(msg);
        }

        metadata.setId(getIntegerValue(responseRow, fields.get(FIELDS.DOMAIN_ID.getField())));
        // The creator is recorded as holding the lock on the new domain, without a separate lock
        // call.
        metadata.setLockedStatus(new LockedStatus(true, user.getUsername(), user.getAccountId()));

        Version version = new Version();
        version.setDomainId(metadata.getId());
        // A newly created domain always starts at version 1.
        version.setVersion(1);
        version.setId(getIntegerValue(responseRow, fields.get(FIELDS.VERSION_ID.getField())));
        return version;
    }

    /**
     * Clones a single Domain into a new domain.
     *
     * @param user the user doing the create
     * @param domainId the ID of the domain to clone
     * @param name the name of the new domain
     * @param description the description of the new domain
     * @param publicFlag {@code true} for a public domain, {@code false} for a private domain
     * @return the Version of the new domain that was created
     */
    public Version clone(RdmUser user, int domainId, String name, String description, boolean publicFlag)
            throws RemotableException {
        FieldDefinition[] fieldDefinitions = {FIELDS.DOMAIN_ID.asFieldDefinition(),
                                              FIELDS.ACCOUNT_ID.asFieldDefinition(),
                                              FIELDS.NAME.asFieldDefinition(),
                                              FIELDS.DESCRIPTION.asFieldDefinition(),
                                              FIELDS.SCOPE.asFieldDefinition()
                                             };

        // Values follow the fieldDefinitions order: the source domain, the acting account, then
        // the new name, description and scope.
        DataRow[] dataRows = {new DataRow(new String[]{Integer.toString(domainId), Integer.toString(user.getAccountId()), name, 
                description, publicFlag ? ScopeType.PUBLIC_KEY.getValue() : ScopeType.PRIVATE_KEY.getValue()})
        };

        GetArchitectServiceResponseType response = runService(user, DataService.CLONE_DOMAIN.getPath(), fieldDefinitions, dataRows);
        Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());

        DataRow responseRow = response.getDataRows()[0];
        String msg = responseRow.getValue(fields.get(FIELDS.MESSAGE.getField()));
        if (msg != null && msg.length() > 0) {
            throw new RemotableException(msg);
        }

        // The new domain's ID comes from the response. domainId is only the source being cloned.
        Version version = new Version();
        version.setDomainId(getIntegerValue(responseRow, fields.get(FIELDS.DOMAIN_ID.getField())));
        version.setVersion(1);
        version.setId(getIntegerValue(responseRow, fields.get(FIELDS.VERSION_ID.getField())));
        return version;
    }

    /**
     * Updates a domain.
     *
     * @param user the user doing the save
     * @param domain the domain to update
     */
    public void update(RdmUser user, Domain domain) throws RemotableException {
        FieldDefinition[] fieldDefinitions = {FIELDS.DOMAIN_ID.asFieldDefinition(),
                                              FIELDS.DESCRIPTION.asFieldDefinition(),
                                              FIELDS.ENABLED.asFieldDefinition(),
                                              FIELDS.SCOPE.asFieldDefinition(),
                                              FIELDS.DEFAULT_LANGUAGE_ID.asFieldDefinition(),
                                              FIELDS.ACCOUNT_ID.asFieldDefinition(),
                                              FIELDS.LOCKED.asFieldDefinition(),
                                             };

        // LOCKED is taken from domain.getLockedStatus(), so the domain must carry a lock status.
        // ACCOUNT_ID is the acting user, not the owner.
        DataRow[] dataRows = {
                new DataRow(new String[]{Integer.toString(domain.getId()), domain.getDescription(),
                            asQualabexBoolean(domain.isEnabled()), domain.isPublicFlag() ? ScopeType.PUBLIC_KEY.getValue() : ScopeType.PRIVATE_KEY.getValue(),
                            Integer.toString(domain.getDefaultLanguageId()),
                            Integer.toString(user.getAccountId()),
                            asQualabexBoolean(domain.getLockedStatus().isLocked())})
        };

        runService(user, DataService.UPDATE_DOMAIN.getPath(), fieldDefinitions, dataRows);
    }

    /**
     * Unlocks a Domain.
     *
     * @param user the user doing the unlocking
     * @param domainId the domain to unlock
     * @return the updated lock status of the domain
     */
    public LockedStatus unlock(RdmUser user, int domainId) {
        // changeLockStatus throws RemotableException without declaring it, so that exception must
        // be unchecked. The throws clauses in this class are informational only.
        return changeLockStatus(user, domainId, false);
    }

    /**
     * Locks a Domain.
     *
     * @param user the user doing the locking
     * @param domainId the domain to lock
     * @return the updated lock status of the domain
     */
    public LockedStatus lock(RdmUser user, int domainId) throws RemotableException {
        return changeLockStatus(user, domainId, true);
    }

    /**
     * Change the lock status of a Domain.
     *
     * @param user the user doing the locking / unlocking
     * @param domainId the domain to lock/unlock
     * @param status the status to set it as
     * @return the updated lock status of the domain
     */
    private LockedStatus changeLockStatus(RdmUser user, int domainId, boolean status) {
        FieldDefinition[] fieldDefinitions = {FIELDS.DOMAIN_ID.asFieldDefinition(),
                                              FIELDS.LOCKED.asFieldDefinition(),
                                              FIELDS.ACCOUNT_ID.asFieldDefinition()
                                             };

        DataRow[] dataRows = {
                new DataRow(new String[]{Integer.toString(domainId), asQualabexBoolean(status),
                            Integer.toString(user.getAccountId())})
        };

        GetArchitectServiceResponseType response = runService(user, DataService.UPDATE_DOMAIN_LOCK_STATUS.getPath(),
                fieldDefinitions, dataRows);
        // An empty response, or one without a MESSAGE column, is treated as success. Only a
        // non-empty MESSAGE raises an error.
        if (!ArrayUtil.isEmpty(response.getDataRows())) {
            Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());
            DataRow responseRow = response.getDataRows()[0];
            if (fields.containsKey(FIELDS.MESSAGE.getField())) {
                String msg = responseRow.getValue(fields.get(FIELDS.MESSAGE.getField()));
                if (msg != null && msg.length() > 0) {
                    throw new RemotableException(msg);
                }
            }
        }

        // The returned status is built locally from the requested state, not read back from the
        // service. Locking yields the caller's username and account ID; unlocking yields "" and 0.
        return new LockedStatus(status, status ? user.getUsername() : "", status ? user.getAccountId() : 0);
    }

    /**
     * Delete a Domain.
     *
     * @param user the user doing the delete
     * @param domainId the domain ID to delete
     */
    public void delete(RdmUser user, int domainId) throws RemotableException {
        FieldDefinition[] fieldDefinitions = {FIELDS.DOMAIN_ID.asFieldDefinition(),
                                              FIELDS.ACCOUNT_ID.asFieldDefinition(),
                                             };

        DataRow[] dataRows = {
                new DataRow(new String[]{Integer.toString(domainId), Integer.toString(user.getAccountId())})
        };

        // The acting user's account ID is sent with the domain ID, and the response is not read.
        runService(user, DataService.DELETE_DOMAIN.getPath(), fieldDefinitions, dataRows);
    }
}
