package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.DomainLanguage;
import com.qualabex.services.referencedata.spi.model.Language;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class implements all methods for getting and putting
 * language related data to/from the DMS.
 * 
 */
public class LanguageDAO extends AbstractDAO {

    /** This enumeration contains all default field names. */
    private enum FIELDS {
        /**
         * STRING fields carry a maximum length (50 for NAME, 5 for CODE), and every INTEGER field
         * passes a size of 0.
         */
        ID("ID", FieldType.INTEGER, 0), NAME("NAME", FieldType.STRING, 50),
        CODE("CODE", FieldType.STRING, 5),
        DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
        LANGUAGE_ID("LANGUAGE_ID", FieldType.INTEGER, 0),
        ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 0),
        VERSION_ID("VERSION_ID", FieldType.INTEGER, 0),
        DOMAIN_ATTRIBUTE_ID("DOMAIN_ATTRIBUTE_ID", FieldType.INTEGER, 0),
        DOMAIN_LANGUAGE_ID("DOMAIN_LANGUAGE_ID", FieldType.INTEGER, 0);

        /** Field name. */
        private final String field;
        /** Field type. */
        private final FieldType type;
        /** Field size. */
        private final int size;

        /**
         * Creates a predefined field.
         * 
         * @param field
         *     field name.
         * @param type
         *     field type.
         * @param size
         *     field size.
         */
        private FIELDS(final String field, final FieldType type,
                final int size) {
            this.field = field;
            this.type = type;
            this.size = size;
        }

        /**
         * Gets the field name.
         * 
         * @return the field name.
         */
        public String getField() {
            return field;
        }

        /**
         * Gets the field type.
         * 
         * @return the field type.
         */
        public FieldType getType() {
            return type;
        }

        /**
         * Gets the field size.
         * 
         * @return the field size.
         */
        public int getSize() {
            return size;
        }

        /**
         * Creates a field definition using the predefined attributes.
         * 
         * @return the field definition.
         */
        public FieldDefinition asFieldDefinition() {
            // Each call builds a new FieldDefinition, so no two request arrays share an instance.
            return new FieldDefinition(getField(), getType(), getSize());
        }
    }

    /**
     * Instantiates the data access object for getting and putting
     * language related data.
     */
    private LanguageDAO() {
        
    }

    /**
     * Every request from this DAO goes to the RDM DMS address read from WebStudioConfig.
     */
    @Override
    protected String getDMSAddress() {
        return WebStudioConfig.getRdmDmsAddress();
    }

    /**
     * Gets the list of all languages.
     * 
     * @param user
     *     currently logged-in user.
     * @return the list of all languages.
     */
    public List<Language> getAllLanguages(final RdmUser user) {

        // The language list service takes no input, so empty field and row arrays are sent.
        final GetArchitectServiceResponseType response =
                runService(user, DataService.GET_LANGUAGE_LIST.getPath(),
                        new FieldDefinition[0],
                        new DataRow[0]);
        // No rows returns the immutable Collections.emptyList(), so callers must not add to the
        // result.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptyList();
        }

        // Columns are found by name through the response's own field definitions, so the service
        // may return them in any order.
        final Map<String, Integer> fieldMap =
                getFieldMap(response.getFieldDefinitions());

        final List<Language> languages = new ArrayList<Language>();
        for (DataRow row : response.getDataRows()) {
            final Language language = new Language();
            language.setCode(row.getValue(fieldMap.get(FIELDS.CODE.getField())));
            language.setId(getIntegerValue(row, fieldMap.get(FIELDS.ID.getField())));
            language.setName(row.getValue(fieldMap.get(FIELDS.NAME.getField())));

            languages.add(language);
        }

        return languages;
    }
    
    /**
     * Gets the list of domain languages for a domain version.
     * 
     * @param user
     *     currently logged-in user.
     * @param version
     *     a domain version.
     * 
     * @return the list of domain languages for a domain version.
     * 
     * @throws RemotableException
     *     when request processing fails on the server.
     */
    public List<DomainLanguage> getDomainLanguages(
            final RdmUser user, final Version version) {

        return getDomainLanguages(user, version, false);
    }
    
    /**
     * Gets the list of domain languages for a domain version optionally
     * setting the IsInUse indicator if the domain language is used
     * by any of the existing domain attributes.
     * 
     * @param user
     *     currently logged-in user.
     * @param inUse
     *     set to <code>true</code> to include the IsInUse indicator into
     *     the response.
     * @param version
     *     a domain version.
     * 
     * @return the list of domain languages for a domain version.
     * @throws RemotableException
     *     when request processing fails on the server.
     */
    public List<DomainLanguage> getDomainLanguages(
            final RdmUser user, final Version version, final boolean inUse) {

        // These field definitions and the values in reqData must stay in the same order: domain
        // ID, then version ID.
        final FieldDefinition[] reqFields = new FieldDefinition[] {
                FIELDS.DOMAIN_ID.asFieldDefinition(),
                FIELDS.VERSION_ID.asFieldDefinition()
        };

        final DataRow[] reqData = new DataRow[] {
                new DataRow(new String[] {
                        Integer.toString(version.getDomainId()),
                        Integer.toString(version.getId())
                })
        };

        final GetArchitectServiceResponseType response =
                runService(user, DataService.GET_DOMAIN_LANGUAGE_LIST.getPath(),
                        reqFields, reqData);
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptyList();
        }

        final Map<String, Integer> fieldMap =
                getFieldMap(response.getFieldDefinitions());

        final List<DomainLanguage> languages = new ArrayList<DomainLanguage>();
        // The in-use lookup is a second service call. It runs only when inUse is true and the main
        // list is not empty. Otherwise the set is null.
        final Set<Integer> inUseLangs =
                inUse ? getDomainLanguagesInUse(user, version) : null;
        for (DataRow row : response.getDataRows()) {
            final DomainLanguage language = new DomainLanguage();
            language.setCode(row.getValue(fieldMap.get(FIELDS.CODE.getField())));
            language.setId(getIntegerValue(row, fieldMap.get(FIELDS.ID.getField())));
            language.setName(row.getValue(fieldMap.get(FIELDS.NAME.getField())));
            language.setDomainLanguageId(
                    getIntegerValue(row, fieldMap.get(
                            FIELDS.DOMAIN_LANGUAGE_ID.getField())));
            // A null set means every language reports false, which is the result whenever inUse is
            // false.
            language.setInUse(inUseLangs != null
                    && inUseLangs.contains(language.getDomainLanguageId()));

            languages.add(language);
        }

        // The list is sorted by DomainLanguage's natural ordering, so the service's row order is
        // not kept. getAllLanguages keeps the service's order.
        Collections.sort(languages);

        return languages;
    }
    
    /**
     * Creates a list of domain languages.
     * 
     * @param user
     *     currently logged-in user.
     * @param version
     *     a domain version.
     * @param languages
     *     a list of languages to be created for the domain version.
     * 
     * @throws RemotableException
     *     when request processing fails on the server.
     */
    public void createDomainLanguages(final RdmUser user, final Version version,
            final List<Language> languages) {

        // Every row must list its values in this field order. All rows share the version's domain
        // ID, the user's account ID and the version ID, and differ only in LANGUAGE_ID.
        final FieldDefinition[] reqFields = new FieldDefinition[] {
                FIELDS.DOMAIN_ID.asFieldDefinition(),
                FIELDS.LANGUAGE_ID.asFieldDefinition(),
                FIELDS.ACCOUNT_ID.asFieldDefinition(),
                FIELDS.VERSION_ID.asFieldDefinition()
        };

        // There is one row per language. An empty list still calls the service, with zero rows.
        final DataRow[] reqData = new DataRow[languages.size()];
        for (int i = 0; i < reqData.length; i++) {
            // Row i is built from languages.get(i), so the request rows follow the order of the
            // list.
            reqData[i] = new DataRow(new String[] {
                    Integer.toString(version.getDomainId()),
                    Integer.toString(languages.get(i).getId()),
                    Integer.toString(user.getAccountId()),
                    Integer.toString(version.getId())
            });
        }
        
        runService(user, DataService.SAVE_DOMAIN_LANGUAGE.getPath(), reqFields,
                reqData);
    }
    
    /**
     * Deletes a list of domain languages.
     * 
     * @param user
     *     currently logged-in user.
     * @param version
     *     a domain version.
     * @param languages
     *     a list of languages to be deleted from the domain version.
     * 
     * @throws RemotableException
     *     when request processing fails on the server.
     */
    public void deleteDomainLanguages(final RdmUser user, final Version version,
            final List<DomainLanguage> languages) {

        // Deletion sends both LANGUAGE_ID and DOMAIN_LANGUAGE_ID, so each DomainLanguage must
        // carry both IDs, as the objects returned by getDomainLanguages do.
        final FieldDefinition[] reqFields = new FieldDefinition[] {
                FIELDS.DOMAIN_ID.asFieldDefinition(),
                FIELDS.LANGUAGE_ID.asFieldDefinition(),
                FIELDS.ACCOUNT_ID.asFieldDefinition(),
                FIELDS.VERSION_ID.asFieldDefinition(),
                FIELDS.DOMAIN_LANGUAGE_ID.asFieldDefinition()
        };

        final DataRow[] reqData = new DataRow[languages.size()];
        for (int i = 0; i < reqData.length; i++) {
            reqData[i] = new DataRow(new String[] {
                    Integer.toString(version.getDomainId()),
                    Integer.toString(languages.get(i).getId()),
                    Integer.toString(user.getAccountId()),
                    Integer.toString(version.getId()),
                    Integer.toString(languages.get(i).getDomainLanguageId())
            });
        }
        
        runService(user, DataService.DELETE_DOMAIN_LANGUAGE.getPath(), reqFields,
                reqData);
    }
    
    /**
     * Returns the set of domain language IDs which are in use
     * for a domain version.
     * 
     * @param user
     *     currently logged-in user.
     * @param version
     *     a domain version.
     * 
     * @return a set of IDs of the domain languages in use.
     * 
     * @throws RemotableException
     *     when request processing fails on the server.
     */
    private Set<Integer> getDomainLanguagesInUse(
            final RdmUser user, final Version version)
            throws RemotableException {
        
        // This service takes VERSION_ID before DOMAIN_ID, the reverse of GET_DOMAIN_LANGUAGE_LIST.
        // The values in reqData follow that same reversed order.
        final FieldDefinition[] reqFields = new FieldDefinition[] {
                FIELDS.VERSION_ID.asFieldDefinition(),
                FIELDS.DOMAIN_ID.asFieldDefinition()
        };

        final DataRow[] reqData = new DataRow[] {
                new DataRow(new String[] {
                        Integer.toString(version.getId()),
                        Integer.toString(version.getDomainId())
                })
        };
        
        final GetArchitectServiceResponseType response =
            runService(user,
                    DataService.GET_DOMAIN_LANGUAGES_IN_USE.getPath(),
                    reqFields,
                    reqData);
        // No rows returns an immutable empty set. The caller only reads it with contains().
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptySet();
        }
        
        // Because this is a set, several rows for the same domain language collapse into one
        // entry.
        final Set<Integer> result = new HashSet<Integer>();
        final Map<String, Integer> fieldMap =
                getFieldMap(response.getFieldDefinitions());
        for (DataRow row : response.getDataRows()) {
            result.add(getIntegerValue(row, fieldMap.get(
                    FIELDS.DOMAIN_LANGUAGE_ID.getField())));
        }
        return result;
    }
}
