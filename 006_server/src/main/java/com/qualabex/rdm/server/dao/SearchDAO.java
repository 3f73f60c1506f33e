/*
 * Runs the reference-data search against a remote data service and turns its tabular reply into
 * model objects. Each public method builds a single request row whose values line up position by
 * position with a header array built from the FIELDS enum. It then passes both to the inherited
 * runService together with a DataService path. Reply columns are located by name through
 * getFieldMap, so their order in the reply does not matter. The same enum names serve both as
 * request headers and as the keys used to read reply columns.
 */
package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.SearchOption;
import com.qualabex.services.referencedata.spi.model.SearchOptionType;
import com.qualabex.services.referencedata.spi.model.SearchResult;
import com.qualabex.services.referencedata.spi.model.SearchResultItemType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchDAO extends AbstractDAO {
    private SearchDAO() {
    }

    @Override
    protected String getDMSAddress() {
        return WebStudioConfig.getRdmDmsAddress();
    }

    /**
     * Sends the search text, the caller's account id and seven filter strings as one row, then
     * builds one SearchResult per reply row. The filters are passed through as given, with no
     * checks in this method.
     */
    public List<SearchResult> getSearchResults(RdmUser user, String searchStr, String statusFilter, String domainScopeFilter, String typeFilter, String domainTypeFilter, String domainFilter, String domainLangFilter, String domainUserFilter) {
        // The order of these headers fixes the order of the values in the row below; adding or
        // moving a header without doing the same there sends values under the wrong column names.
        FieldDefinition[] headers = new FieldDefinition[]{
            FIELDS.SEARCH_STRING.asFieldDefinition(),
            FIELDS.ACCOUNT_ID.asFieldDefinition(),
            FIELDS.TYPE_FILTER.asFieldDefinition(),
            FIELDS.DOMAIN_TYPE_FILTER.asFieldDefinition(),
            FIELDS.SCOPE_FILTER.asFieldDefinition(),
            FIELDS.DOMAIN_FILTER.asFieldDefinition(),
            FIELDS.VERSION_FILTER.asFieldDefinition(),
            FIELDS.LANGUAGE_FILTER.asFieldDefinition(),
            FIELDS.USER_FILTER.asFieldDefinition()
        };

        // Values follow the header order, not the parameter order, so statusFilter is sent under
        // VERSION_FILTER and domainScopeFilter under SCOPE_FILTER in fifth place. The account id
        // goes out as a decimal string, for example 42 becomes "42".
        DataRow[] rows = new DataRow[] {
            new DataRow(new String[] {
                searchStr,
                Integer.toString(user.getAccountId()),
                typeFilter,
                domainTypeFilter,
                domainScopeFilter,
                domainFilter,
                statusFilter,
                domainLangFilter,
                domainUserFilter
            })
        };

        GetArchitectServiceResponseType response = runService(user, DataService.GET_SEARCH_RESULTS.getPath(), headers, rows);
        // A reply with no data rows yields Collections.emptyList(), which is immutable, so callers
        // must not add to the returned list in that case.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptyList();
        }

        // Maps each reply column name to its index, so every field below is read by name rather
        // than by fixed position.
        Map<String, Integer> indexMap = getFieldMap(response.getFieldDefinitions());
        List<com.qualabex.services.referencedata.spi.model.SearchResult> results = new ArrayList<com.qualabex.services.referencedata.spi.model.SearchResult>();
        for (DataRow row : response.getDataRows()) {
            com.qualabex.services.referencedata.spi.model.SearchResult result
                = new com.qualabex.services.referencedata.spi.model.SearchResult();

            result.setId(row.getValue(indexMap.get(FIELDS.ID.getField())));
            // The TYPE text is converted through SearchResultItemType.fromValue, so the reply must
            // carry a value that enum recognises.
            result.setType(SearchResultItemType.fromValue(
                row.getValue(indexMap.get(FIELDS.TYPE.getField()))));
            result.setValue(row.getValue(indexMap.get(FIELDS.VALUE.getField())));
            result.setDomainName(row.getValue(indexMap.get(FIELDS.DOMAIN_NAME.getField())));
            // Integer and date columns go through the inherited getIntegerValue and getDateValue
            // helpers, while text columns are read directly from the row.
            result.setDomainVersion(getIntegerValue(row, indexMap.get(FIELDS.DOMAIN_VERSION.getField())));
            result.setModifiedDate(getDateValue(row, indexMap.get(FIELDS.MODIFIED_DATE.getField())));
            result.setAccountName(row.getValue(indexMap.get(FIELDS.ACCOUNT_NAME.getField())));
            result.setDomainId(getIntegerValue(row, indexMap.get(FIELDS.DOMAIN_ID.getField())));
            result.setDomainVersionId(getIntegerValue(row, indexMap.get(FIELDS.VERSION_ID.getField())));
            result.setScope(row.getValue(indexMap.get(FIELDS.SCOPE.getField())));
            result.setDomainType(row.getValue(indexMap.get(FIELDS.DOMAIN_TYPE.getField())));
            result.setLanguage(row.getValue(indexMap.get(FIELDS.LANGUAGE.getField())));

            // For hits on a domain's name or description, the row's ID is taken as the domain id
            // and replaces the DOMAIN_ID value set above. For example, an ID of "17" gives domain
            // id 17. A non-numeric ID makes Integer.parseInt throw NumberFormatException and ends
            // the whole search.
            if (result.getType() == SearchResultItemType.DOMAIN_NAME ||
                    result.getType() == SearchResultItemType.DOMAIN_DESCRIPTION) {
                result.setDomainId(Integer.parseInt(result.getId()));
            }

            results.add(result);
        }

        return results;
    }

    /**
     * Fetches the search options available to the user's account, sending only the account id, and
     * builds one SearchOption per reply row from its ID, TYPE and VALUE columns.
     */
    public List<SearchOption> getSearchOptions(RdmUser user) {
        FieldDefinition[] headers = new FieldDefinition[] {
            FIELDS.ACCOUNT_ID.asFieldDefinition(),
        };

        DataRow[] rows = new DataRow[] {
            new DataRow(new String[] {
                Integer.toString(user.getAccountId())
            })
        };

        GetArchitectServiceResponseType response = runService(user, DataService.GET_SEARCH_OPTIONS.getPath(), headers, rows);
        // As with results, an empty reply gives an immutable empty list.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptyList();
        }

        Map<String, Integer> indexMap = getFieldMap(response.getFieldDefinitions());
        List<SearchOption> options = new ArrayList<SearchOption>();
        for (DataRow row : response.getDataRows()) {
            SearchOption option = new SearchOption();

            option.setId(row.getValue(indexMap.get(FIELDS.ID.getField())));
            // TYPE is converted through SearchOptionType.fromValue, so each row's TYPE must match
            // one of that enum's values.
            option.setType(SearchOptionType.fromValue(
                row.getValue(indexMap.get(FIELDS.TYPE.getField()))));
            option.setValue(row.getValue(indexMap.get(FIELDS.VALUE.getField())));

            options.add(option);
        }

        return options;
    }

    /**
     * Column vocabulary for this class. Each constant holds the wire name, the FieldType and a
     * size, and the size is 0 for the INTEGER and DATE entries. Request headers are built from
     * these constants, and reply columns are looked up by their getField() names.
     */
    private static enum FIELDS {
        ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
        SEARCH_STRING("SEARCH_STRING", FieldType.STRING, 500),
        ID("ID", FieldType.INTEGER, 0),
        TYPE("TYPE", FieldType.STRING, 100),
        VALUE("VALUE", FieldType.STRING, 1000),
        DOMAIN_NAME("DOMAIN_NAME", FieldType.STRING, 255),
        DOMAIN_VERSION("DOMAIN_VERSION", FieldType.INTEGER, 0),
        MODIFIED_DATE("MODIFIED_DATE", FieldType.DATE, 0),
        ACCOUNT_NAME("ACCOUNT_NAME", FieldType.STRING, 255),
        DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
        VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
        SCOPE("SCOPE", FieldType.STRING, 1),
        DOMAIN_TYPE("DOMAIN_TYPE", FieldType.STRING, 50),
        LANGUAGE("LANGUAGE", FieldType.STRING, 255),
        TYPE_FILTER("TYPE_FILTER", FieldType.STRING, 4000),
        DOMAIN_TYPE_FILTER("DOMAIN_TYPE_FILTER", FieldType.STRING, 4000),
        SCOPE_FILTER("SCOPE_FILTER", FieldType.STRING, 4000),
        DOMAIN_FILTER("DOMAIN_FILTER", FieldType.STRING, 4000),
        VERSION_FILTER("VERSION_FILTER", FieldType.STRING, 4000),
        LANGUAGE_FILTER("LANGUAGE_FILTER", FieldType.STRING, 4000),
        USER_FILTER("USER_FILTER", FieldType.STRING, 4000);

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
         * Builds a new FieldDefinition from this constant's name, type and size on every call, so
         * each request gets its own header objects.
         */
        public FieldDefinition asFieldDefinition() {
            return new FieldDefinition(getField(), getType(), getSize());
        }
    }
}
