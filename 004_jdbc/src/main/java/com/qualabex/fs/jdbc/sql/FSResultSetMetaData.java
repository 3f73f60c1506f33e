/*
 * Describes the columns of a result set for JDBC callers. Either public-facing constructor fills
 * the column types, names and display lengths, from the result set's row cache or from arrays
 * passed in, and then calls populateColumnAttributes. That method fetches fourteen further
 * attributes for every column in one ColAttributes request on the statement wrapper. Each
 * attribute is stored as a per-column array; an attribute the server fails to return leaves its
 * array null, and the getters then fall back to null, 0 or false. Every indexed getter first
 * checks the 1-based column index.
 */
package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.caching.AbstractRowCache;
import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.util.UtilityFunctions;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;

public class FSResultSetMetaData implements ResultSetMetaData {

	private static String thisClassName = FSResultSetMetaData.class
			.getName();
	private static AbstractLogger logger = LoggerFactory
			.getLogger(thisClassName);
	/**
	 * Number of attributes requested per ColAttributes call; the constants below are their
	 * positions in the request, status and value arrays, so all of them must stay in step.
	 */
	private static final int ATTRIBUTE_COUNT = 14;

	// column attributes
	private final static int CATALOG_NAME = 0;
	private final static int LABEL = 1;
	private final static int TYPE_NAME = 2;
	private final static int PRECISION = 3;
	private final static int SCALE = 4;
	private final static int SCHEMA_NAME = 5;
	private final static int TABLE_NAME = 6;
	private final static int AUTO_UNIQUE_VALUE = 7;

	private final static int CASE_SENSITIVE = 8;
	private final static int FIXED_PREC_SCALE = 9;
	private final static int UPDATABLE = 10;
	private final static int NULLABLE = 11;
	private final static int SEARCHABLE = 12;
	private final static int UNSIGNED = 13;

	// store SQLStates and error messages of attributes
	// that cannot be retrieved
	private String[] sqlStates;
	private String[] errorMessages;

	protected int numberOfColumns;
	protected StatementWrapper statementWrapper;

	protected int[] columnTypes;
	protected int[] columnLengths;
	protected int[] columnPrecisions;
	protected int[] columnScales;
	protected int[] columnNullables;

	protected String[] columnNames;
	protected String[] columnCatalogNames;
	protected String[] columnLabels;
	protected String[] columnTypeNames;
	protected String[] columnSchemaNames;
	protected String[] columnTableNames;

	protected boolean[] columnIsAutoIncrement;
	protected boolean[] columnIsCaseSensitive;
	protected boolean[] columnIsWritable;
	protected boolean[] columnIsDefWritable;
	protected boolean[] columnIsReadOnly;
	protected boolean[] columnIsCurrency;
	protected boolean[] columnIsSearchable;
	protected boolean[] columnIsUnsigned;

	/**
	 * Leaves every array null and numberOfColumns 0, so each indexed getter rejects every index
	 * until the fields are filled.
	 */
	protected FSResultSetMetaData() {
		super();
	}

	protected FSResultSetMetaData(FSResultSet rSet)
			throws SQLException {
		AbstractRowCache abstRowCache = rSet
				.getAbstractRowCache();
		this.statementWrapper = rSet.getStatementWrapper();

		// The row cache numbers columns from 1, hence the i - 1 shift when storing into the
		// 0-based arrays.
		this.numberOfColumns = abstRowCache.getColumnCount();
		this.columnTypes = new int[numberOfColumns];
		this.columnLengths = new int[numberOfColumns];
		this.columnNames = new String[numberOfColumns];
		for (int i = 1; i <= numberOfColumns; i++) {

			columnTypes[i - 1] = abstRowCache.getColumnType(i);
			this.columnLengths[i - 1] = abstRowCache.getColumnLength(i);
			this.columnNames[i - 1] = abstRowCache.getColumnName(i);
		}

		populateColumnAttributes();
	}

	protected FSResultSetMetaData(StatementWrapper stmtWrapper,
			int[] colTypes, String[] colNames, long[] colLengths)
			throws SQLException {

		// The type and name arrays are stored as passed, not copied, so later changes by the
		// caller show through here.
		this.columnTypes = colTypes;
		this.columnNames = colNames;
		this.columnLengths = new int[colLengths.length];

		// The column count comes from colNames, so colTypes and colLengths need at least as many
		// entries.
		this.numberOfColumns = columnNames.length;
		this.statementWrapper = stmtWrapper;

		// Lengths are narrowed from long to int by a plain cast, so a value above
		// Integer.MAX_VALUE wraps around.
		for (int i = 0; i < columnLengths.length; i++)
			this.columnLengths[i] = (int) colLengths[i];

		populateColumnAttributes();

	}

	/******************************************************************************
	 * 
	 * 
	 * JDBC 3 ResultSetMetadata interface methods
	 * 
	 * 
	 *****************************************************************************/

	public String getCatalogName(int index) throws SQLException {
		String method = "getCatalogName";

		validateColumnIndex(method, index);
		// Catalog names stay null when that attribute failed or was never fetched, and null is
		// then returned for every column.
		if (columnCatalogNames == null)
			return null;
		return columnCatalogNames[index - 1];
	}

	public String getColumnClassName(int i) throws SQLException {
		String method = "getColumnClassName";
		validateColumnIndex(method, i);

		// The SQL type code is mapped to a Java class name by UtilityFunctions.
		return UtilityFunctions.getJavaTypeClassName(columnTypes[i - 1]);
	}

	public int getColumnCount() throws SQLException {
		return numberOfColumns;
	}

	public int getColumnDisplaySize(int index) throws SQLException {
		String method = "getColumnDisplaySize";
		validateColumnIndex(method, index);

		// Display size is the column length captured at construction, not a ColAttributes value.
		return columnLengths[index - 1];
	}

	public String getColumnLabel(int index) throws SQLException {
		String method = "getColumnLabel";
		validateColumnIndex(method, index);

		if (columnLabels == null)
			return null;

		return columnLabels[index - 1];
	}

	public String getColumnName(int index) throws SQLException {
		String method = "getColumnName";
		validateColumnIndex(method, index);

		return columnNames[index - 1];
	}

	public int getColumnType(int index) throws SQLException {
		String method = "getColumnType";
		validateColumnIndex(method, index);

		return columnTypes[index - 1];
	}

	public String getColumnTypeName(int index) throws SQLException {
		String method = "getColumnTypeName";
		validateColumnIndex(method, index);

		if (columnTypeNames == null)
			return null;

		return columnTypeNames[index - 1];
	}

	public int getPrecision(int index) throws SQLException {
		String method = "getPrecision";
		validateColumnIndex(method, index);
		// Precision, and scale below, fall back to 0 when their attribute is missing.
		if (columnPrecisions == null)
			return 0;

		return columnPrecisions[index - 1];
	}

	public int getScale(int index) throws SQLException {
		String method = "getScale";
		validateColumnIndex(method, index);

		if (columnScales == null)
			return 0;

		return columnScales[index - 1];
	}

	public String getSchemaName(int index) throws SQLException {
		String method = "getSchemaName";
		validateColumnIndex(method, index);

		if (columnSchemaNames == null)
			return null;

		return columnSchemaNames[index - 1];
	}

	public String getTableName(int index) throws SQLException {
		String method = "getTableName";
		validateColumnIndex(method, index);

		if (columnTableNames == null)
			return null;

		return columnTableNames[index - 1];
	}

	public boolean isAutoIncrement(int index) throws SQLException {
		String method = "isAutoIncrement";
		validateColumnIndex(method, index);

		if (columnIsAutoIncrement == null)
			return false;

		// A column counts as auto-increment only when its flag is set and it is also read-only;
		// when the UPDATABLE attribute is missing isReadOnly returns false, which makes this false
		// too.
		return columnIsAutoIncrement[index - 1] && isReadOnly(index);
	}

	public boolean isCaseSensitive(int index) throws SQLException {
		String method = "isCaseSensitive";
		validateColumnIndex(method, index);

		if (columnIsCaseSensitive == null)
			return false;

		return columnIsCaseSensitive[index - 1];
	}

	public boolean isCurrency(int index) throws SQLException {
		String method = "isCurrency";
		validateColumnIndex(method, index);

		if (columnIsCurrency == null)
			return false;

		return columnIsCurrency[index - 1];
	}

	public boolean isDefinitelyWritable(int index) throws SQLException {
		String method = "isDefinitelyWritable";
		validateColumnIndex(method, index);

		if (columnIsDefWritable == null)
			return false;

		return columnIsDefWritable[index - 1];
	}

	public int isNullable(int index) throws SQLException {
		String method = "isNullable";
		validateColumnIndex(method, index);

		// 0 is returned when the nullability attribute is missing; otherwise the raw server value
		// is passed through unchanged.
		if (columnNullables == null)
			return 0;

		return columnNullables[index - 1];
	}

	public boolean isReadOnly(int index) throws SQLException {
		String method = "isReadOnly";
		validateColumnIndex(method, index);

		if (columnIsReadOnly == null)
			return false;

		return columnIsReadOnly[index - 1];
	}

	public boolean isSearchable(int index) throws SQLException {
		String method = "isSearchable";
		validateColumnIndex(method, index);

		if (columnIsSearchable == null)
			return false;

		return columnIsSearchable[index - 1];
	}

	public boolean isSigned(int index) throws SQLException {
		String method = "isSigned";
		validateColumnIndex(method, index);

		// With no UNSIGNED attribute every column reports false; otherwise the result is the
		// inverse of the flag, so a server value of 1 gives false and any other value gives true.
		if (columnIsUnsigned == null)
			return false;

		return !columnIsUnsigned[index - 1];
	}

	public boolean isWritable(int index) throws SQLException {
		String method = "isWritable";
		validateColumnIndex(method, index);

		if (columnIsWritable == null)
			return false;

		return columnIsWritable[index - 1];
	}

	/******************************************************************************
	 * populateColumnAttributes function will retrieve column attributes using
	 * ColAttributes servant call and save the results in variables.
	 *****************************************************************************/
	void populateColumnAttributes() throws SQLException {
		String method = "populateColumnAttributes";

		if (logger.isTrace)
			logger.entry(method);

		// Without a statement wrapper no request is made and all attribute arrays stay null.
		if (statementWrapper != null) {
			try {
				// array attributes for ColAttributes wrapper call
				int[] columnNumbers = new int[numberOfColumns];
				// Identifiers and indicators are filled pairwise by attribute position and sent
				// together; the string attributes share one indicator value, most numeric ones
				// share another, and AUTO_UNIQUE_VALUE uses a third.
				int[] columnIndicators = new int[ATTRIBUTE_COUNT];
				int[] columnIdentifiers = new int[ATTRIBUTE_COUNT];

				// Reallocated on each call so entries from an earlier population don't linger.
				sqlStates = new String[ATTRIBUTE_COUNT];
				errorMessages = new String[ATTRIBUTE_COUNT];

				// Column numbers are 1-based, e.g. three columns give {1, 2, 3}, so every
				// attribute is requested for every column.
				for (int z = 0; z < numberOfColumns; z++)
					columnNumbers[z] = z + 1; // column number

				// set valid column attributes for array call
				columnIdentifiers[CATALOG_NAME] = 17;
				columnIndicators[CATALOG_NAME] = -3;

				columnIdentifiers[LABEL] = 18;
				columnIndicators[LABEL] = -3;

				columnIdentifiers[TYPE_NAME] = 14;
				columnIndicators[TYPE_NAME] = -3;

				columnIdentifiers[PRECISION] = 1005;
				columnIndicators[PRECISION] = -6;

				columnIdentifiers[SCALE] = 1006;
				columnIndicators[SCALE] = -6;

				columnIdentifiers[SCHEMA_NAME] = 16;
				columnIndicators[SCHEMA_NAME] = -3;

				columnIdentifiers[TABLE_NAME] = 15;
				columnIndicators[TABLE_NAME] = -3;

				columnIdentifiers[AUTO_UNIQUE_VALUE] = 11;
				columnIndicators[AUTO_UNIQUE_VALUE] = -5;

				columnIdentifiers[CASE_SENSITIVE] = 12;
				columnIndicators[CASE_SENSITIVE] = -6;

				columnIdentifiers[FIXED_PREC_SCALE] = 9;
				columnIndicators[FIXED_PREC_SCALE] = -6;

				columnIdentifiers[UPDATABLE] = 10;
				columnIndicators[UPDATABLE] = -6;

				columnIdentifiers[NULLABLE] = 1008;
				columnIndicators[NULLABLE] = -6;

				columnIdentifiers[SEARCHABLE] = 13;
				columnIndicators[SEARCHABLE] = -6;

				columnIdentifiers[UNSIGNED] = 8;
				columnIndicators[UNSIGNED] = -6;

				AnySeqHolder attrValuesHolder = new AnySeqHolder();
				VariableArray2dOfLongHolder attributeStatus = new VariableArray2dOfLongHolder();
				// The value returned in this last out-parameter is never read.
				IntHolder bogus = new IntHolder();

				statementWrapper.ColAttributes(columnNumbers, columnIdentifiers,
						columnIndicators, attrValuesHolder, attributeStatus, bogus);

				Any[] attributesValue = attrValuesHolder.value;
				String[] stringAttributes = null;
				int[] integerAttributes = null;

				// Records diagnostics for failed attributes before extraction; it does not throw
				// for them, so failed attributes simply end up null.
				checkForFailures(attributeStatus.value);

				// extract attributes from Any object
				for (int index = 0; index < ATTRIBUTE_COUNT; index++) {

					// if value for attribute is null then do not
					// try to extract any value for the attribute
					if (attributeStatus.value[index][0] == -2130708478) { 
						stringAttributes = null;
						integerAttributes = null;
					} else {
						// Five attributes are read as string sequences; the other nine are
						// extracted as int sequences.
						switch (index) {

						case CATALOG_NAME:
						case LABEL:
						case SCHEMA_NAME:
						case TABLE_NAME:
						case TYPE_NAME:
							stringAttributes = StringSeqHelper
									.extract(attributesValue[index]);
							break;

						default:
							integerAttributes = LongSeqHelper
									.extract(attributesValue[index]);
						}
					}
					// Each position is matched only to the holder of its own kind, so a holder
					// left from an earlier attribute of the other kind is never stored here.
					switch (index) {

					case CATALOG_NAME:
						columnCatalogNames = stringAttributes;
						break;

					case LABEL:
						columnLabels = stringAttributes;
						break;

					case TYPE_NAME:
						columnTypeNames = stringAttributes;
						break;

					case PRECISION:
						columnPrecisions = integerAttributes;
						break;

					case SCALE:
						columnScales = integerAttributes;
						break;

					case SCHEMA_NAME:
						columnSchemaNames = stringAttributes;
						break;

					case TABLE_NAME:
						columnTableNames = stringAttributes;
						break;

					case AUTO_UNIQUE_VALUE:

						columnIsAutoIncrement = flagAttributeArray(integerAttributes);
						break;

					case CASE_SENSITIVE:

						columnIsCaseSensitive = flagAttributeArray(integerAttributes);
						break;

					case FIXED_PREC_SCALE:
						columnIsCurrency = flagAttributeArray(integerAttributes);
						break;

					case UPDATABLE:
						// A server value of 1 marks writable and definitely writable, 0 marks
						// read-only, and any other value leaves all three flags false. E.g. values
						// {1, 0, 2} give writable {true, false, false} and read-only {false, true,
						// false}.
						columnIsWritable = new boolean[numberOfColumns];
						columnIsDefWritable = new boolean[numberOfColumns];
						columnIsReadOnly = new boolean[numberOfColumns];

						// On failure the freshly allocated arrays are dropped so the getters
						// report false.
						if (integerAttributes == null) {
							columnIsWritable = null;
							columnIsDefWritable = null;
							columnIsReadOnly = null;
							break;
						}

						for (int i = 0; i < numberOfColumns; i++)
							if (integerAttributes[i] == 1) {

								columnIsWritable[i] = true;
								columnIsDefWritable[i] = true;
								columnIsReadOnly[i] = false;

							} else if (integerAttributes[i] == 0) {

								columnIsWritable[i] = false;
								columnIsDefWritable[i] = false;
								columnIsReadOnly[i] = true;
							}
						break;

					case NULLABLE:
						columnNullables = integerAttributes;
						break;

					case SEARCHABLE:
						columnIsSearchable = new boolean[numberOfColumns];

						if (integerAttributes == null) {
							columnIsSearchable = null;
							break;
						}

						// Searchable is true for any non-zero value, unlike flagAttributeArray
						// where only 1 counts.
						for (int i = 0; i < numberOfColumns; i++)

							if (integerAttributes[i] == 0)
								columnIsSearchable[i] = false;
							else
								columnIsSearchable[i] = true;
						break;

					case UNSIGNED:
						columnIsUnsigned = flagAttributeArray(integerAttributes);
						break;
                    default : 
                        break;
					}
				}
			} catch (Exception e) {
				// now throw an exception if we hit an exception while
				// calling ColAttributes
				LocalizedErrorHandler.handleExceptionsInFunction(method, e,
						this.statementWrapper, logger);
			}
		}

		if (logger.isTrace)
			logger.exit(method);
	}

	/**
	 * Only the value 1 maps to true, and every other value maps to false. A failed attribute
	 * (null metadata) gives null.
	 */
	private boolean[] flagAttributeArray(int[] metadata) {
		// Reads the first numberOfColumns entries, so metadata must hold at least that many
		// values.
		if (metadata == null)
			return null;
		boolean[] attributeValues = new boolean[numberOfColumns];
		for (int i = 0; i < numberOfColumns; i++)
			attributeValues[i] = metadata[i] == 1;
		return attributeValues;
	}

	/******************************************************************************
	 * 
	 * Utility functions for metadata
	 * 
	 *****************************************************************************/

	/**
	 * validate the column number to make sure it's within the range
	 * 
	 * @param method
	 * @param index
	 * @throws SQLException
	 */
	protected void validateColumnIndex(String method, int index)
			throws SQLException {
		// Indexes are 1-based: with 3 columns, 1 to 3 pass, while 0 or 4 raise the localized
		// invalid-index error naming the calling method.
		if (index < 1 || index > numberOfColumns) {
			String errorKey = "TKTSResultSetMetaData.invalidIndex.txt";
			LocalizedErrorHandler.throwLocalizedException(errorKey,
					new String[] { method }, logger);
		}
	}

	/**
	 * throw a SQLException for a given message key and method name
	 * 
	 * @param method
	 * @param errorMessage
	 * @param sqlState
	 * @throws SQLException
	 */
	private void throwExecption(String method, String errorMessage, String sqlState)
			throws SQLException {
		// Formats the column-attribute error with the method name, message and SQLState as its
		// arguments.
		String errorKey = "TKTSResultSetMetaData.colAttrError.txt";
		LocalizedErrorHandler.throwLocalizedException(errorKey, new String[] {
				method, errorMessage, sqlState }, null, statementWrapper, logger);
	}

	/**
	 * check for failed attributes in the status array and, if any, fetch the
	 * diagnostic records and store their SQLStates and messages per failed
	 * attribute.
	 * 
	 * @param status
	 *            two-dimensional array containing status value of each attribute
	 */
	private void checkForFailures(int[][] status) {
		// Counts the attributes whose first status entry carries the same failure value tested in
		// populateColumnAttributes.
		int errors = 0;

		for (int x = 0; x < ATTRIBUTE_COUNT; x++) {
			if (status[x][0] == -2130708478) 
				errors++;
		}
		if (errors > 0) {
			// An empty record-number array is passed to GetDiagRecs; the returned SQLState and
			// message arrays are read in parallel by record position.
			int[] recNumbers = new int[0];
			StringSeqHolder sqlStateHolder = new StringSeqHolder();
			LongSeqHolder nativeErrors = new LongSeqHolder();
			StringSeqHolder messageTexts = new StringSeqHolder();
			LongSeqHolder statx = new LongSeqHolder();

			try {
				statementWrapper.GetDiagRecs(recNumbers, sqlStateHolder,
						nativeErrors, messageTexts, statx);
			} catch (Exception f) {
				// A failed diagnostics request is swallowed, leaving sqlStates and errorMessages
				// empty for this population.
				if (logger.isTrace)
					f.printStackTrace();
				return;
			}

			int recordCount = sqlStateHolder.value.length;
            int idx = 0; 

            // Records are split evenly among failed attributes in position order. E.g. 6 records
            // and 2 failures give 3 per failure, so the first failed attribute takes record 0 and
            // the second record 3; with 1 record and 2 failures the step is 0 and both take record
            // 0.
            int recordsPerError = recordCount / errors;

            if (recordCount > 0)
                for (int x = 0; x < ATTRIBUTE_COUNT; x++) {
                    if (status[x][0] == -2130708478) {
                        // Each array is bounds-checked on its own, so a message array shorter than
                        // the SQLState array leaves later messages null instead of raising an
                        // exception.
                        if (idx < sqlStateHolder.value.length)
                            sqlStates[x] = sqlStateHolder.value[idx];
                        if (idx < messageTexts.value.length)
                            errorMessages[x] = messageTexts.value[idx];
                        idx += recordsPerError;
                    }
                }

		}
	}

    /**
     * Returns this object cast to iface when it implements it; any other interface raises the
     * not-implemented error.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw LocalizedErrorHandler.notImplemented(); }
    /**
     * Agrees with unwrap: true exactly when unwrap would return instead of throwing.
     */
    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
