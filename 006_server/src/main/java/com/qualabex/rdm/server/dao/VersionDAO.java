/*
 * Reads, creates and deletes versions of a reference-data domain by calling a remote data service
 * through the inherited runService. Each call sends a header array built from the FIELDS enum and
 * one data row whose values match those headers by position. Reply columns are found by name
 * through getFieldMap. Lookups by id and the search for a locked version reuse
 * getVersionsForDomain and filter its list in memory. Each of these calls makes one full service
 * round trip, and nothing is cached between calls.
 */
package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.LockedStatus;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VersionDAO extends AbstractDAO {
    private VersionDAO() {
    }

    @Override
    protected String getDMSAddress() {
        return WebStudioConfig.getRdmDmsAddress();
    }

    /**
     * Asks GET_DOMAIN_VERSIONS for the domain's versions, sending the domain id and the user's
     * full account list, and maps each reply row to a Version. The lock flag, locker name and
     * locker id of each row are combined into one LockedStatus.
     */
    public List<Version> getVersionsForDomain(RdmUser user, int domainId) throws RemotableException {
        FieldDefinition[] headers = new FieldDefinition[]{
            FIELDS.DOMAIN_ID.asFieldDefinition(),
            FIELDS.ACCOUNT_LIST.asFieldDefinition()
        };

        // The account list is passed as the single string returned by getAllAccountIds(), so its
        // size is bounded by the ACCOUNT_LIST header size of 1000.
        DataRow[] rows = new DataRow[] {
            new DataRow(new String[] {
                Integer.toString(domainId),
                user.getAllAccountIds()
            })
        };

        GetArchitectServiceResponseType response = runService(user, DataService.GET_DOMAIN_VERSIONS.getPath(), headers, rows);
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            // With no rows the result is the immutable Collections.emptyList(), which callers must
            // not modify.
            return Collections.emptyList();
        }

        DataRow[] dataRows = response.getDataRows();
        Map<String, Integer> indexMap = getFieldMap(response.getFieldDefinitions());
        List<Version> versions = new ArrayList<Version>();
        for (DataRow row : dataRows) {
            Version version = new Version();
            version.setDomainId(getIntegerValue(row, indexMap.get(FIELDS.DOMAIN_ID.getField())));
            version.setId(getIntegerValue(row, indexMap.get(FIELDS.VERSION_ID.getField())));
            version.setVersion(getIntegerValue(row, indexMap.get(FIELDS.VERSION.getField())));
            // Every Version built here gets a non-null LockedStatus, which getLockedVersion relies
            // on when it calls isLocked() without a null check.
            version.setLockedStatus(new LockedStatus(getBooleanValue(row, indexMap.get(FIELDS.ISLOCKED.getField())),
                row.getValue(indexMap.get(FIELDS.LOCKED_BY.getField())),
                getIntegerValue(row, indexMap.get(FIELDS.LOCKED_BY_ID.getField()))));
            version.setLabel(row.getValue(indexMap.get(FIELDS.LABEL.getField())));
            version.setPermission(row.getValue(indexMap.get(FIELDS.ACCOUNT_PERMISSION.getField())));

            versions.add(version);
        }

        return versions;
    }

    /**
     * Loads every version of the domain and scans for a matching id. It returns null when none
     * matches, including when the domain has no versions.
     */
    public Version getVersionById(RdmUser user, int domainId, int versionId) throws RemotableException {
        List<Version> versions = getVersionsForDomain(user, domainId);
        for (Version version : versions) {
            if (version.getId() == versionId) {
                return version;
            }
        }

        return null;
    }

    /**
     * Sends the same request to the same service path as getVersionsForDomain but reads only the
     * first reply row. Which version comes back therefore depends on the row order the service
     * uses, and the method returns null when there are no rows.
     */
    public Version getLatestVersion(RdmUser user, int domainId) throws RemotableException {
        FieldDefinition[] headers = new FieldDefinition[]{
            FIELDS.DOMAIN_ID.asFieldDefinition(),
            FIELDS.ACCOUNT_LIST.asFieldDefinition()
        };

        DataRow[] rows = new DataRow[] {
            new DataRow(new String[] {
                Integer.toString(domainId),
                user.getAllAccountIds()
            })
        };

        GetArchitectServiceResponseType response = runService(user, DataService.GET_DOMAIN_VERSIONS.getPath(), headers, rows);
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return null;
        }

        // Only row 0 is used; any further rows are ignored.
        DataRow row = response.getDataRows()[0];
        Map<String, Integer> indexMap = getFieldMap(response.getFieldDefinitions());

        Version version = new Version();
        version.setDomainId(getIntegerValue(row, indexMap.get(FIELDS.DOMAIN_ID.getField())));
        version.setId(getIntegerValue(row, indexMap.get(FIELDS.VERSION_ID.getField())));
        version.setVersion(getIntegerValue(row, indexMap.get(FIELDS.VERSION.getField())));
        version.setLockedStatus(new LockedStatus(getBooleanValue(row, indexMap.get(FIELDS.ISLOCKED.getField())),
            row.getValue(indexMap.get(FIELDS.LOCKED_BY.getField())),
            getIntegerValue(row, indexMap.get(FIELDS.LOCKED_BY_ID.getField()))));
        version.setLabel(row.getValue(indexMap.get(FIELDS.LABEL.getField())));
        version.setPermission(row.getValue(indexMap.get(FIELDS.ACCOUNT_PERMISSION.getField())));

        return version;
    }

    /**
     * Returns the first version in reply order whose LockedStatus reports locked, or null if none
     * is locked or the domain has no versions.
     */
    public Version getLockedVersion(RdmUser user, int domainId) throws RemotableException {
        List<Version> versions = getVersionsForDomain(user, domainId);
        for (Version version : versions) {
            if (version.getLockedStatus().isLocked()) {
                return version;
            }
        }

        return null;
    }

    /**
     * Asks CREATE_DOMAIN_VERSION for a new version of the given version's domain, sending the
     * passed version's id as VERSION_ID and the new label. The fixed strings "U", "Y" and "Y" go
     * under SCOPE, ACTIVE and ENABLED.
     */
    public Version create(RdmUser user, Version version, String versionLabel) throws RemotableException {
        FieldDefinition[] headers = new FieldDefinition[]{
            FIELDS.DOMAIN_ID.asFieldDefinition(),
            FIELDS.LABEL.asFieldDefinition(),
            FIELDS.ACCOUNT_ID.asFieldDefinition(),
            FIELDS.VERSION_ID.asFieldDefinition(),
            FIELDS.SCOPE.asFieldDefinition(),
            FIELDS.ACTIVE.asFieldDefinition(),
            FIELDS.ENABLED.asFieldDefinition()
        };

        DataRow[] rows = new DataRow[] {
            new DataRow(new String[] {
                Integer.toString(version.getDomainId()),
                versionLabel,
                Integer.toString(user.getAccountId()),
                Integer.toString(version.getId()),
                "U",
                "Y",
                "Y"
            })
        };

        GetArchitectServiceResponseType response = runService(user, DataService.CREATE_DOMAIN_VERSION.getPath(), headers, rows);
        // An empty reply yields null rather than an exception, so callers must check for null.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return null;
        }

        Map<String, Integer> indexMap = getFieldMap(response.getFieldDefinitions());
        DataRow[] dataRows = response.getDataRows();

        // The returned Version takes its number and id from the first reply row's NEW_VERSION_NUM
        // and NEW_VERSION_ID columns, and its label and domain id from the arguments. Its locked
        // status and permission are never set here.
        Version newVersion = new Version();
        newVersion.setVersion(getIntegerValue(dataRows[0], indexMap.get(FIELDS.NEW_VERSION_NUM.getField())));
        newVersion.setId(getIntegerValue(dataRows[0], indexMap.get(FIELDS.NEW_VERSION_ID.getField())));
        newVersion.setLabel(versionLabel);
        newVersion.setDomainId(version.getDomainId());

        return newVersion;
    }

    /**
     * Asks DELETE_DOMAIN_VERSION to remove the version by its id under the caller's account id.
     * Any data in the reply is ignored, so this method gives no signal back about the outcome.
     */
    public void delete(RdmUser user, Version version) throws RemotableException {
        FieldDefinition[] headers = new FieldDefinition[]{
            FIELDS.VERSION_ID.asFieldDefinition(),
            FIELDS.ACCOUNT_ID.asFieldDefinition()
        };

        DataRow[] rows = new DataRow[] {
            new DataRow(new String[] {
                Integer.toString(version.getId()),
                Integer.toString(user.getAccountId())
            })
        };

        runService(user, DataService.DELETE_DOMAIN_VERSION.getPath(), headers, rows);
    }

    /**
     * Column vocabulary for this class. Each constant holds the wire name, FieldType and size, and
     * the INTEGER entries use size 0. Constants serve as request headers through asFieldDefinition
     * and as reply column keys through getField.
     */
    private static enum FIELDS {
        ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
        DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
        LABEL("LABEL", FieldType.STRING, 100),
        ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
        VERSION_OFFSET("VERSION_OFFSET", FieldType.INTEGER, 0),
        VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
        VERSION("VERSION", FieldType.INTEGER, 0),
        SCOPE("SCOPE", FieldType.STRING, 1),
        ACTIVE("ACTIVE", FieldType.STRING, 1),
        ENABLED("ENABLED", FieldType.STRING, 1),
        ISLOCKED("ISLOCKED", FieldType.STRING, 1),
        LOCKED_BY("LOCKED_BY", FieldType.STRING, 513),
        ACCOUNT_PERMISSION("ACCOUNT_PERMISSION", FieldType.STRING, 100),
        NEW_VERSION_ID("NEW_VERSION_ID", FieldType.INTEGER, 0),
        NEW_VERSION_NUM("NEW_VERSION_NUM", FieldType.INTEGER, 0),
        LOCKED_BY_ID("LOCKED_BY_ID", FieldType.INTEGER, 0);

        private final String field;
        private final FieldType type;
        private final int size;

        private FIELDS(String field, FieldType type, int size) {
            this.field = field;
            this.type = type;
            this.size = size;
        }

        public String getField() {
            return this.field;
        }

        public FieldType getType() {
            return this.type;
        }

        public int getSize() {
            return this.size;
        }

        /**
         * Creates a fresh FieldDefinition on every call, so header arrays never share instances
         * between requests.
         */
        public FieldDefinition asFieldDefinition() {
            return new FieldDefinition(getField(), getType(), getSize());
        }
    }
}
