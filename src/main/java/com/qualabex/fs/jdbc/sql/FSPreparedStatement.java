/*
 * Prepares SQL text on the server and runs it with the parameters held in _PARAMETER_INFO_ARRAY.
 * The constructor prepares the text, marks it a query when it yields columns, and builds one
 * ParameterInfo per described parameter. Every setter funnels into setParameter, which checks the
 * index and type, stores the value and flags the parameter for binding. execute binds only the
 * flagged parameters and sends the values either as one packed buffer (Execute2) or as an array of
 * values with lengths. It then feeds any data the server still asks for and opens a result set for
 * a query. executeBatch replays the stored value sets through executeUpdate.
 */
package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.info.ColumnsAttributes;
import com.qualabex.fs.jdbc.info.ParameterInfo;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.util.ByteArrayConverter;
import com.qualabex.fs.jdbc.util.ParameterInfoHelper;
import com.qualabex.fs.jdbc.util.UtilityFunctions;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LongHolder;

/**
 * A statement prepared once on the server and run with parameters, addressed by 1-based index in
 * _PARAMETER_INFO_ARRAY. The server describes the parameters when the statement is prepared; a
 * setter stores the value with the SQL type it implies, and the parameters whose value or type
 * changed are bound again before the next execution. A batch keeps a copy of the values per added
 * set and runs them one set at a time.
 */
public class FSPreparedStatement extends FSStatement implements PreparedStatement {
    private static AbstractLogger logger = LoggerFactory.getLogger(FSPreparedStatement.class.getName());

    /**
     * setParameter accepts only these types. Any other type a caller passes through setObject or
     * setNull is refused before the value is stored.
     */
    private static final List<Integer> SUPPORTED_TYPES = Arrays.asList(Types.BIT, Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
            Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL, Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.DATE, Types.TIME,
            Types.TIMESTAMP, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY);

    /**
     * Entry i holds parameter i + 1. It stays empty until the server describes the statement, and
     * the constructor leaves it empty for a callable statement.
     */
    protected ParameterInfo[] _PARAMETER_INFO_ARRAY = new ParameterInfo[0];
    /** The update counts of the sets run by the last executeBatch. */
    protected Vector<Integer> globalRowCount = new Vector<Integer>();

    /**
     * Each array holds one addBatch call's values and SQL types, interleaved: parameter i's value
     * sits at 2i and its type at 2i + 1. Two parameters give {v1, t1, v2, t2}.
     */
    private final List<Object[]> batchParameterSets = new ArrayList<Object[]>();
    /** Set by a row set reader, which fetches the rows itself: executing then opens no result set. */
    private boolean isRowSetUsage;

    protected FSPreparedStatement(FSConnection connection, String sqlStmt, int rsType, int rsConcurrency) throws SQLException {
        // Delegates with isCallable false, so the parameters are described here.
        this(connection, sqlStmt, rsType, rsConcurrency, false);
    }

    /** A callable statement describes its parameters itself, so only others are described here. */
    protected FSPreparedStatement(FSConnection connection, String sqlStmt, int rsType, int rsConcurrency, boolean isCallable) throws SQLException {
        super(connection, rsType, rsConcurrency);
        // A null or empty text tears down what the superclass constructor set up, and only then is
        // the error thrown.
        if (sqlStmt == null || sqlStmt.length() == 0) {
            tearDownStatement();
            LocalizedErrorHandler.throwLocalizedException("TKTSStatement.emptyStatement.txt", logger);
        }
        try {
            // A statement with at least one result column counts as a query; execute,
            // executeQuery, executeUpdate and getMetaData all branch on this flag.
            isQueryStatement = statementWrapper.PrepareWithNumResultCols(sqlStmt) > 0;
            if (!isCallable) {
                _PARAMETER_INFO_ARRAY = describeInputParameters();
            }
        } catch (Exception e) {
            // The statement is torn down before the handler reports the failed prepare or
            // describe.
            tearDownStatement();
            LocalizedErrorHandler.handleExceptionsInFunction("prepare", e, statementWrapper, logger);
        }
    }

    public void setRowSetUsage(boolean isRowSetUsage) {
        this.isRowSetUsage = isRowSetUsage;
    }

    // -------------------------------------------------------------------------
    // Parameter descriptions
    // -------------------------------------------------------------------------

    /** The parameters as the server describes them, each to be bound before the first execution. */
    protected ParameterInfo[] describeUnknownParameters() throws SQLException {
        LongSeqHolder types = new LongSeqHolder();
        LongLongSeqHolder sizes = new LongLongSeqHolder();
        LongSeqHolder digits = new LongSeqHolder();
        try {
            // A statement without parameter markers skips DescribeParams and gets an empty array.
            if (statementWrapper.NumParams(new IntHolder()) == 0) {
                return new ParameterInfo[0];
            }
            statementWrapper.DescribeParams(new int[0], types, sizes, digits, new LongSeqHolder(), new LongSeqHolder());
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction("describeUnknownParameters", e, statementWrapper, logger);
        }
        // The number of parameters follows the length of the returned types, so sizes and digits
        // are read at the same positions.
        ParameterInfo[] parameters = new ParameterInfo[types.value.length];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = new ParameterInfo();
            parameters[i].setOrdinal(i + 1);
            // Parameters carry no server name here, so each is named by its 1-based position: "1",
            // "2", and so on.
            parameters[i].setName(String.valueOf(i + 1));
            UtilityFunctions.mapSQLType2CType(parameters[i], types.value[i]);
            parameters[i].setDisplaySize(sizes.value[i]);
            parameters[i].setDecimalDigits(digits.value[i]);
            // Flagged so the first bindParameters sends every described parameter.
            parameters[i].setBindRequired(true);
        }
        return parameters;
    }

    protected ParameterInfo[] describeInputParameters() throws SQLException {
        ParameterInfo[] parameters = describeUnknownParameters();
        for (ParameterInfo parameter : parameters) {
            // Each described parameter starts as direction 1, input.
            parameter.setBindDirection(1);
        }
        return parameters;
    }

    /** The result columns of a query, as out parameters (direction 4) after the input ones. */
    protected ParameterInfo[] describeOutputParameters() throws SQLException {
        StringSeqHolder names = new StringSeqHolder();
        LongSeqHolder types = new LongSeqHolder();
        LongLongSeqHolder sizes = new LongLongSeqHolder();
        LongSeqHolder digits = new LongSeqHolder();
        try {
            statementWrapper.DescribeCols(new int[0], names, types, sizes, digits, new LongSeqHolder(), new LongSeqHolder());
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction("describeOutputParameters", e, statementWrapper, logger);
        }
        // Entry 0 of the described columns is skipped and entry i + 1 fills parameter i: 4
        // returned names give 3 parameters. Math.max keeps the size at 0, not -1, when nothing is
        // returned.
        ParameterInfo[] parameters = new ParameterInfo[Math.max(0, names.value.length - 1)];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = new ParameterInfo();
            parameters[i].setOrdinal(i + 1);
            parameters[i].setName(names.value[i + 1]);
            UtilityFunctions.mapSQLType2CType(parameters[i], types.value[i + 1]);
            parameters[i].setDisplaySize(sizes.value[i + 1]);
            parameters[i].setDecimalDigits(digits.value[i + 1]);
            parameters[i].setBindDirection(4);
        }
        return parameters;
    }

    protected void validateParameterIndex(int index) throws SQLException {
        // Indexes are 1-based: with 3 parameters, 1 to 3 pass, while 0 and 4 are refused with the
        // count in the message.
        if (index < 1 || index > _PARAMETER_INFO_ARRAY.length) {
            LocalizedErrorHandler.throwLocalizedException("TKTSPreparedStatement.invalidIndex.txt", new Object[] {index, _PARAMETER_INFO_ARRAY.length}, logger);
        }
    }

    /** Refuses SQL types the driver cannot send or read; a supported one becomes the parameter's type. */
    protected void validateParameterDataType(int index, int sqlType) throws SQLException {
        if (!SUPPORTED_TYPES.contains(sqlType)) {
            LocalizedErrorHandler.throwLocalizedException("TKTSPreparedStatement.invalidDataType.txt", new Object[] {String.valueOf(sqlType), index}, logger);
        }
        // The array slot is index - 1, so the caller must have checked the index first, as
        // setParameter does.
        UtilityFunctions.mapSQLType2CType(_PARAMETER_INFO_ARRAY[index - 1], sqlType);
    }

    private void setParameter(int index, Object value, int sqlType) throws SQLException {
        // The checks run before anything is stored, so a closed statement, a bad index or a bad
        // type leaves the parameter unchanged.
        if (isClosed()) {
            LocalizedErrorHandler.throwLocalizedException("TKTSStatement.isClosedError.txt", logger);
        }
        validateParameterIndex(index);
        validateParameterDataType(index, sqlType);
        _PARAMETER_INFO_ARRAY[index - 1].setValue(value);
        // Every set, even of the same value, makes the next execution bind this parameter again.
        _PARAMETER_INFO_ARRAY[index - 1].setBindRequired(true);
    }

    // -------------------------------------------------------------------------
    // Execution
    // -------------------------------------------------------------------------

    /** Binds the parameters whose value, type or direction changed since they were last bound. */
    protected void bindParameters(boolean isExecute2) throws SQLException {
        // Only parameters flagged since their last bind are collected; when none are, no call
        // reaches the server.
        List<ParameterInfo> changed = new ArrayList<ParameterInfo>();
        for (ParameterInfo parameter : _PARAMETER_INFO_ARRAY) {
            if (parameter.isBindRequired()) {
                changed.add(parameter);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        int n = changed.size();
        int[] numbers = new int[n];
        int[] cTypes = new int[n];
        int[] sqlTypes = new int[n];
        int[] sizes = new int[n];
        int[] digits = new int[n];
        int[] directions = new int[n];
        int[] encodings = new int[n];
        for (int i = 0; i < n; i++) {
            ParameterInfo parameter = changed.get(i);
            numbers[i] = parameter.getOrdinal();
            cTypes[i] = parameter.getCType();
            sqlTypes[i] = parameter.getSQLType();
            // The cast to int keeps only the low 32 bits of a display size above
            // Integer.MAX_VALUE.
            sizes[i] = (int) parameter.getDisplaySize();
            digits[i] = parameter.getDecimalDigits();
            // A direction never set (0) is sent as 1, input.
            directions[i] = parameter.getBindDirection() == 0 ? 1 : parameter.getBindDirection();
            encodings[i] = parameter.getNativeEncoding();
        }
        try {
            if (isExecute2) {
                // The Execute2 form also sends the encodings, and passes the sizes again as its
                // last array.
                statementWrapper.BindParameters2(numbers, cTypes, sqlTypes, sizes, digits, directions, encodings, sizes, new IntHolder());
            } else {
                statementWrapper.BindParameters(numbers, cTypes, sqlTypes, sizes, digits, directions, new LongSeqHolder(), new IntHolder());
            }
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction("bindParameters", e, statementWrapper, logger);
        }
        // The flags are cleared only after the bind call returns; if the handler throws, they stay
        // set and the next execution binds these parameters again.
        for (ParameterInfo parameter : changed) {
            parameter.setBound(true);
            parameter.setBindRequired(false);
        }
    }

    private static boolean isInput(ParameterInfo parameter) {
        // Any direction other than 4, out, counts as input, including 0 and 2.
        return parameter.getBindDirection() != 4;
    }

    /** The values of the in and in/out parameters, in parameter order, with their lengths. */
    protected Any[] populateIOMInputParameterArray(int[][] lenOrInd, int inputCount) throws SQLException {
        Any[] values = new Any[inputCount];
        int k = 0;
        for (ParameterInfo parameter : _PARAMETER_INFO_ARRAY) {
            // Inputs are packed densely: the k-th input parameter fills slot k, out parameters
            // leave no gap, and none beyond inputCount are read.
            if (isInput(parameter) && k < inputCount) {
                values[k] = orbHandle.create_any();
                ParameterInfoHelper.populateIOMParameterArrayBasedOnDataType(values[k], parameter, k, lenOrInd, orbHandle, false);
                k++;
            }
        }
        return values;
    }

    /** Sends each parameter the server asks for while it reports that it needs data. */
    protected void executePutDataWithParamData(boolean isExecute2) throws SQLException {
        IntHolder status = new IntHolder();
        try {
            // Each ParamData call returns the 1-based number of the parameter wanted next and sets
            // status. The loop ends once status no longer asks for data or the number is not
            // positive.
            for (int p = statementWrapper.ParamData(status); status.value == -2130708475 && p > 0; p = statementWrapper.ParamData(status)) {
                Object value = _PARAMETER_INFO_ARRAY[p - 1].getValue();
                Any data = orbHandle.create_any();
                // A byte[] goes as it is, and any other value as the UTF-8 bytes of its text:
                // Integer 42 becomes "42", 2 bytes. A null goes as zero bytes with length -1.
                byte[] bytes = value == null ? new byte[0] : value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
                OctetSeqHelper.insert(data, bytes);
                statementWrapper.PutData(data, value == null ? -1 : bytes.length, new IntHolder());
            }
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction("executePutDataWithParamData", e, statementWrapper, logger);
        }
    }

    /** Runs the statement with a packed parameter buffer and returns the packed out values. */
    protected OctetSeqHolder invokeExecute2(boolean isBatch) throws SQLException {
        List<ParameterInfo> inputs = new ArrayList<ParameterInfo>();
        // Out parameters are left out of the packed buffer, which holds the inputs in parameter
        // order.
        for (ParameterInfo parameter : _PARAMETER_INFO_ARRAY) {
            if (isInput(parameter)) {
                inputs.add(parameter);
            }
        }
        OctetSeqHolder outputs = new OctetSeqHolder();
        LongHolder rowCount = new LongHolder();
        IntHolder status = new IntHolder();
        try {
            statementWrapper.Execute2(ByteArrayConverter.buildPackedBuffer(inputs.toArray(new ParameterInfo[0])), new byte[0], new IntHolder(), outputs,
                    new OctetSeqHolder(), rowCount, status);
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction("invokeExecute2", e, statementWrapper, logger);
        }
        // One status value makes the statement collect warnings. The other means the server still
        // wants parameter data, which is then sent one parameter at a time.
        if (status.value == -2130708479) {
            createWarnings();
        } else if (status.value == -2130708475) {
            executePutDataWithParamData(true);
        }
        // A query reports no update count (-1). Otherwise the server's row count, narrowed to int,
        // becomes the update count.
        updateCounter = isQueryStatement ? -1 : (int) rowCount.value;
        return outputs;
    }

    private void execute1() throws SQLException {
        bindParameters(false);
        // The value array and lenOrInd are sized to the inputs only, with one single-int row per
        // input.
        int inputs = (int) Arrays.stream(_PARAMETER_INFO_ARRAY).filter(FSPreparedStatement::isInput).count();
        int[][] lenOrInd = new int[inputs][1];
        Any[] values = populateIOMInputParameterArray(lenOrInd, inputs);
        IntHolder status = new IntHolder();
        try {
            statementWrapper.Execute(values, lenOrInd, new AnySeqHolder(), new VariableArray2dOfLongHolder(), new IntHolder(), new OctetSeqHolder(), status);
        } catch (Exception e) {
            LocalizedErrorHandler.handleExceptionsInFunction("execute", e, statementWrapper, logger);
        }
        // The same two status cases as in invokeExecute2, here fed through the non-Execute2 data
        // path.
        if (status.value == -2130708479) {
            createWarnings();
        } else if (status.value == -2130708475) {
            executePutDataWithParamData(false);
        }
    }

    public synchronized boolean execute() throws SQLException {
        if (isClosed()) {
            LocalizedErrorHandler.throwLocalizedException("TKTSStatement.isClosedError.txt", logger);
        }
        // Closing earlier results and resetting the count and end-of-results flag first means a
        // run that throws leaves no count from a previous run.
        closeGlobalResultSet();
        updateCounter = -1;
        hasNoMoreResults = false;
        // Both paths bind the changed parameters before any values are sent; isExecute2Supported
        // chooses the packed-buffer call.
        if (isExecute2Supported) {
            bindParameters(true);
            invokeExecute2(false);
        } else {
            execute1();
        }
        if (isQueryStatement && !isRowSetUsage) {
            // executeQuery returns this result set.
            globalResultSet = new FSResultSet(statementWrapper, this);
        }
        return isQueryStatement;
    }

    public synchronized ResultSet executeQuery() throws SQLException {
        // A non-query is refused before anything runs.
        if (!isQueryStatement) {
            LocalizedErrorHandler.throwLocalizedException("TKTSStatement.notAQueryError.txt", new Object[] {"executeQuery"}, logger);
        }
        execute();
        return globalResultSet;
    }

    public synchronized int executeUpdate() throws SQLException {
        if (isQueryStatement) {
            LocalizedErrorHandler.throwLocalizedException("TKTSStatement.notAnUpdateError.txt", new Object[] {"executeUpdate"}, logger);
        }
        execute();
        return getUpdateCount();
    }

    public synchronized void addBatch() throws SQLException {
        // Only references are stored; the value objects themselves are not copied.
        Object[] set = new Object[_PARAMETER_INFO_ARRAY.length * 2];
        for (int i = 0; i < _PARAMETER_INFO_ARRAY.length; i++) {
            // getValue gives null for a value marked not valid, so such a parameter is replayed as
            // null.
            set[2 * i] = _PARAMETER_INFO_ARRAY[i].getValue();
            set[2 * i + 1] = _PARAMETER_INFO_ARRAY[i].getSQLType();
        }
        batchParameterSets.add(set);
    }

    @Override
    public synchronized void clearBatch() throws SQLException {
        batchParameterSets.clear();
        super.clearBatch();
    }

    /** Runs each added set of values; a failing set ends the batch with the counts before it. */
    @Override
    public synchronized int[] executeBatch() throws SQLException {
        // A fresh vector per run keeps an earlier batch's counts out of this one.
        globalRowCount = new Vector<Integer>();
        try {
            for (Object[] set : batchParameterSets) {
                for (int i = 0; i < _PARAMETER_INFO_ARRAY.length; i++) {
                    // Replaying through setParameter checks each stored type again and flags every
                    // parameter for binding.
                    setParameter(i + 1, set[2 * i], (Integer) set[2 * i + 1]);
                }
                // Each set runs as executeUpdate, so a query statement fails on the first set.
                globalRowCount.add(executeUpdate());
            }
        } catch (SQLException e) {
            // The exception carries the counts of the sets that finished before the failure, for
            // example two counts when the third of three sets fails.
            throw new BatchUpdateException(LocalizedErrorHandler.getLocalizedError("TKTSStatement.batchUpdateError.txt", new Object[] {e.getMessage()}),
                    UtilityFunctions.extractIntArrayFromIntegerVector(globalRowCount), e);
        } finally {
            // The added sets are dropped whether the batch succeeds or fails.
            batchParameterSets.clear();
        }
        return UtilityFunctions.extractIntArrayFromIntegerVector(globalRowCount);
    }

    public synchronized void clearParameters() throws SQLException {
        for (ParameterInfo parameter : _PARAMETER_INFO_ARRAY) {
            // setValue(null) also makes a not-valid value valid again. Types and bind flags are
            // untouched, so clearing forces no rebind.
            parameter.setValue(null);
        }
    }

    /** The result columns of a query, described before it runs; null for other statements. */
    public ResultSetMetaData getMetaData() throws SQLException {
        if (!isQueryStatement) {
            return null;
        }
        ColumnsAttributes attributes = new ColumnsAttributes(statementWrapper, 0);
        // ColumnsAttributes read with count 0 puts the bookmark column at index 0, so it is
        // skipped: 4 entries give 3 columns, read from indexes 1 to 3.
        int n = attributes.getNumberOfColumns() - 1;
        int[] types = new int[n];
        String[] names = new String[n];
        long[] lengths = new long[n];
        for (int i = 0; i < n; i++) {
            types[i] = attributes.getSQLType(i + 1);
            names[i] = attributes.getName(i + 1);
            lengths[i] = attributes.getLength(i + 1);
        }
        return new FSResultSetMetaData(statementWrapper, types, names, lengths);
    }

    // -------------------------------------------------------------------------
    // Setters
    // -------------------------------------------------------------------------

    public void setNull(int index, int sqlType) throws SQLException {
        // NULL and OTHER name no usable type and are sent as VARCHAR; any other type must still
        // pass the supported list.
        setParameter(index, null, sqlType == Types.NULL || sqlType == Types.OTHER ? Types.VARCHAR : sqlType);
    }

    public void setNull(int index, int sqlType, String typeName) throws SQLException {
        // typeName is ignored.
        setNull(index, sqlType);
    }

    public void setBoolean(int index, boolean value) throws SQLException {
        setParameter(index, value, Types.BOOLEAN);
    }

    public void setByte(int index, byte value) throws SQLException {
        setParameter(index, value, Types.TINYINT);
    }

    public void setShort(int index, short value) throws SQLException {
        setParameter(index, value, Types.SMALLINT);
    }

    public void setInt(int index, int value) throws SQLException {
        setParameter(index, value, Types.INTEGER);
    }

    public void setLong(int index, long value) throws SQLException {
        setParameter(index, value, Types.BIGINT);
    }

    public void setFloat(int index, float value) throws SQLException {
        setParameter(index, value, Types.REAL);
    }

    public void setDouble(int index, double value) throws SQLException {
        setParameter(index, value, Types.DOUBLE);
    }

    public void setBigDecimal(int index, BigDecimal value) throws SQLException {
        setParameter(index, value, Types.DECIMAL);
    }

    public void setString(int index, String value) throws SQLException {
        setParameter(index, value, Types.VARCHAR);
    }

    public void setBytes(int index, byte[] value) throws SQLException {
        setParameter(index, value, Types.VARBINARY);
    }

    public void setDate(int index, Date value) throws SQLException {
        setParameter(index, value, Types.DATE);
    }

    public void setTime(int index, Time value) throws SQLException {
        setParameter(index, value, Types.TIME);
    }

    public void setTimestamp(int index, Timestamp value) throws SQLException {
        setParameter(index, value, Types.TIMESTAMP);
    }

    /** The value's wall-clock time in the calendar's time zone is sent as the same time in the JVM's. */
    public void setDate(int index, Date value, Calendar calendar) throws SQLException {
        setDate(index, value == null ? null : new Date(shift(value, calendar)));
    }

    public void setTime(int index, Time value, Calendar calendar) throws SQLException {
        setTime(index, value == null ? null : new Time(shift(value, calendar)));
    }

    public void setTimestamp(int index, Timestamp value, Calendar calendar) throws SQLException {
        Timestamp shifted = value == null ? null : new Timestamp(shift(value, calendar));
        if (shifted != null) {
            // The millisecond constructor drops precision below a millisecond, so the original
            // nanoseconds are copied back.
            shifted.setNanos(value.getNanos());
        }
        setTimestamp(index, shifted);
    }

    private static long shift(java.util.Date value, Calendar calendar) {
        long time = value.getTime();
        // Adds the calendar zone's offset and subtracts the JVM zone's, both taken at the value's
        // instant. With the calendar at UTC+2 and the JVM at UTC the instant moves 2 hours later;
        // a null calendar leaves it unchanged.
        return calendar == null ? time : time + calendar.getTimeZone().getOffset(time) - java.util.TimeZone.getDefault().getOffset(time);
    }

    /** The SQL type follows the value's class; other objects travel as their text. */
    public void setObject(int index, Object value) throws SQLException {
        // The checks run in this order against the java.sql Date, Time and Timestamp classes, so a
        // plain java.util.Date matches none and goes as text. A null value also falls to VARCHAR.
        int type = value instanceof Boolean ? Types.BOOLEAN : value instanceof Byte ? Types.TINYINT : value instanceof Short ? Types.SMALLINT
                : value instanceof Integer ? Types.INTEGER : value instanceof Long ? Types.BIGINT : value instanceof Float ? Types.REAL
                : value instanceof Double ? Types.DOUBLE : value instanceof BigDecimal ? Types.DECIMAL : value instanceof Date ? Types.DATE
                : value instanceof Time ? Types.TIME : value instanceof Timestamp ? Types.TIMESTAMP : value instanceof byte[] ? Types.VARBINARY : Types.VARCHAR;
        // Only a non-null VARCHAR value is turned into text: a Character 'x' becomes "x", while
        // null stays null.
        setParameter(index, type == Types.VARCHAR && value != null ? value.toString() : value, type);
    }

    public void setObject(int index, Object value, int targetSqlType) throws SQLException {
        // The value is stored as given; nothing converts it to the target type.
        setParameter(index, value, targetSqlType);
    }

    public void setObject(int index, Object value, int targetSqlType, int scale) throws SQLException {
        // Only a BigDecimal is rescaled, rounding half up: 2.345 at scale 2 gives 2.35. The scale
        // is recorded as the decimal digits whatever the value's class.
        setParameter(index, value instanceof BigDecimal ? ((BigDecimal) value).setScale(scale, java.math.RoundingMode.HALF_UP) : value, targetSqlType);
        _PARAMETER_INFO_ARRAY[index - 1].setDecimalDigits(scale);
    }

    public void setBinaryStream(int index, InputStream value, int length) throws SQLException {
        setBinaryStream(index, value, (long) length);
    }

    public void setBinaryStream(int index, InputStream value, long length) throws SQLException {
        // The stream is read at set time, so the bytes, not the stream, are stored and later
        // executions reuse them.
        setParameter(index, read(value, length), Types.LONGVARBINARY);
    }

    public void setBinaryStream(int index, InputStream value) throws SQLException {
        // A length of -1 tells read to take the whole stream.
        setBinaryStream(index, value, -1L);
    }

    public void setAsciiStream(int index, InputStream value, int length) throws SQLException {
        setAsciiStream(index, value, (long) length);
    }

    public void setAsciiStream(int index, InputStream value, long length) throws SQLException {
        byte[] bytes = read(value, length);
        // Bytes are decoded as US-ASCII, so any byte above 127 becomes the replacement character.
        setParameter(index, bytes == null ? null : new String(bytes, StandardCharsets.US_ASCII), Types.LONGVARCHAR);
    }

    public void setAsciiStream(int index, InputStream value) throws SQLException {
        setAsciiStream(index, value, -1L);
    }

    @Deprecated
    public void setUnicodeStream(int index, InputStream value, int length) throws SQLException {
        byte[] bytes = read(value, length);
        // Decoded as UTF-16 big-endian, two bytes per character; the length passed in counts
        // bytes.
        setParameter(index, bytes == null ? null : new String(bytes, StandardCharsets.UTF_16BE), Types.LONGVARCHAR);
    }

    public void setCharacterStream(int index, Reader value, int length) throws SQLException {
        setCharacterStream(index, value, (long) length);
    }

    /** Reads up to length characters (all, for a negative length). */
    public void setCharacterStream(int index, Reader value, long length) throws SQLException {
        StringBuilder text = new StringBuilder();
        try {
            // The reader is read one character at a time. A null reader reads nothing and null is
            // stored.
            for (int c; value != null && (length < 0 || text.length() < length) && (c = value.read()) >= 0;) {
                text.append((char) c);
            }
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
        setParameter(index, value == null ? null : text.toString(), Types.LONGVARCHAR);
    }

    public void setCharacterStream(int index, Reader value) throws SQLException {
        setCharacterStream(index, value, -1L);
    }

    public void setBlob(int index, Blob value) throws SQLException {
        // Copies the whole Blob from position 1; its length is narrowed to int.
        setParameter(index, value == null ? null : value.getBytes(1, (int) value.length()), Types.LONGVARBINARY);
    }

    public void setBlob(int index, InputStream value, long length) throws SQLException {
        setBinaryStream(index, value, length);
    }

    public void setBlob(int index, InputStream value) throws SQLException {
        setBinaryStream(index, value);
    }

    public void setClob(int index, Clob value) throws SQLException {
        // Copies the whole Clob text from position 1; its length is narrowed to int.
        setParameter(index, value == null ? null : value.getSubString(1, (int) value.length()), Types.LONGVARCHAR);
    }

    public void setClob(int index, Reader value, long length) throws SQLException {
        setCharacterStream(index, value, length);
    }

    public void setClob(int index, Reader value) throws SQLException {
        setCharacterStream(index, value);
    }

    /** Reads up to length bytes (all, for a negative length); a null stream gives null. */
    private static byte[] read(InputStream value, long length) throws SQLException {
        try {
            // readNBytes stops at end of stream, so fewer than length bytes may be stored; the
            // length is cast to int first.
            return value == null ? null : length < 0 ? value.readAllBytes() : value.readNBytes((int) length);
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void setNString(int index, String value) throws SQLException {
        // The N variants reuse the plain setters, so the parameter gets the same type as
        // non-national text.
        setString(index, value);
    }

    public void setNCharacterStream(int index, Reader value, long length) throws SQLException {
        setCharacterStream(index, value, length);
    }

    public void setNCharacterStream(int index, Reader value) throws SQLException {
        setCharacterStream(index, value);
    }

    public void setNClob(int index, NClob value) throws SQLException {
        setClob(index, value);
    }

    public void setNClob(int index, Reader value, long length) throws SQLException {
        setCharacterStream(index, value, length);
    }

    public void setNClob(int index, Reader value) throws SQLException {
        setCharacterStream(index, value);
    }

    public void setRef(int index, Ref value) throws SQLException {
        // These setters and getParameterMetaData throw instead of storing anything.
        throw LocalizedErrorHandler.notImplemented();
    }

    public void setArray(int index, Array value) throws SQLException {
        throw LocalizedErrorHandler.notImplemented();
    }

    public void setURL(int index, URL value) throws SQLException {
        throw LocalizedErrorHandler.notImplemented();
    }

    public void setRowId(int index, RowId value) throws SQLException {
        throw LocalizedErrorHandler.notImplemented();
    }

    public void setSQLXML(int index, SQLXML value) throws SQLException {
        throw LocalizedErrorHandler.notImplemented();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw LocalizedErrorHandler.notImplemented();
    }
}
