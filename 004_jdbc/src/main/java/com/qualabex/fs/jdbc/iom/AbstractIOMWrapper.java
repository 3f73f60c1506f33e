/*
 * Converts Java strings and integers to and from CORBA Any values for attribute reads and writes
 * on a server handle, and turns failures into SQL errors or warnings. Subclasses supply the
 * handle-level calls (GetAttr, SetAttr and the diagnostic reads), the ORB used to build Any
 * values, and the place warnings go. The static helpers work only through those members. Each
 * typed setter or getter builds or unpacks an Any and passes it to setAttribute or getAttribute.
 * Those two call the subclass, route thrown exceptions to LocalizedErrorHandler and report a
 * non-zero status as a warning through createWarning.
 */
package com.qualabex.fs.jdbc.iom;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.ralnoro.SASTableServer.TKTS_ERROR;
import com.ralnoro.SASTableServer.TKTS_INVALID_HANDLE;
import com.ralnoro.SASTableServer.TKTS_NO_DATA;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;

import java.sql.SQLException;
import java.sql.SQLWarning;

import org.omg.CORBA.Any;
import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;

public abstract class AbstractIOMWrapper
{
	private static String thisClassName = AbstractIOMWrapper.class.getName();
	private static AbstractLogger logger = LoggerFactory.getLogger( thisClassName );

	/**
	 * Receives the warnings that getAttribute and setAttribute build when the server returns a
	 * non-zero status.
	 */
	public abstract void createWarning( SQLWarning warning );

	public abstract void GetAttr(int attr, int indicator, AnyHolder value, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

	public abstract void GetDiagFields(int[] recNumbers, int[] diagIdentifiers, int[] diagIndicators , AnySeqHolder values, VariableArray2dOfLongHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError;

	public abstract void GetDiagRecs(int[] recNumbers, StringSeqHolder sqlstates, LongSeqHolder nativeErrors, StringSeqHolder messageTexts, LongSeqHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError;

	public abstract void SetAttr(int attr, int indicator, Any value, IntHolder status) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError;

	/**
	 * Supplies the ORB that the setters use to create each Any value they send.
	 */
	public abstract ORB getORBHandle();

	public static int setStringAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber, String attributeValue ) throws SQLException
	{
		int result = 0;

		final String method = "setStringAttribute";
		if( AbstractLogger.isTrace )
		{
			logger.entry( method );
		}

		Any value = iomWrapper.getORBHandle().create_any();

		// A null value is sent as an empty string, so the length passed as the indicator below is
		// 0.
		if( attributeValue == null )
		{
			attributeValue = "";
		}
		value.insert_string( attributeValue );

		// The string length is the indicator, e.g. "abc" is sent with indicator 3.
		result = setAttribute( iomWrapper, attributeNumber, attributeValue.length(), value );

		if( AbstractLogger.isTrace )
		{
			logger.exit( method );
		}

		return result;
	}

	/**
	 * Reads with indicator 0, whereas the string setter passes the string length.
	 */
	public static String getStringAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber ) throws SQLException
	{
		Any value = getAttribute( iomWrapper, attributeNumber, 0 );
		return value.extract_string();
	}

	public static int setIntegerAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber, int attributeValue ) throws SQLException
	{
		Any value = iomWrapper.getORBHandle().create_any();
		value.insert_long( attributeValue );
		// Indicator -5 goes with a 32-bit CORBA long, and getIntegerAttribute reads with the same
		// value.
		return setAttribute( iomWrapper, attributeNumber, -5, value );
	}

	/**
	 * The int argument is widened into a 64-bit CORBA long long, and indicator -9 matches the one
	 * getBigIntAttribute reads with.
	 */
	public static int setBigIntAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber, int attributeValue ) throws SQLException
	{
		Any value = iomWrapper.getORBHandle().create_any();
		value.insert_longlong( attributeValue );
		return setAttribute( iomWrapper, attributeNumber, -9, value );
	}

	public static int getIntegerAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber ) throws SQLException
	{
		Any value = getAttribute( iomWrapper, attributeNumber, -5 );
		return value.extract_long();
	}

	public static long getBigIntAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber ) throws SQLException
	{
		Any value = getAttribute( iomWrapper, attributeNumber, -9 );
		return value.extract_longlong();
	}

	public static Any getAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber, int indicator ) throws SQLException
	{
		final String method = "getAttribute";
		if( AbstractLogger.isTrace )
		{
			logger.entry( method, "AttributeNumber=[" + attributeNumber + "]" );
		}

		AnyHolder value = new AnyHolder();
		IntHolder status = new IntHolder();

		try
		{
			iomWrapper.GetAttr( attributeNumber, indicator, value, status );
		}
		catch( Exception e )
		{
			LocalizedErrorHandler.handleExceptionsInFunction( method, e, iomWrapper, logger );
		}

		// Only a status of 0 counts as success; the holder's value is returned below whatever the
		// status is.
		if( status.value != 0 )
		{
			// A failed get only produces a warning, not an exception.
			SQLWarning sqw = LocalizedErrorHandler.createLocalizedWarning( "Generic.unableToGetAttributeError.txt", new String[]{ "" + attributeNumber, "" + status.value  }, null, iomWrapper, logger );
			iomWrapper.createWarning( sqw );
		}

		if( AbstractLogger.isTrace )
		{
			logger.exit( method );
		}

		// The raw Any is returned, and the typed getters above unpack it.
		return value.value;
	}

	public static int setAttribute( AbstractIOMWrapper iomWrapper, int attributeNumber, int indicator, Any attributeValue ) throws SQLException
	{
		final String method = "setAttribute";
		if( AbstractLogger.isTrace )
		{
			logger.entry( method, "AttributeNumber=[" + attributeNumber + "] Value=[" + attributeValue + "]" );
		}

		IntHolder status = new IntHolder();

		try
		{
			iomWrapper.SetAttr( attributeNumber, indicator, attributeValue, status );
		}
		catch( Exception e )
		{
			LocalizedErrorHandler.handleExceptionsInFunction( method, e, iomWrapper, logger );
		}

		if( status.value != 0 )
		{
			// A failed set only produces a warning, not an exception.
			SQLWarning sqw = LocalizedErrorHandler.createLocalizedWarning( "Generic.unableToSetAttributeError.txt", new String[]{ "" + attributeNumber, "" + status.value  }, null, iomWrapper, logger );
			iomWrapper.createWarning( sqw );
		}

		if( AbstractLogger.isTrace )
		{
			logger.exit( method );
		}

		// Callers get the server status: 0 means the set succeeded, and any other value means a
		// warning has already been recorded.
		return status.value;
	}

	public static int getIntegerConnectionInformation( ConnectionWrapper wrapper, int attribute, int indicator, String callerMethod ) throws SQLException
	{
		Any returnedValue = getServerConnectionInformation( wrapper, attribute, indicator, callerMethod );
		return returnedValue.extract_long();
	}

	/**
	 * Asks for a single information item by wrapping the attribute and indicator in one-element
	 * arrays, and returns the first value of the returned sequence.
	 */
	public static Any getServerConnectionInformation( ConnectionWrapper wrapper, int attribute, int indicator, String callerMethod ) throws SQLException
	{
		boolean error = false;
		Exception exception = null;
		AnySeqHolder returnedValues = new AnySeqHolder();
		LongSeqHolder status = new LongSeqHolder();

		try
		{
			wrapper.GetInformation( new int[] { attribute }, new int[] { indicator }, returnedValues, status );
			// Any non-empty status sequence is treated as an error, whatever codes it holds.
			if( status.value.length > 0 )
			{
				error = true;
			}
		}
		catch( Exception ex )
		{
			exception = ex;
			error = true;
		}

		if( error )
		{
			// exception is null here when the error came from the status sequence rather than from
			// a thrown exception.
			LocalizedErrorHandler.handleExceptionsInFunction( callerMethod, exception, wrapper, logger );
		}

		return returnedValues.value[ 0 ];		
	}

}
