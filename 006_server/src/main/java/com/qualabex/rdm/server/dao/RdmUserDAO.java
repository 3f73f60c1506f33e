package com.qualabex.rdm.server.dao;

import com.qualabex.common.server.dao.AbstractDAO;
import com.qualabex.common.server.util.ArrayUtil;
import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.rdm.server.util.DataService;
import com.qualabex.services.common.exception.RemotableException;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.session.spi.model.User;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements all functions for interacting with
 * the DMS related to RDM user/account management.
 * 
 * 
 */
public class RdmUserDAO extends AbstractDAO {
    /** The logger instance. */
    private static final Logger logger =
            LoggerFactory.getLogger(RdmUserDAO.class);

    /** Symbolic DMS request field definitions used in the DAO. */
    protected enum FIELDS {
        ACCOUNT_LIST("ACCOUNT_LIST", FieldType.STRING, 1000),
        NAME("NAME", FieldType.STRING, 50),
        AUTHSRVR_ID("AUTHSRVR_ID", FieldType.STRING, 50),
        EMAIL("EMAIL", FieldType.STRING, 200),
        TYPE("TYPE", FieldType.STRING, 20),
        ACCOUNT_ID("ACCOUNT_ID", FieldType.INTEGER, 15);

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
     * Instantiates RDMUserDAO.
     */
    private RdmUserDAO() {
        
    }

    @Override
    protected String getDMSAddress() {
        return WebStudioConfig.getRdmDmsAddress();
    }
    
    /**
     * Prepares RDM-specific user information for a user. This includes
     * connecting to the application server, retrieving the list of the user AES
     * groups and retrieving account identifiers for the user and the groups.
     * 
     * @param user
     *     user to be processed.
     * @return RDM-specific data which should be attached to user.
     */
    public RdmUser getRdmUser(final User user) {
        // Create (if needed) a user account and obtain the
        // list of accounts belonging to the specified user.
        final List<Integer> accounts = createAccounts(user);

        // Create a RDMUser object and copy the information
        // retrieved from the server.
        final RdmUser rdmUser = new RdmUser(user);
        // All account IDs are stored comma-joined; for example, [4, 9, 21] becomes "4,9,21".
        rdmUser.setAllAccountIds(getAccountIdsAsString(accounts));
        // Request row 0 is the user, so the first returned ID is taken as the user's own account.
        rdmUser.setAccountId(!accounts.isEmpty() ? accounts.get(0) : -1);
        
        return rdmUser;
    }

    /**
     * Creates the user and all user groups as accounts for the specified user.
     * 
     * @param user
     *     the user for which new accounts should be created.
     * @return List of IDs of newly generated accounts. 
     * @throws RemotableException
     *     when no account IDs are returned or when an AES error is thrown.
     */
    private List<Integer> createAccounts(final User user)
    throws RemotableException {
        // Only DfxAuthException is converted here. A RemotableException from runService passes
        // through unchanged.
        try {
            // Retrieve list of AES groups.
            final List<DfxGroup> authGroups = getAuthClient(user).getUserGroups();

            // Compose account data to send to the server:
            // the user and group names are sent as the name,
            // their IDs as the authentication server ID and
            // an empty e-mail.
            final DataRow[] reqData = new DataRow[1 + authGroups.size()];
            // Row 0 is always the user and the groups follow in rows 1 to n. Each row holds a
            // name, an authentication server ID and an empty e-mail, in the reqFields order.
            reqData[0] = new DataRow(
                new String[] {
                        user.getUsername(), user.getUid(), ""
                }
            );
            int dataIdx = 1;
            for (DfxGroup group : authGroups) {
                reqData[dataIdx++] = new DataRow(
                    new String[] {
                            group.getName(), group.getId(), ""
                    }
                );
            }
            
            // The field order must match the three values in every row built above.
            final FieldDefinition[] reqFields = new FieldDefinition[] {
                    FIELDS.NAME.asFieldDefinition(),
                    FIELDS.AUTHSRVR_ID.asFieldDefinition(),
                    FIELDS.EMAIL.asFieldDefinition()
            };
            
            // Invoke query.
            final GetArchitectServiceResponseType response = runService(user,
                    DataService.CREATE_ACCOUNT.getPath(), reqFields,
                    reqData);
            
            // Process response data.
            if (ArrayUtil.isEmpty(response.getDataRows())) {
                // An empty response is treated as an error, not as an empty account list, so
                // getRdmUser never gets to build an RdmUser.
                logger.error("No account IDs were found for the user {},"
                        + " logging the user out.", user.getUsername());

                throw new RemotableException("No account IDs were for found for" +
                        " the user.");
            }

            final List<Integer> accounts = new ArrayList<Integer>();
            final Map<String, Integer> fields =
                    getFieldMap(response.getFieldDefinitions());
            
            for (DataRow row : response.getDataRows()) {
                accounts.add(getIntegerValue(row, fields.get(
                    FIELDS.ACCOUNT_ID.getField())));
            }

            return accounts;
        } catch (DfxAuthException e) {
            // Only the message of the authentication failure is carried into the
            // RemotableException.
            throw new RemotableException(e.getMessage());
        }
    }
    
    /**
     * Converts a list of integers to the string representation which
     * can be used as the user account list parameter to the server.
     * 
     * @param accounts
     *     list of accounts to be converted.
     * @return string representation for the account list.
     */
    private String getAccountIdsAsString(final List<Integer> accounts) {
        // Values are joined with commas and no spaces; for example, [4, 9] gives "4,9" and an
        // empty list gives "".
        final StringBuilder sb = new StringBuilder();
        
        for (Iterator<Integer> itAcc = accounts.iterator();
                itAcc.hasNext(); ) {
            sb.append(itAcc.next());
            if (itAcc.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
