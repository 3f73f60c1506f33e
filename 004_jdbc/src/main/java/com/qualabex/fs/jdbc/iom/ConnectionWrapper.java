/*
 * Adapts one server connection for the JDBC layer. The constructor asks the owning FSConnection's
 * environment for a new connection. Each method then forwards to that connection while holding its
 * monitor, so calls on one wrapper from different threads run one at a time. The class also meets
 * the AbstractIOMWrapper contract, so the shared attribute helpers can drive it, with the ORB and
 * the warning list taken from the owning FSConnection. Close acts on the session handle when one
 * is held.
 */
package com.qualabex.fs.jdbc.iom;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.FSConnection;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.ralnoro.SASTableServer.DriverCompletionOptions;
import com.ralnoro.SASTableServer.IConnection;
import com.ralnoro.SASTableServer.IEnvironment;
import com.ralnoro.SASTableServer.ISession;
import com.ralnoro.SASTableServer.IStatement;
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

public class ConnectionWrapper extends AbstractIOMWrapper
{
	private static String thisClassName = ConnectionWrapper.class.getName();
	private static AbstractLogger logger = LoggerFactory.getLogger( thisClassName );

	/**
	 * Target of every forwarded call, and also the lock each of those calls holds.
	 */
	private IConnection serverConnection;
	/**
	 * When non-null, Close closes this session instead of the connection.
	 */
	private ISession serverSession;
	/**
	 * Owning JDBC connection, which provides the environment, the ORB and the warning list.
	 */
	private FSConnection fsConnection;

	public ConnectionWrapper( FSConnection conn ) throws SQLException 
	{
		final String method = "ConnectionWrapper";
		if( AbstractLogger.isTrace )
		{
			logger.entry( method );
		}

		fsConnection = conn;
		IEnvironment iEnvironment = fsConnection.getEnvironmentHandle();

		try
		{
			// The status holder from creation is discarded, so here failures show up only as
			// exceptions.
			serverConnection = iEnvironment.CreateConnection( new IntHolder() );
		}
		catch( Exception te )
		{
			// The environment is passed to the error handler as the source of diagnostics, because
			// no connection handle exists yet at this point.
			LocalizedErrorHandler.handleExceptionsInFunction( method, te, iEnvironment, logger );
		}

		if( AbstractLogger.isTrace )
		{
			logger.exit( method );
		}
	}


	@Override
	public ORB getORBHandle()
	{
		// Borrowed from the owning connection so that Any values built by the shared helpers come
		// from its ORB.
		return fsConnection.getORBHandle();
	}

	@Override
	public void createWarning( SQLWarning warning )
	{
		// Warnings from the attribute helpers build up on the owning JDBC connection.
		fsConnection.addWarning( warning );
	}

	public long Id() 
	{
		// Like every forwarding method here, this locks serverConnection so that only one thread
		// at a time uses it through this wrapper.
		synchronized( serverConnection )
		{
			return serverConnection.Id();
		}
	}

	public IEnvironment Parent() 
	{
		synchronized( serverConnection )
		{
			return serverConnection.Parent();
		}
	}

	public void Close() throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			// Only one of the two handles is closed: the session when it is present, otherwise the
			// connection.
			if( serverSession != null )
			{
				serverSession.Close();
			}
			else
			{
				serverConnection.Close();
			}
		}
	}

	public void Connect( String serverName, String userName, String authentication, IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			serverConnection.Connect( serverName, userName, authentication, status );
		}
	}

	public IStatement CreateStatement( IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			return serverConnection.CreateStatement( status );
		}
	}

	public void Disconnect( IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			serverConnection.Disconnect( status );
		}
	}

	public String DriverConnect( String inConnectionString, DriverCompletionOptions driverCompletion, int bufferLength, IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError 
	{
		synchronized( serverConnection )
		{
			// Returns the completed connection string from the server, and bufferLength and status
			// pass through unchanged.
			return serverConnection.DriverConnect( inConnectionString, driverCompletion, bufferLength, status );
		}
	}

	public void EndTran( int completionType, IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			serverConnection.EndTran( completionType, status );
		}
	}

	@Override
	public void GetAttr( int attr, int indicator, AnyHolder value, IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			serverConnection.GetAttr( attr, indicator, value, status );
		}
	}

	@Override
	public void GetDiagFields( int[] recNumbers, int[] diagIdentifiers, int[] diagIndicators , AnySeqHolder values, VariableArray2dOfLongHolder status )  throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError
	{
		synchronized( serverConnection )
		{
			serverConnection.GetDiagFields(recNumbers, diagIdentifiers, diagIndicators, values, status);
		}
	}

	@Override
	public void GetDiagRecs( int[] recNumbers, StringSeqHolder sqlstates, LongSeqHolder nativeErrors, StringSeqHolder messageTexts, LongSeqHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, TKTS_NO_DATA, GenericError
	{
		synchronized( serverConnection )
		{
			serverConnection.GetDiagRecs( recNumbers, sqlstates, nativeErrors, messageTexts, status );
		}
	}

	public void GetFunctions( int functionId, LongSeqHolder supported, IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			serverConnection.GetFunctions( functionId, supported, status );
		}
	}

	/**
	 * Takes parallel arrays of information types and indicators; getServerConnectionInformation
	 * passes one of each and reads the first returned value.
	 */
	public void GetInformation( int[] infoTypes, int[] infoIndicators, AnySeqHolder infoValues, LongSeqHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			serverConnection.GetInformation( infoTypes, infoIndicators, infoValues, status );
		}
	}

	@Override
	public void SetAttr( int attr, int indicator, Any value, IntHolder status ) throws TKTS_ERROR, TKTS_INVALID_HANDLE, GenericError 
	{
		synchronized( serverConnection )
		{
			// AbstractIOMWrapper.setAttribute reaches the server through this call and reads the
			// status it leaves in the holder.
			serverConnection.SetAttr( attr, indicator, value, status );
		}
	}	

}
