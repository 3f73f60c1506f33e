/*
 * Asks the data service for every DSN name and returns them as a list of strings. The request
 * carries no fields and no rows. Each row of the response adds its DSN column value to the list,
 * in the order the rows arrive.
 */
package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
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
 * DAO to get DSN information.
 *
 */
public class DsnDAO extends AbstractDAO {

    /**
     * Data service fields.
     *
     */
    protected enum FIELDS {

        /**
         * The size, 1000, is the length given to this column's field definition.
         */
        DSN("DSN", FieldType.STRING, 1000),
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

        /**
         * Builds the field definition that describes this column from its name, type and size.
         */
        public FieldDefinition asFieldDefinition() {
            return new FieldDefinition(getField(), getType(), getSize());
        }
    }

    private DsnDAO() {}

    /**
     * Gets the RDM DMS address from the Web Studio configuration.
     *
     * @return the DMS address
     */
    @Override
    protected String getDMSAddress() {
        return WebStudioConfig.getRdmDmsAddress();
    }

    /**
     * Gets a list of all of the DSNs available.
     *
     * @param user the user doing the query
     * @return a list of DSNs
     */
    public List<String> getDSNs(RdmUser user) throws RemotableException {
        // The DSN list service takes no input, so it gets an empty field definition array and an
        // empty row array.
        FieldDefinition[] fieldDefinitions = {};
        DataRow[] dataRows = {};

        GetArchitectServiceResponseType response = runService(user, DataService.GET_DSN_LIST.getPath(), fieldDefinitions, dataRows);
        // With no rows in the response, this returns the shared immutable empty list, so callers
        // must not add to the result.
        if (ArrayUtil.isEmpty(response.getDataRows())) {
            return Collections.emptyList();
        }

        List<String> dsns = new ArrayList<>();
        // The map gives each column name its position in a row, so the DSN value is found by name
        // wherever the service puts that column.
        Map<String, Integer> fields = getFieldMap(response.getFieldDefinitions());

        dataRows = response.getDataRows();
        for (DataRow dataRow : dataRows) {
            dsns.add(dataRow.getValue(fields.get(FIELDS.DSN.getField())));
        }

        return dsns;
    }
}
