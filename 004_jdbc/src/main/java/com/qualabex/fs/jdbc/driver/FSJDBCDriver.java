package com.qualabex.fs.jdbc.driver;

import com.qualabex.fs.jdbc.logging.AbstractLogger;
import com.qualabex.fs.jdbc.logging.LoggerFactory;
import com.qualabex.fs.jdbc.sql.FSConnection;
import com.qualabex.fs.jdbc.sql.LocalizedErrorHandler;
import com.qualabex.fs.jdbc.sql.StatementPoolManager;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class FSJDBCDriver implements Driver {


    // Driver class name
    private static String thisClassName = FSJDBCDriver.class.getName();
    // logger for the class
    private static AbstractLogger logger = LoggerFactory.
			getLogger(thisClassName);
    // Resource bundle class for the driver
    private static ResourceBundle _RESOURCE_BUNDLE = ResourceBundle.getBundle
    ("com.qualabex.fs.jdbc.sql.Resources");

    /** JDBC driver name */
    public static final String DRIVER_NAME =
        FSJDBCDriver.class.getName();

    // The input driver properties
    private Properties _DRIVER_PROPERTIES;

    // The input properties information
    private DriverPropertyInfo[] _DRIVER_PROPERTY_INFO;

    // Static initializer for the FS driver
    static {
        if (AbstractLogger.isTrace) {
            logger.trace("Loading JDBC Driver : " + DRIVER_NAME);
        }
        // newInstance runs the constructor, which builds the default properties. Failures are only
        // printed, so class loading still succeeds without a registered driver.
        try {
            // register the driver
            Driver driver =
                (Driver) Class.forName(DRIVER_NAME).newInstance();
            DriverManager.registerDriver(driver);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (ClassFormatError cfe) {
            cfe.printStackTrace();
        }
    }

    /**
     * Default Constructor for the FS driver.
     */
    public FSJDBCDriver() throws SQLException {
        // Create the input driver properties
        // Default values for all the input properties
        // are populated
        createDriverProperties();
    }

    /**
     * Connects to an SQL database and returns the Connection to the database.
     *
     * @param userURL           The connection URL
     * @param userProperties    The connection properties.
     * @return                The JDBC Connection object.
     * @exception SQLException
     */
    public Connection connect(
        String userURL,
        Properties userProperties)
        throws SQLException
    {
		final String method = "connect";
        if (AbstractLogger.isTrace) {logger.entry(method, userURL); }
        String temp = null;
        // The 15-character prefix plus 3 gives 18. A null or shorter URL raises the localized
        // error before the prefix is checked.
        int minLen = "jdbc:sastkts://".length() + 3;
        if ( (userURL == null) || (userURL.length() < minLen) ) {
            LocalizedErrorHandler.throwLocalizedException
			("TKTSConnection.urlError.txt", logger);
        }

        // Try to connect.
        if (userURL.regionMatches(0, "jdbc:sastkts://", 0, "jdbc:sastkts://".length())) {

            // "user" is not among the defaults, so its value is copied under "userName". This
            // writes into the caller's Properties object.
            if (userProperties != null) {
                // Check for "user" property
                temp = userProperties.getProperty("user");
                if (temp != null) {
                    userProperties.put("userName", temp);
                }
                temp = null;
            } else {
                userProperties = new Properties();
            }

            // Options follow the first "?" as name=value pairs separated by "&".
            int qIdx = userURL.indexOf("?");

            if (qIdx >= 0) {
                // Some parameters have been specified.
                qIdx++;
                String query = userURL.substring(qIdx,
									userURL.length());
                StringTokenizer pairOff =
                    new StringTokenizer(query, "&", false);

                while (pairOff.hasMoreTokens()) {
                    // StringTokenizer skips empty tokens, so pair is never empty and charAt is in
                    // range.
                    String pair = pairOff.nextToken();
                    /*
                     * An escape is used for any "&" characters that
                     * are part of an option value in the url, so if
                     * the last character of the pair indicates that
                     * it is escaped, the current pair is combined
                     * with the next pair.
                     */
                    char last = pair.charAt(pair.length() - 1);
                    // A trailing backslash joins the pair with the next token. For example "a=x\"
                    // followed by "y" becomes "a=x&y".
                    while (last == '\\' && pairOff.hasMoreTokens()) {
                        String realPair = pair.substring(0,
								pair.length() - 1)
                            + "&" + pairOff.nextToken();
                        pair = realPair;
                        last = pair.charAt(pair.length() - 1);
                    }

                    // The actual value portion is optional.
                    int eqIndex = pair.indexOf("=");
                    // Pairs without "=", or starting with "=", are dropped. The value is
                    // everything after the first "=", so "a=b=c" gives "b=c". URL options replace
                    // same-named caller properties.
                    if (eqIndex > 0) {
                        String propName = pair.substring(0, eqIndex);
                        String propValue =
                            pair.substring(eqIndex + 1, pair.length());
                        userProperties.put(propName, propValue);
                    }
                }
            }

            // Merges with the defaults, so every known key is present in the connection
            // properties.
            Properties conProps = updateDriverProperties(userProperties);
            return new FSConnection(userURL, conProps);
        } else {
			if (AbstractLogger.isTrace) {logger.exit(method); }
            // Returning null for a foreign URL lets DriverManager try other drivers.
            return null;
        }
    }

    /**
     * Returns true if the URL format is supported by this driver
     * @param url The URL
     * @return True true if the URI is in a recognized URL format
     * @exception SQLException
     */
    public boolean acceptsURL(String url) throws SQLException {
        boolean isAccepted = false;

        if (url.startsWith("jdbc:sastkts://")) {
            isAccepted =
                url.regionMatches(0, "jdbc:sastkts://", 0, "jdbc:sastkts://".length());
        }
        return isAccepted;
    }
    /**
     * Get the major JDBC driver version
     *
     * @return The major JDBC driver version
     */
    public int getMajorVersion() {
        // The major and minor versions are fixed at 3 and 1.
        return 3;
    }
    /**
     * Get the minor JDBC driver version
     * @return The minor JDBC driver version
     */
    public int getMinorVersion() {
        return 1;
    }

    /**
     * Provides detailed information about the driver properties
     * @param url The database connection URL
     * @param info A proposed list of tag/value pairs that will be
     *             sent on connect open. The default driver properties
     *             are returned if no information is provided.
     *
     * @return
     * @exception SQLException
    **/
    public DriverPropertyInfo[] getPropertyInfo(
        String url,
        Properties info)
        throws SQLException
    {

		// Each call builds new DriverPropertyInfo objects, so edits to them leave the defaults
		// intact. The choices arrays are still the shared ones.
		DriverPropertyInfo[] driverPropInfo;

        // Populate the default driver properties
        // into DriverPropertyInfo array
        driverPropInfo = new DriverPropertyInfo
		[_DRIVER_PROPERTY_INFO.length];
        for (int i = 0; i < driverPropInfo.length; i++) {
            driverPropInfo[i] = new DriverPropertyInfo
			    (_DRIVER_PROPERTY_INFO[i].name,
			    _DRIVER_PROPERTY_INFO[i].value);
			driverPropInfo[i].choices =
				_DRIVER_PROPERTY_INFO[i].choices;
			driverPropInfo[i].description =
				_DRIVER_PROPERTY_INFO[i].description;
			driverPropInfo[i].required =
				_DRIVER_PROPERTY_INFO[i].required;
        }

        if (info == null)
            return driverPropInfo;

        // Names are matched case-sensitively here. Unknown names are ignored and values must be
        // Strings.
        Enumeration propertyNames = info.keys();
        String key;
        String value;
        while (propertyNames.hasMoreElements())	{
            key =  (String)propertyNames.nextElement();
            value = (String)info.get(key);

            for (int i = 0; i < driverPropInfo.length; i++) {
                if (driverPropInfo[i].name.equals(key)) {
                    driverPropInfo[i].value = value;
                    break;
                }
            }
        }

        return driverPropInfo;
    }

    /**
     * The FS driver is not JDBC compliant
     * @return False
    **/
    public boolean jdbcCompliant()
	{
        return false;
    }

	/**
	 * Creates the default driver properties and
	 * the corresponding
	 * - Driver properties
	 * - Driver property info
	 */
	private void createDriverProperties() {

		// create DriverPropertyInfo objects with default values
		_DRIVER_PROPERTY_INFO =
			new DriverPropertyInfo[17];

		_DRIVER_PROPERTY_INFO[0] =
			new DriverPropertyInfo(
				"userName", "");
		_DRIVER_PROPERTY_INFO[0].description =
			_RESOURCE_BUNDLE.getString
				("TKTSDriver.username.desc.txt");

		_DRIVER_PROPERTY_INFO[1] =
			new DriverPropertyInfo(
				"password",	"");
		_DRIVER_PROPERTY_INFO[1].description =
			_RESOURCE_BUNDLE.getString
				("TKTSDriver.password.desc.txt");
		_DRIVER_PROPERTY_INFO[2] =
			new DriverPropertyInfo(
				"constring",
				"");
		_DRIVER_PROPERTY_INFO[2].description =
			_RESOURCE_BUNDLE.getString
				("TKTSDriver.constring.desc.txt");

		_DRIVER_PROPERTY_INFO[3] =
			new DriverPropertyInfo(
				"cursorType",
						"TKTS_CUR_USE_DRIVER");
		_DRIVER_PROPERTY_INFO[3].description = _RESOURCE_BUNDLE.getString
				("TKTSDriver.cursorType.desc.txt");
		_DRIVER_PROPERTY_INFO[3].choices = new String[3];
		_DRIVER_PROPERTY_INFO[3].choices[0] =
			"TKTS_CUR_USE_TKTS";
		_DRIVER_PROPERTY_INFO[3].choices[1] =
			"TKTS_CUR_USE_DRIVER";
		_DRIVER_PROPERTY_INFO[3].choices[2] =
			"TKTS_CUR_USE_IF_NEEDED";

		_DRIVER_PROPERTY_INFO[4] =
			new DriverPropertyInfo(
			"_tkts_jdbc_RESERVED_1", "0");
		_DRIVER_PROPERTY_INFO[4].description =
			_RESOURCE_BUNDLE.getString("TKTSDriver.stmtPooling.desc.txt");

		_DRIVER_PROPERTY_INFO[5] =
			new DriverPropertyInfo(
			"defaultFetchSize", String.valueOf(0));
		_DRIVER_PROPERTY_INFO[5].description =
			_RESOURCE_BUNDLE.getString
				("TKTSDriver.defaultFetchSize.desc.txt");

		_DRIVER_PROPERTY_INFO[6] =
			new DriverPropertyInfo(
				"usesspi","none");

		_DRIVER_PROPERTY_INFO[6].description =
			_RESOURCE_BUNDLE.getString("TKTSDriver.usesspi.desc.txt");
		_DRIVER_PROPERTY_INFO[6].choices = new String[4];
		_DRIVER_PROPERTY_INFO[6].choices[0] =
			"none";
		_DRIVER_PROPERTY_INFO[6].choices[1] =
			"kerberos";
		_DRIVER_PROPERTY_INFO[6].choices[2] =
			"ntlm";
		_DRIVER_PROPERTY_INFO[6].choices[3] =
			"negotiate";

		_DRIVER_PROPERTY_INFO[7] =
			new DriverPropertyInfo("spn", "");
		_DRIVER_PROPERTY_INFO[7].description =
			_RESOURCE_BUNDLE.getString("TKTSDriver.spn.desc.txt");


		// Statement pooling properties; defaults can be overridden
		// by system properties.
		String defaultValue =
			System.getProperty("IS_POOLED_STATEMENT_ENABLED");
		if ((defaultValue == null) || defaultValue.equals(""))
			defaultValue = String.valueOf(false);
		_DRIVER_PROPERTY_INFO[8] =
			new DriverPropertyInfo("IS_POOLED_STATEMENT_ENABLED",
				defaultValue);
		_DRIVER_PROPERTY_INFO[8].description =
			_RESOURCE_BUNDLE.getString
				("TKTS.driverPropertyInfo.PROP_IS_POOLED_STATEMENT_ENABLED");

		defaultValue = System.getProperty("MAX_STATEMENT_POOL_SIZE");
		if ((defaultValue == null) || defaultValue.equals(""))
			defaultValue = String.valueOf(100);
		_DRIVER_PROPERTY_INFO[9] =
			new DriverPropertyInfo("MAX_STATEMENT_POOL_SIZE",
				defaultValue);
		_DRIVER_PROPERTY_INFO[9].description =
			_RESOURCE_BUNDLE.getString
				("TKTS.driverPropertyInfo.PROP_MAX_STATEMENT_POOL_SIZE");

		defaultValue =
			System.getProperty("IS_ALLOCATE_OVER_THE_LIMIT");
		if ((defaultValue == null) || defaultValue.equals(""))
			defaultValue = String.valueOf(true);
		_DRIVER_PROPERTY_INFO[10] =
			new DriverPropertyInfo("IS_ALLOCATE_OVER_THE_LIMIT",
				defaultValue);
		_DRIVER_PROPERTY_INFO[10].description =
			_RESOURCE_BUNDLE.getString
				("TKTS.driverPropertyInfo.PROP_IS_ALLOCATE_OVER_THE_LIMIT");

		defaultValue =
			System.getProperty("POOL_MAINTENANCE_INTERVAL");
		if ((defaultValue == null) || defaultValue.equals(""))
			defaultValue = String.valueOf(2);
		_DRIVER_PROPERTY_INFO[11] =
			new DriverPropertyInfo("POOL_MAINTENANCE_INTERVAL",
				defaultValue);
		_DRIVER_PROPERTY_INFO[11].description =
			_RESOURCE_BUNDLE.getString
				("TKTS.driverPropertyInfo.PROP_POOL_MAINTENANCE_INTERVAL");

		defaultValue = System.getProperty("IDLE_TIMEOUT");
		if ((defaultValue == null) || defaultValue.equals(""))
				defaultValue = String.
					valueOf(120);
		_DRIVER_PROPERTY_INFO[12] =
			new DriverPropertyInfo("IDLE_TIMEOUT",
				defaultValue);
		_DRIVER_PROPERTY_INFO[12].description =
			_RESOURCE_BUNDLE.getString
				("TKTS.driverPropertyInfo.PROP_IDLE_TIMEOUT");

		defaultValue =
			System.getProperty("IS_RECORD_STATISTICS");
		if ((defaultValue == null) || defaultValue.equals(""))
			defaultValue = String.valueOf(false);
		_DRIVER_PROPERTY_INFO[13] =
			new DriverPropertyInfo("IS_RECORD_STATISTICS",
				defaultValue);
		_DRIVER_PROPERTY_INFO[13].description =
			_RESOURCE_BUNDLE.getString
				("TKTS.driverPropertyInfo.PROP_IS_DISPLAY_STATISTICS");

		defaultValue =
			System.getProperty("STATISTICS_OUTPUT_DIRECTORY");
		if ((defaultValue == null) ||
				defaultValue.equals(""))
			defaultValue = String.valueOf(StatementPoolManager.
				DEFAULT_STATISTICS_OUTPUT_DIRECTORY);
		_DRIVER_PROPERTY_INFO[14] =
			new DriverPropertyInfo("STATISTICS_OUTPUT_DIRECTORY",
				defaultValue);
		_DRIVER_PROPERTY_INFO[14].description =
			_RESOURCE_BUNDLE.getString
				("TKTS.driverPropertyInfo.PROP_STATISTICS_OUTPUT_DIRECTORY");

		//Trace enabled
		_DRIVER_PROPERTY_INFO[15] =
			new DriverPropertyInfo("isTraceEnabled", "false");
		_DRIVER_PROPERTY_INFO[15].description =
			"Enable JDBC Trace (true/false). Default value is false.";

		//Use threading
		_DRIVER_PROPERTY_INFO[16] =
			new DriverPropertyInfo("isTheadedUnpacking", "false");
		_DRIVER_PROPERTY_INFO[16].description =
			"Enable threaded FetchScroll2 data unpacking. Default value is false.";

		// Create the default driver properties
		// Populate the value from DriverPropertyInfo objects
		_DRIVER_PROPERTIES = new Properties();
		// Runs after every entry is filled, so the Properties copy holds each default value.
		for (int i = 0; i < _DRIVER_PROPERTY_INFO.length; i++) {
			_DRIVER_PROPERTIES.put
				(_DRIVER_PROPERTY_INFO[i].name,
				_DRIVER_PROPERTY_INFO[i].value);
		}

	}


	/**
	 * Merge the input properties with the default driver properties.
	 * Overwrite the default driver property values with the values
	 * defined in input properties.
	 * @param info - Input connection properties.
	 *
	 * @return Properties - Updated connection properties.
	 * @exception SQLException If the input properties has invalid
	 *                        values
	 */
	private Properties updateDriverProperties(
		Properties info
		) throws SQLException
	{
		// Default connection properties should
		// always be present in this object. If
		// no input properties, return default
		// properties
		Properties conProps = new Properties();
		// Starts from every default, so keys the caller omits keep their default values.
		Enumeration defaultKeys = _DRIVER_PROPERTIES.keys();
		String key;
		Object value;
		while (defaultKeys.hasMoreElements()) {
			key = (String) defaultKeys.nextElement();
			value = _DRIVER_PROPERTIES.get(key);
			conProps.put(key, value);
		}
		if (info == null)
			return conProps;

		// Found a valid input properties
		int propLength = _DRIVER_PROPERTY_INFO.length;
		boolean found = false;

		Enumeration infoKeys  = info.keys();
		while (infoKeys.hasMoreElements()) {
			key = (String) infoKeys.nextElement();
			value = info.get(key);
			// Check if input property is valid
			for (int i = 0; i < propLength; i++) {
				// Input names match case-insensitively and are stored under the canonical name, so
				// "cursortype" sets "cursorType". If the input holds both spellings, the one
				// enumerated last wins, and that order is not defined.
				if (key.equalsIgnoreCase
					(_DRIVER_PROPERTY_INFO[i].name)) {
					conProps.put
						(_DRIVER_PROPERTY_INFO[i].name, value);
					found = true;
					break;
				}
			}
			// Unknown keys are warned about and dropped. "user" gets no warning because connect
			// already copied it to "userName".
			if (!found && !key.equalsIgnoreCase("user")) {
				logger.warn
				(LocalizedErrorHandler.getLocalizedError
				("TKTSDriver.invalidPropertyError.txt",
				new Object[] {key}));
			}
			found = false; // reset flag
		}
		return conProps;
	}


    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw LocalizedErrorHandler.notImplemented(); }
}
