package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.PublishLog;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class provides methods for managing publish logs.
 *
 */
public class PublishLogDAO extends AbstractDAO {
    
    /** Symbolic DMS request field definitions used in the DAO. */
    private enum FIELDS {
        /**
         * Only DOMAIN_ID is sent in requests. The other three are names of columns read from
         * responses.
         */
        DOMAIN_ID("DOMAIN_ID", FieldType.INTEGER, 0),
        LOG_TEXT("LOG_TEXT", FieldType.STRING, 100),
        PUBLISH_USER("PUBLISH_USER", FieldType.STRING, 100),
        PUBLISH_DATE("PUBLISH_DATE", FieldType.DATE, 0);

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
            return new FieldDefinition(getField(), getType(), getSize());
        }
    }

    /**
     * Instantiates the data access object for publish logs.
     */
    private PublishLogDAO() {
        
    }

    @Override
    protected String getDMSAddress() {
        return WebStudioConfig.getRdmDmsAddress();
    }

    /**
     * Retrieves publish logs for a domain.
     * 
     * @param user
     *     user currently logged-in.
     * @param domainId
     *     domain identifier.
     * @return the list of publish logs for the domain.
     * @throws RemotableException
     *     when request processing fails on the server.
     */
    public List<PublishLog> getPublishLogs(
            final RdmUser user, final int domainId)
            throws RemotableException {
        
        // Construct input parameter list.
        final FieldDefinition[] reqFields = new FieldDefinition[] {
                FIELDS.DOMAIN_ID.asFieldDefinition()
        };
        
        // The service takes a single row that holds only the domain ID.
        final DataRow[] reqData = new DataRow[] {
                new DataRow(
                        new String[] {
                                Integer.toString(domainId)
                        })
        };
        
        // Invoke query.
        final GetArchitectServiceResponseType response = runService(
                user, DataService.GET_PUBLISH_LOG.getPath(), reqFields, reqData);
        
        // Process obtained response data and returned retrieved entities.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            // No rows returns an immutable empty list.
            return Collections.emptyList();
        }
        
        final List<PublishLog> result = new ArrayList<PublishLog>();
        final Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());
        // Logs keep the order the service returns them in, because nothing is sorted here.
        for (DataRow row : response.getDataRows()) {
            final PublishLog log = new PublishLog();
            log.setUser(row.getValue(fields.get(FIELDS.PUBLISH_USER.getField())));
            log.setText(row.getValue(fields.get(FIELDS.LOG_TEXT.getField())));
            // PUBLISH_DATE is a DATE column, so it is read through getDateValue rather than as a
            // string.
            log.setDate(getDateValue(row, fields.get(FIELDS.PUBLISH_DATE.getField())));
            
            result.add(log);
        }
        
        return result;
    }
    
    /**
     * Deletes all publish logs for a domain.
     * 
     * @param user
     *     user currently logged-in.
     * @param domainId
     *     domain identifier.
     * @throws RemotableException
     *     when request processing fails on the server.
     */
    public void clearPublishLogs(
            final RdmUser user, final int domainId)
            throws RemotableException {
        
        // Construct input parameter list.
        final FieldDefinition[] reqFields = new FieldDefinition[] {
                FIELDS.DOMAIN_ID.asFieldDefinition()
        };
        
        // This single call removes every log of the domain. No individual log can be chosen.
        final DataRow[] reqData = new DataRow[] {
                new DataRow(
                        new String[] {
                                Integer.toString(domainId)
                        })
        };
        
        // Invoke query.
        runService(user, DataService.CLEAR_PUBLISH_LOG.getPath(), reqFields, reqData);
    }
}
