package com.ibm.dbtools.common.util.persistence;

import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.externalservices.ClientUtil;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.common.util.das.DASManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class PersistenceManager
{
	private static final HashMap m_drivers = new HashMap();
	private static String s_sqlUrl = "jdbc:db2:";
	public static final String DRIVER_CLASS_NAME = "com.ibm.db2.jcc.DB2Driver";

	private String m_product = "DB2 UDB"; //$NON-NLS-1$
	private String m_version = "V8.2"; //$NON-NLS-1$
	private String m_sqlDriver;
	private String m_sqlDataSource;
	private String m_userName;
	private String m_password;
	private String m_hostname;
	private String m_port;
	private String m_instance;
	private String m_sqlDb;
	private String m_connectionInfoName;
	private Connection m_connection;
	private String m_jarList;

	// Indexes into the array returned by parseUrl
	private static final int INSTANCE_IDX = 0;
	private static final int HOSTNAME_IDX = 1;
	private static final int PORT_IDX = 2;
	private static final int DATABASE_IDX = 3;
	private static final int OPTIONS_IDX = 4;
	private static final int MAX_IDX = 5;

	private static final DatabaseDefinitionRegistry defRegistry = RDBCorePlugin.getDefault()
			.getDatabaseDefinitionRegistry();

	/**
	 * Constructor.
	 *
	 * @param p_sqlDriver
	 * @param p_sqlHostName
	 * @param p_sqlDb
	 * @param p_userName
	 * @param p_password
	 */
	public PersistenceManager(String p_sqlDriver, String p_sqlHostName, String p_sqlDb, String p_userName,
			String p_password)
	{
		this(p_sqlDriver, p_sqlHostName, "", p_sqlDb, p_userName, p_password); //$NON-NLS-1$
	}

	/**
	 * Constructor.
	 *
	 * @param p_sqlDriver
	 * @param p_sqlHostName
	 * @param p_dbInstance
	 * @param p_sqlDb
	 * @param p_userName
	 * @param p_password
	 */
	public PersistenceManager(String p_sqlDriver, String p_sqlHostName, String p_dbInstance, String p_sqlDb,
			String p_userName, String p_password)
	{
		this(p_sqlDriver, p_sqlHostName, p_dbInstance, p_sqlDb, p_userName, p_password, "DB2 UDB", "V8.2"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Constructor.
	 *
	 * @param p_sqlDriver
	 * @param p_sqlHostName
	 * @param p_dbInstance
	 * @param p_sqlDb
	 * @param p_userName
	 * @param p_password
	 * @param productId
	 * @param versionId
	 */
	public PersistenceManager(String p_sqlDriver, String p_sqlHostName, String p_dbInstance, String p_sqlDb,
			String p_userName, String p_password, String productId, String versionId)
	{
		// The database name doubles as the connection name. The nine-argument constructor
		// therefore never builds its composite default name on this path.
		this(p_sqlDriver, p_sqlHostName, p_dbInstance, p_sqlDb, p_userName, p_password, p_sqlDb, productId, versionId);
	}

	/**
	 * Constructor.
	 *
	 * @param p_connection
	 * @param p_url
	 * @param p_userName
	 * @param p_password
	 */
	public PersistenceManager(Connection p_connection, String p_url, String p_userName, String p_password)
	{
		m_connection = p_connection;
		initFromURL(p_url);
		m_userName = p_userName;
		m_password = p_password;
	}

	/**
	 * Constructor.
	 *
	 * @param p_info
	 */
	public PersistenceManager(ConnectionInfo p_info)
	{
		// The shared connection is reused, so getConnection returns it without looking up a
		// profile.
		this(p_info.getSharedConnection(), p_info.getURL(), p_info.getUserName(), p_info.getPassword());
		// DTP's connection info holds a user and password only when they were set on it; the
		// profile holds those it connects with (the DB2 administration server needs them).
		if (m_userName == null && p_info.getConnectionProfile() != null)
		{
			Properties profile = p_info.getConnectionProfile().getBaseProperties();
			m_userName = profile.getProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID);
			m_password = profile.getProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID);
		}
		// A URL with no database part leaves m_sqlDb empty, so the name is taken from the
		// connection info instead.
		if (m_sqlDb == null || m_sqlDb.length() == 0)
		{
			m_sqlDb = p_info.getDatabaseName();
		}
		String instance = p_info.getProperties().getProperty("com.ibm.dbtools.cme.db.instance"); //$NON-NLS-1$
		if (instance != null)
		{
			setInstanceName(instance);
		}
	}

	/**
	 * Constructor for PersistenceManager.
	 *
	 * @param p_sqlDriver
	 * @param p_sqlHostName
	 * @param p_dbInstance
	 * @param p_sqlDb
	 * @param p_userName
	 * @param p_password
	 * @param p_connectionName
	 *            custom connection name
	 * @param productId
	 * @param versionId
	 */
	public PersistenceManager(String p_sqlDriver, String p_sqlHostName, String p_dbInstance, String p_sqlDb,
			String p_userName, String p_password, String p_connectionName, String productId, String versionId)
	{
		this(p_sqlDriver, p_sqlHostName, p_dbInstance, p_sqlDb, p_userName, p_password, p_connectionName, productId,
				versionId, ClientUtil.getDB2UniversalDriverClientJarsPath());
	}

	/**
	 * Constructor for PersistenceManager.
	 *
	 * @param p_sqlDriver
	 * @param p_sqlHostName
	 * @param p_dbInstance
	 * @param p_sqlDb
	 * @param p_userName
	 * @param p_password
	 * @param p_connectionName
	 *            custom connection name
	 * @param productId
	 * @param versionId
	 * @param p_jarList
	 */
	public PersistenceManager(String p_sqlDriver, String p_sqlHostName, String p_dbInstance, String p_sqlDb,
			String p_userName, String p_password, String p_connectionName, String productId, String versionId,
			String p_jarList)
	{
		m_sqlDriver = p_sqlDriver;
		m_hostname = p_sqlHostName;
		m_instance = p_dbInstance;
		int stop = 0;
		// A "host:port" value is split here. Only a colon after the first character counts. A null
		// hostname throws NullPointerException.
		if ((stop = m_hostname.indexOf(":")) > 0) //$NON-NLS-1$
		{
			m_port = m_hostname.substring(stop + 1, m_hostname.length());
			m_hostname = m_hostname.substring(0, stop);
		}
		m_sqlDb = p_sqlDb;
		m_userName = p_userName;
		m_password = p_password;
		String s;
		if (p_connectionName == null)
		{
			// The default profile name joins host, port, product, version and database with no
			// separators. For example "dbhost" + "50000" + "DB2 UDB" + "V8.2" + "SAMPLE" gives
			// "dbhost50000DB2 UDBV8.2SAMPLE". A null port is appended as "null".
			m_connectionInfoName = s = new StringBuilder(String.valueOf(m_hostname)).append(m_port).append(
					productId).append(versionId).append(m_sqlDb).toString();
		}
		else
		{
			s = p_connectionName;
		}
		m_connectionInfoName = s;
		m_jarList = p_jarList;
		// This creates and connects the profile, if needed, while the object is still being built.
		// Because it runs before m_version and m_product are assigned, the arguments are passed in
		// explicitly.
		assureConnectionInfo(m_hostname, m_sqlDb, m_port, m_userName, m_password, productId, versionId,
				m_connectionInfoName, m_jarList);
		m_version = versionId;
		m_product = productId;
	}

	/**
	 * Initialize the object from a URL String.
	 *
	 * @param p_url
	 */
	private final void initFromURL(String p_url)
	{
		final String[] info = parseUrl(p_url);
		m_hostname = info[HOSTNAME_IDX];
		m_instance = info[INSTANCE_IDX];
		m_sqlDb = info[DATABASE_IDX];
		m_port = info[PORT_IDX];
	}

	/**
	 * Parse the URL into its individual parts.
	 *
	 * @param p_url
	 * @return the parsed URL
	 */
	private static String[] parseUrl(String p_url)
	{
		final String[] result = new String[MAX_IDX];
		final String url = parseRemoveJDBC(p_url);
		// The text before "//" is kept as the instance. A URL that starts with "//" gives an empty
		// instance rather than null.
		int end = url.indexOf("//"); //$NON-NLS-1$
		int start = 0;
		if (end > -1)
		{
			if (end == 0)
			{
				result[INSTANCE_IDX] = ""; //$NON-NLS-1$
			}
			else
			{
				result[INSTANCE_IDX] = url.substring(0, end);
			}
			start = end + 2;
		}
		final int end1 = parseEndColon(url, start);
		final int end2 = parseEndSlash(url, start);
		// The colon ends the host only when it comes before the first slash. Otherwise a colon in
		// the database options would be taken for a port separator.
		if (isParseEndOK(end1) && end1 < end2)
		{
			end = end1;
		}
		else
		{
			end = end2;
		}
		// An end of 0 or -1 means there is no host text, so the host falls back to "localhost". In
		// that case end stays -1 when no slash exists, and start becomes 0 below, so the whole
		// remainder is read as the database.
		if (end > 0)
		{
			result[HOSTNAME_IDX] = url.substring(start, end);
			if (end == end1)
			{
				// If a colon is found but no slash follows it, end2 is -1 and substring throws
				// StringIndexOutOfBoundsException.
				result[PORT_IDX] = url.substring(end1 + 1, end2);
				end = end2;
			}
			else
			{
				result[PORT_IDX] = ""; //$NON-NLS-1$
			}
		}
		else
		{
			result[HOSTNAME_IDX] = "localhost"; //$NON-NLS-1$
			result[PORT_IDX] = ""; //$NON-NLS-1$
		}
		// Skips the slash, or the colon when there is no slash, that ended the host or port part.
		start = end + 1;
		// Anything after the first colon past the database name is kept verbatim as options.
		// rebuildURL never writes these back out.
		final int end3 = parseEndColon(url, start);
		if (isParseEndOK(end3))
		{
			result[DATABASE_IDX] = url.substring(start, end3);
			result[OPTIONS_IDX] = url.substring(end3 + 1);
		}
		else
		{
			result[DATABASE_IDX] = url.substring(start);
			result[OPTIONS_IDX] = ""; //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Check the parse end position.
	 *
	 * @param p_idx
	 * @return true if passed test
	 */
	private static boolean isParseEndOK(int p_idx)
	{
		if (p_idx >= 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Parse the ending colon.
	 *
	 * @param p_url
	 * @param p_start
	 * @return the parsed ending colon
	 */
	private static int parseEndColon(String p_url, int p_start)
	{
		return p_url.indexOf(':', p_start);
	}

	/**
	 * Parse the ending slash.
	 *
	 * @param p_url
	 * @param p_start
	 * @return the parsed ending slash
	 */
	private static int parseEndSlash(String p_url, int p_start)
	{
		return p_url.indexOf('/', p_start);
	}

	/**
	 * Parse and remove JDBC.
	 *
	 * @param p_url
	 * @return the parsed result
	 */
	private static String parseRemoveJDBC(String p_url)
	{
		final int start = p_url.indexOf(s_sqlUrl);
		if (start >= 0)
		{
			return p_url.substring(start + s_sqlUrl.length());
		}
		return p_url;
	}

	/**
	 * Set the connection details.
	 *
	 * @param p_connectionInfo
	 */
	public void setConnectionDetails(ConnectionInfo p_connectionInfo)
	{
		p_connectionInfo.setDatabaseName(m_sqlDb);
		p_connectionInfo.setDriverClassName(DRIVER_CLASS_NAME);
		p_connectionInfo.setLoadingPath(ClientUtil.getDB2UniversalDriverClientJarsPath());
		p_connectionInfo.setUserName(m_userName);
		p_connectionInfo.setPassword(m_password);
		final String url = rebuildURL();
		p_connectionInfo.setURL(url);
	}

	/**
	 * Rebuilds the URL string from the persistence manager info.
	 *
	 * @return the rebuilt URL
	 */
	public final String rebuildURL()
	{
		return rebuildURL(m_hostname, m_sqlDb, m_port);
	}

	/**
	 * Builds the URL string for the host/db.
	 *
	 * @param p_host
	 * @param p_db
	 * @param p_port
	 * @return the URL for the host/db
	 */
	private static final String rebuildURL(String p_host, String p_db, String p_port)
	{
		final StringBuffer url = new StringBuffer();
		url.append(s_sqlUrl);
		if (p_port != null && p_port.length() > 0)
		{
			url.append("//").append(p_host).append(":").append(p_port).append("/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		url.append(p_db).append(":retrieveMessagesFromServerOnGetMessage=true;"); //$NON-NLS-1$
		return url.toString();
	}

	/**
	 * Get the connection.
	 *
	 * @return the connection
	 */
	public Connection getConnection()
	{
		// A connection is cached after the first successful lookup. Later changes to the host,
		// database or name setters do not affect it.
		if (m_connection != null)
		{
			return m_connection;
		}
		Connection connection = null;
		final String name = getConnectionInfoName();
		// The lookup, the profile it creates and the info it reads all use getConnectionInfoName,
		// which falls back to the database name.
		IConnectionProfile connectionProfile = ProfileManager.getInstance().getProfileByName(name);
		if (connectionProfile == null)
		{
			connectionProfile = createConnectionProfile(m_hostname, m_sqlDb, m_port, m_userName, m_password, m_product,
					m_version, name, m_jarList != null ? m_jarList : ClientUtil.getDB2UniversalDriverClientJarsPath());
		}

		if (connectionProfile != null)
		{
			if (connectionProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE)
			{
				// Connecting here is synchronous. It runs before the ConnectionService lookup so
				// that shared connection info exists to be read.
				connectionProfile.connectWithoutJob();
			}
			ConnectionInfo info = ConnectionService.getConnectionInfo(name);
			if (info != null)
			{
				connection = info.getSharedConnection();
			}
		}
		// A failed lookup stores null, so the next call tries again.
		m_connection = connection;
		return m_connection;
	}

	/**
	 * Test a connection to the database.
	 *
	 * @return message key indicating whether the connection test was successful
	 */
	public String testConnection()
	{
		try
		{
			// The connection opened here is only a probe and is not kept. Its result is returned
			// as a message key rather than as text.
			Connection probe = DriverManager.getConnection(rebuildURL(), m_userName, m_password);
			try
			{
				probe.close();
			}
			catch (SQLException closeException)
			{
				// The probe succeeded; a failure to close it does not change the result.
			}
			return "PersistenceManager.connectSuccessMessage"; //$NON-NLS-1$
		}
		catch (SQLException e)
		{
			return "PersistenceManager.connectFailureErrorMessage"; //$NON-NLS-1$
		}
	}

	/**
	 * Create the connection profile for the host.
	 *
	 * @param p_host
	 * @param p_db
	 * @param p_uid
	 * @param p_pwd
	 * @return the connection profile
	 */
	public static IConnectionProfile createConnectionProfile(String p_host, String p_db, String p_port, String p_uid,
			String p_pwd, String p_productId, String p_versionId, String p_connectionName, String p_jarList)
	{
		IConnectionProfile connectionProfile = null;
		final String url = rebuildURL(p_host, p_db, p_port);
		final Properties properties = new Properties();
		// These properties make the profile store the password. The username and password are also
		// written into the profile's base properties.
		properties.setProperty("org.eclipse.datatools.connectivity.db.savePWD", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setProperty("org.eclipse.datatools.connectivity.db.vendor", p_productId); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.db.version", p_versionId); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.db.username", p_uid); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.db.password", p_pwd); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.db.URL", url); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.db.driverClass", DRIVER_CLASS_NAME); //$NON-NLS-1$
		// Properties.setProperty throws NullPointerException on a null value, so every argument
		// used here, including the jar list, must be non-null.
		properties.setProperty("jarList", p_jarList); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", //$NON-NLS-1$
				"DriverDefn.org.eclipse.datatools.enablement.ibm.db2.luw.driverTemplate"); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.db.databaseName", p_db); //$NON-NLS-1$
		properties.setProperty("org.eclipse.datatools.connectivity.drivers.defnType", //$NON-NLS-1$
				"org.eclipse.datatools.enablement.ibm.db2.luw.driverTemplate"); //$NON-NLS-1$
		try
		{
			// The profile is fetched again by name after it is created. A
			// ConnectionProfileException, such as a name clash, makes this method return null.
			ProfileManager.getInstance().createProfile(p_connectionName, "", //$NON-NLS-1$
					"org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile", properties, null, //$NON-NLS-1$
					false);
			connectionProfile = ProfileManager.getInstance().getProfileByName(p_connectionName);
		}
		catch (ConnectionProfileException e)
		{
			connectionProfile = null;
		}

		return connectionProfile;
	}

	/**
	 * Assure the connection information is in the service.
	 *
	 * @return the connection information
	 */
	public ConnectionInfo assureConnectionInfo()
	{
		return assureConnectionInfo(m_hostname, m_sqlDb, m_port, m_userName, m_password, m_product, m_version,
				m_connectionInfoName, m_jarList);
	}

	/**
	 * Assure the connection information is in the service.
	 *
	 * @param p_host
	 * @param p_db
	 * @param p_uid
	 * @param p_pwd
	 * @param p_productId
	 * @param p_versionId
	 * @return the connection information
	 */
	private static final ConnectionInfo assureConnectionInfo(String p_host, String p_db, String p_port, String p_uid,
			String p_pwd, String p_productId, String p_versionId, String p_connectionName, String p_jarList)
	{
		ConnectionInfo info = getConnectionInfo(p_connectionName);
		if (info == null)
		{
			// The definition is looked up for the product and version, but the result is not used.
			DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(p_productId, p_versionId);
			IConnectionProfile connectionProfile = ProfileManager.getInstance().getProfileByName(p_connectionName);
			if (connectionProfile == null)
			{
				connectionProfile = createConnectionProfile(p_host, p_db, p_port, p_uid, p_pwd, p_productId,
						p_versionId, p_connectionName, p_jarList);
			}

			if (connectionProfile != null)
			{
				// Credentials are reapplied to an existing profile only when it is not connected,
				// and then it is connected synchronously.
				if (connectionProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE)
				{
					final Properties properties = connectionProfile.getBaseProperties();
					properties.setProperty("org.eclipse.datatools.connectivity.db.username", p_uid); //$NON-NLS-1$
					properties.setProperty("org.eclipse.datatools.connectivity.db.password", p_pwd); //$NON-NLS-1$
					connectionProfile.setBaseProperties(properties);
					connectionProfile.connectWithoutJob();
				}
				// The result stays null if no profile could be created or the connection produced
				// no info.
				info = ConnectionService.getConnectionInfo(p_connectionName);
			}
		}

		return info;
	}

	/**
	 * Gets the ConnectionInfo for a given connection name.
	 *
	 * @param p_name
	 * @return connection information
	 */
	private static ConnectionInfo getConnectionInfo(String p_name)
	{
		return ConnectionService.getConnectionInfo(p_name);
	}

	/**
	 * Return the connection manager.
	 *
	 * @return connection manager
	 */
	private static ProfileManager getConnectionManager()
	{
		return ProfileManager.getInstance();
	}

	/**
	 * Get the DASManager.
	 *
	 * @return DASManager
	 */
	public DASManager getDASManager()
	{
		return new DASManager(getHostName(), m_instance, m_userName, m_password);
	}

	/**
	 * Returns the name of the database.
	 *
	 * @return String database name
	 */
	public String getDatabaseName()
	{
		return m_sqlDb;
	}

	/**
	 * Sets the name of the database.
	 *
	 * @param p_db
	 */
	public void setDatabaseName(String p_db)
	{
		m_sqlDb = p_db;
	}

	/**
	 * Returns the hostname of this PersistenceManager.
	 *
	 * @return String host name
	 */
	public String getHostName()
	{
		return m_hostname;
	}

	/**
	 * Returns the port of this PersistenceManager.
	 *
	 * @return String port
	 */
	public String getPort()
	{
		return m_port;
	}

	/**
	 * Return the instance name.
	 *
	 * @return instance name
	 */
	public String getInstanceName()
	{
		return m_instance;
	}

	/**
	 * Returns the user name of this PersistenceManager.
	 *
	 * @return String user name
	 */
	public String getUserName()
	{
		return m_userName;
	}

	/**
	 * Returns the URL of this PersistenceManager.
	 *
	 * @return String URL
	 */
	public String getURL()
	{
		return rebuildURL();
	}

	/**
	 * Returns the connection info name of this PersistenceManager.
	 *
	 * @return String connection info name
	 */
	public String getConnectionInfoName()
	{
		// Callers get the database name when no connection name has been set.
		return m_connectionInfoName != null ? m_connectionInfoName : getDatabaseName();
	}

	/**
	 * Sets the connection info name.
	 *
	 * @param p_connectionInfoName
	 */
	public void setConnectionInfoName(String p_connectionInfoName)
	{
		m_connectionInfoName = p_connectionInfoName;
	}

	/**
	 * Sets the instance name.
	 *
	 * @param p_instance
	 */
	public void setInstanceName(String p_instance)
	{
		m_instance = p_instance;
	}

	/**
	 * Returns the product of this PersistenceManager.
	 *
	 * @return String product
	 */
	public String getProduct()
	{
		return m_product;
	}

	/**
	 * Returns the version of this PersistenceManager.
	 *
	 * @return String version
	 */
	public String getVersion()
	{
		return m_version;
	}

	/**
	 * Returns the jar list of this PersistenceManager.
	 *
	 * @return String jar list
	 */
	public String getJarList()
	{
		return m_jarList;
	}

	/**
	 * Sets the jar list of this PersistenceManager.
	 *
	 * @param p_jarList
	 */
	public void setJarList(String p_jarList)
	{
		m_jarList = p_jarList;
	}

	/**
	 * Return the copyright statement.
	 *
	 * @return copyright statement
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Acme 5724-X85 " //$NON-NLS-1$
				+ "\u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved." //$NON-NLS-1$
				+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
				+ " restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

}
