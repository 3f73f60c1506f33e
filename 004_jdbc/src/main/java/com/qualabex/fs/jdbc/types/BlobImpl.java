package com.qualabex.fs.jdbc.types;

import com.qualabex.fs.jdbc.iom.StatementWrapper;
import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import org.omg.CORBA.AnyHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Read-only JDBC Blob over one column of one row held by a StatementWrapper. Bytes are fetched
 * from the statement on each call rather than cached here, and truncate() only limits what later
 * reads return.
 */
public class BlobImpl implements Blob
{
    private static AbstractLogger m_logger= LoggerFactory.getLogger("com.ralnoro.tkts.TKTSBlob");
    private StatementWrapper m_shandle; // statement handle
    private int  m_row;                 // row number
    private int  m_col;                 // column number
    /**
     * Blob position (1-based) of the last read, used to decide whether getBytes must re-position
     * the row first.
     */
    private long m_ppos;                // present position in the stream
    /**
     * Truncation limit set by truncate(). A value of 0 means no limit is applied.
     */
    private long m_tlen;                // total length based on truncation

    /**
     * Constructor for BlobImpl
     * @param row - row number of the blob in this result set
     * @param col - column number of the blob in this result set
     * @param width - width of the blob column
     * @param st - statement wrapper that holds the blob data
     **/
    public BlobImpl( int row, int col, long width, StatementWrapper st ) throws SQLException
    {
        m_row = row;
        m_col = col;
        m_shandle  = st;
        try 
        {
            int pos   = row;
            IntHolder bogus = new IntHolder();
            // position the data for this row
            m_shandle.Position(pos, 0, bogus);
        } 
        catch (UserException ue)
        {
        	LocalizedErrorHandler.throwLocalizedException("TKTSBlob.ctorError.txt", null, ue, m_shandle, m_logger);
        }
        // Starts at 1 because Blob positions are 1-based.
        m_ppos = 1L;
    }

    /**
      * Returns  the  number  of bytes  in the  Blob  object
      * designated  by this <code>Blob</code> object.
      * @return length of the <code>Blob</code> in bytes
      */    
    public long length() throws SQLException
    {
        AnyHolder valueHolder = new AnyHolder();
        IntHolder flagHolder = new IntHolder();
        IntHolder bogusHolder = new IntHolder();
        try 
        {
            // Asks for zero bytes at the current offset. The length comes back in the flag holder,
            // not the value holder.
            m_shandle.GetData(m_col, 2, (int) (m_ppos - 1), 0, valueHolder, flagHolder, bogusHolder);
        }
        catch (UserException ue)
        {
            LocalizedErrorHandler.throwLocalizedException("TKTSBlob.lengthError.txt", null, ue, m_shandle, m_logger);
        }
        m_length = flagHolder.value;
        return m_length;
    }
    
    /**
     * Holds the result of the most recent length() call. Only length() assigns it.
     */
    long m_length = 0;

    /**
      * Returns as  an array  of bytes  part or  all of  the <code>Blob</code>
      * value that this Blob object designates.  The byte array contains up to
      * the number of bytes specified starting  at the position 'pos' into the
      * Blob
      *
      * @param  pos  the  ordinal  position  of  the  first byte  in  the
      * <code>Blob</code>  value to be extracted; the first byte is at
      * position 1.
      * @param  length  the number  of  consecutive bytes  to be copied
      * @return     the  extracted  array  of bytes   
      */
    public byte[] getBytes (long pos, int length) throws SQLException
    {
    	// Blob positions start at 1, so 0 and negatives are rejected before any fetch.
    	if( pos < 1 ) { throw new SQLException("invalid blob position."); }
    	// With a limit of 10, pos 8 and length 5 give reqlen 13, so length becomes 10 - 8 + 1 = 3. A
    	// pos past the limit returns an empty array without contacting the statement.
    	if(m_tlen > 0)
    	{
    		if (pos > m_tlen)
    		{
    			return new byte[0];
    		}
    		else
    		{
    			long reqlen = pos + length;
    			if (reqlen > m_tlen)
    			{
    				length = (int) (m_tlen - pos + 1);
    			}
    		}
    	}
    	byte[] data = new byte[ length ];
    	// Reading before the last position re-positions the row first, so an earlier offset can be
    	// fetched again.
    	if( pos < m_ppos )
    	{
			try 
			{
	        	IntHolder bogus = new IntHolder();
	            // position the data for this row
				m_shandle.Position(m_row, 0, bogus);
			} 
			catch (UserException ue) 
			{
			    LocalizedErrorHandler.throwLocalizedException("TKTSBlob.getBytesError.txt", null, ue, m_shandle, m_logger);
			}
    	}
        try 
        {
            AnyHolder valueHolder = new AnyHolder();
            IntHolder flagHolder = new IntHolder();
            IntHolder bogusHolder = new IntHolder();
            // GetData takes a 0-based offset, so Blob position 1 becomes offset 0.
            pos --;
            m_shandle.GetData(m_col, 2, (int) pos, length, valueHolder, flagHolder, bogusHolder);
            // Replaces the preallocated array, so the returned length is whatever the statement
            // delivered.
            data = OctetSeqHelper.extract( valueHolder.value );
            m_ppos  = pos + 1;
        }
        catch (UserException ue)
        {
        	LocalizedErrorHandler.throwLocalizedException("TKTSBlob.getBytesError.txt", null, ue, m_shandle, m_logger);
        }
        return data;
    }
    
    ////////////// InputStream /////////////////////////////////

    public InputStream getBinaryStream() throws SQLException
    {
       try 
       {
          // Passes the truncation limit on to the stream. Any construction failure is rethrown as
          // a localized SQLException.
          InputStreamExt tis = new InputStreamExt( m_shandle, m_row, m_col, m_tlen );
          return( tis );
       }
       catch( Exception e )
       {
           LocalizedErrorHandler.throwLocalizedException("TKTSBlob.getBinaryStreamError.txt", null, e, m_logger);
       }
       return( null );
    }


    /////////////////// position ///////////////////////////////////


    public long position( Blob  pattern, long start) throws SQLException
    {
         // blob positions start at 1
         byte[] b = pattern.getBytes(1,(int)pattern.length());
         // Reads the whole pattern Blob into memory, from position 1 up to its reported length.
         return (position ( b, start));
    }

    /**
     * Determines  the byte position  at which the  specified byte
     * <code>pattern</code>  begins within the <code>Blob</code>
     * object that this Blob object designates. The search begins at
     * position start
     *
     * @param  pattern  the  byte  array  for  which  to  search
     * @param start the  position at which  to begin  searching;
     *                 the  first position  is 1
     *
     * @return position at which the pattern appears, else -1
     */
    public long position (byte[] pattern, long start) throws SQLException
    {
        if( start < 1 ) { throw new SQLException("invalid start position"); }

        // The column is scanned in fixed chunks of 1000 bytes per GetData call.
        int length = 1000;
        byte[] data = new byte[ length ];
        try 
        {
            AnyHolder valueHolder = new AnyHolder();
            IntHolder flagHolder = new IntHolder();
            start --;
            int offset = (int) start;
            long pos=-1L;
            for ( ; ; )
            {
                IntHolder bogus = new IntHolder();
                m_shandle.GetData(m_col, 2, offset, length, valueHolder, flagHolder, bogus);
                data = OctetSeqHelper.extract( valueHolder.value );
                pos = findIt(data,pattern);
                if( pos != -1 ) { pos += offset; }
                // Fetches the next chunk only when this chunk had no match and the flag reports
                // more than one chunk's worth of data.
                if( ( pos == -1 ) && ( flagHolder.value > length ) )
                { offset += length; }
                else
                { break; }
            }
            return( pos );
        }
        catch (UserException ue)
        {
        	LocalizedErrorHandler.throwLocalizedException("TKTSBlob.positionError.txt", null, ue, m_shandle, m_logger);
        }
        return( 0 );
    }


    // unsupported stream methods (this is read only)

    public OutputStream setBinaryStream(long pos)
        throws SQLException
    {
        // This Blob is read-only, so all write methods raise the localized "not implemented"
        // error.
        LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", m_logger);
        return( null );
    }

    /**
     * 
     * implementation of this method is not supported setBytes (long pos,  byte[] bytes)
     */
    public int setBytes(long pos,  byte[] bytes) throws SQLException
    {
    	LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", m_logger);
    	return 0;
    }

    /**
       * implementation of this method is not supported setBytes (long pos,  byte[] bytes, int offset, int len)
       */
    public int setBytes (long pos,  byte[] bytes,  int offset,  int len) throws SQLException
    {
    	LocalizedErrorHandler.throwLocalizedException("General.methodNotImplemented.txt", m_logger);
    	return 0;
    }

    /**
    * truncates the <code>Blob</code> to be of length len
    * @param len the length to truncate the  <code>Blob</code> to
    * @throws java.sql.SQLException 
    */
    public void truncate(long len) throws SQLException
    {
        if (len < 0)
        {
        	throw new SQLException("Invalid length specified for blob truncation");
        }
        else
        {
            // Only records the limit. Nothing is sent to the statement, and length() does not use
            // it.
            m_tlen = len;
        }
    }

    ////////////////// private ////////////////////////////////////////////

    /**
     * Helper routine to find a byte pattern in a byte array
     * @param source - byte array in which to search for the pattern
     * @param pattern - byte array that holds the pattern for which we need to search in source array
     * @return position at which the pattern appears, else -1
     **/
    private long findIt( byte[] source, byte[] pattern )
    {
        // Walk the source; remember where a match starts and reset
        // whenever the pattern comparison fails.
    	
    	int startpos = -1; // used to record the 1st match.

        int srclen = source.length;
        int patlen = pattern.length;
        boolean endfind = false;
        // An empty source with a non-empty pattern returns -1 here. An empty pattern throws
        // ArrayIndexOutOfBoundsException on the next line.
        if( srclen < patlen ){ return -1; }
        byte b = pattern[0];
        int  i=0, j=0;
        boolean firstMatch = true;
       
        while (!endfind) 
        {
        	b = (byte) pattern[j];
            // A mismatch resets j and startpos. The search then carries on from the source byte
            // after the failed match start.
            if( b == source[i] ) // seems like we found a match, and save the 1st one and check for more matches.
            {
            	if(firstMatch) // save location of the first matching byte
            	{
            		firstMatch = false;
            		startpos = i;
            	}
            	
                // match found
                i++;

                j++;
                if( ( j < pattern.length ) && ( i < source.length ) )
                {
                    b = (byte) pattern[j];
                    continue;
                }
                else
                {
                   if( j < pattern.length ) { startpos = -1; }
                   endfind = true; // we've found all matches or pattern to be match.
                }
            }
            else                  
            {
                // no match here; restart the pattern and move on in the source
                firstMatch = true;
                if( startpos != -1 ) { i = startpos; }
                i++;
                if( i>= source.length )
                {  endfind = true; }
                j=0;
                startpos = -1;
            }
        }

        // array indexes start at 0, blob positions start at 1
 	    if(startpos != -1)
 	    	startpos++;
        // Returns a 1-based position, or -1 when no match was found.
        return( startpos );
    }


    public void free() { }
    public InputStream getBinaryStream(long pos, long length) throws SQLException { throw LocalizedErrorHandler.notImplemented(); }
}  // end of class BlobImpl
