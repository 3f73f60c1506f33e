/*
 * Builds the column layout for a metadata result set and binds those columns on a statement
 * wrapper so rows can be fetched from it. One constructor gets a fixed, hand-built layout chosen
 * by a type code. The other asks the statement to describe its columns, picks or renames a subset
 * of them per type code, and binds them. For type code 3 it then reads every row at once and
 * blanks one column in each. All the layouts go into the inherited _COLUMN_INFO_ARRAY, which
 * bindColumns then reads.
 */
package com.qualabex.fs.jdbc.caching;

import com.qualabex.fs.jdbc.info.ParameterInfo;
import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.qualabex.fs.jdbc.types.AbstractColumn;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.omg.CORBA.IntHolder;

public class MetaDataRowCache extends AbstractRowCache {

	/* Local attributes. */

	private static String thisClassName = MetaDataRowCache.class.getName();
	/**
	 * Shared by all instances; it logs under this class's name, and the error handler also
	 * receives it.
	 */
	private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);
	
	/**
	 * Starts true so the first bindColumns call issues BindCols. It turns false only after
	 * BindCols and the warning check both succeed, so a failed bind is tried again on the next
	 * call.
	 */
	private boolean isRebindRequired = true;
	/**
	 * Set only by the statement-backed constructor; initializeColumnMetadata switches on it to
	 * pick a layout.
	 */
	private int metaDataType;

	/**
	 * Builds a fixed layout without any statement, so nothing is described, bound or fetched here.
	 * A type code other than 6, 8, 9 or 10 matches no case and leaves _COLUMN_INFO_ARRAY as the
	 * superclass left it.
	 */
	public MetaDataRowCache(int mdType) {
		isMetadataCache = true;
		cacheCURSOR = -1;
		
		switch (mdType) {
			case 6:
				_COLUMN_INFO_ARRAY = createUserDefinedType();
				break;
			case 8:
				_COLUMN_INFO_ARRAY = createAnotherType();
				break;
			case 9:
				_COLUMN_INFO_ARRAY = createSuperTableType();
				break;
			case 10:
				_COLUMN_INFO_ARRAY = createSuperTypeType();
				break;
		}
	}
	
	/**
	 * The order matters: bindColumns reads the layout that initializeColumnMetadata builds, and
	 * nullifyCatalogName runs only once the columns have been described and bound.
	 */
	public MetaDataRowCache(int mdType, StatementWrapper stmtWarpper)
			throws SQLException {
		isMetadataCache = true;
		statementWrapper = stmtWarpper;
		metaDataType = mdType;
		
		initializeColumnMetadata();
		bindColumns();
		
		if (mdType == 3) {
			nullifyCatalogName();
		}
			
		// Both cursors are reset after any fetching done by nullifyCatalogName, so reading starts
		// again from the first cached row.
		cacheCURSOR = -1;
		rSetCURSOR = 0;
	}

	protected void initializeColumnMetadata() throws SQLException {
		final String method = "initializeColumnMetadata";

		StringSeqHolder columnNames = new StringSeqHolder();
		LongSeqHolder dataTypes = new LongSeqHolder();
		LongLongSeqHolder columnSizes = new LongLongSeqHolder();
		LongSeqHolder decimalDigits = new LongSeqHolder();
		LongSeqHolder nullables = new LongSeqHolder();
		LongSeqHolder longStatus = new LongSeqHolder();

		try {
			// The empty column-number array goes to DescribeCols, which fills the six holders.
			// Only the names, sizes, types and decimal digits are used below.
			statementWrapper.DescribeCols(new int[0], columnNames, dataTypes, columnSizes, decimalDigits, nullables, longStatus);
		} catch (Exception exception) {
			// The handler receives the exception together with the statement and this class's
			// logger.
			LocalizedErrorHandler.handleExceptionsInFunction(method, exception, statementWrapper, logger);
		}
		
		// Each builder takes entries from the describe arrays by position, and each column's
		// ordinal equals its index in those arrays. So ordinal n always refers to describe entry
		// n.
		switch (metaDataType) {
		case 1:
			_COLUMN_INFO_ARRAY = createTableTypesColumns(columnNames.value,
					columnSizes.value, dataTypes.value, decimalDigits.value);
			break;
		case 2:
			_COLUMN_INFO_ARRAY = createTypeInfoColumns(columnNames.value,
					columnSizes.value, dataTypes.value, decimalDigits.value);
			break;
		case 3:
			_COLUMN_INFO_ARRAY = createSchemaTypeColumns(columnNames.value,
					columnSizes.value, dataTypes.value, decimalDigits.value);
			break;
		case 4:
			_COLUMN_INFO_ARRAY = createCatalogTypeColumns(columnNames.value,
					columnSizes.value, dataTypes.value, decimalDigits.value);
			break;
		case 5:
			_COLUMN_INFO_ARRAY = createColumnTypeColumns(columnNames.value,
					columnSizes.value, dataTypes.value, decimalDigits.value);
			break;
		case 7:
			_COLUMN_INFO_ARRAY = createProcTypeColumns(columnNames.value,
					columnSizes.value, dataTypes.value, decimalDigits.value);
			break;
		default:
			_COLUMN_INFO_ARRAY = createDefaultTypeColumns(columnNames.value,
					columnSizes.value, dataTypes.value, decimalDigits.value);
			break;
		}
		
		// Map the wide character types (-10, -9, -8) to their narrow equivalents
		for (int i = 0; i < _COLUMN_INFO_ARRAY.length; ++i) {
			switch (_COLUMN_INFO_ARRAY[i].getSQLType()) {
				case -10:
					_COLUMN_INFO_ARRAY[i].setSQLType(Types.LONGVARCHAR);
					break;
				case -9:
					_COLUMN_INFO_ARRAY[i].setSQLType(Types.VARCHAR);
					break;
				case -8:
					_COLUMN_INFO_ARRAY[i].setSQLType(Types.CHAR);
					break;
			}
		}
	}

	@Override
	protected void bindColumns() throws SQLException {
		final String method = "bindColumns";
		IntHolder status = new IntHolder();
		LongSeqHolder statusHolder = new LongSeqHolder();

		// The arrays below are parallel: index i in each one describes _COLUMN_INFO_ARRAY[i].
		int arraySize = _COLUMN_INFO_ARRAY.length;
		
		int[] parameterTypes = new int[arraySize];
		int[] decimalDigits = new int[arraySize];
		int[] columnWidths = new int[arraySize];
		int[] columnCTypes = new int[arraySize];
		String[] columnFormats = new String[arraySize];
		int[] bindTypes = new int[arraySize];
		int[] columnNumbers = new int[arraySize];
		
		for (int i = 0; i < columnCTypes.length; i++) {
			columnFormats[i] = "TKTS_FMT_DEFAULT";
			bindTypes[i] = 13;
			// The display size is a long, and the cast to int keeps only its low 32 bits.
			columnWidths[i] = (int) _COLUMN_INFO_ARRAY[i].getDisplaySize();
			// BindCols identifies each column by this ordinal, not by its position in the layout.
			// For table types the single column is bound as column 4.
			columnNumbers[i] = _COLUMN_INFO_ARRAY[i].getOrdinal();
			parameterTypes[i] = _COLUMN_INFO_ARRAY[i].getSQLType();
			decimalDigits[i] = _COLUMN_INFO_ARRAY[i].getDecimalDigits();

			// This picks a numeric C type for each JDBC type. Any type without a case here,
			// including the BIGINT and DATE families' relatives such as DECIMAL or DOUBLE, gets 6.
			switch (_COLUMN_INFO_ARRAY[i].getSQLType()) {
			case Types.TINYINT:
				columnCTypes[i] = 14;
				break;
			case Types.BIGINT:
				columnCTypes[i] = 8;
				break;
			case Types.CHAR:
			case Types.VARCHAR:
				columnCTypes[i] = 3;
				break;
			case Types.INTEGER:
				columnCTypes[i] = 10;
				break;
			case Types.SMALLINT:
				columnCTypes[i] = 12;
				break;
			case Types.DATE:
				columnCTypes[i] = 17;
				break;
			case Types.TIME:
				columnCTypes[i] = 18;
				break;
			case Types.TIMESTAMP:
				columnCTypes[i] = 19;
				break;
			default:
				columnCTypes[i] = 6;
			}
		}

		// The column arrays are rebuilt on every call, but the server binding is sent only until
		// it succeeds once.
		if (isRebindRequired) {
			try {
				statementWrapper.BindCols(
						columnNumbers,
						columnCTypes, columnFormats,
						columnWidths,
						bindTypes, statusHolder,
						status);
				// The status that BindCols returns is checked before the flag is cleared. If that
				// check throws, the next call binds again.
				checkForWarnings(status.value);
				isRebindRequired = false;
			} catch (Exception exception) {
				LocalizedErrorHandler.handleExceptionsInFunction(thisClassName
						+ "." + method, exception, statementWrapper, logger);
			}
		}
	}

	/**
	 * Closes through statementWrapper. An instance built by the fixed-layout constructor never
	 * assigns that field in this class.
	 */
	protected void close() throws SQLException {
		// close the cursor
		final String method = "close";
		try {
			statementWrapper.Close();
		} catch (Exception exception) {
			LocalizedErrorHandler.handleExceptionsInFunction(thisClassName + "."
					+ method, exception, statementWrapper, logger);
		}
	}

	/*
	 * Creates Table Types Metadata
	 */
	private ParameterInfo[] createTableTypesColumns(String[] columnNames,
			long[] columnSizes, int[] dataTypes, int[] decimalDigits) {
		// Exposes only describe entry 4, as a single column with ordinal 4. The describe arrays
		// must therefore have at least five entries.
		ParameterInfo[] columns = new ParameterInfo[1];

		columns[0] = new ParameterInfo();
		columns[0].setName(columnNames[4]);
		columns[0].setDisplaySize(columnSizes[4]);
		columns[0].setSQLType(dataTypes[4]);
		columns[0].setDecimalDigits(decimalDigits[4]);
		columns[0].setOrdinal(4);

		return columns;
	}

	/*
	 * Creates Catalog Type Metadata
	 */
	private ParameterInfo[] createCatalogTypeColumns(String[] columnNames,
			long[] columnSizes, int[] dataTypes, int[] decimalDigits) {
		// Exposes describe entries 1 and 6 as two columns and keeps their original ordinals, so at
		// least seven entries are needed.
		ParameterInfo[] columns = new ParameterInfo[2];

		columns[0] = new ParameterInfo();
		columns[0].setName(columnNames[1]);
		columns[0].setDisplaySize(columnSizes[1]);
		columns[0].setSQLType(dataTypes[1]);
		columns[0].setDecimalDigits(decimalDigits[1]);
		columns[0].setOrdinal(1);

		columns[1] = new ParameterInfo();
		columns[1].setName(columnNames[6]);
		columns[1].setDisplaySize(columnSizes[6]);
		columns[1].setSQLType(dataTypes[6]);
		columns[1].setDecimalDigits(decimalDigits[6]);
		columns[1].setOrdinal(6);

		return columns;
	}

	/*
	 * Creates Schema Type Metadata
	 */
	private ParameterInfo[] createSchemaTypeColumns(String[] columnNames,
			long[] columnSizes, int[] dataTypes, int[] decimalDigits) {
		// Same shape as the catalog layout, but it takes entries 2 and 6. Type code 3 uses this
		// layout, and nullifyCatalogName later blanks row data index 1.
		ParameterInfo[] columns = new ParameterInfo[2];

		columns[0] = new ParameterInfo();
		columns[0].setName(columnNames[2]);
		columns[0].setDisplaySize(columnSizes[2]);
		columns[0].setSQLType(dataTypes[2]);
		columns[0].setDecimalDigits(decimalDigits[2]);
		columns[0].setOrdinal(2);

		columns[1] = new ParameterInfo();
		columns[1].setName(columnNames[6]);
		columns[1].setDisplaySize(columnSizes[6]);
		columns[1].setSQLType(dataTypes[6]);
		columns[1].setDecimalDigits(decimalDigits[6]);
		columns[1].setOrdinal(6);

		return columns;
	}

	/*
	 * Creates Column Type Metadata
	 */
	private ParameterInfo[] createColumnTypeColumns(String[] columnNames,
			long[] columnSizes, int[] dataTypes, int[] decimalDigits) {
		// Skips describe entry 0 and shifts the rest down by one. For example, 19 described names
		// give 18 columns, where columns[0] holds entry 1 with ordinal 1.
		ParameterInfo[] columns = new ParameterInfo[columnNames.length - 1];
		for (int x = 0; x < (columnNames.length - 1); x++) {
			columns[x] = new ParameterInfo();
			columns[x].setDisplaySize(columnSizes[x + 1]);
			columns[x].setName(columnNames[x + 1]);
			columns[x].setSQLType(dataTypes[x + 1]);
			columns[x].setDecimalDigits(decimalDigits[x + 1]);
			columns[x].setOrdinal(x + 1);
		}

		// These renames assume at least 16 described entries. With fewer, the array is shorter
		// than 15 and this indexing throws ArrayIndexOutOfBoundsException.
		columns[13].setName("SQL_DATA_TYPE");
		columns[14].setName("SQL_DATETIME_SUB");

		return columns;
	}

	/*
	 * Creates Procedure Type Metadata
	 */
	private ParameterInfo[] createProcTypeColumns(String[] columnNames,
			long[] columnSizes, int[] dataTypes, int[] decimalDigits) {
		// Uses the same shift-by-one rule as the column layout: entry x+1 becomes columns[x], with
		// ordinal x+1.
		ParameterInfo[] columns = new ParameterInfo[columnNames.length - 1];
		for (int x = 0; x < (columnNames.length - 1); x++) {
			columns[x] = new ParameterInfo();
			columns[x].setDisplaySize(columnSizes[x + 1]);
			columns[x].setName(columnNames[x + 1]);
			columns[x].setSQLType(dataTypes[x + 1]);
			columns[x].setDecimalDigits(decimalDigits[x + 1]);
			columns[x].setOrdinal(x + 1);
		}

		// These renames need at least 12 described entries, so that columns[10] exists.
		columns[7].setName("PRECISION");
		columns[8].setName("LENGTH");
		columns[9].setName("SCALE");
		columns[10].setName("RADIX");

		return columns;
	}

	/*
	 * Creates Type Info Metadata
	 */
	private ParameterInfo[] createTypeInfoColumns(String[] columnNames,
			long[] columnSizes, int[] dataTypes, int[] decimalDigits) {
		// Unlike the other shifted layouts, this one is fixed at 18 columns. It reads entries 1
		// through 18, so the describe arrays must hold at least 19 entries, whatever their real
		// length.
		ParameterInfo[] columns = new ParameterInfo[18];
		for (int x = 0; x < 18; x++) {
			columns[x] = new ParameterInfo();
			columns[x].setDisplaySize(columnSizes[x + 1]);
			columns[x].setDecimalDigits(decimalDigits[x + 1]);
			columns[x].setName(columnNames[x + 1]);
			columns[x].setSQLType(dataTypes[x + 1]);
			columns[x].setOrdinal(x + 1);
		}

		// The names shown to callers replace the server's names at these positions. The ordinals
		// stay unchanged, so binding is unaffected.
		columns[2].setName("PRECISION");
		columns[11].setName("AUTO_INCREMENT");
		columns[15].setName("SQL_DATA_TYPE");
		columns[16].setName("SQL_DATETIME_SUB");
		return columns;
	}

	/*
	 * Creates Default Type Metadata
	 */
	private ParameterInfo[] createDefaultTypeColumns(String[] columnNames,
			long[] columnSizes, int[] dataTypes, int[] decimalDigits) {

		// Used for type codes 1 to 7 that have no case of their own, such as 6. Every described
		// column except entry 0 is exposed, so one described name gives an empty layout.
		ParameterInfo[] columns = new ParameterInfo[columnNames.length - 1];

		for (int x = 0; x < (columnNames.length - 1); x++) {
			columns[x] = new ParameterInfo();
			columns[x].setDisplaySize(columnSizes[x + 1]);
			columns[x].setDecimalDigits(decimalDigits[x + 1]);
			columns[x].setName(columnNames[x + 1]);
			columns[x].setSQLType(dataTypes[x + 1]);
			columns[x].setOrdinal(x + 1);
		}
		return columns;
	}

	/* 7 columns in user defined type */
	private ParameterInfo[] createUserDefinedType() {
		// None of the fixed layouts sets a display size or decimal digits. Only the name, JDBC
		// type and 1-based ordinal are filled in.
		ParameterInfo[] columns = new ParameterInfo[7];

		for (int i = 0; i < columns.length; i++) {
			columns[i] = new ParameterInfo();
		}
		columns[0].setName("TYPE_CAT");
		columns[0].setSQLType(Types.VARCHAR);
		columns[0].setOrdinal(1);

		columns[1].setName("TYPE_SCHEM");
		columns[1].setSQLType(Types.VARCHAR);
		columns[1].setOrdinal(2);

		columns[2].setName("TYPE_NAME");
		columns[2].setSQLType(Types.VARCHAR);
		columns[2].setOrdinal(3);

		columns[3].setName("CLASS_NAME");
		columns[3].setSQLType(Types.VARCHAR);
		columns[3].setOrdinal(4);

		columns[4].setName("DATA_TYPE");
		columns[4].setSQLType(Types.INTEGER);
		columns[4].setOrdinal(5);

		columns[5].setName("REMARKS");
		columns[5].setSQLType(Types.VARCHAR);
		columns[5].setOrdinal(6);

		columns[6].setName("BASE_TYPE");
		columns[6].setSQLType(Types.SMALLINT);
		columns[6].setOrdinal(7);

		return columns;
	}

	/**
	 * Four columns, every one VARCHAR, with ordinals 1 to 4 in array order.
	 */
	private ParameterInfo[] createSuperTableType() {
		ParameterInfo[] columns = new ParameterInfo[4];

		for (int i = 0; i < 4; i++) {
			columns[i] = new ParameterInfo();
		}
		
		columns[0].setName("TABLE_CAT");
		columns[0].setSQLType(Types.VARCHAR);
		columns[0].setOrdinal(1);

		columns[1].setName("TABLE_SCHEM");
		columns[1].setSQLType(Types.VARCHAR);
		columns[1].setOrdinal(2);

		columns[2].setName("TABLE_NAME");
		columns[2].setSQLType(Types.VARCHAR);
		columns[2].setOrdinal(3);

		columns[3].setName("SUPERTABLE_NAME");
		columns[3].setSQLType(Types.VARCHAR);
		columns[3].setOrdinal(4);

		return columns;
	}

	/**
	 * Six columns, every one VARCHAR, with ordinals matching array position plus one.
	 */
	private ParameterInfo[] createSuperTypeType() {
		ParameterInfo[] columns = new ParameterInfo[6];

		for (int i = 0; i < 6; i++) {
			columns[i] = new ParameterInfo();
		}
		
		columns[0].setName("TYPE_CAT");
		columns[0].setSQLType(Types.VARCHAR);
		columns[0].setOrdinal(1);

		columns[1].setName("TYPE_SCHEM");
		columns[1].setSQLType(Types.VARCHAR);
		columns[1].setOrdinal(2);

		columns[2].setName("TYPE_NAME");
		columns[2].setSQLType(Types.VARCHAR);
		columns[2].setOrdinal(3);

		columns[3].setName("SUPERTYPE_CAT");
		columns[3].setSQLType(Types.VARCHAR);
		columns[3].setOrdinal(4);

		columns[4].setName("SUPERTYPE_SCHEM");
		columns[4].setSQLType(Types.VARCHAR);
		columns[4].setOrdinal(5);

		columns[5].setName("SUPERTYPE_NAME");
		columns[5].setSQLType(Types.VARCHAR);
		columns[5].setOrdinal(6);

		return columns;
	}

	/* 21 columns in another type metadata */
	private ParameterInfo[] createAnotherType() {
		// Twenty-one columns; each column's ordinal is its array index plus one. Most are VARCHAR
		// or INTEGER, and the last is SMALLINT.
		ParameterInfo[] columns = new ParameterInfo[21];

		for (int i = 0; i < 21; i++) {
			columns[i] = new ParameterInfo();
		}

		columns[0].setName("TYPE_CAT");
		columns[0].setSQLType(Types.VARCHAR);
		columns[0].setOrdinal(1);

		columns[1].setName("TYPE_SCHEM");
		columns[1].setSQLType(Types.VARCHAR);
		columns[1].setOrdinal(2);

		columns[2].setName("TYPE_NAME");
		columns[2].setSQLType(Types.VARCHAR);
		columns[2].setOrdinal(3);

		columns[3].setName("ATTR_NAME");
		columns[3].setSQLType(Types.VARCHAR);
		columns[3].setOrdinal(4);

		columns[4].setName("DATA_TYPE");
		columns[4].setSQLType(Types.INTEGER);
		columns[4].setOrdinal(5);

		columns[5].setName("ATTR_TYPE_NAME");
		columns[5].setSQLType(Types.VARCHAR);
		columns[5].setOrdinal(6);

		columns[6].setName("ATTR_SIZE");
		columns[6].setSQLType(Types.INTEGER);
		columns[6].setOrdinal(7);

		columns[7].setName("DECIMAL_DIGITS");
		columns[7].setSQLType(Types.INTEGER);
		columns[7].setOrdinal(8);

		columns[8].setName("NUM_PREC_RADIX");
		columns[8].setSQLType(Types.INTEGER);
		columns[8].setOrdinal(9);

		columns[9].setName("NULLABLE");
		columns[9].setSQLType(Types.INTEGER);
		columns[9].setOrdinal(10);

		columns[10].setName("REMARKS");
		columns[10].setSQLType(Types.VARCHAR);
		columns[10].setOrdinal(11);

		columns[11].setName("ATTR_DEF");
		columns[11].setSQLType(Types.VARCHAR);
		columns[11].setOrdinal(12);

		columns[12].setName("SQL_DATA_TYPE");
		columns[12].setSQLType(Types.INTEGER);
		columns[12].setOrdinal(13);

		columns[13].setName("SQL_DATETIME_SUB");
		columns[13].setSQLType(Types.INTEGER);
		columns[13].setOrdinal(14);

		columns[14].setName("CHAR_OCTET_LENGTH");
		columns[14].setSQLType(Types.INTEGER);
		columns[14].setOrdinal(15);

		columns[15].setName("ORDINAL_POSITION");
		columns[15].setSQLType(Types.INTEGER);
		columns[15].setOrdinal(16);

		columns[16].setName("IS_NULLABLE");
		columns[16].setSQLType(Types.VARCHAR);
		columns[16].setOrdinal(17);

		columns[17].setName("SCOPE_CATALOG");
		columns[17].setSQLType(Types.VARCHAR);
		columns[17].setOrdinal(18);

		columns[18].setName("SCOPE_SCHEMA");
		columns[18].setSQLType(Types.VARCHAR);
		columns[18].setOrdinal(19);

		columns[19].setName("SCOPE_TABLE");
		columns[19].setSQLType(Types.VARCHAR);
		columns[19].setOrdinal(20);

		columns[20].setName("SOURCE_DATA_TYPE");
		columns[20].setSQLType(Types.SMALLINT);
		columns[20].setOrdinal(21);

		return columns;
	}

	/**
	 * Fetches all rows into the row data cache and sets the catalog name of each row to null.
	 * 
	 * @throws IndexOutOfBoundsException, SQLException
	 */
	private void nullifyCatalogName() throws IndexOutOfBoundsException, SQLException {
		final String method = "nullifyCatalogName";
		
		if (AbstractLogger.isTrace) {
			logger.entry(method);
		}
				
		// These counts are used only for the trace message. For example, three successful fetches
		// of two cached rows each log Number of fetchs=[3] and Number Rows=[6].
		int numberOfFetches = 0, numberOfRows = 0;
		// Each fetch refills _ROWS_DATA_CACHE, so rows are collected here across fetches.
		// Otherwise only the rows from the last batch would be left.
		ArrayList<Row> _TEMP_ROWS_DATA_CACHE = new ArrayList<Row>();
				
		// The loop runs until fetch returns false, so the whole result set is read into memory
		// before the constructor returns.
		while (fetch(0, null, 1)) {
			numberOfFetches++;

			for (Iterator<Row> it = _ROWS_DATA_CACHE.iterator(); it.hasNext();) {
				numberOfRows++;

				Row oneRow = it.next();
				// The cast assumes every column value in the row is an AbstractColumn. Index 1 is
				// used directly as the array index into the row's column data.
				AbstractColumn catalogColumn = (AbstractColumn)oneRow.getColumnData(1);
				catalogColumn.setString(null);

				_TEMP_ROWS_DATA_CACHE.add(oneRow);
			}
		}

		if (AbstractLogger.isTrace) {
			logger.trace("Number of fetchs=[" + numberOfFetches + "]  Number Rows=[" + numberOfRows + "]");
		}

		// The flag is set and the cache is swapped only after the loop ends. If a fetch throws
		// part way through, the original cache and the flag stay as they were.
		isAllSchemaRowsFetched = true;
		_ROWS_DATA_CACHE = _TEMP_ROWS_DATA_CACHE;

		if (AbstractLogger.isTrace) {
			logger.exit(method);
		}
	}

}
