package com.qualabex.fs.jdbc.util;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/*
 *  ByteExtractor.java
 *  
 *  Reads typed values from a little-endian byte buffer.
 *
 */
public class ByteExtractor {
    private static String thisClassName=ByteExtractor.class.getName();
    private static AbstractLogger logger= LoggerFactory.getLogger(thisClassName);
    
    private byte [] buffer;
    private int  currentPosition=0;

    /**
     * Creates new ByteExtractor
     * @param bytes - buffer to be accessed by this ByteExtractor
     * 
     */
    public ByteExtractor(byte[] bytes)
	{
		buffer=bytes;
	}

	/**
	 * Returns the current position in the buffer 
	 */
	public synchronized int getCurrentPosition()
	{
		return currentPosition;
	}	

	/**
	 * Returns a byte, the current position is automatically advanced to the next byte. 
	 */	
	public synchronized byte getByte()
	{
		// The mask has no effect after the byte cast, so the result stays signed (-128..127).
		return (byte) (buffer[currentPosition++] & 0xFF);
	}	
	
	/**
	 * Returns a short, the current position is automatically advanced by one short.
	 */	
	public synchronized short getShort()
	{
		short  numberOfBits=16;
		short  value=0;
		
		// Low byte first: bytes 0x34 0x12 give 0x1234. Values above 0x7FFF come out negative.
		value=(short)(buffer[currentPosition + 1] & 0xFF);
		value=(short)((value << 8) + (buffer[currentPosition] & 0xFF));
	
		currentPosition+=numberOfBits/8;
		
		return value;
	}	

	/**
	 * Returns a char, the current position is automatically advanced by one char.
	 */	
	public synchronized char getChar()
	{
		char  numberOfBits=16;
		char  value=0;
		
		// Same layout as getShort, but char is unsigned, giving 0..65535.
		value=(char)(buffer[currentPosition + 1] & 0xFF);
		value=(char)((value << 8) + (buffer[currentPosition] & 0xFF));
	
		currentPosition+=numberOfBits/8;
		
		return value;
	}	

	/**
	 * Returns an int, the current position is automatically advanced by four bytes.
	 */	
	public synchronized int getInt()
	{
		// Despite the name, this is a byte count.
		int numberOfBits=4;
		int value;
		
		value=(int)extractNumberLE(numberOfBits);
		
		return value;		
	}	
	
	/**
	 * Returns a long, the current position is automatically advanced by eight bytes.
	 */	
	public synchronized long getLong()
	{
		int numberOfBits=8;
		long value;
		
		value=extractNumberLE(numberOfBits);

		return value;		
	}	
	
	/**
	 * Returns a float, the current position is automatically advanced by four bytes.
	 */	
	public synchronized float getFloat()
	{
		int numberOfBits=4;
		float value;
		
		value=Float.intBitsToFloat((int)extractNumberLE(numberOfBits));

		return value;		
	}	
	
	/**
	 * Returns a double, the current position is automatically advanced by eight bytes.
	 */	
	public synchronized double getDouble()
	{
		int numberOfBits=8;
		double value;
		
		value=Double.longBitsToDouble(extractNumberLE(numberOfBits));

		return value;		
	}	

	/**
	 * Returns a BigDecimal, the current position is automatically advanced by a particular number of bytes.
	 */
	public synchronized BigDecimal getBigDecimal()
	{
		final String method="getBigDecimal";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method);
		}

		BigDecimal bigDec=null;
		byte precision=0, scale=0, signal=0;
		int dataLen=0;
		
		//
		// The first byte is the data length + 3 (precision + scale + sign byte).
		//
		byte len=getByte();
		// Lengths 1 and 2 still consume the precision and scale bytes but yield zero.
		if (len  == 0)
		{
		   bigDec = new BigDecimal(0);
		}
		else if (len == 1)
		{
		   precision = getByte();
		   bigDec = new BigDecimal(0);
		}
		else if (len == 2)
		{
		   precision = getByte();
		   scale = getByte();
		   bigDec = new BigDecimal(0);
		}
		else
		{
		   precision = getByte();
		   scale = getByte();
		   signal = getByte();
		   dataLen = (int) (len - 3);
	
		   // The magnitude is stored low byte first. Its sign comes from the sign byte, not from
		   // the data.
		   byte[] rawValue = extractBigEndianByteArray(dataLen);
		   BigInteger bigInt = new BigInteger(rawValue);
		   // len 5 with magnitude bytes 0x39 0x30 gives 12345. Scale 2 makes that 123.45, and
		   // scale -2 makes it 1234500.
		   if (scale > 0)
		   {
				bigDec = new BigDecimal(bigInt, scale);
		   }
		   else
		   {
				bigDec = new BigDecimal(bigInt);
				bigDec = bigDec.movePointLeft(scale);
		   }			
		   // A sign byte of 0 marks a negative value. Any other value leaves it positive.
		   if (signal == 0)
		   {
				bigDec = bigDec.negate();
		   }
		}

		if(AbstractLogger.isTrace)
		{
			logger.trace("NUMERIC=[len=" + len + "/p=" + precision + "/sc=" + scale + "/sg=" + signal + "/dl=" + dataLen + "]");
			logger.exit(method, "BIGDECIMAL=[" + bigDec.toString() + "]");
		}
				
		return bigDec;
	}	
	
	/**
	 * Returns a String of length numberOfBytes, the current position is automatically advanced by numberOfBytes. 
	 * @param numberOfBytes
	 */
	public synchronized String getString(int numberOfBytes, String javaCharacterEncoding)
	{		
		final String method="getString";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method, "Java CharSet=[" + javaCharacterEncoding + "]");
		}

		byte [] auxBuffer=new byte[numberOfBytes];

		for(int i=0;i<auxBuffer.length;i++)
		{
			auxBuffer[i]=buffer[currentPosition++];
		}

		String value=null;

		try
		{
			value=new String(auxBuffer,javaCharacterEncoding);
		}
		catch(UnsupportedEncodingException e)
		{
			// An unknown encoding falls back to the platform default charset instead of failing.
			value=new String(auxBuffer);

			if(AbstractLogger.isTrace)
			{
				logger.trace("Failed to create a string based on character set " + javaCharacterEncoding);
				e.printStackTrace();
			}
		}

		if(AbstractLogger.isTrace)
		{
			logger.exit(method, "String=[" + value+ "]");
		}

		return value;
	}	
	
	/**
	 * Returns a byte [](array), the current position is automatically advanced by the length of the byte[]. 
	 * @param length
	 */	
	public synchronized byte [] getByteArrayLE(int length)
	{
		final String method="getByteArrayLE";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method);
		}

		byte [] bytes=new byte[length];
		
		int c=0;
		
		// Reverses the bytes, so buffer bytes a b c are returned as c b a.
		for(int i=length + currentPosition - 1;i>=currentPosition;i--,c++)
		{
			bytes[c]=buffer[i];
		}
		
		currentPosition+=length;
	
		if(AbstractLogger.isTrace)
		{
			logger.exit(method);
		}

		return bytes;
	}	
	
	public synchronized byte [] getByteArrayBE(int length)
	{
		final String method="getByteArrayBE";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method);
		}

		byte [] bytes=new byte[length];
		
		for(int i=0;i<length;i++)
		{
			bytes[i]=buffer[currentPosition++];
		}

		if(AbstractLogger.isTrace)
		{
			logger.exit(method);
		}
	
		return bytes;
	}	
	
	/**
	 * Returns a Date, the current position is automatically advanced by four bytes.
	 */	
	public synchronized Date getDate()
	{
		final String method="getDate";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method);
		}

		Calendar calendar=Calendar.getInstance();

		// Layout is a 2-byte little-endian year, a month, then a day, for 4 bytes in all.
		short year=getShort();
		byte month=getByte();
		byte day=getByte();
		
		calendar.clear();
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.DATE,day);
		// The stored month is 1-based, while Calendar months are 0-based.
		calendar.set(Calendar.MONTH,month-1);
		calendar.set(Calendar.HOUR,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		
		// The result is midnight in the JVM's default time zone.
		long xTime =calendar.getTime().getTime();

		if(AbstractLogger.isTrace)
		{
			logger.exit(method, "DATE=[" + year + "/" + month + "/" + day + "]");
		}

		return new Date(xTime);
	}	

	/**
	 * Returns a Time, the current position is automatically advanced by three bytes.
	 */	
	public synchronized Time getTime()
	{
		final String method="getTime";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method);
		}

		Calendar calendar=Calendar.getInstance();

		byte hour=getByte();
		byte minutes=getByte();
		byte seconds=getByte();
		
		calendar.clear();
		// Anchored at 1970-01-01 in the default time zone, with only hour, minute and second taken
		// from the buffer.
		calendar.set(Calendar.YEAR,1970);
		calendar.set(Calendar.MONTH,0);
		calendar.set(Calendar.DATE,1);
		calendar.set(Calendar.HOUR_OF_DAY,hour);
		calendar.set(Calendar.MINUTE,minutes);
		calendar.set(Calendar.SECOND,seconds);
		calendar.set(Calendar.MILLISECOND,0);
		
		long xTime = calendar.getTime().getTime();

		if(AbstractLogger.isTrace)
		{
			logger.exit(method, "TIME=[" + hour + ":" + minutes + ":" + seconds + "]");
		}

		return new Time(xTime);
	}	

	/**
	 * Returns a Timestamp, the current position is automatically advanced by eleven bytes.
	 */	
	public synchronized Timestamp getTimestamp()
	{
		final String method="getTimestamp";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method);
		}

		Calendar calendar=Calendar.getInstance();

		short year=getShort();
		byte month=getByte();
		byte day=getByte();
		byte hour=getByte();
		byte minutes=getByte();
		byte seconds=getByte();
		// The last 4 bytes are the nanosecond fraction. setNanos accepts only 0..999999999 and
		// throws IllegalArgumentException otherwise.
		int fraction=getInt();
		
		calendar.clear();
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.MONTH,month-1);
		calendar.set(Calendar.DATE,day);
		calendar.set(Calendar.HOUR_OF_DAY,hour);
		calendar.set(Calendar.MINUTE,minutes);
		calendar.set(Calendar.SECOND,seconds);

		
		long xTime = calendar.getTime().getTime();

		Timestamp timestamp=new Timestamp(xTime);
		timestamp.setNanos(fraction); 
		
		if(AbstractLogger.isTrace)
		{
			logger.exit(method, "TIMESTAMP=[" + year + "/" + month + "/" + day + " " + hour+ ":" + minutes+ ":" + seconds+ "."+ fraction + "]");
		}

		return timestamp;
	}	
			
	/**
	 * Extracts the current number from a byte buffer. 
	 * @param sizeOfType
	 */
	private long extractNumberLE(int sizeOfType)
	{
		long value=0;
		
		for(int i=sizeOfType + currentPosition - 1;i>=currentPosition;i--)
		{
			// Walks from the highest address down: bytes 78 56 34 12 give 0x12345678.
			// currentPosition advances only after all bytes are read.
			value=(value << 8) + (buffer[i] & 0xFF);
		}
	
		currentPosition+=sizeOfType;
	
		return value;
	}

	private byte [] extractBigEndianByteArray(int length)
	{
		byte [] bytes=new byte[length + 1];
	
		// A leading zero byte makes BigInteger read the reversed magnitude as non-negative.
		bytes[0]=0;	/* won't need to interpret negative values again */
		for (int i=length;i>0;i--)
		{
			bytes[i]=(byte)(buffer[currentPosition++] & 0xFF);
		}
		return bytes;
	}

	
	/**
	 * Reads from the given array and never moves currentPosition.
	 */
	private long extractNumberBE(byte [] bytes,int offset,int sizeOfType)
	{
		long value=0;
	
		for(int i=offset;i<sizeOfType + offset;i++)
		{
			value=(value << 8) + (bytes[i] & 0xFF);
		}
	
		return value;
	}
	
	private synchronized String __getString(int length)
	{		
		final String method="getString";
		if(AbstractLogger.isTrace)
		{
			logger.entry(method);
		}

		char[] charArray=new char[length/2];

		for(int i=0,c=0;i<length;i+=2,c++)
		{
			// Each char is two little-endian bytes, so length counts bytes.
			charArray[c]=(char)extractNumberLE(2);
		}

		String value=new String(charArray);


		if(AbstractLogger.isTrace)
		{
			logger.exit(method, "String=[" + value+ "]");
		}

		return value;
	}	

}
