// Stand-in for the TableServer host (not part of this project): a statement, prepared and run on the connection's H2 database.
package com.ralnoro.SASTableServer;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.omg.CORBA.Any;
import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Attributes follow the ODBC numbering (1 max rows, 7 concurrency, 27 rows per fetch, -1 and -2
 * scrolling); cursors are forward-only and read-only, and rows come back as many per FetchScroll as
 * attribute 27 says. Parameters are bound with their SQL type and direction (1 in, 2 in/out, 4
 * out); a statement in the call escape syntax ({call ...} or {? = call ...}) runs as a callable statement and returns its out values after
 * Execute. Catalog calls open a cursor on H2's database metadata, where "*" matches anything.
 * Column 0 is the bookmark column. Positioned updates, bookmarks and data at execution are not
 * offered.
 */
final class TableStatement extends ObjectImpl implements IStatement {
    private static final Pattern CALL = Pattern.compile("\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s.*\\}\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final String TABLES_BY = "SELECT DISTINCT %s TABLE_CAT, %s TABLE_SCHEM, NULL TABLE_NAME, %s TABLE_TYPE, NULL REMARKS, %s TABLE_CATALOG"
            + " FROM INFORMATION_SCHEMA.%s ORDER BY 1, 2, 4";

    private final TableConnection connection;
    private final Wire.Diagnostics diagnostics = new Wire.Diagnostics();
    private final Map<Integer, Object> attributes = new HashMap<>(Map.of(1, 0L, 2, 0L, 3, 0L, 7, 1L, 12, 0L, 14, 0L, 27, 1L, -1, 0L, -2, 0L, 20012, 0L));
    private final Map<Integer, int[]> parameters = new HashMap<>();
    private PreparedStatement prepared;
    private boolean call;
    private ResultSetMetaData metaData;
    private int[] types = new int[0];
    private ResultSet cursor;
    private Object[][] rowset = new Object[0][];
    private int position;
    private long rowCount = -1;

    TableStatement(TableConnection connection) {
        this.connection = connection;
    }

    @Override
    public String[] _ids() {
        return new String[] {"IDL:SASTableServer/IStatement:1.0"};
    }

    @Override
    public long Id() {
        return hashCode();
    }

    @Override
    public IConnection Parent() {
        return connection;
    }

    private TKTS_ERROR unsupported(String call) {
        return diagnostics.fail("HYC00", 0, call + " is not supported");
    }

    private PreparedStatement prepared() throws TKTS_ERROR {
        if (prepared == null) {
            throw diagnostics.fail("HY010", 0, "No statement is prepared");
        }
        return prepared;
    }

    private void describe(ResultSetMetaData md) throws SQLException {
        metaData = md;
        types = new int[md == null ? 0 : md.getColumnCount()];
        for (int c = 0; c < types.length; c++) {
            types[c] = Wire.type(md.getColumnType(c + 1));
        }
    }

    private void open(ResultSet resultSet) throws SQLException {
        closeCursor();
        cursor = resultSet;
        describe(resultSet.getMetaData());
        rowCount = -1;
    }

    private void closeCursor() {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            diagnostics.fail(e);
        }
        cursor = null;
        rowset = new Object[0][];
    }

    @Override
    public int PrepareWithNumResultCols(String statementText) throws TKTS_ERROR {
        Close();
        try {
            call = CALL.matcher(statementText).matches();
            prepared = call ? connection.database(diagnostics).prepareCall(statementText) : connection.database(diagnostics).prepareStatement(statementText);
            describe(call ? null : prepared.getMetaData());
            return types.length;
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void Prepare(String statementText, IntHolder status) throws TKTS_ERROR {
        PrepareWithNumResultCols(statementText);
    }

    @Override
    public int NumResultCols(IntHolder status) {
        return types.length;
    }

    @Override
    public int NumParams(IntHolder status) throws TKTS_ERROR {
        try {
            return prepared().getParameterMetaData().getParameterCount();
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    /** Describes the parameters; one whose type the database cannot tell is described as VARCHAR. */
    @Override
    public void DescribeParams(int[] parameterNumbers, LongSeqHolder dataTypes, LongLongSeqHolder parameterSizes, LongSeqHolder decimalDigits, LongSeqHolder nullables, LongSeqHolder status) throws TKTS_ERROR {
        try {
            ParameterMetaData md = prepared().getParameterMetaData();
            int[] numbers = parameterNumbers.length > 0 ? parameterNumbers : new int[md.getParameterCount()];
            for (int i = 0; parameterNumbers.length == 0 && i < numbers.length; i++) {
                numbers[i] = i + 1;
            }
            dataTypes.value = new int[numbers.length];
            parameterSizes.value = new long[numbers.length];
            decimalDigits.value = new int[numbers.length];
            nullables.value = new int[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                int type = md.getParameterType(numbers[i]);
                dataTypes.value[i] = type == Types.NULL ? Types.VARCHAR : Wire.type(type);
                parameterSizes.value[i] = md.getPrecision(numbers[i]);
                decimalDigits.value[i] = md.getScale(numbers[i]);
                nullables.value[i] = md.isNullable(numbers[i]);
            }
            status.value = new int[0];
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void DescribeParam(int parameterNumber, IntHolder dataType, LongHolder parameterSize, IntHolder decimalDigits, IntHolder nullable, IntHolder status) throws TKTS_ERROR {
        LongSeqHolder types = new LongSeqHolder();
        LongLongSeqHolder sizes = new LongLongSeqHolder();
        LongSeqHolder digits = new LongSeqHolder();
        LongSeqHolder nullables = new LongSeqHolder();
        DescribeParams(new int[] {parameterNumber}, types, sizes, digits, nullables, new LongSeqHolder());
        dataType.value = types.value[0];
        parameterSize.value = sizes.value[0];
        decimalDigits.value = digits.value[0];
        nullable.value = nullables.value[0];
    }

    @Override
    public void BindParameters(int[] parameterNumbers, int[] valueTypes, int[] parameterTypes, int[] parameterSizes, int[] decimalDigits, int[] bindTypes, LongSeqHolder status, IntHolder bmgrStatus) {
        for (int i = 0; i < parameterNumbers.length; i++) {
            parameters.put(parameterNumbers[i], new int[] {parameterTypes[i], bindTypes[i]});
        }
        status.value = new int[parameterNumbers.length];
    }

    /**
     * The in values come in parameter order, one for each parameter bound as in or in/out (an
     * unbound parameter counts as an in VARCHAR); the out values go back the same way.
     */
    @Override
    public void Execute(Any[] inParameters, int[][] inLenOrInd, int[] paramOperations, AnySeqHolder outParameters, VariableArray2dOfLongHolder outLenOrInd, IntHolder paramsProcessed, OctetSeqHolder paramStatus, IntHolder status) throws TKTS_ERROR {
        PreparedStatement statement = prepared();
        closeCursor();
        try {
            int count = call || inParameters.length > 0 ? statement.getParameterMetaData().getParameterCount() : 0;
            for (int p = 1, in = 0; p <= count; p++) {
                int[] bound = parameters.getOrDefault(p, new int[] {Types.VARCHAR, 1});
                if (bound[1] != 4) {
                    // Only the first entry of each in-parameter's indicator row is read, and
                    // paramOperations is never looked at, so a call runs a single parameter set;
                    // with ODBC parameter arrays, each row of values is a set of its own.
                    Object value = inLenOrInd[in][0] == -1 ? null : Wire.decode(inParameters[in], bound[0]);
                    in++;
                    if (value == null) {
                        statement.setNull(p, bound[0]);
                    } else {
                        statement.setObject(p, value);
                    }
                }
                if (call && bound[1] != 1) {
                    ((CallableStatement) statement).registerOutParameter(p, bound[0]);
                }
            }
            statement.setMaxRows((int) Wire.number(attributes.get(1)));
            if (statement.execute()) {
                open(statement.getResultSet());
            } else {
                rowCount = statement.getUpdateCount();
            }
            List<Any> values = new ArrayList<>();
            List<int[]> lengths = new ArrayList<>();
            for (int p = 1; call && p <= count; p++) {
                int[] bound = parameters.getOrDefault(p, new int[] {Types.VARCHAR, 1});
                if (bound[1] != 1) {
                    int type = Wire.type(bound[0]);
                    Object value = Wire.value(((CallableStatement) statement).getObject(p), type);
                    if (value instanceof Timestamp) {
                        // clients read the fraction of an out timestamp in milliseconds
                        Timestamp millis = new Timestamp(((Timestamp) value).getTime());
                        millis.setNanos(((Timestamp) value).getNanos() / 1000000);
                        value = millis;
                    }
                    values.add(Wire.encode(type, new Object[] {value}));
                    lengths.add(new int[] {Wire.length(value)});
                }
            }
            outParameters.value = values.toArray(new Any[0]);
            outLenOrInd.value = lengths.toArray(new int[0][]);
            paramsProcessed.value = 1;
            paramStatus.value = new byte[1];
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void ExecDirect(String statementText, Any[] inParameters, int[][] inLenOrInd, int[] paramOperations, AnySeqHolder outParameters, VariableArray2dOfLongHolder outLenOrInd, IntHolder paramsProcessed, OctetSeqHolder paramStatus, IntHolder status) throws TKTS_ERROR {
        PrepareWithNumResultCols(statementText);
        Execute(inParameters, inLenOrInd, paramOperations, outParameters, outLenOrInd, paramsProcessed, paramStatus, status);
    }

    @Override
    public void ExecuteWithRowCount(Any[] inParameters, int[][] inLenOrInd, int[] paramOperations, AnySeqHolder outParameters, VariableArray2dOfLongHolder outLenOrInd, IntHolder paramsProcessed, OctetSeqHolder paramStatus, LongHolder rowCount) throws TKTS_ERROR {
        Execute(inParameters, inLenOrInd, paramOperations, outParameters, outLenOrInd, paramsProcessed, paramStatus, new IntHolder());
        rowCount.value = this.rowCount;
    }

    @Override
    public long RowCount(IntHolder status) {
        return rowCount;
    }

    /** Fetches the next rows, as many as attribute 27 says; at the end the status is NO_DATA. */
    @Override
    public void FetchScroll(int fetchOrientation, long fetchOffset, byte[] bookmark, AnySeqHolder values, VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR {
        if (cursor == null) {
            throw diagnostics.fail("24000", 0, "Invalid cursor state: no open cursor");
        }
        // Only orientation 1 (ODBC's SQL_FETCH_NEXT) is served here, and fetchOffset and bookmark
        // are never read; ODBC also defines first, last, prior, absolute, relative and bookmark
        // fetches.
        if (fetchOrientation != 1) {
            throw diagnostics.fail("HY106", 0, "Fetch type out of range: the cursor is forward-only");
        }
        List<Object[]> rows = new ArrayList<>();
        try {
            while (rows.size() < Math.max(1, Wire.number(attributes.get(27))) && cursor.next()) {
                Object[] row = new Object[types.length];
                for (int c = 0; c < types.length; c++) {
                    row[c] = Wire.value(cursor.getObject(c + 1), types[c]);
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
        rowset = rows.toArray(new Object[0][]);
        position = 0;
        List<Any> columns = new ArrayList<>();
        List<int[]> lengths = new ArrayList<>();
        for (int c = 0; c < types.length && !rows.isEmpty(); c++) {
            if (!Wire.isLong(types[c])) {
                Object[] column = new Object[rowset.length];
                int[] length = new int[rowset.length];
                for (int r = 0; r < rowset.length; r++) {
                    column[r] = rowset[r][c];
                    length[r] = Wire.length(column[r]);
                }
                columns.add(Wire.encode(types[c], column));
                lengths.add(length);
            }
        }
        values.value = columns.toArray(new Any[0]);
        lenOrInd.value = lengths.toArray(new int[0][]);
        rowStatus.value = new byte[rowset.length];
        status.value = rows.isEmpty() ? Wire.NO_DATA : 0;
    }

    @Override
    public void Fetch(AnySeqHolder values, VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR {
        FetchScroll(1, 0, new byte[0], values, lenOrInd, rowStatus, status);
    }

    /** Positions on a row of the last fetched rowset, counted from 1, for GetData. */
    @Override
    public void Position(int rowNumber, int lockType, IntHolder status) throws TKTS_ERROR {
        if (rowNumber < 1 || rowNumber > rowset.length) {
            throw diagnostics.fail("HY109", 0, "Invalid cursor position " + rowNumber);
        }
        position = rowNumber;
    }

    /**
     * Reads up to length octets of a column of the positioned row from the offset; the length
     * indicator tells how many octets remain from the offset, or -1 for NULL.
     */
    @Override
    public void GetData(int columnNumber, int targetType, int offset, int length, AnyHolder data, IntHolder lenOrInd, IntHolder status) throws TKTS_ERROR {
        if (position < 1 || position > rowset.length || columnNumber < 1 || columnNumber > types.length) {
            throw diagnostics.fail("07009", 0, "Invalid row or column for GetData");
        }
        Object value = rowset[position - 1][columnNumber - 1];
        // targetType is ignored and the value always goes back as octets, whereas ODBC's
        // SQLGetData converts the column to the requested C type.
        byte[] bytes = value == null ? new byte[0] : Wire.bytes(value);
        int from = Math.min(Math.max(offset, 0), bytes.length);
        data.value = Wire.octets(Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + Math.max(length, 0))));
        lenOrInd.value = value == null ? -1 : bytes.length - from;
    }

    @Override
    public void CloseCursor(IntHolder status) {
        closeCursor();
    }

    /** Options: 0 and 101 close the cursor, 1 drops the statement, 2 unbinds columns, 3 resets parameters. */
    @Override
    public void FreeStmt(int option, IntHolder status) {
        // Option 2 (ODBC's SQL_UNBIND) does nothing in this stub, and an unknown option is passed
        // over without an error; in ODBC, SQLFreeStmt releases the column bindings for 2 and fails
        // with HY092 on an invalid option.
        if (option == 0 || option == 101) {
            closeCursor();
        } else if (option == 1) {
            Close();
        } else if (option == 3) {
            parameters.clear();
        }
    }

    @Override
    public void FreeStmtArray(int[] options, LongSeqHolder status) {
        for (int option : options) {
            FreeStmt(option, new IntHolder());
        }
        status.value = new int[options.length];
    }

    @Override
    public void Close() {
        closeCursor();
        try {
            if (prepared != null) {
                prepared.close();
            }
        } catch (SQLException e) {
            diagnostics.fail(e);
        }
        prepared = null;
        parameters.clear();
        metaData = null;
        types = new int[0];
    }

    @Override
    public void Cancel(IntHolder status) throws TKTS_ERROR {
        try {
            prepared().cancel();
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    @Override
    public void BindCols(int[] columnNumbers, int[] targetTypes, String[] formatNames, int[] columnWidths, int[] bindTypes, LongSeqHolder status, IntHolder bmgrStatus) {
        // Nothing is recorded here: target types, format names and widths are ignored, and every
        // fetch sends each non-long column in its own type, whereas ODBC's SQLBindCol decides
        // which columns a fetch fills and in which C type.
        status.value = new int[columnNumbers.length];
    }

    @Override
    public void MoreResults(IntHolder status) {
        closeCursor();
        // This stub always reports NO_DATA after closing the cursor and never asks the database
        // for a further result, whereas ODBC's SQLMoreResults moves on to the next result set or
        // row count when there is one.
        status.value = Wire.NO_DATA;
    }

    @Override
    public void GetAttr(int attr, int indicator, AnyHolder value, IntHolder status) {
        Object v = attributes.get(attr);
        status.value = v == null ? Wire.ERROR : 0;
        value.value = Wire.any(v, indicator);
    }

    /** Scrolling, sensitive, updatable and bookmarked cursors are refused with an error status. */
    @Override
    public void SetAttr(int attr, int indicator, Any value, IntHolder status) {
        Object v = Wire.object(value);
        long n = v instanceof Long ? (Long) v : 0;
        if ((attr == -1 || attr == -2 || attr == 12) && n != 0 || attr == 7 && n != 1) {
            diagnostics.fail("HYC00", 0, "Cursor attribute " + attr + "=" + n + " is not supported");
            status.value = Wire.ERROR;
        } else {
            attributes.put(attr, v);
        }
    }

    /** Text fields: 14 type name, 15 table, 16 schema, 17 catalog, 18 label, 1011 name. */
    @Override
    public void ColAttributes(int[] columnNumbers, int[] fieldIdentifiers, int[] fieldIndicators, AnySeqHolder attrValues, VariableArray2dOfLongHolder attrStatus, IntHolder status) throws TKTS_ERROR {
        attrValues.value = new Any[fieldIdentifiers.length];
        attrStatus.value = new int[fieldIdentifiers.length][1];
        for (int f = 0; f < fieldIdentifiers.length; f++) {
            int field = fieldIdentifiers[f];
            boolean text = Arrays.asList(14, 15, 16, 17, 18, 1011).contains(field);
            String[] strings = new String[columnNumbers.length];
            int[] numbers = new int[columnNumbers.length];
            for (int c = 0; c < columnNumbers.length; c++) {
                Object v = field(columnNumbers[c], field);
                if (v == null && !text) {
                    diagnostics.fail("HY091", 0, "Invalid descriptor field " + field);
                    attrStatus.value[f][0] = Wire.ERROR;
                }
                strings[c] = v == null ? "" : v.toString();
                numbers[c] = v == null || text ? 0 : (int) Wire.number(v);
            }
            attrValues.value[f] = TableServer.ORB_HANDLE.create_any();
            if (text) {
                StringSeqHelper.insert(attrValues.value[f], strings);
            } else {
                LongSeqHelper.insert(attrValues.value[f], numbers);
            }
        }
    }

    private Object field(int column, int field) throws TKTS_ERROR {
        if (column < 0 || column > types.length) {
            throw diagnostics.fail("07009", 0, "Invalid descriptor index " + column);
        }
        if (column == 0) {
            return field == 2 || field == 1002 ? Types.INTEGER : field == 6 || field == 1003 || field == 1005 ? 10 : field == 1011 || field == 18 ? "" : 0;
        }
        try {
            switch (field) {
                case 2:
                case 1002:
                    return types[column - 1];
                case 6:
                    return metaData.getColumnDisplaySize(column);
                case 1003:
                case 1005:
                    return metaData.getPrecision(column);
                case 1006:
                    return metaData.getScale(column);
                case 1008:
                    return metaData.isNullable(column);
                case 8:
                    return !metaData.isSigned(column);
                case 9:
                    return metaData.isCurrency(column);
                case 10:
                    return 0;
                case 11:
                    return metaData.isAutoIncrement(column);
                case 12:
                    return metaData.isCaseSensitive(column);
                case 13:
                    return metaData.isSearchable(column) ? 3 : 0;
                case 14:
                    return metaData.getColumnTypeName(column);
                case 15:
                    return metaData.getTableName(column);
                case 16:
                    return metaData.getSchemaName(column);
                case 17:
                    return metaData.getCatalogName(column);
                case 18:
                case 1011:
                    return metaData.getColumnLabel(column);
                case 20012:
                    return attributes.get(20012);
                default:
                    return null;
            }
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    /** Describes the given columns, or with none given all of them from the bookmark column 0 on. */
    @Override
    public void DescribeCols(int[] columnNumbers, StringSeqHolder columnNames, LongSeqHolder dataTypes, LongLongSeqHolder columnSizes, LongSeqHolder decimalDigits, LongSeqHolder nullables, LongSeqHolder status) throws TKTS_ERROR {
        int[] numbers = columnNumbers.length > 0 ? columnNumbers : new int[types.length + 1];
        for (int i = 0; columnNumbers.length == 0 && i < numbers.length; i++) {
            numbers[i] = i;
        }
        columnNames.value = new String[numbers.length];
        dataTypes.value = new int[numbers.length];
        columnSizes.value = new long[numbers.length];
        decimalDigits.value = new int[numbers.length];
        nullables.value = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            columnNames.value[i] = (String) field(numbers[i], 1011);
            dataTypes.value[i] = (Integer) field(numbers[i], 1002);
            columnSizes.value[i] = Wire.number(field(numbers[i], 1005));
            decimalDigits.value[i] = (int) Wire.number(field(numbers[i], 1006));
            nullables.value[i] = (int) Wire.number(field(numbers[i], 1008));
        }
        status.value = new int[0];
    }

    @Override
    public void GetDiagRecs(int[] recNumbers, StringSeqHolder sqlStates, LongSeqHolder nativeErrors, StringSeqHolder messageTexts, LongSeqHolder status) {
        diagnostics.records(recNumbers, sqlStates, nativeErrors, messageTexts, status);
    }

    private interface Catalog {
        ResultSet open(DatabaseMetaData md) throws SQLException;
    }

    private void catalog(Catalog catalog) throws TKTS_ERROR {
        Close();
        try {
            open(catalog.open(connection.database(diagnostics).getMetaData()));
        } catch (SQLException e) {
            throw diagnostics.fail(e);
        }
    }

    private static String any(String name) {
        return "*".equals(name) ? null : name;
    }

    /**
     * Besides tables, lists the catalogs ("%" catalog, other names empty), the schemas ("%" schema)
     * or the table types ("%" type), in the shape of the table list.
     */
    @Override
    public void Tables(String catalogName, String schemaName, String tableName, String tableType, IntHolder status) throws TKTS_ERROR {
        boolean onlyOne = "".equals(tableName) && Arrays.asList(catalogName, schemaName, tableType).stream().filter(""::equals).count() == 2;
        String query = !onlyOne ? null : "%".equals(catalogName) ? String.format(TABLES_BY, "CATALOG_NAME", "NULL", "NULL", "NULL", "SCHEMATA")
                : "%".equals(schemaName) ? String.format(TABLES_BY, "NULL", "SCHEMA_NAME", "NULL", "CATALOG_NAME", "SCHEMATA")
                : "%".equals(tableType) ? String.format(TABLES_BY, "NULL", "NULL", "TABLE_TYPE", "NULL", "TABLES") : null;
        catalog(md -> query != null ? md.getConnection().createStatement().executeQuery(query)
                : md.getTables(any(catalogName), any(schemaName), any(tableName), "*".equals(tableType) ? null : tableType.split(",\\s*")));
    }

    @Override
    public void Columns(String catalogName, String schemaName, String tableName, String columnName, IntHolder status) throws TKTS_ERROR {
        catalog(md -> md.getColumns(any(catalogName), any(schemaName), any(tableName), any(columnName)));
    }

    @Override
    public void PrimaryKeys(String catalogName, String schemaName, String tableName, IntHolder status) throws TKTS_ERROR {
        catalog(md -> md.getPrimaryKeys(any(catalogName), any(schemaName), tableName));
    }

    /** unique 0 lists unique indexes only; reserved 0 allows approximate statistics. */
    @Override
    public void Statistics(String catalogName, String schemaName, String tableName, int unique, int reserved, IntHolder status) throws TKTS_ERROR {
        catalog(md -> md.getIndexInfo(any(catalogName), any(schemaName), tableName, unique == 0, reserved == 0));
    }

    @Override
    public void GetTypeInformation(int dataType, IntHolder status) throws TKTS_ERROR {
        if (dataType != 0) {
            // A single type is refused in this stub, whereas ODBC's SQLGetTypeInfo with a type
            // other than SQL_ALL_TYPES (0) lists just the rows for that type.
            throw unsupported("GetTypeInformation of one type");
        }
        catalog(DatabaseMetaData::getTypeInfo);
    }

    @Override
    public void SpecialColumns(int identifierType, String catalogName, String schemaName, String tableName, int scope, int nullable, IntHolder status) throws TKTS_ERROR {
        catalog(md -> identifierType == 1 ? md.getBestRowIdentifier(any(catalogName), any(schemaName), tableName, scope, nullable == 1)
                : md.getVersionColumns(any(catalogName), any(schemaName), tableName));
    }

    @Override
    public void ForeignKeys(String pkCatalogName, String pkSchemaName, String pkTableName, String fkCatalogName, String fkSchemaName, String fkTableName, IntHolder status) throws TKTS_ERROR {
        catalog(md -> "*".equals(fkTableName) ? md.getExportedKeys(any(pkCatalogName), any(pkSchemaName), pkTableName)
                : "*".equals(pkTableName) ? md.getImportedKeys(any(fkCatalogName), any(fkSchemaName), fkTableName)
                : md.getCrossReference(any(pkCatalogName), any(pkSchemaName), pkTableName, any(fkCatalogName), any(fkSchemaName), fkTableName));
    }

    @Override
    public void Procedures(String catalogName, String schemaName, String procName, IntHolder status) throws TKTS_ERROR {
        catalog(md -> md.getProcedures(any(catalogName), any(schemaName), any(procName)));
    }

    @Override
    public void ProcedureColumns(String catalogName, String schemaName, String procName, String columnName, IntHolder status) throws TKTS_ERROR {
        catalog(md -> md.getProcedureColumns(any(catalogName), any(schemaName), any(procName), any(columnName)));
    }

    @Override
    public void TablePrivileges(String catalogName, String schemaName, String tableName, IntHolder status) throws TKTS_ERROR {
        catalog(md -> md.getTablePrivileges(any(catalogName), any(schemaName), any(tableName)));
    }

    @Override
    public void ColumnPrivileges(String catalogName, String schemaName, String tableName, String columnName, IntHolder status) throws TKTS_ERROR {
        catalog(md -> md.getColumnPrivileges(any(catalogName), any(schemaName), tableName, any(columnName)));
    }

    @Override
    public void BulkOpsAdd(Any[] values, int[][] lenOrInd, AnySeqHolder bookmarks, LongSeqHolder bookmarksLenOrInd, OctetSeqHolder rowStatus, IntHolder rowsAffected, IntHolder status) throws TKTS_ERROR {
        throw unsupported("BulkOpsAdd");
    }

    @Override
    public void ColAttributesFlat(int[] columnNumbers, int[] fieldIdentifiers, int[] fieldIndicators, AnySeqHolder attrValues, LongSeqHolder attrStatus, IntHolder status) throws TKTS_ERROR {
        throw unsupported("ColAttributesFlat");
    }

    @Override
    public void ColumnStatistics(String catalogName, String schemaName, String tableName, String[] columns, int flags, int reserved, IntHolder status) throws TKTS_ERROR {
        throw unsupported("ColumnStatistics");
    }

    @Override
    public void DeleteByBookmark(Any[] bookmarks, int[] bookmarksLenOrInd, OctetSeqHolder rowStatus, IntHolder rowsAffected, IntHolder status) throws TKTS_ERROR {
        throw unsupported("DeleteByBookmark");
    }

    @Override
    public void FetchByBookmark(Any[] bookmarks, int[] bookmarksLenOrInd, AnySeqHolder values, VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR {
        throw unsupported("FetchByBookmark");
    }

    @Override
    public void GetAttrs(int[] attrs, int[] indicators, AnySeqHolder values, LongSeqHolder status) {
        values.value = new Any[attrs.length];
        status.value = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            AnyHolder value = new AnyHolder();
            IntHolder one = new IntHolder();
            GetAttr(attrs[i], indicators[i], value, one);
            values.value[i] = value.value;
            status.value[i] = one.value;
        }
    }

    @Override
    public void SetAttrs(int[] attr, int[] indicator, Any[] value, LongSeqHolder status) {
        status.value = new int[attr.length];
        for (int i = 0; i < attr.length; i++) {
            IntHolder one = new IntHolder();
            SetAttr(attr[i], indicator[i], value[i], one);
            status.value[i] = one.value;
        }
    }

    @Override
    public void GetDiagFields(int[] recNumbers, int[] diagIdentifiers, int[] diagIndicators, AnySeqHolder values, VariableArray2dOfLongHolder status) throws TKTS_ERROR {
        throw unsupported("GetDiagFields");
    }

    @Override
    public int ParamData(IntHolder status) throws TKTS_ERROR {
        throw unsupported("Data at execution");
    }

    @Override
    public void PutData(Any data, int lenOrInd, IntHolder status) throws TKTS_ERROR {
        throw unsupported("Data at execution");
    }

    @Override
    public void UpdateByBookmark(Any[] values, int[][] lenOrInd, OctetSeqHolder rowStatus, IntHolder rowsAffected, IntHolder status) throws TKTS_ERROR {
        throw unsupported("UpdateByBookmark");
    }

    @Override
    public void Add(int rowNumber, Any[] values, int[][] lenOrInd, int[] rowOperations, int lockType, AnySeqHolder bookmarks, LongSeqHolder bookmarksLenOrInd, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR {
        throw unsupported("Positioned add");
    }

    @Override
    public void Delete(int rowNumber, int rowsToDelete, int[] rowOperations, int lockType, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR {
        throw unsupported("Positioned delete");
    }

    @Override
    public void Refresh(int rowNumber, int rowsToRefresh, int lockType, AnySeqHolder values, VariableArray2dOfLongHolder lenOrInd, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR {
        throw unsupported("Positioned refresh");
    }

    @Override
    public void Update(int rowNumber, Any[] values, int[][] lenOrInd, int[] rowOperations, int lockType, OctetSeqHolder rowStatus, IntHolder status) throws TKTS_ERROR {
        throw unsupported("Positioned update");
    }
}
