package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.iom.AbstractIOMWrapper;
import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;

/**
 * Implements DatabaseMetaData over one FSConnection. Scalar answers are fetched from the server on
 * first use and cached in fields: for ints, -1 means "not fetched yet", and for strings, null
 * does. Because the test is "< 0", a negative server value is never kept and is fetched again on
 * every call. Catalog queries such as getTables are not cached; each one builds a new
 * StatementWrapper. Nothing here is synchronized, so concurrent first calls may each query the
 * server before either stores its answer.
 */
public class FSDatabaseMetaData implements DatabaseMetaData {

    private static String thisClassName = FSDatabaseMetaData.class.getName();
    private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);

    /**
     * Column indexes into cursorAttributesGroupByRSetType. Columns 0 to 2 equal
     * ResultSet.TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE and TYPE_SCROLL_SENSITIVE minus 1003,
     * so result set types index the table directly. Column 3 holds keyset cursors.
     */
    private static final int FORWARD_ONLY = 0;
    private static final int STATIC_CURSOR = 1;
    private static final int DYNAMIC_CURSOR = 2;
    private static final int KEYSET_CURSOR = 3;

    /**
     * Row indexes into cursorAttributesGroupByRSetType, one row per attribute group. Only
     * ATTR_GROUP_2 is read by the detection and concurrency helpers.
     */
    private static final int ATTR_GROUP_1 = 0;
    private static final int ATTR_GROUP_2 = 1;
    private static final int ATTR_GROUP_3 = 2;

    /**
     * Dimensions of cursorAttributesGroupByRSetType: 3 groups by 4 cursor kinds, 12 cells in all.
     */
    private static final int CURSOR_ATTRIBUTES_GROUP_ARRAY_SIZE = 3;
    private static final int CURSOR_RSET_ARRAY_SIZE = 4;

    /**
     * Reported both as the driver version and as the JDBC version, and used to build
     * getDriverVersion's string.
     */
    private static int JDBC_DRIVER_MAJOR_VERSION = 3;
    private static int JDBC_DRIVER_MINOR_VERSION = 1;

    // Current connection constructing this object
    private FSConnection tktsConnection;

    private boolean supportsSelectForUpdate; // Does the DBMS support SELECT ... FOR UPDATE?
    private boolean supportsSelectForUpdateSet; // Has supportsSelectForUpdate been initialized already?

    // Following fields are initialized with an invalid number which must be changed when getting
    // corresponding information from the server connection.

    private int supportsAlterTable = -1; // Does the DBMS support ALTER TABLE?
    private int catalogAtStart = -1; // Does the catalog precede the table name?
    private int catalogUsage = -1; // Does the DBMS support catalog names in DML/Index/Privilege
                                 // definitions?
    private int supportsConvert = -1; // Does the DBMS support CONVERT function?
    private int supportsDifferentTableCorrelationNames = -1; // Does the DBMS support
                                                             // differentTableCorrelationNames?
    private int cursorAttributesGroupByRSetType[][] ; // store the cursor attributes group by rSet type
    /**
     * Attribute-23 code shared by getResultSetHoldability, supportsOpenCursorsAcrossCommit and
     * supportsOpenStatementsAcrossCommit. supportsResultSetHoldability bypasses it.
     */
    private int resultSetHoldability = -1; // Does the DBMS support OPEN CURSOR ACROSS different TXs?
    private int supportsOpenCursorsAcrossRollback = -1; // Does the DBMS support OPEN CURSOR ACROSS
                                                        // RollBack TXs?
    private int databaseMajorVersion = -1; // Major version of the DBMS.
    private int databaseMinorVersion = -1; // Minor version of the DBMS.
    private int defaultTransactionIsolation = -1; // The default transaction isolation level of the
                                                  // DBMS.
    private int usesLocalFilePerTable = -1; // Does the DBMS store tables in local files?
    private int supportsGroupBy = -1; // Does the database support groupBy?
    /**
     * Attribute-28 code shared by storesUpper/Lower/MixedCaseIdentifiers and
     * supportsMixedCaseIdentifiers.
     */
    private int storesCaseIdentifier = -1; // Does the database store case identifier?
    private int maxBinaryLiteralLength = -1; // Maximum number of hex characters in an inline Binary
                                             // literal
    private int maxCatalogNameLength = -1; // Maximum number of characters allowed for a catalog
    private int maxCharLiteralLength = -1; // Maximum number of characters allowed in a single
                                           // character literal
    private int maxColumnNameLength = -1; // Maximum number of characters allowed for a column name
    private int maxColumnsInGroupBy = -1; // Maximum number of columns that can be used in a
                                          // groupBy clause
    private int maxColumnsInIndex = -1; // Maximum number of columns in an index
    private int maxColumnsInOrderBy = -1; // Maximum number of columns that can be used in an
                                          // orderBy clause
    private int maxColumnsInSelect = -1; // Maximum number of columns that can be used in a select
                                         // clause
    private int maxColumnsInTable = -1; // Maximum number of columns in a table
    private int maxConnections = -1; // Maximum number of simultaneous connections to the database
    private int maxProcedureNameLength = -1; // Maximum number of characters allowed for a
                                             // procedure name
    private int maxRowSize = -1; // Maximum number of bytes allowed for a single row.
    private int maxSchemaNameLength = -1; // Maximum number of characters allowed for a schema name
    private int maxStatementLength = -1; // maximum number of characters allowed for a DML statement
    private int maxStatements = -1; // Maximum number of statements allowed per connection
    private int maxTableNameLength = -1; // Maximum number of characters allowed for a table name
    private int maxTablesInSelect = -1; // Maximum number of tables in a select
    private int maxUserNameLength = -1; // The maximum number of characters allowed for a username.
    /**
     * Holds the attribute-85 code for all four null-ordering methods, not only the at-end one.
     */
    private int nullsAreSortedAtEnd = -1; // Are NULL values sorted at the end?
    private int nullPlusNonNullIsNull = -1; // Are concatenations between NULL and non-NULL values
                                            // NULL?
    private int supportsBatchUpdates = -1; // Does the database support batch updates?
    /**
     * Attribute-115 code shared by the full, limited and plain outer-join methods.
     */
    private int supportsFullOuterJoins = -1; // Does the database support full outer joins?
    private int supportsOrderByUnrelated = -1; // Does the database support unrelated orderBy?
    /**
     * Holds the attribute-79 code for both positioned delete and positioned update.
     */
    private int supportsPositionedDelete = -1; // Does the database support positioned deletes?
    private int storesQuotedCaseIdentifier = -1; // Does the database store quoted case identifier?
    /**
     * Attribute-91 code shared by all five supportsSchemasIn... methods.
     */
    private int supportsSchemasInDataManipulation = -1; // Does the database support schemas in data
                                                        // manipulation?
    private int supportsResultSetType = -1; // Does the database support a specific result set type?
    /**
     * Attribute-95 code shared by the correlated-subquery method and the four
     * supportsSubqueriesIn... methods.
     */
    private int supportsCorrelatedSubqueries = -1; // Does the database support correlated
                                                   // subqueries?
    private int supportsNonNullableColumns = -1; // Does the database support non-nullable columns?
    /**
     * Attribute-46 code shared by five methods. dataDefinitionIgnoredInTransactions fetches the
     * same attribute into its own field.
     */
    private int supportsDataDefinitionAndDataManipulationTransactions = -1; // Does the database
                                                                            // support data
                                                                            // definition and data
                                                                            // manipulation
                                                                            // transactions?
    private int dataDefinitionIgnoredInTransactions = -1; // Does the database ignore DDL in
                                                          // transactions?
    private int supportsTransactionIsolationLevel = -1; // Does the database support a specific
                                                        // transaction isolation level?
    private int supportsUnion = -1; // Does the database support the UNION clause?

    /**
     * A long because it is fetched as a 64-bit value. It is narrowed to int only when returned.
     */
    private long maxIndexLength = -1; // Maximum number of bytes for an index

    // Following fields are initialized with null strings.
    private String allProceduresAreCallable; // Are all procedures callable?
    private String allTablesAreSelectable; // Are all tables selectable?
    private String catalogSeparator; // String that separates catalog & table
    private String catalogTerm; // What's the database vendor's term for a catalog?
    private String supportsColumnAliasing; // Does the database support column aliasing?
    private String databaseProductVersion; // The Database version.
    private String driverName;
    private String driverVersion;
    private String extraNameCharacters; // Name of the "extra characters" used in identifiers beyond
                                        // [A-Za-z0-9_]
    private String identifierQuoteString; // Name of the identifier quote string.
    private String isReadOnly; // Is the database in read-only mode?
    private String doesMaxRowSizeIncludeBlobs; // Does the max row size include blobs?
    private String numericFunctions; // A comma delimited list of math functions. (Based on ODBC
                                     // metadata)
    private String supportsExpressionsInOrderBy; // Does the database support ORDER BY <expression>?
    private String procedureTerm; // What's the database vendor's term for a procedure?
    private String databaseProductName; // Name of the Database product.
    private String schemaTerm; // What's the database vendor's term for a schema?
    private String searchStringEscape; // String used to escape wildcard characters.
    private String sqlKeywords; // A comma delimited list of the database's SQL keywords
    private String stringFunctions; // A comma delimited list of a string functions that the
                                    // database supports. (Based on ODBC metadata)
    private String supportsIntegrityEnhancementFacility; // Does the database support the SQL
                                                         // Integrity Enhancement Facility?
    private String supportsLikeEscapeClause; // Does the database support the LIKE predicate's
                                             // escape character?
    private String supportsMultipleResultSets; // Does the database support multiple return values
                                               // from procedures?
    private String supportsMultipleTransactions; // Does the database support multiple transactions
                                                 // on the same connection
    private String supportsStoredProcs; // Does the database support stored procedures?
    private String systemFunctions; // A comma delimited list of system functions that the database
                                    // supports (Based on ODBC metadata)
    private String timedateFunctions; // A comma delimited list of time and date functions that the
                                      // database supports. (Based on ODBC metadata)
    private String userName; // The name of the user.

    /**
     * Constructor
     */
    public FSDatabaseMetaData(FSConnection connection) {
        // Every server query in this class goes through tktsConnection.connectionWrapper, so the
        // connection must be stored before loadCursorAttributes runs below.
        this.tktsConnection = connection;
       
        // This fills the cursor table read by isCursorOperationDetected and
        // getSupportedConcurrency. An SQLException here is printed, not rethrown, so the object is
        // always built, with unfilled cells set to 0 (nothing reported as supported).
        try {
            loadCursorAttributes();
        } catch (SQLException e) {
            e.printStackTrace();
            for (int[] row : cursorAttributesGroupByRSetType) {
                for (int i = 0; i < row.length; i++) {
                    if (row[i] == -1) {
                        row[i] = 0;
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean allProceduresAreCallable() throws SQLException {
        String method = "allProceduresAreCallable";

        if (allProceduresAreCallable == null) {
            Any result = getServerConnectionInformation(20, 0, method);
            allProceduresAreCallable = result.extract_string();
        }
        // A cached string other than "Y" in either case, including "", answers false. Null only
        // means "not fetched yet".
        return (allProceduresAreCallable.equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean allTablesAreSelectable() throws SQLException {
        String method = "allTablesAreSelectable";
        if (allTablesAreSelectable == null) {
            Any result = getServerConnectionInformation(19, 0, method);
            allTablesAreSelectable = result.extract_string();
        }
        return (allTablesAreSelectable.equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        String method = "dataDefinitionCausesTransactionCommit";
        if (supportsDataDefinitionAndDataManipulationTransactions < 0) {
            Any result = getServerConnectionInformation(46, -5, method);
            supportsDataDefinitionAndDataManipulationTransactions = result.extract_long();
        }
        // Attribute 46, code 3. The same cached code is read by supportsTransactions (nonzero),
        // supportsDataManipulationTransactionsOnly (1) and
        // supportsDataDefinitionAndDataManipulationTransactions (2), so at most one of the
        // exact-code methods is true.
        return (supportsDataDefinitionAndDataManipulationTransactions == 3 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        String method = "dataDefinitionIgnoredInTransactions";
        if (dataDefinitionIgnoredInTransactions < 0) {
            Any result = getServerConnectionInformation(46, -5, method);
            dataDefinitionIgnoredInTransactions = result.extract_long();
        }
        // Also reads attribute 46, but caches it in its own field and counts code 4 only.
        return (dataDefinitionIgnoredInTransactions == 4 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean deletesAreDetected(int rSetType) throws SQLException {
        // Bit 32 of the group-2 cursor attributes. insertsAreDetected uses 16 and
        // updatesAreDetected uses 64, all through isCursorOperationDetected.
        return isCursorOperationDetected(rSetType, 32L);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {

        String method = "doesMaxRowSizeIncludeBlobs";

        if (doesMaxRowSizeIncludeBlobs == null) {
            Any result = getServerConnectionInformation(103, 0, method);
            doesMaxRowSizeIncludeBlobs = result.extract_string();
        }
        return doesMaxRowSizeIncludeBlobs.equalsIgnoreCase("Y") ? true : false;
    }

    /**
     * WARNING: This method simply creates a ResultSet that will allways be empty.
     */
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
            String attributeNamePattern) throws SQLException {
        ResultSet resultSet = new FSResultSet(8);
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
            boolean nullable) throws SQLException {
        String method = "getBestRowIdentifier";

        // Declared variables for the ODBCConstant.SQL_SPECIAL_COLUMN data member
        IntHolder stat = new IntHolder();
        FSResultSet resultSet = null;
        // idType 1 here, and 2 in getVersionColumns, is the first argument to SpecialColumns.
        // nullFlag passes nullable as 1 or 0.
        int idType = 1;
        int nullFlag = 0;

        // Verify method parameters.
        if (table == null) {
            // A null table is reported before any wrapper is created. Null catalog and schema are
            // sent as "*".
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.bestRowError1.txt",
                    new String[] {method}, logger);
        }

        if (catalog == null) {
            catalog = "*";
        }

        if (schema == null) {
            schema = "*";
        }

        if (nullable) {
            nullFlag = 1;
        }

        // A fresh StatementWrapper is made per call. It is passed to the FSResultSet built from
        // it, and to the error handler if the call fails.
        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            // Execute the command.
            statementWrapper.SpecialColumns(idType, catalog, schema, table, scope, nullFlag, stat);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getCatalogs() throws SQLException {
        String method = "getCatalogs";
        if (AbstractLogger.isTrace) {
            logger.entry(method, "statementWrapper.Tables(%, , , , status)");
        }
        // Variables for the ODBCConstant.SQL_TABLES data member.
        FSResultSet resultSet = null;
        IntHolder status = new IntHolder();

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            // Only the catalog slot carries "%"; the other three are empty strings. getSchemas and
            // getTableTypes place "%" in the schema and type slots the same way.
            statementWrapper.Tables("%", "", "", "", status);
            resultSet = new FSResultSet(4, statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getCatalogSeparator() throws SQLException {
        String method = "getCatalogSeparator";
        if (catalogSeparator == null) {
            Any result = getServerConnectionInformation(41, 0, method);
            catalogSeparator = result.extract_string();
        }
        return catalogSeparator;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getCatalogTerm() throws SQLException {
        String method = "getCatalogTerm";
        if (catalogTerm == null) {
            Any result = getServerConnectionInformation(42, 0, method);
            catalogTerm = result.extract_string();
        }
        return catalogTerm;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamesPattern)
            throws SQLException {

        String method = "getColumnPrivileges";

        // Declared variables for the ODBCConstant.SQL_SPECIAL_COLUMN data member
        FSResultSet resultSet = null;
        IntHolder status = new IntHolder();

        // Verify method parameters.
        if (table == null || columnNamesPattern == null) {
            // Both table and columnNamesPattern are required. Unlike in getColumns, a null pattern
            // is not widened to "*".
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.columnPrivilegesError1.txt",
                    new String[] {method}, logger);
        }

        if (catalog == null) {
            catalog = "*";
        }

        if (schema == null) {
            schema = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.ColumnPrivileges(catalog, schema, table, columnNamesPattern, status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
            String columnNamePattern) throws SQLException {

        String method = "getColumns";

        // Declared variables for the ODBCConstant.SQL_COLUMNS data member
        FSResultSet resultSet = null;
        IntHolder status = new IntHolder();

        // All four null arguments become "*", so a call with all nulls sends "*" in every slot.
        if (catalog == null) {
            catalog = "*";
        }

        if (schemaPattern == null) {
            schemaPattern = "*";
        }

        if (tableNamePattern == null) {
            tableNamePattern = "*";
        }

        if (columnNamePattern == null) {
            columnNamePattern = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.Columns(catalog, schemaPattern, tableNamePattern, columnNamePattern, status);
        	resultSet = new FSResultSet(5, statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     */
    public Connection getConnection() throws SQLException {
        // Returns the FSConnection given to the constructor.
        return tktsConnection;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable,
            String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {

        String method = "getCrossReference";

        // Declared variables for the ODBCConstant.SQL_FOREIGN_KEYS data member
        FSResultSet resultSet = null;
        IntHolder status = new IntHolder();

        // Verify method parameters.
        if (primaryTable == null || foreignTable == null) {
            // Both table names are required. The four catalog and schema names default to "*".
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.crossReferenceError.txt",
                    new String[] {method}, logger);
        }

        if (primaryCatalog == null) {
            primaryCatalog = "*";
        }

        if (primarySchema == null) {
            primarySchema = "*";
        }

        if (foreignCatalog == null) {
            foreignCatalog = "*";
        }

        if (foreignSchema == null) {
            foreignSchema = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.ForeignKeys(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema,
                    foreignTable, status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getDatabaseMajorVersion() throws SQLException {
        // Called only to trigger the one-time parse. Returns -1 when the version string is empty
        // or its first part did not parse.
        getDatabaseProductVersion();
        return databaseMajorVersion;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getDatabaseMinorVersion() throws SQLException {
        // -1 when the version string is empty or has no second part.
        getDatabaseProductVersion();
        return databaseMinorVersion;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getDatabaseProductName() throws SQLException {
        String method = "getDatabaseProductName";
        if (databaseProductName == null) {
            Any result = getServerConnectionInformation(17, 0, method);
            databaseProductName = result.extract_string();
        }
        return databaseProductName;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getDatabaseProductVersion() throws SQLException {
        String method = "getDatabaseProductVersion";
        if (databaseProductVersion == null) {
            Any result = getServerConnectionInformation(18, 0, method);
            databaseProductVersion = result.extract_string();
        }

        // Parsing runs at most once, because the major version doubles as the "already parsed"
        // flag. An empty version string skips parsing and leaves both numbers at -1, which
        // getDatabaseMajorVersion and getDatabaseMinorVersion then return.
        if (!(databaseProductVersion.equals("")) && databaseMajorVersion == -1) {
            // Example: "9.4.1" splits into "9", "4" and "1". The major becomes 9 and the minor 4,
            // and any tokens after the second are ignored.
            StringTokenizer tokens = new StringTokenizer(databaseProductVersion, ".");

            if (tokens.hasMoreTokens()) {
                try {
                    // The major is stored before the minor is read. For "9" alone, the major
                    // becomes 9 and the second nextToken throws NoSuchElementException. Since the
                    // major is then no longer -1, later calls skip parsing and the minor stays -1.
                    // A non-numeric part such as "9a.1" raises NumberFormatException, which this
                    // catch does not handle.
                    databaseMajorVersion = Integer.parseInt(tokens.nextToken());
                    databaseMinorVersion = Integer.parseInt(tokens.nextToken());
                } catch (NoSuchElementException nsee) {
                    nsee.printStackTrace();
                    Object[] args = {method, nsee.getMessage()};
                    LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.versionError.txt", args, nsee, logger);
                }
            }
        }

        return databaseProductVersion;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
        String method = "getDefaultTransactionIsolation";
        if (defaultTransactionIsolation < 0) {
            Any result = getServerConnectionInformation(26, -5, method);
            defaultTransactionIsolation = result.extract_long();
        }
        // The server code is returned as is, with no mapping. Callers treat it as a
        // Connection.TRANSACTION_* level, so the server code is relied on to use that numbering
        // (1, 2, 4, 8).
        return defaultTransactionIsolation;
    }

    /**
     * {@inheritDoc}
     */
    public int getDriverMajorVersion() {
        return JDBC_DRIVER_MAJOR_VERSION;
    }

    /**
     * {@inheritDoc}
     */
    public int getDriverMinorVersion() {
        return JDBC_DRIVER_MINOR_VERSION;
    }

    /**
     * {@inheritDoc}
     */
    public String getDriverName() throws SQLException {
        if (driverName == null) {
            // Looked up once through LocalizedErrorHandler and cached afterwards.
            driverName = LocalizedErrorHandler.getString("TKTSDatabaseMetaData.driverName.txt");
        }
        return driverName;
    }

    /**
     * Returns the driver version. This does not actually query the server for the driver's version.
     */
    public String getDriverVersion() throws SQLException {
        if (driverVersion == null) {
        	// getImplementationVersion returns null when the package carries no implementation
        	// version. Results therefore look like "3.1", or "3.1." followed by the build value.
        	String packageName = this.getClass().getPackage().getName(); 
        	Package pakage = Package.getPackage(packageName);
        	String driverBuildVersion = pakage.getImplementationVersion();
        	
        	if (driverBuildVersion == null) {
        		driverVersion = JDBC_DRIVER_MAJOR_VERSION + "." + JDBC_DRIVER_MINOR_VERSION;
        	} else {
        		driverVersion = JDBC_DRIVER_MAJOR_VERSION + "." + JDBC_DRIVER_MINOR_VERSION + "." + driverBuildVersion;
        	}
        }
        return driverVersion;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        String method = "getExportedKeys";

        // Declared variables for the ODBCConstant.SQL_FOREIGN_KEYS data member
        FSResultSet resultSet = null;
        IntHolder status = new IntHolder();

        // Verify method parameters.
        if (table == null) {
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.exportedKeysError1.txt", logger);
        }

        if (catalog == null) {
            catalog = "*";
        }

        if (schema == null) {
            schema = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            // The given table fills the primary-key slots and the foreign side is all "*".
            // getImportedKeys uses the opposite order.
            statementWrapper.ForeignKeys(catalog, schema, table, "*", "*", "*", status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getExtraNameCharacters() throws SQLException {
        String method = "getExtraNameCharacters";
        if (extraNameCharacters == null) {
            Any result = getServerConnectionInformation(94, 0, method);
            extraNameCharacters = result.extract_string();
        }
        return extraNameCharacters;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getIdentifierQuoteString() throws SQLException {
        String method = "getIdentifierQuoteString";
        if (identifierQuoteString == null) {
            Any result = getServerConnectionInformation(29, 0, method);
            identifierQuoteString = result.extract_string();
        }
        return identifierQuoteString;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {

        String method = "getImportedKeys";

        // Declared variables for the ODBCConstant.SQL_FOREIGN_KEYS data member
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;

        // Verify method parameters.
        if (table == null) {
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.importedKeysError1.txt",
                    new String[] {method}, logger);
        }

        if (catalog == null) {
            catalog = "*";
        }

        if (schema == null) {
            schema = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            // The given table fills the foreign-key slots, after three "*" primary-side arguments.
            statementWrapper.ForeignKeys("*", "*", "*", catalog, schema, table, status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
            throws SQLException {
        String method = "getIndexInfo";

        // Declared variables for the ODBCConstant.SQL_STATISTICS data member
        int uniqueFlag = 0;
        int resFlag = 0;
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;

        // Verify method parameters.
        if (table == null) {
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.indexInfoError1.txt",
                    new String[] {method}, logger);
        }

        if (catalog == null) {
            catalog = "*";
        }

        if (schema == null) {
            schema = "*";
        }

        // The flags are inverted relative to the JDBC booleans: unique=true sends 0 and
        // unique=false sends 1, and approximate works the same way.
        if (!unique) {
            uniqueFlag = 1;
        }

        if (!approximate) {
            resFlag = 1;
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.Statistics(catalog, schema, table, uniqueFlag, resFlag, status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getJDBCMajorVersion() throws SQLException {
        return JDBC_DRIVER_MAJOR_VERSION;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getJDBCMinorVersion() throws SQLException {
        return JDBC_DRIVER_MINOR_VERSION;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
        String method = "getMaxBinaryLiteralLength";
        if (maxBinaryLiteralLength < 0) {
            Any result = getServerConnectionInformation(112, -5, method);
            maxBinaryLiteralLength = result.extract_long();
        }
        return maxBinaryLiteralLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxCatalogNameLength() throws SQLException {
        String method = "getMaxCatalogNameLength";
        if (maxCatalogNameLength < 0) {
            Any result = getServerConnectionInformation(34, -5, method);
            maxCatalogNameLength = result.extract_long();
        }
        return maxCatalogNameLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxCharLiteralLength() throws SQLException {
        String method = "getMaxCharLiteralLength";
        if (maxCharLiteralLength < 0) {
            Any result = getServerConnectionInformation(108, -5, method);
            maxCharLiteralLength = result.extract_long();
        }
        return maxCharLiteralLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxColumnNameLength() throws SQLException {
        String method = "getMaxColumnNameLength";
        if (maxColumnNameLength < 0) {
            Any result = getServerConnectionInformation(30, -5, method);
            maxColumnNameLength = result.extract_long();
        }
        return maxColumnNameLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxColumnsInGroupBy() throws SQLException {
        String method = "getMaxColumnsInGroupBy";
        if (maxColumnsInGroupBy < 0) {
            Any result = getServerConnectionInformation(97, -5, method);
            maxColumnsInGroupBy = result.extract_long();
        }
        return maxColumnsInGroupBy;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxColumnsInIndex() throws SQLException {
        String method = "getMaxColumnsInIndex";
        if (maxColumnsInIndex < 0) {
            Any result = getServerConnectionInformation(98, -5, method);
            maxColumnsInIndex = result.extract_long();
        }
        return maxColumnsInIndex;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxColumnsInOrderBy() throws SQLException {
        String method = "getMaxColumnsInOrderBy";
        if (maxColumnsInOrderBy < 0) {
            Any result = getServerConnectionInformation(99, -5, method);
            maxColumnsInOrderBy = result.extract_long();
        }
        return maxColumnsInOrderBy;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxColumnsInSelect() throws SQLException {
        String method = "getMaxColumnsInSelect";
        if (maxColumnsInSelect < 0) {
            Any result = getServerConnectionInformation(100, -5, method);
            maxColumnsInSelect = result.extract_long();
        }
        return maxColumnsInSelect;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxColumnsInTable() throws SQLException {
        String method = "getMaxColumnsInTable";
        if (maxColumnsInTable < 0) {
            Any result = getServerConnectionInformation(101, -5, method);
            maxColumnsInTable = result.extract_long();
        }
        return maxColumnsInTable;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxConnections() throws SQLException {
        String method = "getMaxConnections";
        if (maxConnections < 0) {
            Any result = getServerConnectionInformation(0, -5, method);
            maxConnections = result.extract_long();
        }
        return maxConnections;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxCursorNameLength() throws SQLException {

        return 0; // 0 means that there is no limit or the limit is not known.
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxIndexLength() throws SQLException {
        String method = "getMaxIndexLength";
        if (maxIndexLength < 0) {
            Any result = getServerConnectionInformation(102, -9, method);
            maxIndexLength = result.extract_longlong();
        }
        // Cached as a long but returned through an int cast, which keeps the low 32 bits. Example:
        // 4294967296 (2^32) comes back as 0.
        return (int) maxIndexLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxProcedureNameLength() throws SQLException {
        String method = "getMaxProcedureNameLength";
        if (maxProcedureNameLength < 0) {
            Any result = getServerConnectionInformation(33, -5, method);
            maxProcedureNameLength = result.extract_long();
        }
        return maxProcedureNameLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxRowSize() throws SQLException {
        String method = "getMaxRowSize";
        if (maxRowSize < 0) {
            Any result = getServerConnectionInformation(104, -9, method);
            // Narrowed when stored. A value that turns negative, such as 2147483648 becoming
            // -2147483648, fails the cache test and is fetched again on every call.
            maxRowSize = (int) result.extract_longlong();
        }
        return maxRowSize;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxSchemaNameLength() throws SQLException {
        String method = "getMaxSchemaNameLength";
        if (maxSchemaNameLength < 0) {
            Any result = getServerConnectionInformation(32, -5, method);
            maxSchemaNameLength = result.extract_long();
        }
        return maxSchemaNameLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxStatementLength() throws SQLException {
        String method = "getMaxStatementLength";
        if (maxStatementLength < 0) {
            Any result = getServerConnectionInformation(105, -9, method);
            // Narrowed when stored, with the same effect as in getMaxRowSize.
            maxStatementLength = (int) result.extract_longlong();
        }
        return maxStatementLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxStatements() throws SQLException {
        String method = "getMaxStatements";
        if (maxStatements < 0) {
            Any result = getServerConnectionInformation(1, -5, method);
            maxStatements = result.extract_long();
        }
        return maxStatements;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxTableNameLength() throws SQLException {
        String method = "getMaxTableNameLength";
        if (maxTableNameLength < 0) {
            Any result = getServerConnectionInformation(35, -5, method);
            maxTableNameLength = result.extract_long();
        }
        return maxTableNameLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxTablesInSelect() throws SQLException {
        String method = "getMaxTablesInSelect";
        if (maxTablesInSelect < 0) {
            Any result = getServerConnectionInformation(106, -5, method);
            maxTablesInSelect = result.extract_long();
        }
        return maxTablesInSelect;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getMaxUserNameLength() throws SQLException {
        String method = "getMaxUserNameLength";
        if (maxUserNameLength < 0) {
            Any result = getServerConnectionInformation(107, -5, method);
            maxUserNameLength = result.extract_long();
        }
        return maxUserNameLength;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getNumericFunctions() throws SQLException {
        String method = "getNumericFunctions";
        if (numericFunctions == null) {
            StringBuffer functions = new StringBuffer();
            long functionMask = 0; // contains the bits indicating supported functions
            Any result = getServerConnectionInformation(49, -5, method);
            // The function mask comes back as a 32-bit value. A negative int means bit 31 is set,
            // and in that case the same Any is read again as a 64-bit value. Only bits 0 to 23 are
            // tested below.
            int fm = result.extract_long();

            if (fm < 0) {
                functionMask = result.extract_longlong();
            } else {
                functionMask = fm;
            }

            // Go through the list of functions and append them to the result string if mark as
            // supported.
            String[] sarray = new String[24];

            // Bit n fills slot n, so names come out in bit order rather than alphabetically. Unset
            // bits leave null slots, which the join loop skips.
            if ((functionMask & 0x01L) > 0) {
                sarray[0] = "ABS";
            }

            if ((functionMask & 0x02L) > 0) {
                sarray[1] = "ACOS";
            }

            if ((functionMask & 0x04L) > 0) {
                sarray[2] = "ASIN";
            }

            if ((functionMask & 0x08L) > 0) {
                sarray[3] = "ATAN";
            }

            if ((functionMask & 0x10L) > 0) {
                sarray[4] = "ATAN2";
            }

            if ((functionMask & 0x20L) > 0) {
                sarray[5] = "CEILING";
            }

            if ((functionMask & 0x40L) > 0) {
                sarray[6] = "COS";
            }

            if ((functionMask & 0x80L) > 0) {
                sarray[7] = "COT";
            }

            if ((functionMask & 0x100L) > 0) {
                sarray[8] = "EXP";
            }

            if ((functionMask & 0x200L) > 0) {
                sarray[9] = "FLOOR";
            }

            if ((functionMask & 0x400L) > 0) {
                sarray[10] = "LOG";
            }

            if ((functionMask & 0x800L) > 0) {
                sarray[11] = "MOD";
            }

            if ((functionMask & 0x1000L) > 0) {
                sarray[12] = "SIGN";
            }

            if ((functionMask & 0x2000L) > 0) {
                sarray[13] = "SIN";
            }

            if ((functionMask & 0x4000L) > 0) {
                sarray[14] = "SQRT";
            }

            if ((functionMask & 0x8000L) > 0) {
                sarray[15] = "TAN";
            }

            if ((functionMask & 0x10000L) > 0) {
                sarray[16] = "PI";
            }

            if ((functionMask & 0x20000L) > 0) {
                sarray[17] = "RAND";
            }

            if ((functionMask & 0x40000L) > 0) {
                sarray[18] = "DEGREES";
            }

            if ((functionMask & 0x80000L) > 0) {
                sarray[19] = "LOG10";
            }

            if ((functionMask & 0x100000L) > 0) {
                sarray[20] = "POWER";
            }

            if ((functionMask & 0x200000L) > 0) {
                sarray[21] = "RADIANS";
            }

            if ((functionMask & 0x400000L) > 0) {
                sarray[22] = "ROUND";
            }

            if ((functionMask & 0x800000L) > 0) {
                sarray[23] = "TRUNCATE";
            }

            // Joins the set names with ", ". Example: mask 0x0B (bits 0, 1 and 3) gives "ABS,
            // ACOS, ATAN".
            for (int i = 0; i < 24; i++) {
                if (sarray[i] != null) {
                    if (functions.length() > 0) {
                        functions.append(", ");
                    }
                    functions.append(sarray[i]);
                }
            }
            // A mask of 0 yields "", which is cached like any other answer because it is not null.
            numericFunctions = functions.toString();
        }
        return numericFunctions;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {

        String method = "getPrimaryKeys";

        // Declared variables for the ODBCConstant.SQL_PRIMARY_KEYS data member
        IntHolder stat = new IntHolder();
        FSResultSet resultSet = null;

        // Verify method parameters.
        if (table == null) {
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.primaryKeysError.txt",
                    new String[] {method}, logger);
        }

        if (catalog == null) {
            catalog = "*";
        }

        if (schema == null) {
            schema = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.PrimaryKeys(catalog, schema, table, stat);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
            String columnNamePattern) throws SQLException {
        String method = "getProcedureColumns";

        // Declared variables for the ODBCConstant.SQL_PROCEDURE_COLUMNS data member
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;

        // Only catalog and schema get "*". procedureNamePattern and columnNamePattern are passed
        // on as given, null included.
        if (catalog == null) {
            catalog = "*";
        }

        if (schemaPattern == null) {
            schemaPattern = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);

        try {
            statementWrapper.ProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern, status);
            resultSet = new FSResultSet(7, statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
            throws SQLException {

        String method = "getProcedures";

        if (AbstractLogger.isTrace) {
            logger.entry(method, "Cat=[" + catalog + "] schema=[" + schemaPattern + "] procName=[" + procedureNamePattern
                    + "]");
        }

        // Declared variables for the ODBCConstant.SQL_PROCEDURES data member
        FSResultSet resultSet = null;
        IntHolder status = new IntHolder();

        if (catalog == null) {
            catalog = "*";
        }

        if (schemaPattern == null) {
            schemaPattern = "*";
        }

        // A null procedure pattern becomes "" here, not "*" as for catalog and schema.
        if (procedureNamePattern == null) {
            procedureNamePattern = "";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.Procedures(catalog, schemaPattern, procedureNamePattern, status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }

        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }

        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getProcedureTerm() throws SQLException {

        String method = "getProcedureTerm";
        if (procedureTerm == null) {
            Any result = getServerConnectionInformation(40, 0, method);
            procedureTerm = result.extract_string();
        }
        return procedureTerm;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public int getResultSetHoldability() throws SQLException {

        String method = "getResultSetHoldability";

        if (resultSetHoldability < 0) {
            Any result = getServerConnectionInformation(23, -5, method);
            resultSetHoldability = result.extract_long();
        }

        // Only server code 2 maps to HOLD_CURSORS_OVER_COMMIT. Every other code, including 0 and
        // 1, reports CLOSE_CURSORS_AT_COMMIT.
        return (resultSetHoldability == 2 ? ResultSet.HOLD_CURSORS_OVER_COMMIT
                : ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    /**
     * {@inheritDoc}
     */
    public ResultSet getSchemas() throws SQLException {
        String method = "getSchemas";
        if (AbstractLogger.isTrace) {
            logger.entry(method, "statementWrapper.Tables( , %, , , status)");
        }
        // Declared variables for the ODBCConstant.SQL_TABLES data member.
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            // "%" in the schema slot only, with the other slots empty.
            statementWrapper.Tables("", "%", "", "", status);
            resultSet = new FSResultSet(3, statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getSchemaTerm() throws SQLException {
        String method = "getSchemaTerm";
        if (schemaTerm == null) {
            Any result = getServerConnectionInformation(39, 0, method);
            schemaTerm = result.extract_string();
        }
        return schemaTerm;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getSearchStringEscape() throws SQLException {
        String method = "getSearchStringEscape";
        if (searchStringEscape == null) {
            Any result = getServerConnectionInformation(14, 0, method);
            searchStringEscape = result.extract_string();
        }
        return searchStringEscape;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getSQLKeywords() throws SQLException {
        String method = "getSQLKeywords";
        if (sqlKeywords == null) {
            Any result = getServerConnectionInformation(89, 0, method);
            sqlKeywords = result.extract_string();
        }
        return sqlKeywords;
    }

    /**
     * {@inheritDoc}
     */
    public int getSQLStateType() throws SQLException {
        return DatabaseMetaData.sqlStateXOpen;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getStringFunctions() throws SQLException {
        String method = "getStringFunctions";
        if (stringFunctions == null) {
            StringBuffer functions = new StringBuffer();
            long functionMask = 0; // contains the bits indicating the functions supported
            String[] sarray;
            Any result = getServerConnectionInformation(50, -5, method);

            // Same 32-bit and 64-bit reading as in getNumericFunctions. Only bits 0 to 23 are
            // tested.
            int fm = result.extract_long();

            if (fm < 0) {
                functionMask = result.extract_longlong();
            } else {
                functionMask = fm;
            }

            // Go through the list of functions and append them to the result string if mark as
            // supported.
            sarray = new String[24];

            // The int literals are widened to long for the test, so they select the same bits as
            // the L-suffixed masks in getNumericFunctions.
            if ((functionMask & 0x01) > 0) {
                sarray[0] = "CONCAT";
            }

            if ((functionMask & 0x02) > 0) {
                sarray[1] = "INSERT";
            }

            if ((functionMask & 0x04) > 0) {
                sarray[2] = "LEFT";
            }

            if ((functionMask & 0x08) > 0) {
                sarray[3] = "LTRIM";
            }

            if ((functionMask & 0x10) > 0) {
                sarray[4] = "LENGTH";
            }

            if ((functionMask & 0x20) > 0) {
                sarray[5] = "LOCATE";
            }

            if ((functionMask & 0x40) > 0) {
                sarray[6] = "LCASE";
            }

            if ((functionMask & 0x80) > 0) {
                sarray[7] = "REPEAT";
            }

            if ((functionMask & 0x100) > 0) {
                sarray[8] = "REPLACE";
            }

            if ((functionMask & 0x200) > 0) {
                sarray[9] = "RIGHT";
            }

            if ((functionMask & 0x400) > 0) {
                sarray[10] = "RTRIM";
            }

            if ((functionMask & 0x800) > 0) {
                sarray[11] = "SUBSTRING";
            }

            if ((functionMask & 0x1000) > 0) {
                sarray[12] = "UCASE";
            }

            if ((functionMask & 0x2000) > 0) {
                sarray[13] = "ASCII";
            }

            if ((functionMask & 0x4000) > 0) {
                sarray[14] = "CHAR";
            }

            if ((functionMask & 0x8000) > 0) {
                sarray[15] = "DIFFERENCE";
            }

            if ((functionMask & 0x10000) > 0) {
                sarray[16] = "LOCATE_2";
            }

            if ((functionMask & 0x20000) > 0) {
                sarray[17] = "SOUNDEX";
            }

            if ((functionMask & 0x40000) > 0) {
                sarray[18] = "SPACE";
            }

            if ((functionMask & 0x80000) > 0) {
                sarray[19] = "BIT_LENGTH";
            }

            if ((functionMask & 0x100000) > 0) {
                sarray[20] = "CHAR_LENGTH";
            }

            if ((functionMask & 0x200000) > 0) {
                sarray[21] = "CHARACTER_LENGTH";
            }

            if ((functionMask & 0x400000) > 0) {
                sarray[22] = "OCTET_LENGTH";
            }

            if ((functionMask & 0x800000) > 0) {
                sarray[23] = "POSITION";
            }

            // Example: mask 0x11 (bits 0 and 4) gives "CONCAT, LENGTH".
            for (int i = 0; i < 24; i++) {
                if (sarray[i] != null) {
                    if (functions.length() > 0) {
                        functions.append(", ");
                    }
                    functions.append(sarray[i]);
                }
            }
            stringFunctions = functions.toString();
        }

        return stringFunctions;
    }

    /**
     * WARNING: This method simply creates a ResultSet that will allways be empty.
     */
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        // Superclasses are not supported in this driver. This method returns an empty ResultSet.
        ResultSet resultSet = new FSResultSet(9);
        return resultSet;
    }

    /**
     * WARNING: This method simply creates a ResultSet that will allways be empty.
     */
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        // Supertypes are not supported in this driver. This method returns an empty ResultSet.
        ResultSet resultSet = new FSResultSet(10);
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getSystemFunctions() throws SQLException {

        String method = "getSystemFunctions";
        if (systemFunctions == null) {
            StringBuffer functions = new StringBuffer();
            long functionMask = 0; // contains the bits indicating supported functions

            Any result = getServerConnectionInformation(51, -5, method);

            // Same 32-bit and 64-bit reading as the other function lists. Only the lowest three
            // bits matter here.
            int fm = result.extract_long();

            if (fm < 0) {
                functionMask = result.extract_longlong();
            } else {
                functionMask = fm;
            }

            // Go through the list of functions and append them to the result string if mark as
            // supported.
            String[] sarray = new String[3];

            // Three slots only. Example: mask 0x05 gives "USERNAME, IFNULL".
            if ((functionMask & 0x01) > 0) {
                sarray[0] = "USERNAME";
            }

            if ((functionMask & 0x02) > 0) {
                sarray[1] = "DBNAME";
            }

            if ((functionMask & 0x04) > 0) {
                sarray[2] = "IFNULL";
            }

            for (int i = 0; i < 3; i++) {
                if (sarray[i] != null) {
                    if (functions.length() > 0) {
                        functions.append(", ");
                    }
                    functions.append(sarray[i]);
                }
            }
            systemFunctions = functions.toString();
        }
        return systemFunctions;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
            throws SQLException {
        String method = "getTablePrivileges";

        // Declared variables for the ODBCConstant.SQL_PRIVILEGES data member
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;

        if (tableNamePattern == null) {
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.columnPrivilegesError1.txt",
                    new String[] {method}, logger);
        }

        if (catalog == null) {
            catalog = "*";
        }

        if (schemaPattern == null) {
            schemaPattern = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.TablePrivileges(catalog, schemaPattern, tableNamePattern, status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
    throws SQLException {
        String method = "getTables";

        if (AbstractLogger.isTrace) {
            logger.entry(method, "Cat=[" + catalog + "] schema=[" + schemaPattern + "] tableName=[" + tableNamePattern
                    + "] Types=[" + types + "]");
        }

        // Declared variables for the ODBCConstant.SQL_TABLES data member
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;
        String tableTypes = "*";

        if (catalog == null) {
            catalog = "*";
        }

        if (schemaPattern == null) {
            schemaPattern = "*";
        }

        if (tableNamePattern == null) {
            tableNamePattern = "*";
        }

        // Types are joined with ", ", so {"TABLE", "VIEW"} becomes "TABLE, VIEW". A null array
        // sends "*", an empty array sends "", and a null element is appended as the text "null".
        if (types != null) {
            StringBuffer tbuff = new StringBuffer();

            for (int i = 0; i < types.length; i++) {
                tbuff.append(types[i]);

                // The separator follows every element except the last.
                if (!(i + 1 >= types.length)) {
                    tbuff.append(", ");
                }
            }
            tableTypes = tbuff.toString();
        }
        
        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.Tables(catalog, schemaPattern, tableNamePattern, tableTypes, status);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            // The stack trace is printed only with tracing on, before the usual handling.
            if (AbstractLogger.isTrace) {
                exception.printStackTrace();
            }
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getTableTypes() throws SQLException {
        String method = "getTableTypes";
        if (AbstractLogger.isTrace) {
            logger.entry(method, "statementWrapper.Tables( , , , %, status)");
        }
        // Declared variables for the ODBCConstant.SQL_TABLES data member.
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);

        try {
        	// "%" in the table-type slot only, with the other slots empty.
        	statementWrapper.Tables("", "", "", "%", status);
        	resultSet = new FSResultSet(1, statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getTimeDateFunctions() throws SQLException {
        String method = "getTimeDateFunctions";
        if (timedateFunctions == null) {
            StringBuffer functions = new StringBuffer();
            long functionMask = 0; // contains the bits indicating supported functions
            String[] sarray;
            Any result = getServerConnectionInformation(52, -5, method);
            // Same 32-bit and 64-bit reading. Bits 0 through 20 are tested.
            int fm = result.extract_long();

            if (fm < 0) {
                functionMask = result.extract_longlong();
            } else {
                functionMask = fm;
            }

            // Go through the list of functions and append them to the result string if mark as
            // supported.
            sarray = new String[21];

            // 21 slots, from bit 0x01 up to 0x100000. Example: mask 0x301 (bits 0, 8 and 9) gives
            // "NOW, YEAR, CURTIME".
            if ((functionMask & 0x01) > 0) {
                sarray[0] = "NOW";
            }

            if ((functionMask & 0x02) > 0) {
                sarray[1] = "CURDATE";
            }

            if ((functionMask & 0x04) > 0) {
                sarray[2] = "DAYOFMONTH";
            }

            if ((functionMask & 0x08) > 0) {
                sarray[3] = "DAYOFWEEK";
            }

            if ((functionMask & 0x10) > 0) {
                sarray[4] = "DAYOFYEAR";
            }

            if ((functionMask & 0x20) > 0) {
                sarray[5] = "MONTH";
            }

            if ((functionMask & 0x40) > 0) {
                sarray[6] = "QUARTER";
            }

            if ((functionMask & 0x80) > 0) {
                sarray[7] = "WEEK";
            }

            if ((functionMask & 0x100) > 0) {
                sarray[8] = "YEAR";
            }

            if ((functionMask & 0x200) > 0) {
                sarray[9] = "CURTIME";
            }

            if ((functionMask & 0x400) > 0) {
                sarray[10] = "HOUR";
            }

            if ((functionMask & 0x800) > 0) {
                sarray[11] = "MINUTE";
            }

            if ((functionMask & 0x1000) > 0) {
                sarray[12] = "SECOND";
            }

            if ((functionMask & 0x2000) > 0) {
                sarray[13] = "TIMESTAMPADD";
            }

            if ((functionMask & 0x4000) > 0) {
                sarray[14] = "TIMESTAMPDIFF";
            }

            if ((functionMask & 0x8000) > 0) {
                sarray[15] = "DAYNAME";
            }

            if ((functionMask & 0x10000) > 0) {
                sarray[16] = "MONTHNAME";
            }

            if ((functionMask & 0x20000) > 0) {
                sarray[17] = "CURRENT_DATE";
            }

            if ((functionMask & 0x40000) > 0) {
                sarray[18] = "CURRENT_TIME";
            }

            if ((functionMask & 0x80000) > 0) {
                sarray[19] = "CURRENT_TIMESTAMP";
            }

            if ((functionMask & 0x100000) > 0) {
                sarray[20] = "EXTRACT";
            }

            for (int i = 0; i < 21; i++) {
                if (sarray[i] != null) {
                    if (functions.length() > 0) {
                        functions.append(", ");
                    }
                    functions.append(sarray[i]);
                }
            }
            timedateFunctions = functions.toString();
        }

        return timedateFunctions;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getTypeInfo() throws SQLException {
        String method = "getTypeInfo";

        // Declared variables for the ODBCConstant.SQL_TYPES data member
        IntHolder status = new IntHolder();
        FSResultSet resultSet = null;

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            statementWrapper.GetTypeInformation(0, status);
            resultSet = new FSResultSet(2, statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }
        return resultSet;
    }

    /**
     * WARNING: This method simply creates a ResultSet that will allways be empty.
     */
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
            throws SQLException {
        // UDTs are not supported by this driver. This method returns an empty ResultSet.
        ResultSet resultSet = new FSResultSet(6);
        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getURL() throws SQLException {
        return tktsConnection.getConnectionURL();
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public String getUserName() throws SQLException {
        String method = "getUserName";
        if (userName == null) {
            Any result = getServerConnectionInformation(47, 0, method);
            userName = result.extract_string();

            // An empty server answer falls back to the user name held by the connection. If that
            // is null too, userName stays null and the next call asks the server again.
            if (userName == null || userName.equals("")) {
            	userName = this.tktsConnection.getUserName();
            }
        }
        return userName;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {

        String method = "getVersionColumns";

        // Declared variables for the ODBCConstant.SQL_SPECIAL_COLUMN data member
        IntHolder stat = new IntHolder();
        FSResultSet resultSet = null;

        // Verify method parameters.
        if (table == null) {
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.bestRowError1.txt",
                    new String[] {method}, logger);
        }
        int idType = 2;

        if (catalog == null) {
            catalog = "*";
        }

        if (schema == null) {
            schema = "*";
        }

        StatementWrapper statementWrapper = new StatementWrapper(this.tktsConnection.connectionWrapper);
        try {
            // SpecialColumns gets idType 2 here where getBestRowIdentifier passes 1. Scope 1 and
            // nullable flag 0 are fixed.
            statementWrapper.SpecialColumns(idType, catalog, schema, table, 1, 0, stat);
            resultSet = new FSResultSet(statementWrapper);
        } catch (Exception exception) {
            LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
        }

        return resultSet;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean insertsAreDetected(int rSetType) throws SQLException {
        // Bit 16 of the group-2 cursor attributes.
        return isCursorOperationDetected(rSetType, 16L);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean isCatalogAtStart() throws SQLException {
        String method = "isCatalogAtStart";
        if (catalogAtStart < 0) {
            Any result = getServerConnectionInformation(114, -5, method);
            catalogAtStart = result.extract_long();
        }
        // Only code 1 counts; any other code gives false.
        return catalogAtStart == 1;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean isReadOnly() throws SQLException {
        String method = "isReadOnly";
        if (isReadOnly == null) {
            Any result = getServerConnectionInformation(25, 0, method);
            isReadOnly = result.extract_string();
        }
        return isReadOnly.equalsIgnoreCase("Y") ? true : false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean locatorsUpdateCopy() throws SQLException {
        String method = "locatorsUpdateCopy";
        Object[] args = {"TKTSDatabaseMetaData." + method};
        
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean nullPlusNonNullIsNull() throws SQLException {
        String method = "nullPlusNonNullIsNull";
        if (nullPlusNonNullIsNull < 0) {
            Any result = getServerConnectionInformation(22, -5, method);
            nullPlusNonNullIsNull = result.extract_long();
        }
        // True only for code 0.
        return nullPlusNonNullIsNull == 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean nullsAreSortedAtEnd() throws SQLException {
        String method = "nullsAreSortedAtEnd";
        if (nullsAreSortedAtEnd < 0) {
            Any result = getServerConnectionInformation(85, -5, method);
            nullsAreSortedAtEnd = result.extract_long();
        }
        // Attribute 85 is cached in nullsAreSortedAtEnd for all four null-ordering methods, with
        // codes 0 high, 1 low, 2 at start and 4 at end. At most one method is true for a given
        // code, and code 3 makes all four false.
        return nullsAreSortedAtEnd == 4;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean nullsAreSortedAtStart() throws SQLException {
        String method = "nullsAreSortedAtStart";
        if (nullsAreSortedAtEnd < 0) {
            Any result = getServerConnectionInformation(85, -5, method);
            nullsAreSortedAtEnd = result.extract_long();
        }
        // Code 2 of the shared attribute-85 cache.
        return nullsAreSortedAtEnd == 2;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean nullsAreSortedHigh() throws SQLException {
        String method = "nullsAreSortedHigh";
        if (nullsAreSortedAtEnd < 0) {
            Any result = getServerConnectionInformation(85, -5, method);
            nullsAreSortedAtEnd = result.extract_long();
        }
        // Code 0 of the shared attribute-85 cache.
        return nullsAreSortedAtEnd == 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean nullsAreSortedLow() throws SQLException {
        String method = "nullsAreSortedLow";
        if (nullsAreSortedAtEnd < 0) {
            Any result = getServerConnectionInformation(85, -5, method);
            nullsAreSortedAtEnd = result.extract_long();
        }
        // Code 1 of the shared attribute-85 cache.
        return nullsAreSortedAtEnd == 1;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean othersDeletesAreVisible(int rSetType) throws SQLException {

        // Reported the same as for deletes detected by the result set itself.
        return deletesAreDetected(rSetType);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean othersInsertsAreVisible(int rSetType) throws SQLException {

        // Reported the same as for inserts detected by the result set itself.
        return insertsAreDetected(rSetType);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean othersUpdatesAreVisible(int rSetType) throws SQLException {

        // Reported the same as for updates detected by the result set itself.
        return updatesAreDetected(rSetType);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean ownDeletesAreVisible(int rSetType) throws SQLException {

        // Own deletes are answered with the same bit 32 as deletesAreDetected.
        return deletesAreDetected(rSetType);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean ownInsertsAreVisible(int rSetType) throws SQLException {
        // Own inserts are answered with the same bit 16 as insertsAreDetected.
        return insertsAreDetected(rSetType);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean ownUpdatesAreVisible(int rSetType) throws SQLException {

        // Own updates are answered with the same bit 64 as updatesAreDetected.
        return updatesAreDetected(rSetType);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        String method = "storesLowerCaseIdentifiers";
        if (storesCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(28, -5, method);
            storesCaseIdentifier = result.extract_long();
        }
        // Attribute 28 codes as read here and in supportsMixedCaseIdentifiers: 1 upper, 2 lower, 3
        // mixed case supported, 4 stored mixed. So storesMixedCaseIdentifiers and
        // supportsMixedCaseIdentifiers are never both true.
        return storesCaseIdentifier == 2;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        String method = "storesLowerCaseQuotedIdentifiers";
        if (storesQuotedCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(93, -5, method);
            storesQuotedCaseIdentifier = result.extract_long();
        }
        // Attribute 93 covers quoted identifiers and uses the same 1 to 4 codes as attribute 28.
        return storesQuotedCaseIdentifier == 2;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        String method = "storesMixedCaseIdentifiers";
        if (storesCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(28, -5, method);
            storesCaseIdentifier = result.extract_long();
        }
        // Code 4 of the shared attribute-28 cache.
        return storesCaseIdentifier == 4;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        String method = "storesMixedCaseQuotedIdentifiers";
        if (storesQuotedCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(93, -5, method);
            storesQuotedCaseIdentifier = result.extract_long();
        }
        return storesQuotedCaseIdentifier == 4;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        String method = "storesUpperCaseIdentifiers";
        if (storesCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(28, -5, method);
            storesCaseIdentifier = result.extract_long();
        }
        return storesCaseIdentifier == 1;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        String method = "storesUpperCaseQuotedIdentifiers";
        if (storesQuotedCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(93, -5, method);
            storesQuotedCaseIdentifier = result.extract_long();
        }
        return storesQuotedCaseIdentifier == 1;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        String method = "supportsAlterTableWithAddColumn";
        if (supportsAlterTable < 0) {
            Any result = getServerConnectionInformation(86, -5, method);
            supportsAlterTable = result.extract_long();
        }
        // Add-column support is any of bits 0x08, 0x20, 0x40 and 0x80. The cache is shared with
        // supportsAlterTableWithDropColumn. Example: code 0x208 is true here (0x08) and also true
        // for drop (0x200).
        return ((supportsAlterTable & 0x080) == 0x080) || ((supportsAlterTable & 0x040) == 0x040)
        || ((supportsAlterTable & 0x020) == 0x020) || ((supportsAlterTable & 0x008) == 0x008);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        String method = "supportsAlterTableWithDropColumn";
        if (supportsAlterTable < 0) {
            Any result = getServerConnectionInformation(86, -5, method);
            supportsAlterTable = result.extract_long();
        }
        // Drop-column support is any of 0x200, 0x400 and 0x800. Example: code 0x80 is true for add
        // and false here.
        return ((supportsAlterTable & 0x0400) == 0x0400) || ((supportsAlterTable & 0x0200) == 0x200)
                || ((supportsAlterTable & 0x0800) == 0x0800);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsANSI92FullSQL() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsBatchUpdates() throws SQLException {
        String method = "supportsBatchUpdates";
        if (supportsBatchUpdates < 0) {
            Any result = getServerConnectionInformation(121, -5, method);
            supportsBatchUpdates = result.extract_long();
        }
        
        // The server value is fetched and cached only for this trace message. The return value
        // never depends on it.
        if (AbstractLogger.isTrace) {
        	logger.trace("Supports batch updates=[" + (supportsBatchUpdates > 0) + "]. The database might not support batch updates. In that case, the JDBC driver will simulate batch operations.");
        }
          
        // Always return true because the JDBC driver supports
        // batch operations, even though the database does not, by
        // executing one statement at a time.
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        String method = "supportsCatalogsInDataManipulation";
        if (catalogUsage < 0) {
            Any result = getServerConnectionInformation(92, -5, method);
            catalogUsage = result.extract_long();
        }
        // Attribute 92 is read by five methods with this bit layout: 1 data manipulation, 2
        // procedure calls, 4 table definitions, 8 index definitions, 0x10 privilege definitions.
        // Example: code 5 answers true only for data manipulation and table definitions.
        return ((catalogUsage & 1) == 1 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        String method = "supportsCatalogsInIndexDefinitions";
        if (catalogUsage < 0) {
            Any result = getServerConnectionInformation(92, -5, method);
            catalogUsage = result.extract_long();
        }
        // Bit 8 of the shared attribute-92 code.
        return ((catalogUsage & 8) == 8 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        String method = "supportsCatalogsInPrivilegeDefinitions";
        if (catalogUsage < 0) {
            Any result = getServerConnectionInformation(92, -5, method);
            catalogUsage = result.extract_long();
        }
        // Bit 0x10 of the shared attribute-92 code.
        return ((catalogUsage & 0x10) == 0x10 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        String method = "supportsCatalogsInProcedureCalls";
        if (catalogUsage < 0) {
            Any result = getServerConnectionInformation(92, -5, method);
            catalogUsage = result.extract_long();
        }
        // Bit 2 of the shared attribute-92 code.
        return ((catalogUsage & 2) == 2 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        String method = "supportsCatalogsInTableDefinitions";
        if (catalogUsage < 0) {
            Any result = getServerConnectionInformation(92, -5, method);
            catalogUsage = result.extract_long();
        }
        // Bit 4 of the shared attribute-92 code.
        return ((catalogUsage & 4) == 4 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsColumnAliasing() throws SQLException {
        String method = "supportsColumnAliasing";
        if (supportsColumnAliasing == null) {
            Any result = getServerConnectionInformation(87, 0, method);
            supportsColumnAliasing = result.extract_string();
        }
        return (supportsColumnAliasing.equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsConvert() throws SQLException {
        String method = "supportsConvert";
        if (supportsConvert < 0) {
            Any result = getServerConnectionInformation(48, -5, method);
            supportsConvert = result.extract_long();
        }
        // Bit 0x01 of attribute 48 only. supportsConvert(int, int) uses other attributes and keeps
        // no cache.
        return (supportsConvert & 0x01L) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        String method = "supportsConvert";
        int fromAttr = 0; // TKTS attribute for the data type we want to know the support for

        // Switch for selecting the attribute:
        switch (fromType) {

            // Each listed JDBC source type maps to its own server attribute. Those attributes run
            // 53 to 70 in switch order, except LONGVARBINARY, which uses 71.
            case Types.BIGINT:
                fromAttr = 53;
                break;

            case Types.BINARY:
                fromAttr = 54;
                break;

            case Types.BIT:
                fromAttr = 55;
                break;

            case Types.CHAR:
                fromAttr = 56;
                break;

            case Types.DATE:
                fromAttr = 57;
                break;

            case Types.DECIMAL:
                fromAttr = 58;
                break;

            case Types.DOUBLE:
                fromAttr = 59;
                break;

            case Types.FLOAT:
                fromAttr = 60;
                break;

            case Types.INTEGER:
                fromAttr = 61;
                break;

            case Types.LONGVARBINARY:
                fromAttr = 71;
                break;

            case Types.LONGVARCHAR:
                fromAttr = 62;
                break;

            case Types.NUMERIC:
                fromAttr = 63;
                break;

            case Types.REAL:
                fromAttr = 64;
                break;

            case Types.SMALLINT:
                fromAttr = 65;
                break;

            case Types.TIME:
                fromAttr = 66;
                break;

            case Types.TIMESTAMP:
                fromAttr = 67;
                break;

            case Types.TINYINT:
                fromAttr = 68;
                break;

            case Types.VARBINARY:
                fromAttr = 69;
                break;

            case Types.VARCHAR:
                fromAttr = 70;
                break;

            // A source type not listed returns false before any server call.
            default: // Unsupported type
                return (false);
        }

        // get the supported data types for fromType
        Any result = getServerConnectionInformation(fromAttr, -5, method);
        // Not cached, so every call with a listed source type costs one server round trip.
        int value = result.extract_long();

        // Look into the result for the supported type toType
        long mask = 0;

        // Each target type tests one bit of the source type's code. Example: code 0x0108 allows
        // INTEGER (0x08) and VARCHAR (0x100) targets.
        switch (toType) {

            case Types.SMALLINT:
                mask = value & 0x10;
                break;

            case Types.INTEGER:
                mask = value & 0x08;
                break;

            case Types.BIGINT:
                mask = value & 0x4000;
                break;

            case Types.FLOAT:
                mask = value & 0x20;
                break;

            case Types.REAL:
                mask = value & 0x40;
                break;

            case Types.DOUBLE:
                mask = value & 0x80;
                break;

            case Types.NUMERIC:
                mask = value & 0x02;
                break;

            case Types.DECIMAL:
                mask = value & 0x04;
                break;

            case Types.BIT:
                mask = value & 0x1000;
                break;

            case Types.TINYINT:
                mask = value & 0x2000;
                break;

            case Types.TIME:
                mask = value & 0x010000;
                break;

            case Types.DATE:
                mask = value & 0x00008000;
                break;

            case Types.TIMESTAMP:
                mask = value & 0x020000;
                break;

            case Types.CHAR:
                mask = value & 0x01;
                break;

            case Types.VARCHAR:
                mask = value & 0x00100;
                break;

            case Types.LONGVARCHAR:
                mask = value & 0x00200;
                break;

            case Types.BINARY:
                mask = value & 0x0400;
                break;

            case Types.VARBINARY:
                mask = value & 0x0800;
                break;

            case Types.LONGVARBINARY:
                mask = value & 0x040000;
                break;

            // An unlisted target type returns false, but only after the query has already run.
            default:
                return (false);
        }
        // Every tested bit is at most 0x40000, so a set bit always gives a positive mask.
        return (mask > 0 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsCoreSQLGrammar() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsCorrelatedSubqueries() throws SQLException {
        String method = "supportsCorrelatedSubqueries";
        if (supportsCorrelatedSubqueries < 0) {
            Any result = getServerConnectionInformation(95, -5, method);
            supportsCorrelatedSubqueries = result.extract_long();
        }
        // Attribute 95 bit layout across five methods: 1 comparisons, 2 EXISTS, 4 IN, 8
        // quantified, 0x10 correlated.
        return (supportsCorrelatedSubqueries & 0x10L) > 0 ? true : false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        String method = "supportsDataDefinitionAndDataManipulationTransactions";
        if (supportsDataDefinitionAndDataManipulationTransactions < 0) {
            Any result = getServerConnectionInformation(46, -5, method);
            supportsDataDefinitionAndDataManipulationTransactions = result.extract_long();
        }

        // Code 2 of the shared attribute-46 cache.
        return (supportsDataDefinitionAndDataManipulationTransactions == 2 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        String method = "supportsDataManipulationTransactionsOnly";
        if (supportsDataDefinitionAndDataManipulationTransactions < 0) {
            Any result = getServerConnectionInformation(46, -5, method);
            supportsDataDefinitionAndDataManipulationTransactions = result.extract_long();
        }

        // Code 1 of the shared attribute-46 cache.
        return (supportsDataDefinitionAndDataManipulationTransactions == 1 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        String method = "supportsDifferentTableCorrelationNames";

        if (supportsDifferentTableCorrelationNames < 0) {
            Any result = getServerConnectionInformation(74, -5, method);
            supportsDifferentTableCorrelationNames = result.extract_long();
        }
        // Bit 1 only of the shared attribute-74 cache.
        return (supportsDifferentTableCorrelationNames & 0x01) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        String method = "supportsExpressionsInOrderBy";

        if (supportsExpressionsInOrderBy == null) {
            Any result = getServerConnectionInformation(27, 0, method);
            supportsExpressionsInOrderBy = result.extract_string();
        }
        return (supportsExpressionsInOrderBy.equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsFullOuterJoins() throws SQLException {
        String method = "supportsFullOuterJoins";
        if (supportsFullOuterJoins < 0) {
            Any result = getServerConnectionInformation(115, -5, method);
            supportsFullOuterJoins = result.extract_long();
        }

        // Attribute 115 is cached once for three methods. Full outer joins need bit 4, while
        // limited and plain outer joins accept any of the low seven bits (0x7f). Example: code
        // 0x01 is false here and true for the other two.
        return (supportsFullOuterJoins & 0x00000004L) > 0;
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsGetGeneratedKeys() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsGroupBy() throws SQLException {
        String method = "supportsGroupBy";
        if (supportsGroupBy < 0) {
            Any result = getServerConnectionInformation(88, -5, method);
            supportsGroupBy = result.extract_long();
        }
        // For attribute 88, any nonzero code counts as support. Codes 2 and 3 also answer
        // supportsGroupByBeyondSelect and supportsGroupByUnrelated, so at most one of those two is
        // true.
        return (supportsGroupBy != 0 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        String method = "supportsGroupByBeyondSelect";
        if (supportsGroupBy < 0) {
            Any result = getServerConnectionInformation(88, -5, method);
            supportsGroupBy = result.extract_long();
        }
        return (supportsGroupBy == 2 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsGroupByUnrelated() throws SQLException {
        String method = "supportsGroupByUnrelated";
        if (supportsGroupBy < 0) {
            Any result = getServerConnectionInformation(88, -5, method);
            supportsGroupBy = result.extract_long();
        }
        return (supportsGroupBy == 3 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        String method = "supportsIntegrityEnhancementFacility";
        if (supportsIntegrityEnhancementFacility == null) {
            Any result = getServerConnectionInformation(73, 0, method);
            supportsIntegrityEnhancementFacility = result.extract_string();
        }
        return (supportsIntegrityEnhancementFacility.equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsLikeEscapeClause() throws SQLException {
        final String method = "supportsLikeEscapeClause";
        if (supportsLikeEscapeClause == null) {
            Any result = getServerConnectionInformation(113, 0, method);
            supportsLikeEscapeClause = result.extract_string();
        }
        return (supportsLikeEscapeClause.equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsLimitedOuterJoins() throws SQLException {
        final String method = "supportsLimitedOuterJoins";
        if (supportsFullOuterJoins < 0) {
            Any result = getServerConnectionInformation(115, -5, method);
            supportsFullOuterJoins = result.extract_long();
        }

        // Same test as supportsOuterJoins, so the two always agree.
        return (supportsFullOuterJoins & 0x0000007fL) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        String method = "supportsMixedCaseIdentifiers";
        if (storesCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(28, -5, method);
            storesCaseIdentifier = result.extract_long();
        }
        // Code 3 of the shared attribute-28 cache.
        return (storesCaseIdentifier == 3 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        String method = "supportsMixedCaseQuotedIdentifiers";
        if (storesQuotedCaseIdentifier < 0) {
            Any result = getServerConnectionInformation(93, -5, method);
            storesQuotedCaseIdentifier = result.extract_long();
        }
        return (storesQuotedCaseIdentifier == 3 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsMultipleOpenResults() throws SQLException {

        // Reported the same as for multiple result sets.
        return supportsMultipleResultSets();
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsMultipleResultSets() throws SQLException {
        String method = "supportsMultipleResultSets";
        if (supportsMultipleResultSets == null) {
            Any result = getServerConnectionInformation(36, 0, method);
            supportsMultipleResultSets = result.extract_string();
        }
        return supportsMultipleResultSets.equalsIgnoreCase("Y") ? true : false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsMultipleTransactions() throws SQLException {
        String method = "supportsMultipleTransactions";
        if (supportsMultipleTransactions == null) {
            Any result = getServerConnectionInformation(37, 0, method);
            supportsMultipleTransactions = result.extract_string();
        }
        return (supportsMultipleTransactions.equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsNamedParameters() throws SQLException {
        String method = "supportsNamedParameters";
        Object[] args = {"TKTSDatabaseMetaData" + method};
        
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsNonNullableColumns() throws SQLException {
        String method = "supportsNonNullableColumns";
        if (supportsNonNullableColumns < 0) {
            Any result = getServerConnectionInformation(75, -5, method);
            supportsNonNullableColumns = result.extract_long();
        }

        // Code 1 only; any other code gives false.
        return supportsNonNullableColumns == 1;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        String method = "supportsOpenCursorsAcrossCommit";
        if (resultSetHoldability < 0) {
            Any result = getServerConnectionInformation(23, -5, method);
            resultSetHoldability = result.extract_long();
        }
        // Shares the attribute-23 cache with getResultSetHoldability, and counts code 2 only.
        return resultSetHoldability == 2;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        String method = "supportsOpenCursorsAcrossRollback";
        if (supportsOpenCursorsAcrossRollback < 0) {
            Any result = getServerConnectionInformation(24, -5, method);
            supportsOpenCursorsAcrossRollback = result.extract_long();
        }
        // Attribute 24, code 2 only. supportsOpenStatementsAcrossRollback reads the same field
        // with a looser test.
        return supportsOpenCursorsAcrossRollback == 2;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        String method = "supportsOpenStatementsAcrossCommit";
        if (resultSetHoldability < 0) {
            Any result = getServerConnectionInformation(23, -5, method);
            resultSetHoldability = result.extract_long();
        }
        // Same cached code, but any nonzero value counts here. Example: code 1 is true here and
        // false for supportsOpenCursorsAcrossCommit.
        return resultSetHoldability != 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        String method = "supportsOpenStatementsAcrossRollback";
        if (supportsOpenCursorsAcrossRollback < 0) {
            Any result = getServerConnectionInformation(24, -5, method);
            supportsOpenCursorsAcrossRollback = result.extract_long();
        }
        // Any nonzero rollback code counts. Example: code 1 is true here and false for
        // supportsOpenCursorsAcrossRollback.
        return supportsOpenCursorsAcrossRollback != 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsOrderByUnrelated() throws SQLException {
        String method = "supportsOrderByUnrelated";
        if (supportsOrderByUnrelated < 0) {
            Any result = getServerConnectionInformation(20008, -5, method);
            supportsOrderByUnrelated = result.extract_long();
        }
        // True when bit 1 or bit 2 is set and bit 4 is clear. Examples: 3 gives true, 6 gives
        // false and 0 gives false.
        return ((supportsOrderByUnrelated & 1) >  0 || (supportsOrderByUnrelated & 2) > 0) && (supportsOrderByUnrelated & 4) == 0 ;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsOuterJoins() throws SQLException {
        String method = "supportsOuterJoins";
        if (supportsFullOuterJoins < 0) {
            Any result = getServerConnectionInformation(115, -5, method);
            supportsFullOuterJoins = result.extract_long();
        }

        return (supportsFullOuterJoins & 0x0000007fL) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsPositionedDelete() throws SQLException {
        String method = "supportsPositionedDelete";
        if (supportsPositionedDelete < 0) {
            Any result = getServerConnectionInformation(79, -6, method);
            supportsPositionedDelete = result.extract_long();
        }
        // Attribute 79 is fetched with indicator -6, unlike the -5 used for the other integer
        // codes. It is cached for both positioned methods: 0x4000 for delete, 0x2000 for update.
        return ((supportsPositionedDelete & 0x00004000L) > 0);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsPositionedUpdate() throws SQLException {
        String method = "supportsPositionedUpdate";
        if (supportsPositionedDelete < 0) {
            Any result = getServerConnectionInformation(79, -6, method);
            supportsPositionedDelete = result.extract_long();
        }
        return ((supportsPositionedDelete & 0x00002000L) > 0);
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsResultSetConcurrency(int rSetType, int concurrency) throws SQLException {
        // Delegates to getSupportedConcurrency, which indexes the cursor table by rSetType without
        // a range check.
        String method = "supportsResultSetConcurrency";
        if (AbstractLogger.isTrace) {
            logger.entry(method, "Requested Result Set Type=[" + rSetType + " Concurrency=[" + concurrency
                    + "]");
        }
        // valid only if the given resultSetType is supported by
        // the driver and the given concurrency is supported
        return getSupportedConcurrency(rSetType, concurrency) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        final String method = "supportsResultSetHoldability";
        // Queries the server on every call. It neither reads nor fills the resultSetHoldability
        // cache used by getResultSetHoldability and the supportsOpen...AcrossCommit methods.
        Any result = getServerConnectionInformation(23, -5, method);
        int serverSideResultSetHoldability = result.extract_long();

        // Server code 2 becomes HOLD_CURSORS_OVER_COMMIT (1). For any other code, the value is
        // rewritten to CLOSE_CURSORS_AT_COMMIT (2), matching getResultSetHoldability. Example:
        // server code 1 with holdability 1 gives 1 == 2, which is false.
        if (serverSideResultSetHoldability == 2) {
            serverSideResultSetHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
        } else {
            if ((holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT) || (holdability == 0)
                    || (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
                serverSideResultSetHoldability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
            }
        }
        return holdability == serverSideResultSetHoldability;
    }

    /**
     * Retrieves whether this database supports the given result set type.
     *
     * @param type
     *            defined in <code>ResultSet</code>
     * @return <code>true</code> if so; <code>false</code> otherwise
     * @exception SQLException
     *                if a database access error occurs
     * @see Connection
     */
    public boolean supportsResultSetType(int type) throws SQLException 
    {
	    final String method = "supportsResultSetType"; 
	    
	    if (AbstractLogger.isTrace) {
	        logger.entry(method, "Requested Result Set Type=[" + type + "]");
	    }
	    
	    if (supportsResultSetType < 0) {
	        Any result = getServerConnectionInformation(44, -5, method);
	        supportsResultSetType = result.extract_long();
	    }
	    
	    if (AbstractLogger.isTrace) {
	        logger.trace("Supported Result Set Type=[" + supportsResultSetType + "]");
	    }
	    
	    // Attribute 44 bits: 1 for forward-only, 0x10 for scroll-insensitive, and any of 2, 4 or 8
	    // for scroll-sensitive. Any other type gives false. Example: code 0x11 is true for
	    // forward-only and insensitive, and false for sensitive.
	    if (type == ResultSet.TYPE_FORWARD_ONLY) {
	        return ((supportsResultSetType & 1) > 0);
	    } else if (type == ResultSet.TYPE_SCROLL_INSENSITIVE) {
	        return ((supportsResultSetType & 0x10) > 0);
	    } else if (type == ResultSet.TYPE_SCROLL_SENSITIVE){
	        return (((supportsResultSetType & 4) > 0) ||
	                    ((supportsResultSetType & 8) > 0) ||
	                    ((supportsResultSetType & 2) > 0));
	    }
	    return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsSavepoints() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        String method = "supportsSchemasInDataManipulation";
        if (supportsSchemasInDataManipulation < 0) {
            Any result = getServerConnectionInformation(91, -5, method);
            supportsSchemasInDataManipulation = result.extract_long();
        }
        // Attribute 91 is read with the same bit layout as the catalog-usage code: 1 DML, 2
        // procedure calls, 4 table definitions, 8 index definitions, 0x10 privileges. All five
        // schema methods share this one cached field.
        return (supportsSchemasInDataManipulation & 1) > 0 ;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        final String method = "supportsSchemasInIndexDefinitions";
        if (supportsSchemasInDataManipulation < 0) {
            Any result = getServerConnectionInformation(91, -5, method);
            supportsSchemasInDataManipulation = result.extract_long();
        }
        return (supportsSchemasInDataManipulation & 8) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        String method = "supportsSchemasInPrivilegeDefinitions";
        if (supportsSchemasInDataManipulation < 0) {
            Any result = getServerConnectionInformation(91, -5, method);
            supportsSchemasInDataManipulation = result.extract_long();
        }
        return (supportsSchemasInDataManipulation & 0x10) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        final String method = "supportsSchemasInProcedureCalls";
        if (supportsSchemasInDataManipulation < 0) {
            Any result = getServerConnectionInformation(91, -5, method);
            supportsSchemasInDataManipulation = result.extract_long();
        }
        return (supportsSchemasInDataManipulation & 2) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        final String method = "supportsSchemasInTableDefinitions";
        if (supportsSchemasInDataManipulation < 0) {
            Any result = getServerConnectionInformation(91, -5, method);
            supportsSchemasInDataManipulation = result.extract_long();
        }
        return (supportsSchemasInDataManipulation & 4) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSelectForUpdate() throws SQLException {
        String method = "supportsSelectForUpdate";
        if (!supportsSelectForUpdateSet) {
            // These four ids are the group-1 ids also loaded by loadCursorAttributes, fetched
            // again here in one GetInformation call. Index i of infoTypes, indicator and values
            // all refer to the same item.
            int[] infoTypes = new int[4];
            int[] indicator = new int[4];

            infoTypes[0] = 144; // dynamic cursor attributes
            indicator[0] = -5;

            infoTypes[1] = 167; // static cursor attributes
            indicator[1] = -5;

            infoTypes[2] = 146; // forward only cursor attributes
            indicator[2] = -5;

            infoTypes[3] = 150; // keyset cursor attributes
            indicator[3] = -5;

            AnySeqHolder values = new AnySeqHolder();
            LongSeqHolder status = new LongSeqHolder();

            try {
            	this.tktsConnection.connectionWrapper.GetInformation(infoTypes, indicator, values, status);
            } catch (Exception exception) {
            	LocalizedErrorHandler.handleExceptionsInFunction(method, exception, null, logger);
            }

            // Read by position, so values[i] is taken as the answer for infoTypes[i].
            long dynaAttr = values.value[0].extract_long();
            long statAttr = values.value[1].extract_long();
            long fwrdAttr = values.value[2].extract_long();
            long keysAttr = values.value[3].extract_long();

            // 0x8000 is the lock support bit
            supportsSelectForUpdate = (dynaAttr & 0x8000L) > 0 ||
                                        (statAttr & 0x8000L) > 0 ||
                                        (fwrdAttr & 0x8000L) > 0 ||
                                        (keysAttr & 0x8000L) > 0;
            // The flag is set only after the result is stored. A failure while fetching or
            // extracting leaves it unset, so the next call queries again.
            supportsSelectForUpdateSet = true;
        }
        return supportsSelectForUpdate;
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsStatementPooling() throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsStoredProcedures() throws SQLException {
        String method = "supportsStoredProcedures";
        if (supportsStoredProcs == null) {
            Any result = getServerConnectionInformation(21, 0, method);
            supportsStoredProcs = result.extract_string();
        }
        // Only an uppercase "Y" counts here, whereas the other Y/N flags in this class also accept
        // "y".
        return (supportsStoredProcs.equals("Y") ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSubqueriesInComparisons() throws SQLException {
        String method = "supportsSubqueriesInComparisons";
        if (supportsCorrelatedSubqueries < 0) {
            Any result = getServerConnectionInformation(95, -5, method);
            supportsCorrelatedSubqueries = result.extract_long();
        }

        // Bit 1 of the shared attribute-95 cache.
        return (supportsCorrelatedSubqueries & 0x01L) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSubqueriesInExists() throws SQLException {
        String method = "supportsSubqueriesInExists";
        if (supportsCorrelatedSubqueries < 0) {
            Any result = getServerConnectionInformation(95, -5, method);
            supportsCorrelatedSubqueries = result.extract_long();
        }

        return (supportsCorrelatedSubqueries & 0x02L) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSubqueriesInIns() throws SQLException {
        String method = "supportsSubqueriesInIns";
        if (supportsCorrelatedSubqueries < 0) {
            Any result = getServerConnectionInformation(95, -5, method);
            supportsCorrelatedSubqueries = result.extract_long();
        }

        return (supportsCorrelatedSubqueries & 0x04L) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        String method = "supportsSubqueriesInQuantifieds";
        if (supportsCorrelatedSubqueries < 0) {
            Any result = getServerConnectionInformation(95, -5, method);
            supportsCorrelatedSubqueries = result.extract_long();
        }

        return (supportsCorrelatedSubqueries & 0x08L) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsTableCorrelationNames() throws SQLException {
        String method = "supportsTableCorrelationNames";
        if (supportsDifferentTableCorrelationNames < 0) {
            Any result = getServerConnectionInformation(74, -5, method);
            supportsDifferentTableCorrelationNames = result.extract_long();
        }
        // Bit 1 or bit 2 counts here, while supportsDifferentTableCorrelationNames needs bit 1.
        // Example: code 2 is true here and false there.
        return (supportsDifferentTableCorrelationNames & 0x03) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        final String method = "supportsTransactionIsolationLevel";
        if (supportsTransactionIsolationLevel < 0) {
            Any result = getServerConnectionInformation(72, -5, method);
            supportsTransactionIsolationLevel = result.extract_long();
        }

        // Connection.TRANSACTION_READ_UNCOMMITTED through TRANSACTION_SERIALIZABLE are 1, 2, 4 and
        // 8, so each case tests the bit equal to its own level. TRANSACTION_NONE (0) is answered
        // from supportsTransactions instead, and is true only when attribute 46 gives 0. Unknown
        // levels give false.
        switch (level) {
            case Connection.TRANSACTION_NONE:
                return supportsTransactions() ? false : true;
            case Connection.TRANSACTION_READ_UNCOMMITTED: 
                return (supportsTransactionIsolationLevel & 1) > 0;

            case Connection.TRANSACTION_READ_COMMITTED: 
                return (supportsTransactionIsolationLevel & 2) > 0;

            case Connection.TRANSACTION_REPEATABLE_READ: 
                return (supportsTransactionIsolationLevel & 4) > 0;

            case Connection.TRANSACTION_SERIALIZABLE: 
                return (supportsTransactionIsolationLevel & 8) > 0;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsTransactions() throws SQLException {
        String method = "supportsTransactions";

        if (supportsDataDefinitionAndDataManipulationTransactions < 0) {
            Any result = getServerConnectionInformation(46, -5, method);
            supportsDataDefinitionAndDataManipulationTransactions = result.extract_long();
        }

        // Any nonzero attribute-46 code counts, so codes 1 to 4 all report transaction support.
        return (supportsDataDefinitionAndDataManipulationTransactions != 0 ? true : false);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsUnion() throws SQLException {
        String method = "supportsUnion";
        if (supportsUnion < 0) {
            Any result = getServerConnectionInformation(96, -5, method);
            supportsUnion = result.extract_long();
        }
        // Bit 1 means UNION and bit 2 means UNION ALL. Code 2 reports UNION ALL without plain
        // UNION.
        return (supportsUnion & 0x01L) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean supportsUnionAll() throws SQLException {
        String method = "supportsUnionAll";
        if (supportsUnion < 0) {
            Any result = getServerConnectionInformation(96, -5, method);
            supportsUnion = result.extract_long();
        }
        return (supportsUnion & 0x02L) > 0;
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean updatesAreDetected(int rSetType) throws SQLException {

        // Bit 64 of the group-2 cursor attributes.
        return isCursorOperationDetected(rSetType, 64L);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean usesLocalFilePerTable() throws SQLException {
        String method = "usesLocalFilePerTable";
        if (usesLocalFilePerTable < 0) {
            Any result = getServerConnectionInformation(84, -5, method);
            usesLocalFilePerTable = result.extract_long();
        }
        // Code 1 only, while usesLocalFiles accepts any nonzero code. Example: code 2 is true for
        // usesLocalFiles and false here.
        return (usesLocalFilePerTable == 1);
    }

    /**
     * {@inheritDoc}
     *
     * @throws SQLException
     *             if error occurs while interacting with underlying DBMS by JDBC driver.
     */
    public boolean usesLocalFiles() throws SQLException {
        String method = "usesLocalFiles";
        if (usesLocalFilePerTable < 0) {
            Any result = getServerConnectionInformation(84, -5, method);
            usesLocalFilePerTable = result.extract_long();
        }
        // Any nonzero code of the shared attribute-84 cache.
        return (usesLocalFilePerTable != 0);
    }

    /**
     * Helper method that returns the concurrency level supported for the given resultSetType and
     * concurrency.
     *
     * @param rSetType
     *            The result set type, e.g. ResultSet.TYPE_FORWARD_ONLY
     * @param concurrency
     *            The requested concurrency, e.g. ResultSet.CONCUR_READ_ONLY
     * @return The supported concurrency level bit reported by the server, or -99 if not supported.
     * @throws SQLException
     *             if the concurrency is not valid, or an error occurs interacting with the server.
     */
    protected int getSupportedConcurrency(int rSetType, int concurrency) throws SQLException {
        final String method = "getSupportedConcurrency";
        if (AbstractLogger.isTrace) {
            logger.entry(method, "Requested Result Set Type=[" + rSetType + "] Concurrency=["
                    + concurrency + "]");
        }
        // -99 stands for "not supported". supportsResultSetConcurrency only tests for a positive
        // result, so any of 1, 2, 4 or 8 reads as supported.
        int concLevel = -99;

        switch (concurrency) {
            case ResultSet.CONCUR_READ_ONLY: 
                // rSetType is not range-checked here, unlike in isCursorOperationDetected.
                // rSetType - TYPE_FORWARD_ONLY is used directly as a column index, so any value
                // outside 0..3 throws ArrayIndexOutOfBoundsException. Bit 1 of the group-2
                // attributes is the read-only flag.
                if ((cursorAttributesGroupByRSetType[ATTR_GROUP_2][rSetType - ResultSet.TYPE_FORWARD_ONLY] & 1) > 0) {
                    concLevel = 1;
                }
                break;
            case ResultSet.CONCUR_UPDATABLE: 
                // For CONCUR_UPDATABLE, bits 2, 4 and 8 are checked in that order, and the first
                // one set becomes the level. Example: attributes 0x0D (bits 1, 4 and 8) give 4.
                if ((cursorAttributesGroupByRSetType[ATTR_GROUP_2][rSetType - ResultSet.TYPE_FORWARD_ONLY] & 2) > 0) {
                    concLevel = 2;
                } else if ((cursorAttributesGroupByRSetType[ATTR_GROUP_2][rSetType - ResultSet.TYPE_FORWARD_ONLY] & 4) > 0) {
                    concLevel = 4;
                } else if ((cursorAttributesGroupByRSetType[ATTR_GROUP_2][rSetType - ResultSet.TYPE_FORWARD_ONLY] & 8) > 0) {
                    concLevel = 8;
                }
                break;
            default: 
            	// A concurrency other than CONCUR_READ_ONLY or CONCUR_UPDATABLE is reported
            	// through throwLocalizedException, together with the connection wrapper.
            	LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.invalidConcurrency.txt", new String[] {method}, null, this.tktsConnection.connectionWrapper, logger);
        }
        if (AbstractLogger.isTrace) {
            logger.trace("Supported concurrency level = [" + concLevel+ "]");
        }
        return concLevel;
    }

    /**
     * Helper method which calls an IOMWrapper method to retrieve connection information.
     *
     * @param attribute
     *            Type of information requested as defined in TKTSMD
     * @param indicator
     *            data type ID as per the underlying TKTS IOM class.
     * @return Any data
     * @param method
     *            String containing the method that is making the call.
     * @exception SQLException
     *                if error occurs interacting with the underlying TKTS application.
     */
    private Any getServerConnectionInformation(int attribute, int indicator, String method) throws SQLException {
        // In this class, indicator 0 calls are read as strings, -5 calls as 32-bit ints and -9
        // calls as 64-bit values. The function-mask getters also try extract_longlong on a
        // negative -5 answer.
        return AbstractIOMWrapper.getServerConnectionInformation(
                this.tktsConnection.connectionWrapper, attribute, indicator, method);
    }

    /**
     * Methods determines and caches a list of supported cursor attributes.
     *
     * @throws SQLException
     *             if error occurs interacting with the underlying TKTS application.
     */
    private void loadCursorAttributes() throws SQLException {
        final String method = "loadCursorAttributes";

        if (AbstractLogger.isTrace) {
            logger.entry(method);
        }
        Any result = null;
        // The table is [attribute group][cursor kind]: 3 rows (ATTR_GROUP_1 to ATTR_GROUP_3) by 4
        // columns (FORWARD_ONLY, STATIC_CURSOR, DYNAMIC_CURSOR, KEYSET_CURSOR). It is rebuilt from
        // scratch here, and the constructor is the only caller.
        cursorAttributesGroupByRSetType = new int[CURSOR_ATTRIBUTES_GROUP_ARRAY_SIZE][CURSOR_RSET_ARRAY_SIZE];

        // Every cell starts at -1, so a cell whose fetch was never reached can be told apart from
        // a server value of 0.
        for (int attGroup = 0; attGroup < CURSOR_ATTRIBUTES_GROUP_ARRAY_SIZE; attGroup++) {
            for (int rSetType = 0; rSetType < CURSOR_RSET_ARRAY_SIZE; rSetType++) {
                cursorAttributesGroupByRSetType[attGroup][rSetType] = -1;
            }
        }
        // The twelve fetches run in a fixed order: forward-only, static, dynamic, keyset. The
        // first failure jumps to the catch, leaving that cell and every later one at -1. Example:
        // if the static group-2 fetch (168) fails, the static group-3 cell and all dynamic and
        // keyset cells stay -1.
        try {

            // Forward only cursor
            result = getServerConnectionInformation(146, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_1][FORWARD_ONLY] = result.extract_long();

            result = getServerConnectionInformation(147, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_2][FORWARD_ONLY] = result.extract_long();

            result = getServerConnectionInformation(20002, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_3][FORWARD_ONLY] = result.extract_long();

            // Static cursor
            result = getServerConnectionInformation(167, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_1][STATIC_CURSOR] = result.extract_long();

            result = getServerConnectionInformation(168, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_2][STATIC_CURSOR] = result.extract_long();

            result = getServerConnectionInformation(20004, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_3][STATIC_CURSOR] = result.extract_long();

            // Dynamic cursor
            result = getServerConnectionInformation(144, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_1][DYNAMIC_CURSOR] = result.extract_long();

            result = getServerConnectionInformation(145, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_2][DYNAMIC_CURSOR] = result.extract_long();

            result = getServerConnectionInformation(20001, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_3][DYNAMIC_CURSOR] = result.extract_long();

            // Keyset cursor
            result = getServerConnectionInformation(150, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_1][KEYSET_CURSOR] = result.extract_long();

            result = getServerConnectionInformation(151, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_2][KEYSET_CURSOR] = result.extract_long();

            result = getServerConnectionInformation(20003, -5, method);
            cursorAttributesGroupByRSetType[ATTR_GROUP_3][KEYSET_CURSOR] = result.extract_long();

        } catch (SQLException e) {
        	// The connection wrapper is passed rather than a statement, since no statement is
        	// involved. Any SQLException that still escapes is caught by the constructor and only
        	// printed.
        	LocalizedErrorHandler.handleExceptionsInFunction(method, e, this.tktsConnection.connectionWrapper, logger);
        }

        // Trace output lists all 12 cells, including any left at -1.
        if (AbstractLogger.isTrace) {
            logger.trace("CURSOR ATTRIBUTES:");

            for (int attGroup = 0; attGroup < CURSOR_ATTRIBUTES_GROUP_ARRAY_SIZE; attGroup++) {
                for (int rSetType = 0; rSetType < CURSOR_RSET_ARRAY_SIZE; rSetType++) {
                    logger.trace("cursorAttributesGroupByRSetType[" + attGroup + "][" + rSetType
                            + "]=" + cursorAttributesGroupByRSetType[attGroup][rSetType]);
                }
            }
        }
        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }
    }

    /**
     * Verifies whether the underlying DBMS can detect inserts/deletes/updates on cursors with the
     * given result set type.
     *
     * @param rSetType
     *            The result set type, e.g. ResultSet.TYPE_FORWARD_ONLY
     * @param operation
     *            The bit mask of the cursor operation to be detected
     * @return true if the underlying data source support informing the application about these
     *         operations, false otherwise
     * @throws SQLException
     *             if error occurs interacting with the underlying TKTS application.
     */
    private boolean isCursorOperationDetected(int rSetType, long operation) throws SQLException {
        final String method = "isCursorOperationDetected";
        if (AbstractLogger.isTrace) {
            logger.entry(method);
        }
        boolean result = false;

        // Only ResultSet.TYPE_FORWARD_ONLY (1003) through TYPE_SCROLL_SENSITIVE (1005) are
        // accepted. Subtracting 1003 gives column 0, 1 or 2, which are the FORWARD_ONLY,
        // STATIC_CURSOR and DYNAMIC_CURSOR columns of the cached table. Any other type goes to
        // throwLocalizedException.
        if (rSetType >= ResultSet.TYPE_FORWARD_ONLY && rSetType <= ResultSet.TYPE_SCROLL_SENSITIVE) {

            // check the attribute group 2 to see whether the cursor type can detect the operation
            result = (cursorAttributesGroupByRSetType[ATTR_GROUP_2][rSetType - ResultSet.TYPE_FORWARD_ONLY] & operation) > 0;

            // scroll sensitive result sets may also use keyset cursors
            if (rSetType == ResultSet.TYPE_SCROLL_SENSITIVE) {
                // Example: deletesAreDetected(TYPE_SCROLL_SENSITIVE) first tests bit 32 in the
                // dynamic column (index 2). If that bit is clear, it tests the same bit in the
                // KEYSET_CURSOR column (index 3), so either cursor kind reporting the bit makes
                // the answer true.
                result = result
                        || (cursorAttributesGroupByRSetType[ATTR_GROUP_2][KEYSET_CURSOR] & operation) > 0;
            }
        } else {
            LocalizedErrorHandler.throwLocalizedException("TKTSDatabaseMetaData.invalidCursorType.txt", new String[] {method}, logger);
        }
        if (AbstractLogger.isTrace) {
            logger.exit(method);
        }
        return result;
    }
    public java.sql.RowIdLifetime getRowIdLifetime() { return java.sql.RowIdLifetime.ROWID_UNSUPPORTED; }
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
    public boolean autoCommitFailureClosesAllResultSets() { return false; }
    public ResultSet getClientInfoProperties() throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public boolean generatedKeyAlwaysReturned() { return false; }
    public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw LocalizedErrorHandler.notImplemented(); }
    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
