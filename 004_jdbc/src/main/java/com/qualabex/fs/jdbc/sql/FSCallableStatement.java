package com.qualabex.fs.jdbc.sql;

import com.qualabex.fs.jdbc.info.ParameterInfo;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.util.ByteArrayConverter;
import com.qualabex.fs.jdbc.util.ByteExtractor;
import com.qualabex.fs.jdbc.util.UtilityFunctions;
import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHelper;
import com.ralnoro.iom.SASIOMDefs.FloatSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongLongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.iom.SASIOMDefs.ShortSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHelper;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * JDBC CallableStatement over an IOM statement. Parameters are addressed only by 1-based index
 * through the inherited _PARAMETER_INFO_ARRAY; each execute copies OUT values into that array and
 * the getXXX(int) methods read them back. Name-based access and array, LOB, ref and URL types
 * raise the not-implemented error.
 */
public class FSCallableStatement extends FSPreparedStatement implements CallableStatement
{
	private static String thisClassName = FSCallableStatement.class.getName();
	private static AbstractLogger logger = LoggerFactory.getLogger(thisClassName);

	// Whether the last OUT parameter read by a getXXX(int) method was null
	private boolean wasNull;
	
	// Total number of parameters (IN, IN/OUT and OUT) held in the
	// ParameterInfo array for this statement
	private int	parameterCount;	
	
	/**
	 * Constructor
	 * @param connection - the associated connection object
	 * @param sqlStmt - the sql statement to execute
	 * @throws java.sql.SQLException
	 */
	protected FSCallableStatement(
			FSConnection connection, String sqlStmt, int rsType, int rsConcurrency) 
			throws SQLException
	{
		// initializeCallableStatement reads isQueryStatement and the statement text, so it runs
		// after the parent constructor.
		super(connection, sqlStmt, rsType, rsConcurrency, true);
		initializeCallableStatement(sqlStmt);
	}
	
	/**
	 * Delegates with a scale of 0 decimal digits.
	 */
	public synchronized void registerOutParameter(int index, int sqlType) throws SQLException
	{
		String method = "registerOutParameter";
		if (AbstractLogger.isTrace)	logger.entry(method);
		registerOutParameter(index, sqlType, 0);
		if (AbstractLogger.isTrace)	logger.exit(method);
	}
	
	/**
	 * Marks the parameter as one to read back after execution and records the scale as decimal
	 * digits. A parameter currently input (1) becomes IN/OUT (2); any other direction, including
	 * IN/OUT, becomes OUT only (4), so a second call on the same index turns 2 into 4.
	 */
	public synchronized void registerOutParameter(int index, int sqlType, int scale) 
			throws SQLException
	{
		String method = "registerOutParameter";
		if (AbstractLogger.isTrace) 
		{
			logger.entry(method);
		}
		// Both checks run before the entry is changed, so a bad index or type leaves it as it was.
		validateParameterIndex(index);
		validateParameterDataType(index, sqlType);
		
		// Store the decimal digits
		_PARAMETER_INFO_ARRAY[index - 1].setDecimalDigits(scale);
		
		// Set the bindRequired flag to true
		_PARAMETER_INFO_ARRAY[index - 1].setBindRequired(true);
		
		// Set the direction of the parameter appropriately.  In addition,
		//   check to see if we need to switch from an input (1) to an
		//   input/output (2) bind direction; otherwise it becomes output (4)
		if (_PARAMETER_INFO_ARRAY[index - 1].getBindDirection() == 1)
		{
			_PARAMETER_INFO_ARRAY[index - 1].setBindDirection(2);
		}
		else
		{
			_PARAMETER_INFO_ARRAY[index - 1].setBindDirection(4);
		}
		if (AbstractLogger.isTrace) 
		{
			logger.exit(method);
		}		
	}
	
	/**
	 * Type-name and name-based registration only raise the localized not-implemented error, naming
	 * this method.
	 */
	public synchronized void registerOutParameter(int index, int sqlType, String typeName) 
			throws SQLException
	{
		String method = "registerOutParameter";
		
		LocalizedErrorHandler.throwLocalizedException(
				"General.methodNotImplemented.txt", 
				new String[] {thisClassName + "." + method}, 
				logger);
	}
	
	public synchronized void registerOutParameter(
			String parameterName, int sqlType) 
			throws SQLException
	{
		String method = "registerOutParameter";
		
		LocalizedErrorHandler.throwLocalizedException(
				"General.methodNotImplemented.txt", 
				new String[] {thisClassName + "." + method}, 
				logger);			
	}
	
	public synchronized void registerOutParameter(
			String parameterName, int sqlType, int scale) 
			throws SQLException
	{
		String method = "registerOutParameter";
		
		LocalizedErrorHandler.throwLocalizedException(
				"General.methodNotImplemented.txt", 
				new String[] {thisClassName + "." + method}, 
				logger);			
	}
	
	public synchronized void registerOutParameter(
			String parameterName, int sqlType, String typeName) 
			throws SQLException
	{
		String method = "registerOutParameter";
		
		LocalizedErrorHandler.throwLocalizedException(
				"General.methodNotImplemented.txt", new String[] {thisClassName + ". " + method}, logger);
	}
	
	// -------------------------------------------------------------------------
	// Data Access Methods
	// -------------------------------------------------------------------------	

	/**
	 * @exception SQLException if a database access error occurs
	 * @return true if the statement is a query statement, false otherwise
	 */
	public synchronized boolean execute() throws SQLException
	{
		// Uses execute2 when the connection supports it and execute1 otherwise; either path
		// refreshes OUT values in _PARAMETER_INFO_ARRAY before the getters read them.
		String method = "execute";
		if (AbstractLogger.isTrace) 
		{
			logger.entry (method);
		}
		
		// Reset the global row counter, the execute methods will increment this
		//   value when performing batch inserts/deletes etc...
		globalRowCount = new Vector<Integer>();
		hasNoMoreResults = false;
		
		boolean isQuery = false;		
		
		// If the parent connection supports execute2, we simply execute
		if (isExecute2Supported)
		{
			execute2();
		}
		else
		{
			execute1();
		}
		
		// If the sql statement is a query statement, we return true
 		if (isQueryStatement)
		{
			// A result set is built only for query statements and only after execution; otherwise
			// globalResultSet is not replaced here.
			globalResultSet = new FSResultSet(statementWrapper, this);		
			isQuery = true;
		}
		if (AbstractLogger.isTrace) 
		{
			logger.exit (method);
		}		
		return isQuery;
	}
		
	/**
	 * @exception SQLException if a database access error occurs
	 * @return the update count
	 */
	public synchronized int executeUpdate() throws SQLException
	{
		String method = "executeUpdate";
		// Query statements are refused before anything executes.
		if (isQueryStatement)
		{
			LocalizedErrorHandler.throwLocalizedException(
					"TKTSStatement.notAnUpdateError.txt", 
					new String[] {thisClassName + "." + method}, logger);
		}		
		execute();
		return getUpdateCount();
	}
	
	/**
	 * @exception SQLException if a database access error occurs
	 * @return a ResultSet object
	 */
	public synchronized ResultSet executeQuery() throws SQLException
	{
		String method = "executeQuery";
		// Non-query statements are refused before anything executes.
		if (!isQueryStatement)
		{
			LocalizedErrorHandler.throwLocalizedException(
					"TKTSStatement.notAQueryError.txt", 
					new String[] {thisClassName + "." + method}, logger);
		}
		execute();
		return globalResultSet;
	}	
	
	public synchronized boolean wasNull() throws SQLException
	{
		return wasNull;
	}
	
	public synchronized String getString(int index) throws SQLException
	{
		// wasNull is cleared before the index check, so a rejected call leaves it false rather
		// than holding the previous result.
		wasNull = false;
		checkIndexAndBindDirection(index);
		
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
				
		// Try to extract a string off of the array 
		return (String) _PARAMETER_INFO_ARRAY[index - 1].getValue();
	}
	
	public synchronized boolean getBoolean(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return false;
		}
		// The stored value must be a Byte; any non-zero value, such as -1, reads as true.
		byte value = ((Byte) _PARAMETER_INFO_ARRAY[index - 1].getValue()).byteValue();
		
		// Any non-zero byte is true
		return (value != 0);		
	}
	
	public synchronized byte getByte(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return 0;
		}
		
		// This just should work, assume that there is no pre-validation
		return ((Byte) _PARAMETER_INFO_ARRAY[index - 1].getValue()).byteValue();
	}
	
	public synchronized short getShort(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return 0;
		}
		// Any Number is accepted and narrowed: an Integer of 70000 returns 4464 (70000 - 65536).
		return ((Number) _PARAMETER_INFO_ARRAY[index - 1].getValue()).shortValue();
	}
	
	public synchronized int getInt(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return 0;
		}
		// Any Number is accepted and narrowed; a Long above Integer.MAX_VALUE keeps only its low
		// 32 bits.
		return ((Number) _PARAMETER_INFO_ARRAY[index - 1].getValue()).intValue();
	}
	
	public synchronized long getLong(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return 0;
		}
		return ((Number) _PARAMETER_INFO_ARRAY[index - 1].getValue()).longValue();
	}
	
	public synchronized float getFloat(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return 0;
		}
		return ((Number) _PARAMETER_INFO_ARRAY[index - 1].getValue()).floatValue();
	}
	
	public synchronized double getDouble(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return 0;
		}
		return ((Number) _PARAMETER_INFO_ARRAY[index - 1].getValue()).doubleValue();
	}
		
	public synchronized byte[] getBytes(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		return (byte[]) _PARAMETER_INFO_ARRAY[index - 1].getValue();
	}
	
	public synchronized Date getDate(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		return (Date) _PARAMETER_INFO_ARRAY[index - 1].getValue();
	}
		
	public synchronized Time getTime(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		return (Time) _PARAMETER_INFO_ARRAY[index - 1].getValue();
	}
	
	public synchronized Timestamp getTimestamp(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		return (Timestamp) _PARAMETER_INFO_ARRAY[index - 1].getValue();
	}
	
	public synchronized Object getObject(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		// Returns the stored object as is, with no mapping to the registered SQL type.
		return _PARAMETER_INFO_ARRAY[index - 1].getValue();
	}
	
	public synchronized BigDecimal getBigDecimal(int index) throws SQLException
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		// No conversion is done - simply return the Java object stored in
		// the ParameterInfo object.
		return (BigDecimal) _PARAMETER_INFO_ARRAY[index - 1].getValue();		
	}
	
	public synchronized Date getDate(int index, Calendar cal) throws SQLException 
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		Date date = (Date) _PARAMETER_INFO_ARRAY[index - 1].getValue();	
		// The stored instance itself is passed to applyCalendar and then returned; no new Date is
		// made.
		UtilityFunctions.applyCalendar(date, cal);
		return date;
	}
	
	public synchronized Time getTime(int index, Calendar cal) throws SQLException 
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		Time time = (Time) _PARAMETER_INFO_ARRAY[index - 1].getValue();	
		UtilityFunctions.applyCalendar(time, cal);
		return time;
	}
	
	public synchronized Timestamp getTimestamp(int index,Calendar cal) throws SQLException 
	{
		wasNull = false;
		checkIndexAndBindDirection(index);
		// If we have a null value, flag it and return the default
		if (_PARAMETER_INFO_ARRAY[index - 1].getValue() == null)
		{
			wasNull = true;
			return null;
		}
		Timestamp timestamp = (Timestamp) _PARAMETER_INFO_ARRAY[index - 1].getValue();	
		UtilityFunctions.applyCalendar(timestamp, cal);
		return timestamp;		
	}
	
	/**
	 * Builds _PARAMETER_INFO_ARRAY with all IN and IN/OUT entries first and OUT entries after
	 * them; a caller's 1-based index maps to element index - 1 in this combined layout. Example: 2
	 * described inputs and 3 output columns give 5 entries, and the first output is parameter 3.
	 */
	private void initializeCallableStatement(String sqlStmt) throws SQLException
	{
		ParameterInfo[] tempInputParameterInfoArray = null;
		ParameterInfo[] tempOutputParameterInfoArray = null;
		
		// Query statements describe both their input and output parameters
		if (isQueryStatement)
		{
			// Describe the input parameters
			tempInputParameterInfoArray = describeInputParameters();
			
			// The direction of the parameters were set correctly at this point, 
			//   we just need to get the output parameters
			tempOutputParameterInfoArray = describeOutputParameters();
			
			// Final count is the number of IN + IN/OUT's, plus the number of OUT's
			parameterCount = tempInputParameterInfoArray.length + 
					tempOutputParameterInfoArray.length;
		}
		else
		{
			// For plain callable statements, describe the unknown parameters and 
			//   set the appropriate bind directions
			tempInputParameterInfoArray = describeUnknownParameters();
			// Only as many entries as countHooksInStatement finds are marked as input (1), so that
			// count must not exceed the described array length; registerOutParameter later changes
			// entries to 2 or 4.
			int inputParamCount = UtilityFunctions.countHooksInStatement(sqlStmt);
			parameterCount = tempInputParameterInfoArray.length;
			
			// Set each parameter in the array to be an input parameter (1)
			for (int i = 0; i < inputParamCount; i++)
			{
				tempInputParameterInfoArray[i].setBindRequired(true);
				tempInputParameterInfoArray[i].setBindDirection(1);
			}			
		}
		// Only go through the data binding below IF we found parameters
		//   to bind.
		if ((tempOutputParameterInfoArray != null) || 
			(tempInputParameterInfoArray != null))
		{
			// Sized from parameterCount, which equals the combined length of the two arrays copied
			// below, so the copy loops fill it exactly.
			_PARAMETER_INFO_ARRAY = new ParameterInfo[parameterCount];
			
			// Copy specific elements in the array to their positions in the
			//   main _PARAMETER_INFO_ARRAY array
			int i = 0;
			if (tempInputParameterInfoArray != null)
			{
				for (int j = 0; j < tempInputParameterInfoArray.length; j++)
				{
					_PARAMETER_INFO_ARRAY[i++] =  tempInputParameterInfoArray[j];
				}
			}
			// Copy specific elements in the array to their positions in the
			//   main _PARAMETER_INFO_ARRAY array
			if (tempOutputParameterInfoArray != null)
			{
				for (int j = 0; j <  tempOutputParameterInfoArray.length; j++)
				{
					_PARAMETER_INFO_ARRAY[i++] = tempOutputParameterInfoArray[j];
				}
			}
		}
	}
	
	/**
	 * Every index getter calls this first; an out-of-range index fails in validateParameterIndex,
	 * and an IN-only (1) parameter fails with notAnOUT carrying the index.
	 */
	private void checkIndexAndBindDirection(int index) throws SQLException
	{
		// Validate the index number
		validateParameterIndex(index);
		
		// Only output (4) and input/output (2) parameters can be read
		int bindDirection = _PARAMETER_INFO_ARRAY[index - 1].getBindDirection();
		if (bindDirection != 4 && 
		    bindDirection != 2)
		{
			LocalizedErrorHandler.throwLocalizedException(
					"TKTSCallableStatement.notAnOUT.txt", 
					new String [] {"" + index}, logger);
		}
	}
	
	/**
	 * Counts IN (1) and IN/OUT (2) entries; execute1 uses it to size the input arrays passed to
	 * Execute.
	 */
	private int getNumberOfInputParameters()
	{
		int inputCounter = 0;
		for (int z = 0; z < parameterCount; z++)
		{
			// Count input (1) and input/output (2) parameters
			int bindDirection = _PARAMETER_INFO_ARRAY[z].getBindDirection();
			if (bindDirection == 1 ||
				bindDirection == 2)
			{
				inputCounter++;
			}

		}
		return inputCounter;
	}
	
	/**
	 * Executes a prepared statement using the execute1() "legacy" method
	 * @throws SQLException
	 */
	private void execute1() throws SQLException
	{
		// Legacy path: binds parameters, sends the IN and IN/OUT values with one length/indicator
		// row each, and receives OUT values as typed Any sequences with a parallel
		// length/indicator array that storeData decodes.
		String method = "execute1";
		if (AbstractLogger.isTrace) logger.entry(method);
		
		// Set return value to false
		boolean returnValue = false;
		
		// Check if the globalResultSet is open and if so, close it.  May need
		//   to clean all the result sets associated with this statement here
		closeGlobalResultSet();

		// Bind any/all parameters to the underlying callable statement
		bindParameters(false);
		
		// We need to get the total number of paramters that are input
		int inputParamCounter = getNumberOfInputParameters();
		
		// Usual setup for the execute method (populating arrays, etc...)
		int[][] inLenOrInd = new int[inputParamCounter][1] ;
		// inLenOrInd holds one single-element row per input parameter, so its row count is the
		// input count computed just above.
		Any[] inputParameterArray = 
			populateIOMInputParameterArray(inLenOrInd, inputParamCounter);
		OctetSeqHolder statusHolder = new OctetSeqHolder();
	 	IntHolder returnedStatus = new IntHolder();
	 	IntHolder paramsProcessed = new  IntHolder();
	 	AnySeqHolder outParams = new AnySeqHolder();
	   	VariableArray2dOfLongHolder outLenOrInd = new VariableArray2dOfLongHolder();
	   	
	   	int executeStatus = 0;
	   	
	   	try
	   	{
	   		// Execute the underlying statement
	   		statementWrapper.Execute(inputParameterArray, inLenOrInd, outParams, outLenOrInd,
	   				paramsProcessed, statusHolder, returnedStatus);
	   	} 
	   	catch (Exception exception)
	   	{
	   		LocalizedErrorHandler.handleExceptionsInFunction(
	   				method, exception, statementWrapper, logger);		   			
	   	}
	   	
	   	// Get the returned status to perform processing on the individual error
	   	//   values
		executeStatus = returnedStatus.value;
		
		// A warning status creates the statement warnings
		if (executeStatus == -2130708479)
		{
			createWarnings();			
		}	
		else if (executeStatus == -2130708475)
		{
			// We need to execute the putData and then send any parameter data
			executePutDataWithParamData(false);
		}
		
	   	// If no errors were thrown, the outParams will contain the data from
	   	//   the callable statement.  We of course want to process, if any
	   	if ((outParams.value.length != 0) && (outLenOrInd.value.length != 0))
   		{
	   		// Store the outParams and LenOrInd into the ParameterInfo array
	   		storeData(outParams.value, outLenOrInd.value);
   		}	

		
		if (AbstractLogger.isTrace)
		{
			logger.exit(method, returnValue);
		}
	}
	
	/**
	 * Executes a prepared statement using the "Execute2" iom api method
	 * @throws java.sql.SQLException
	 */
	private void execute2() throws SQLException
	{
		// Execute2 path: OUT values come back packed in a single byte buffer that unpackOutputData
		// decodes.
		String method = "execute2";
		if (AbstractLogger.isTrace) logger.entry(method);
		
		// Set return value to false
		boolean returnValue = false;
		
		// Check if the globalResultSet is open and if so, close it.  May need
		//   to clean all the result sets associated with this statement here
		closeGlobalResultSet();

		// Bind any/all parameters to the underlying prepared statement
		//   so that they can be sent to the server correctly
		bindParameters(true);
		// A null holder or an empty buffer means no OUT data, and stored values stay as they were.
		OctetSeqHolder outParams = invokeExecute2(false);
		
	   	// If no errors were thrown, the outParams will contain the data from
	   	//   the callable statement.  We of course want to process, if any
	   	if ((outParams != null) && (outParams.value.length > 0))
   		{
	   		// Unpack the output buffer into the ParameterInfo array
	   		unpackOutputData(outParams.value);
   		}
		if (AbstractLogger.isTrace)
		{
			logger.exit(method, returnValue);
		}		
	}
	
	/**
	 * The buffer starts with an int giving the position where the records end, followed by records
	 * of a 1-based parameter ordinal, an indicator and the data. Ordinals index
	 * _PARAMETER_INFO_ARRAY directly, so they must fall in 1..parameterCount.
	 */
	private void unpackOutputData(byte[] outputBuffer) 
			throws IndexOutOfBoundsException, SQLException
	{
		String method = "unpackFetch2Buffer";
		if (AbstractLogger.isTrace)	logger.entry(method);
		int columnOrdinal = 0;
		int lastColumnOrdinal = Integer.MAX_VALUE;
		ByteExtractor byteExtractor = new ByteExtractor(outputBuffer);
        
		// get buffer size
		int bufferSize = byteExtractor.getInt();
		
		// The loop stops only when the read position equals bufferSize exactly, so each record
		// must be consumed completely by the extraction below.
		while (byteExtractor.getCurrentPosition() != bufferSize) 
		{
			columnOrdinal = byteExtractor.getInt();	
			// Check to see if we wrapped around
			if(columnOrdinal <= lastColumnOrdinal)
			{
				lastColumnOrdinal = columnOrdinal;
			}
			
			ParameterInfo parameterInfo = 
					_PARAMETER_INFO_ARRAY[columnOrdinal - 1]; // index
						
			// Get the column type
			int sqlType = parameterInfo.getSQLType();
			
			// Retrieve the encoding for the column
			String javaEncodingFromNativeEncoding = parameterInfo.getJavaEncodingFromNativeEncoding();
			
			if (AbstractLogger.isTrace)
			{
				logger.trace(
						"Processing column=[" + parameterInfo.getName() +
						"] ordinal=[" + columnOrdinal + 
						"] SQLType=["+sqlType+"] CType=["+parameterInfo.getCType()+"]");
			}
			
			// Initialize container for the data to be retrieved
			Object columnData = null;
			
			// Get the indicator value, -41 = sql_null_data
			long indicator = ByteArrayConverter.getIndicatorValue(byteExtractor);
			
			// For the null indicator nothing is extracted; valid is set false and the value
			// already stored is not replaced.
			if (indicator != -41) 
			{
				columnData = ByteArrayConverter.extractOrdinalData(
					byteExtractor, indicator, columnOrdinal, sqlType, javaEncodingFromNativeEncoding);
				
				_PARAMETER_INFO_ARRAY[columnOrdinal - 1].setValue(columnData);
			}
			else
			{
				// The data is null.  Set the valid flag to false for this column
				_PARAMETER_INFO_ARRAY[columnOrdinal - 1].setValid(false);
			}
			
			if (AbstractLogger.isTrace)
			{
				logger.trace(
					"Buffer Size=[" + bufferSize + "] Position=[" +	
					byteExtractor.getCurrentPosition() + "]");
			}
		}
		if (AbstractLogger.isTrace)	logger.exit(method);		
	}
	
	/**
	 * Store the data in the OUT/IN OUT data elements into the _PARAMETER_INFO_ARRAY
	 * 
	 * @param outputParamData
	 */
	private void storeData(Any[] outputParamData, int[][] lenOrInd) throws SQLException
	{
		// Output values come back only for OUT (4) and IN/OUT (2) parameters, in parameter order,
		// so outindx advances only on those and IN parameters are skipped. Example: directions [1,
		// 4, 2] map parameter 2 to outputParamData[0] and parameter 3 to outputParamData[1]. Each
		// value is a one-element sequence and only element 0 is read.
		String method = "storeData";
		if (AbstractLogger.isTrace) logger.entry(method);
		int outindx = 0;
		for (int pindx = 0; pindx < parameterCount; pindx++)
		{
			// Only output (4) and input/output (2) parameters carry data back
			int bindDirection = _PARAMETER_INFO_ARRAY[pindx].getBindDirection(); 
			if (bindDirection == 2 ||
				bindDirection == 4)
			{
				// If the TCKind is 0, the value is null.  Need to set the
				// ParameterInfo's data value appropriately
				TCKind tcKind = outputParamData[outindx].type().kind();
				if  (tcKind.value() == TCKind._tk_null)
				{
					_PARAMETER_INFO_ARRAY[pindx].setValue(null);
				}
				// Otherwise, process as if we are not null...
				else
				{
					// Need to exctract the data
					int sqlType = _PARAMETER_INFO_ARRAY[pindx].getSQLType();
					
					// Check to see if the result was null
					if (lenOrInd[outindx][0] == -1)
					{
						// A length/indicator of -1 marks SQL NULL even when the Any itself carries
						// a type.
						setNull(pindx + 1, sqlType);
					}
					else
					{
						// Perform the extraction based on the datatype
						switch (sqlType)
						{
							case Types.BIGINT: /* BIGINT  mapped as  
								longlong*/
								long [] longs = LongLongSeqHelper.extract(outputParamData[outindx]);
								// Values are stored through the inherited setters, which take the
								// 1-based index, hence pindx + 1.
								setLong(pindx + 1, longs[0]);
								break;
								
							case Types.BINARY: /* BINARY Mapped as Any after constructing a 
								Any for octet sequence of size 1 when extracting an Any of the s
								hort we can use the indicator instead of isNull variable*/
							case Types.LONGVARBINARY: /* LONGVARBINARY */
							case Types.VARBINARY: /* VARBINARY Mapped as Any after constructing a 
								Any for octet sequence of size more than 1*/
								// The first thing to do is to extract an array of any's from the output var
								Any[] byteAnys = AnySeqHelper.extract(outputParamData[outindx]);
								// Extract the data in the first element of the extracted any's
								byte[] littleBytes = OctetSeqHelper.extract(byteAnys[0]);
								setBytes(pindx + 1, littleBytes);  
								break;
								
							case Types.CHAR: /* CHAR this is used to map strings <255chars*/
							case Types.VARCHAR: /* VARCHAR this is used to map strings < 255 chars*/
							case Types.LONGVARCHAR: /* LONGVARCHAR used to map strings > 255 chars */
								String[] strings = StringSeqHelper.extract(outputParamData[outindx]);
								setString(pindx + 1, strings[0]);						
								break;
							case Types.BIT: /* BIT */
							case Types.TINYINT: /* TINYINT  mapped as octet*/
							case Types.BOOLEAN: /* BOOLEAN */
								// Need to check to see if this is a byte or short (wrong mapping)
								TCKind contentKind = null;
								try 
								{
									TypeCode tc = outputParamData[outindx].type().content_type();
									contentKind = tc.content_type().kind();
								}
								catch (Exception exception)
								{
									LocalizedErrorHandler.handleExceptionsInFunction(
											method, exception, statementWrapper, logger);
								}
								// BIT, TINYINT and BOOLEAN can arrive either as an octet sequence
								// or as a short sequence, so the element kind of the sequence
								// picks the helper.
								if(contentKind.value() == TCKind._tk_octet)
								{
									byte[] tinyints = OctetSeqHelper.extract(outputParamData[outindx]);
									setByte(pindx + 1, tinyints[0]);		
								}
								else
								{
									short[] shorts = ShortSeqHelper.extract(outputParamData[outindx]);
									// A short is narrowed to a byte, keeping the low 8 bits: 1
									// stays 1, 300 becomes 44.
									setByte(pindx + 1, (byte)shorts[0]);
								}
								break;
								
							case Types.SMALLINT: /* SMALLINT  mapped as short*/
								short[] shorts = ShortSeqHelper.extract(outputParamData[outindx]);
								setShort(pindx + 1, shorts[0]);						
								break;
								
							case Types.INTEGER: /* INTEGER mapped as long*/
								int[] ints = LongSeqHelper.extract(outputParamData[outindx]);
								setInt(pindx + 1, ints[0]);						
								break;
							case Types.FLOAT: /* FLOAT mapped as float*/
								case Types.REAL: /* REAL mapped as float*/
								float[] floats = FloatSeqHelper.extract(outputParamData[outindx]);
								setFloat(pindx + 1, floats[0]);						
								break;
								
							case Types.DOUBLE: /* DOUBLE mapped as double*/
								double[] doubles = DoubleSeqHelper.extract(outputParamData[outindx]);
								setDouble(pindx + 1, doubles[0]);						
								break;
								
							case Types.DECIMAL: /* DECIMAL  mapped as an any*/
								case Types.NUMERIC: /* NUMERIC  maped as an any*/
								BigDecimal bd = createBigDecimal(outputParamData[outindx]);
								setBigDecimal(pindx + 1, bd);						
								break;
								
							case Types.DATE: /* DATE */
								// Date, time and timestamp values are built here and stored
								// straight on the ParameterInfo rather than through a setter.
								_PARAMETER_INFO_ARRAY[pindx].setValue(createDate(outputParamData[outindx]));
								break;
								
							case Types.TIME: /* TIME */
								_PARAMETER_INFO_ARRAY[pindx].setValue(createTime(outputParamData[outindx]));
								break;
								
							case Types.TIMESTAMP: /* TIMESTAMP */
								_PARAMETER_INFO_ARRAY[pindx].setValue(createTimestamp(outputParamData[outindx]));
								break;
						
							// A type not listed here leaves the ParameterInfo value as it was
							// before execution.
							default: 
								// unhandled types are ignored
								break;						
						}
					}
				}
				// Advance for every OUT or IN/OUT parameter, null or not and whatever its type, so
				// the value and length arrays stay in step with the parameters.
				outindx++;
			}
		}
		if (AbstractLogger.isTrace) logger.exit(method);
	}

	/**
	 * Converts an output parameter of type BigDecimal to a BigDecimal object
	 * 
	 * @param outputParamData
	 * @return
	 */
	private BigDecimal createBigDecimal(Any outputParamData)
	{
		// first get the array of any's
		Any[] numAnys = AnySeqHelper.extract(outputParamData);
		// now extract the scale byte[]
		byte[] scale = OctetSeqHelper.extract(numAnys[1]);
		// now extract the sign byte[]
		byte[] sign = OctetSeqHelper.extract(numAnys[2]);
		// now extract the byte array from the 3rd any
		byte[][] value = VariableArray2dOfOctetHelper.extract(numAnys[3]);
		// allocate space for 16 bytes...
		byte[] mirror = new byte[16];
		// Mirror copy backwards so 15 - 0
		for (int m = 0, n = 15; m <= 15; m++, n--)
		{
			// The sequence holds scale at element 1, sign at element 2 and a 16-byte magnitude at
			// element 3; element 0 is not read. The magnitude arrives least significant byte
			// first, so it is reversed into the big-endian order BigInteger reads, and value[0]
			// must hold at least 16 bytes. Example: value[0][0]=0x39 and value[0][1]=0x30 with the
			// rest zero become 0x3039 = 12345.
			mirror[m] = value[0][n];
		}      	  
		// then dump the data into a BigInteger
		BigInteger bigIntNummber = new BigInteger(mirror);
		// then into a big decimal
		BigDecimal bigDecimalNumber = null;
		// A positive scale puts the decimal point inside the unscaled value: 12345 with scale 2
		// gives 123.45.
		if (scale[0] > 0)
		{
			bigDecimalNumber = new BigDecimal(bigIntNummber, scale[0]);
		}
		else
		{
			// A scale of zero or less goes through movePointLeft, which moves the point right for
			// a negative count: 12345 with scale -2 gives 1234500, and scale 0 leaves 12345.
			bigDecimalNumber = new BigDecimal(bigIntNummber);
			bigDecimalNumber = bigDecimalNumber.movePointLeft(scale[0]);
		}
		// The magnitude carries no sign of its own; a sign byte of 0 makes the result negative and
		// any other value keeps it positive, so 123.45 with sign 0 returns -123.45.
		if (sign[0] == 0) 
		{
			bigDecimalNumber = bigDecimalNumber.negate();
		}
		return bigDecimalNumber;
	}
	
	/**
	 * Converts an output parameter of type DATE to a DATE object
	 * 
	 * @param outputParamData
	 */
	private Date createDate(Any outputParamData)
	{

		// Uses the default time zone; clear() drops the current time so only the fields set here
		// count. Month arrives 1-based and is shifted down: 3 becomes Calendar.MARCH (2).
		Calendar calendar = Calendar.getInstance();
		// first get the array of any's
		Any[] dateAnys = AnySeqHelper.extract(outputParamData);
		// now extract the year short[]
		short[] years = ShortSeqHelper.extract(dateAnys[0]);
		// now extract the month short[]
		short[] months = ShortSeqHelper.extract(dateAnys[1]);
		// now extract the day short[]
		short[] days = ShortSeqHelper.extract(dateAnys[2]);

		int yy = (int) years[0];
		int m = (int) months[0];
		int d = (int) days[0];
		// Do some date magic here 
		calendar.clear();
		calendar.set(Calendar.YEAR, yy);
		calendar.set(Calendar.DATE, d);
		// Jan = 0, Dec = 11
		calendar.set(Calendar.MONTH, m - 1);
		// make sure time values are zero'ed out
		// Hour
		calendar.set(Calendar.HOUR, 0);	
		// Minute
		calendar.set(Calendar.MINUTE, 0);	
		// Second
		calendar.set(Calendar.SECOND, 0);	
		// Millisecond
		calendar.set(Calendar.MILLISECOND, 0);	
		// The result is midnight of that day in the default time zone, as milliseconds since the
		// epoch.
		long millisesonds = calendar.getTime().getTime();
		// create a java.sql.Date
		return new Date(millisesonds);		
	}
	
	/**
	 * Converts an output parameter of type TIME to a TIME object
	 * 
	 * @param outputParamData
	 */
	private Time createTime(Any outputParamData)
	{
		// Hour uses HOUR_OF_DAY, so it is 0-23, and milliseconds are always 0: hours 14, minutes
		// 30, seconds 5 give 14:30:05.000 on the fixed base day in local time.
		Calendar calendar = Calendar.getInstance();
		// first get the array of any's
		Any[] timeAnys = AnySeqHelper.extract(outputParamData);
		// now extract the hours short[]
		short[] hours = ShortSeqHelper.extract(timeAnys[0]);
		// now extract the minutes short[]
		short[] minutes = ShortSeqHelper.extract(timeAnys[1]);
		// now extract the seconds short[]
		short[] seconds = ShortSeqHelper.extract(timeAnys[2]);

		int hour = (int) hours[0];
		int minute = (int) minutes[0];
		int second = (int) seconds[0];
		// Do some date magic here 
		calendar.clear();
		// The time is placed on the base date Jan 1, 1970
		calendar.set(Calendar.YEAR, 1970);
		// Jan = 0, Dec = 11
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		// HOUR OF DAY 
		calendar.set(Calendar.HOUR_OF_DAY, hour);	
		// Minute
		calendar.set(Calendar.MINUTE, minute);	
		// Second
		calendar.set(Calendar.SECOND, second);	
		// Millisecond
		calendar.set(Calendar.MILLISECOND, 0);	
		// create a java.sql.Time
		return new Time(calendar.getTime().getTime());		
	}

	/**
	 * Converts an output parameter of type TIMESTAMP to a TIMESTAMP object
	 * 
	 * @param outputParamData
	 */
	private Timestamp createTimestamp(Any outputParamData)
	{
		// The fraction is set as milliseconds, and a lenient Calendar carries overflow into the
		// seconds: 250 gives .250, 1500 adds one second and 500 ms. The Timestamp is built from
		// milliseconds, so nothing finer is kept. Month arrives 1-based and is shifted like in
		// createDate.
		Calendar calendar = Calendar.getInstance();
		// first get the array of any's
		Any[] timestampAnys = AnySeqHelper.extract(outputParamData);
		// now extract the year short[]
		short[] years = ShortSeqHelper.extract(timestampAnys[0]);
		// now extract the month short[]
		short[] months = ShortSeqHelper.extract(timestampAnys[1]);
		// now extract the day short[]
		short[] days = ShortSeqHelper.extract(timestampAnys[2]);
		// now extract the hours short[]
		short[] hours = ShortSeqHelper.extract(timestampAnys[3]);
		// now extract the minutes short[]
		short[] minutes = ShortSeqHelper.extract(timestampAnys[4]);
		// now extract the seconds short[]
		short[] seconds = ShortSeqHelper.extract(timestampAnys[5]);
		// now extract the fractions of a second data
		int[] fractions = LongSeqHelper.extract(timestampAnys[6]);

		int year = (int) years[0];
		int month = (int) months[0];
		int day = (int) days[0];
		int hour = (int) hours[0];
		int minute = (int) minutes[0];
		int second = (int) seconds[0];
		int fraction = (int) fractions[0];
		// Do some date magic here 
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		// HOUR OF DAY 
		calendar.set(Calendar.HOUR_OF_DAY, hour);	
		// Minute
		calendar.set(Calendar.MINUTE, minute);	
		// Second
		calendar.set(Calendar.SECOND, second);	
		// Millisecond
		calendar.set(Calendar.MILLISECOND, fraction);	
		// create a java.sql.Timestamp
		return new Timestamp(calendar.getTime().getTime());		
	}	
	
	// -------------------------------------------------------------------------
	// Methods that have not been implemented
	// ----------------------------------------------------------------------
	public synchronized Array getArray(int index) throws SQLException
	{
		// Each remaining method reports the not-implemented message through LocalizedErrorHandler.
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Array getArray(String parameterName) throws SQLException
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Blob getBlob(int index) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	public synchronized Blob getBlob(String parameterName) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Clob getClob(int index) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Clob getClob(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized String getString(String parameterName) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}

	public synchronized boolean getBoolean(String parameterName) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return false;
	}

	public synchronized byte getByte(String parameterName) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return 0;
	}

	public synchronized byte[] getBytes(String parameterName) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}

	public synchronized short getShort(String parameterName) throws SQLException 
	{
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return 0;
	}

	public synchronized int getInt(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return 0;
	}

	public synchronized long getLong(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return 0;
	}

	public synchronized float getFloat(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return 0;
	}

	public synchronized double getDouble(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return 0;
	}

	public synchronized Date getDate(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}

	public synchronized Date getDate(String parameterName, Calendar cal) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}

	public synchronized Time getTime(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Time getTime(String parameterName, Calendar cal) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Timestamp getTimestamp(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Object getObject(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Object getObject(int index, Map map) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Object getObject(String parameterName, Map map) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized BigDecimal getBigDecimal(int index, int scale) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized BigDecimal getBigDecimal(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Ref getRef(int i) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized Ref getRef(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized URL getURL(int parameterIndex) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized URL getURL(String parameterName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
		return null;
	}
	
	public synchronized void setAsciiStream(
			String parameterName, InputStream value, int length) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setBigDecimal(
			String parameterName, BigDecimal value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setBinaryStream(
			String parameterName, InputStream value, int length) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setBoolean(
			String parameterName, boolean value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setByte(String parameterName, byte value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setBytes(String parameterName, byte[] value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setCharacterStream(
			String parameterName, java.io.Reader value, int length) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setDate(String parameterName, Date value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setDate(String parameterName, Date value, Calendar cal) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setDouble(String parameterName, double value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setFloat(String parameterName, float value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setInt(String parameterName, int value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setLong(String parameterName, long value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setNull(String parameterName, int sqlType) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setObject(String parameterName, Object value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setObject(String parameterName, Object value, int targetSqlType) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setObject(String parameterName, Object value, int targetSqlType, int scale) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}

	public synchronized void setShort(String parameterName, short value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}

	public synchronized void setString(String parameterName, String value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}

	public synchronized void setTime(String parameterName, Time value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}

	public synchronized void setTime(String parameterName, Time value, Calendar cal) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setTimestamp(String parameterName, Timestamp value) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setTimestamp(
			String parameterName, Timestamp value, Calendar cal) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}
	
	public synchronized void setURL(String parameterName, java.net.URL val) throws SQLException {
		LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", logger);
	}

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public <T> T getObject(int index, Class<T> type) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.NClob getNClob(String parameterName) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.NClob getNClob(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.io.Reader getCharacterStream(String parameterName) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.io.Reader getCharacterStream(int index) throws SQLException { return getString(index) == null ? null : new java.io.StringReader(getString(index)); }
    public java.io.Reader getNCharacterStream(String parameterName) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.io.Reader getNCharacterStream(int index) throws SQLException { return getCharacterStream(index); }
    public java.sql.RowId getRowId(String parameterName) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.RowId getRowId(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public java.sql.SQLXML getSQLXML(int index) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public String getNString(String parameterName) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public String getNString(int index) throws SQLException { return getString(index); }
    public void setAsciiStream(String parameterName, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setAsciiStream(String parameterName, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setBinaryStream(String parameterName, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setBinaryStream(String parameterName, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setBlob(String parameterName, Blob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setBlob(String parameterName, InputStream value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setBlob(String parameterName, InputStream value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setCharacterStream(String parameterName, java.io.Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setClob(String parameterName, Clob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setClob(String parameterName, java.io.Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setClob(String parameterName, java.io.Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setNClob(String parameterName, java.sql.NClob value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setNClob(String parameterName, java.io.Reader value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setNClob(String parameterName, java.io.Reader value, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setNString(String parameterName, String value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setRowId(String parameterName, java.sql.RowId value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
    public void setSQLXML(String parameterName, java.sql.SQLXML value) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
}
