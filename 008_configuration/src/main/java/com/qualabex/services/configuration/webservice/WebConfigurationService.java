/*
 * Reports and changes the web configuration. The configuration database counts as installed when
 * it holds three named tables; if it does not, configure runs a DDL script from the classpath to
 * create it. Auth server, module and monitor server data are stored as flat keys in the
 * Application settings taken from the configuration provider, then saved through the DF
 * configuration service. Auth server and module writes also reset WebStudioConfig so its cached
 * view is reloaded. A static Boolean caches the configured state: init fills it, configure sets it
 * to true, and installing the database clears it to null.
 */
package com.qualabex.services.configuration.webservice;

import com.qualabex.common.server.util.WebStudioConfig;
import com.qualabex.common.spring.annotations.Log;
import com.qualabex.services.configuration.spi.IConfigurationProvider;
import com.qualabex.services.configuration.spi.IDFConfigurationService;
import com.qualabex.services.configuration.spi.IWebConfigurationService;
import com.qualabex.services.configuration.spi.exception.ApplicationConfigurationException;
import com.qualabex.services.configuration.spi.exception.WebConfigurationException;
import com.qualabex.services.configuration.spi.model.Application;
import com.qualabex.services.configuration.spi.model.ConfiguredModule;
import com.qualabex.services.configuration.spi.model.ConfiguredServer;
import com.qualabex.services.configuration.spi.model.DatabaseConfigInfo;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jdbc.support.DatabaseMetaDataCallback;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;

public class WebConfigurationService implements IWebConfigurationService {

    /**
     * Name under which the configuration database appears in getDatabaseConfigInfo, and the name
     * installDB handles locally instead of passing it to the provider.
     */
    private static final String CONFIG_DB = "configDB";

    private static final String AUTH_SERVER_HOST_KEY = "AuthServer.Host";
    private static final String AUTH_SERVER_PORT_KEY = "AuthServer.Port";

    private static final String DEFAULT_MODULE_KEY = "Module.Default";

    /**
     * Module keys take the form Modules.<name><suffix>, for example Modules.Reports.Enabled or
     * Modules.Reports.Server.Host.
     */
    private static final String MODULE_PREFIX = "Modules.";
    private static final String MODULE_ENABLED_SUFFIX = ".Enabled";
    private static final String MODULE_ORDER_SUFFIX = ".Order";
    private static final String MODULE_SERVER_HOST_SUFFIX = ".Server.Host";
    private static final String MODULE_SERVER_PORT_SUFFIX = ".Server.Port";

    //For Monitor Server
    private static final String MONITORSERVER_PREFIX = "MonitorServer.";
    /**
     * Monitor server keys take the form MonitorServer.<name><suffix>, for example
     * MonitorServer.alpha.Host.
     */
    private static final String MONITORSERVER_HOST_SUFFIX = ".Host";
    private static final String MONITORSERVER_PORT_SUFFIX = ".Port";
    private static final String MONITORSERVER_NAME_SUFFIX = ".Name";
    private static final String MONITORSERVER_DESC_SUFFIX = ".Desc";
    private static final String MONITORSERVER_SSL_SUFFIX = ".Ssl";

    /**
     * isConfigDBConfigured needs every one of these tables to exist. The names are compared
     * exactly, so the database metadata must report them in this case.
     */
    private static final String[] CONFIGURATION_TABLES = new String[]{
        "SAS_APPLICATION",
        "SAS_APPLICATION_CONNECTION",
        "SAS_APPLICATION_SETTING"};

    /**
     * Static, so every instance shares it. Null means the state is not yet known, and isConfigured
     * then works it out afresh. A non-null value is returned without any further checks until
     * configure or installConfigDB changes it.
     */
    private static Boolean _configured = null;

    @Log
    private Logger _log;

    @Autowired
    private IConfigurationProvider _configProvider;

    @Autowired
    private IDFConfigurationService _configSvc;

    @Autowired
    @Qualifier("configurationDS")
    private DataSource _configurationDS;

    /**
     * Instances come from the Spring container, which can call a private constructor by
     * reflection.
     */
    private WebConfigurationService() {
    }

    @PostConstruct
    protected void init() {
        // _configured is still null when this runs, so isConfigured does the full check, and the
        // result is cached for later calls.
        _configured = isConfigured();
        if (_configured) {
            _log.info("WebConfigurationService: Services configured");
        } else {
            _log.info("WebConfigurationService: Services not yet configured");
        }
    }

    @Override
    public boolean isConfigured() {
        // Once the flag is set, the database, provider and auth server checks are all skipped. A
        // false stored by init therefore stays false until configure runs, even if the database is
        // set up some other way.
        if (_configured != null) {
            return _configured;
        }

        // check if the configuration DB is configured
        if (!isConfigDBConfigured()) {
            return false;
        }

        // check all user-defined DBs
        if (!_configProvider.isConfigured()) {
            return false;
        }

        // check if the authorization server is defined in the configuration DB
        ConfiguredServer authServer = getAuthServer();
        // getAuthServer never returns null, so the only test needed is whether both settings
        // exist. A missing Application also leaves host and port null, which counts as not
        // configured.
        if (authServer.getHost() == null || authServer.getPort() == null) {
            _log.info("No AuthServer defined in configuration DB");
            return false;
        }

        return true;
    }

    @Override
    public void configure() {
        // configure the DB if it is not already configured
        if (!isConfigDBConfigured()) {
            // The DDL runs only when one of the required tables is missing. An existing database
            // is left as it is.
            installConfigDB();
        }

        // configure the configuration provider
        _configProvider.configure();

        // Set to true after the provider's configure call without checking again. The controller's
        // initialize then reports this cached value.
        _configured = true;
    }

    @Override
    public List<DatabaseConfigInfo> getDatabaseConfigInfo() {
        List<DatabaseConfigInfo> dbConfigInfoList = new ArrayList<DatabaseConfigInfo>();

        // the configuration database first, then the provider's databases
        DatabaseConfigInfo configDBInfo = new DatabaseConfigInfo();
        // The configuration database always comes first in the returned list, and any entries from
        // the provider follow it.
        configDBInfo.setName(CONFIG_DB);
        configDBInfo.setConfigured(this.isConfigDBConfigured());
        dbConfigInfoList.add(configDBInfo);
        List<DatabaseConfigInfo> list = _configProvider.getDatabaseConfigInfo();
        // A null or empty list from the provider leaves the configuration database as the only
        // entry.
        if (list != null && list.size() > 0) {
            dbConfigInfoList.addAll(list);
        }
        return dbConfigInfoList;
    }

    public boolean tablesExist(final DataSource datasource, final String[] tableNames) {
        try {
            // The callback returns every table name the JDBC metadata reports. Metadata access
            // errors are wrapped in the unchecked WebConfigurationException.
            List<String> availableTables = (List<String>) JdbcUtils.extractDatabaseMetaData(datasource, new GetTableNamesCallback());
            return availableTables.containsAll(Arrays.asList(tableNames));
        } catch (MetaDataAccessException ex) {
            throw new WebConfigurationException("Unable to check status of database", ex);
        }
    }

    public Application getApplication() {
        return _configProvider.getApplication();
    }

    @Override
    public ConfiguredServer getAuthServer() {
        // If the provider has no Application, the result is an empty ConfiguredServer with null
        // host and port, never null.
        Application app = _configProvider.getApplication();
        ConfiguredServer server = new ConfiguredServer();
        if (app != null) {
            server.setHost(app.getSetting(AUTH_SERVER_HOST_KEY));
            server.setPort(app.getSetting(AUTH_SERVER_PORT_KEY));
        }
        return server;
    }

    @Override
    public void updateAuthServer(ConfiguredServer server) {
        Application app = _configProvider.getApplication();
        // If the Application has no settings yet, a new Properties object is attached before
        // writing, so a later getSetting call finds the values.
        Properties settings = app.getSettings();
        if (settings == null) {
            settings = new Properties();
            app.setSettings(settings);
        }

        settings.setProperty(AUTH_SERVER_HOST_KEY, server.getHost());
        settings.setProperty(AUTH_SERVER_PORT_KEY, server.getPort());

        try {
            _log.info("Setting authorization server to {}:{}", server.getHost(), server.getPort());
            _configSvc.writeApplicationSettings(app);
            //Make sure the defaultWebStudioConfig is not stale
            com.qualabex.common.server.util.WebStudioConfig.reset();
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error writing auth server", ex);
        }
    }

    @Override
    public ConfiguredModule getDefaultModule() {
        // Only the module name is stored under Module.Default. The full module is rebuilt from its
        // own Modules.<name>.* keys by readModule.
        Application app = this.getApplication();
        String defaultModule = app.getSetting(DEFAULT_MODULE_KEY);
        return (defaultModule != null) ? readModule(app, defaultModule) : null;
    }

    @Override
    public void updateDefaultModule(ConfiguredModule module) {
        Application app = this.getApplication();
        // Only the pointer to the module is saved. The module's own keys must already exist, which
        // updateModules ensures when the controller calls it first.
        app.getSettings().setProperty(DEFAULT_MODULE_KEY, module.getName());
        try {
            _configSvc.writeApplicationSettings(app);
            //Make sure the defaultWebStudioConfig is not stale
            com.qualabex.common.server.util.WebStudioConfig.reset();
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error writing default module", ex);
        }
    }

    public ConfiguredModule getModule(String moduleName) {
        return readModule(getApplication(), moduleName);
    }

    public void updateModule(ConfiguredModule module) {
        Application app = this.getApplication();
        writeModule(app, module);
        try {
            _configSvc.writeApplicationSettings(app);
            //Make sure the defaultWebStudioConfig is not stale
            com.qualabex.common.server.util.WebStudioConfig.reset();
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error writing module", ex);
        }
    }

    @Override
    public SortedSet<ConfiguredModule> getModules() {
        Application app = this.getApplication();
        Properties settings = app.getSettings();
        // The lazy group stops at the first dot, so Modules.Reports.Server.Host yields Reports. A
        // module name cannot contain a dot, and keys of any suffix add the same name only once to
        // the HashSet.
        Pattern modulePrefixPattern = Pattern.compile(MODULE_PREFIX + "([^\\.]+?)\\.");
        Set<String> modules = new HashSet<String>();
        for (String key : settings.stringPropertyNames()) {
            Matcher matcher = modulePrefixPattern.matcher(key);
            if (matcher.lookingAt()) {
                modules.add(matcher.group(1));
            }
        }

        // The TreeSet orders modules by ConfiguredModule's natural ordering and drops any it
        // considers equal.
        SortedSet<ConfiguredModule> moduleSet = new TreeSet<ConfiguredModule>();
        for (String module : modules) {
            moduleSet.add(readModule(app, module));
        }

        return moduleSet;
    }

    @Override
    public void updateModules(Collection<ConfiguredModule> modules) {
        Application app = this.getApplication();
        // Every module is written into the same Properties object first, and then one save stores
        // them all.
        for (ConfiguredModule module : modules) {
            writeModule(app, module);
        }
        try {
            _configSvc.writeApplicationSettings(app);
            //Make sure the defaultWebStudioConfig is not stale
            com.qualabex.common.server.util.WebStudioConfig.reset();
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error writing modules", ex);
        }
    }

    @Override
    public void installDB(String dbName) {
        // Only the configuration database is installed here; any other name goes to the provider.
        if (CONFIG_DB.equals(dbName)) {
            installConfigDB();
        } else {
            // pass the install request onto the configuration provider
            _configProvider.installDB(dbName);
        }
    }

    public void initializeDB(DataSource datasource, ClassPathResource resource) {
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
        populator.addScript(resource);
        // Failed DROP statements in the script are ignored, so a script that drops tables before
        // creating them still runs on an empty database.
        populator.setIgnoreFailedDrops(true);

        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(datasource);
        initializer.setDatabasePopulator(populator);
        // The initializer is not a container bean, so this call runs the script straight away with
        // this data source.
        initializer.afterPropertiesSet();
    }

    private ConfiguredModule readModule(Application app, String module) {
        Properties settings = app.getSettings();
        String enabled = settings.getProperty(MODULE_PREFIX + module + MODULE_ENABLED_SUFFIX);
        String order = settings.getProperty(MODULE_PREFIX + module + MODULE_ORDER_SUFFIX);
        ConfiguredModule moduleObj = new ConfiguredModule();
        moduleObj.setName(module);
        // parseBoolean turns a missing or non-"true" value into false. parseInt needs an integer
        // Order key, or it throws NumberFormatException.
        moduleObj.setEnabled(Boolean.parseBoolean(enabled));
        moduleObj.setOrder(Integer.parseInt(order));
        // A server is attached only when a host key exists. The port may then still be null if its
        // key is absent.
        if (settings.containsKey(MODULE_PREFIX + module + MODULE_SERVER_HOST_SUFFIX)) {
            ConfiguredServer modServer = new ConfiguredServer();
            modServer.setHost(settings.getProperty(MODULE_PREFIX + module + MODULE_SERVER_HOST_SUFFIX));
            modServer.setPort(settings.getProperty(MODULE_PREFIX + module + MODULE_SERVER_PORT_SUFFIX));
            moduleObj.setServer(modServer);
        }
        return moduleObj;
    }

    private void writeModule(Application app, ConfiguredModule module) {
        Properties settings = app.getSettings();
        String moduleName = module.getName();
        String moduleEnabled = Boolean.toString(module.isEnabled());
        String moduleOrder = Integer.toString(module.getOrder());
        settings.setProperty(MODULE_PREFIX + moduleName + MODULE_ENABLED_SUFFIX, moduleEnabled);
        settings.setProperty(MODULE_PREFIX + moduleName + MODULE_ORDER_SUFFIX, moduleOrder);
        // A null server writes no host or port keys, and any such keys already stored for this
        // module are kept.
        if( module.getServer() != null ){
            String moduleServerHost = module.getServer().getHost();
            String moduleServerPort = module.getServer().getPort();
            settings.setProperty(MODULE_PREFIX + moduleName + MODULE_SERVER_HOST_SUFFIX, moduleServerHost);
            settings.setProperty(MODULE_PREFIX + moduleName + MODULE_SERVER_PORT_SUFFIX, moduleServerPort);
        }
    }

    private boolean isConfigDBConfigured() {
        // check if the configuration DB is configured
        if (!tablesExist(_configurationDS, CONFIGURATION_TABLES)) {
            _log.info("No tables found in configuration DB");
            return false;
        }

        return true;
    }

    private void installConfigDB() {
        _log.info("Creating configuration database");

        // configure the DB by running the DDL
        ClassPathResource ddlResource = new ClassPathResource("/com/qualabex/services/configuration/webservice/resources/configurationDB.ddl");
        this.initializeDB(_configurationDS, ddlResource);
        // Clearing the flag makes the next isConfigured call check everything again instead of
        // returning the old value.
        _configured = null;

        // reset the application config so that it will attempt to reload the application
        // from the new database
        com.qualabex.common.server.util.WebStudioConfig.reset();
    }

    public SortedSet<ConfiguredServer> getMonitorServers() {

        Application app = this.getApplication();
        Properties settings = app.getSettings();

        // Get the server name
        Pattern serverPrefixPattern = Pattern.compile(MONITORSERVER_PREFIX + "(.+)\\.");
        Set<String> servers = new HashSet<String>();
        for (String key : settings.stringPropertyNames()) {
            Matcher matcher = serverPrefixPattern.matcher(key);
            if (matcher.lookingAt()) {
                servers.add(matcher.group(1));
            }
        }

        // Fill in values for each Server Name
        SortedSet<ConfiguredServer> serverSet = new TreeSet<ConfiguredServer>();
        for (String serverName : servers) {
            serverSet.add(readServerFromApp(app, serverName));
        }

        return serverSet;
    }

    private ConfiguredServer readServerFromApp(Application app, String serverName) {
        Properties settings = app.getSettings();
        ConfiguredServer server = new ConfiguredServer();
        server.setName(serverName);
        server.setHost(settings.getProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_HOST_SUFFIX));
        server.setDescription(settings.getProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_DESC_SUFFIX));
        server.setPort(settings.getProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_PORT_SUFFIX));
        // Boolean.valueOf gives FALSE when the Ssl key is missing or holds anything other than
        // "true" in any case.
        server.setSecure(Boolean.valueOf(settings.getProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_SSL_SUFFIX)));
        return server;
    }

    public void updateMonitorServer(ConfiguredServer server, String originalServerName) {

        _log.info("WebConfigurationService:updateMonitorServer:entry oldServerName:" + originalServerName + " server:" + server.toString());

        Application app = this.getApplication();

        // Remove the old entry from the Application Config if name changed
        if (!originalServerName.equals(server.getName())) {
            deleteServerFromApp(app, originalServerName);
        }

        //Add new entry
        //and overlay old one
        writeServerToApp(app, server);

        try {
            // Unlike auth server and module writes, monitor server writes do not reset
            // WebStudioConfig.
            _configSvc.writeApplicationSettings(app);
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error updating monitoring server", ex);
        }
        _log.info("WebConfigurationService:updateMonitorServer:exit");
    }

    private void deleteServerFromApp(Application app, String serverName) {
        _log.info("WebConfigurationService:deleteServerFromApp:entry name:" + serverName);
        Properties settings = app.getSettings();
        // All five keys are removed even if some were never written. Removing a missing key does
        // nothing.
        settings.remove(MONITORSERVER_PREFIX + serverName + MONITORSERVER_NAME_SUFFIX);
        settings.remove(MONITORSERVER_PREFIX + serverName + MONITORSERVER_HOST_SUFFIX);
        settings.remove(MONITORSERVER_PREFIX + serverName + MONITORSERVER_PORT_SUFFIX);
        settings.remove(MONITORSERVER_PREFIX + serverName + MONITORSERVER_DESC_SUFFIX);
        settings.remove(MONITORSERVER_PREFIX + serverName + MONITORSERVER_SSL_SUFFIX);
        _log.info("WebConfigurationService:deleteServerFromApp:exit");
    }

    /**
     * Writes all fields for a single Server into the application config.
     * @param app
     * @param server
     */
    private void writeServerToApp(Application app, ConfiguredServer server) {
        _log.info("WebConfigurationService:writeServerToApp: server:" + server.toString());
        Properties settings = app.getSettings();
        String serverName = server.getName();
        // A null secure flag is stored as "false", so Ssl always holds a value after a write.
        String serverSecure = (server.getSecure() != null) ? server.getSecure().toString() : Boolean.FALSE.toString();
        settings.setProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_SSL_SUFFIX, serverSecure);
        // The Name key is the one isMonitorServerDefined checks, so writing it marks the server as
        // defined.
        settings.setProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_NAME_SUFFIX, serverName);
        if (server.getHost() != null) {
            settings.setProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_HOST_SUFFIX, server.getHost());
        } else {
            // A null host removes any stored host, so an overlay during a rename or update leaves
            // no stale value behind.
            settings.remove(MONITORSERVER_PREFIX + serverName + MONITORSERVER_HOST_SUFFIX);
        }
        settings.setProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_PORT_SUFFIX, server.getPort());
        if (server.getDescription() != null) {
            settings.setProperty(MONITORSERVER_PREFIX + serverName + MONITORSERVER_DESC_SUFFIX, server.getDescription());
        } else {
            // A null description removes the stored one in the same way as the host.
            settings.remove(MONITORSERVER_PREFIX + serverName + MONITORSERVER_DESC_SUFFIX);
        }
        _log.info("WebConfigurationService:writeServerToApp:exit");

    }

    public void createMonitorServer(ConfiguredServer server) {
        _log.info("WebConfigurationService:createMonitorServer:entry server:" + server.toString());
        Application app = this.getApplication();
        // Writing over an existing name replaces that server's keys, so create and update store
        // the same data here.
        writeServerToApp(app, server);
        try {
            _configSvc.writeApplicationSettings(app);
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error creating monitoring server", ex);
        }
        _log.info("WebConfigurationService:createMonitorServer:exit");

    }

    public void deleteMonitorServer(String name) {
        _log.info("WebConfigurationService:deleteMonitorServer:entry name:" + name);
        Application app = this.getApplication();
        // Only the five fixed keys of this name are removed. A key whose name starts with
        // MonitorServer.<name> but has another suffix stays.
        deleteServerFromApp(app, name);
        try {
            _configSvc.writeApplicationSettings(app);
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error deleting monitoring server", ex);
        }
        _log.info("WebConfigurationService:deleteMonitorServer:exit");
    }

    public boolean isMonitorServerDefined(String name) {
        Application app = this.getApplication();
        Properties settings = app.getSettings();
        String nameProperty = MONITORSERVER_PREFIX + name + MONITORSERVER_NAME_SUFFIX;
        // True only when the Name key exists. writeServerToApp always writes it, so any server
        // written there is found.
        return settings.containsKey(nameProperty);
    }

    public void updateMonitorServers(Collection<ConfiguredServer> server) {
        _log.info("WebConfigurationService:updateMonitorServers:entry server size:" + server.size());
        Application app = this.getApplication();
        Properties settings = app.getSettings();
        //Remove old entries
        List<String> keysToRemove = new ArrayList<String>();
        // Every key with the MonitorServer. prefix is collected and removed, so servers missing
        // from the new collection disappear from the settings.
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(MONITORSERVER_PREFIX)) {
                keysToRemove.add(key);
            }
        }
        for (String str : keysToRemove) {
            settings.remove(str);
        }

        //Now write in the current set of servers
        for (ConfiguredServer serverTmp : server) {
            writeServerToApp(app, serverTmp);
        }

        try {
            _configSvc.writeApplicationSettings(app);
        } catch (ApplicationConfigurationException ex) {
            throw new WebConfigurationException("Error updating monitor servers", ex);
        }
        _log.info("WebConfigurationService:updateMonitorServers:exit");
    }

    private class GetTableNamesCallback implements DatabaseMetaDataCallback {

        @Override
        public Object processMetaData(DatabaseMetaData dbmd) throws SQLException {
            // Null catalog, schema and name pattern ask for tables in every schema. Restricting
            // types to TABLE leaves out views and system tables.
            ResultSet rs = dbmd.getTables(null, null, null, new String[]{"TABLE"});
            List<String> tableNames = new ArrayList<String>();
            try {
                while (rs.next()) {
                    // Column 3 of the JDBC getTables result set is TABLE_NAME.
                    tableNames.add(rs.getString(3));
                }
            } finally {
                // The result set is closed in finally, so it is released even when reading a row
                // throws.
                JdbcUtils.closeResultSet(rs);
            }
            return tableNames;
        }
    }
}
