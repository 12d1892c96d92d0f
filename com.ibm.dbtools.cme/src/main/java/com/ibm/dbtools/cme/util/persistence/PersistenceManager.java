/*
 * Keeps the settings for a DB2 database connection (host, port, instance, database and
 * credentials) and gives back a JDBC connection built from them. The settings come either from
 * explicit constructor arguments or from a JDBC URL, which parseUrl breaks into an index-keyed
 * array. rebuildURL turns the settings back into a URL for ConnectionInfo objects and for
 * testConnection. getConnection looks up a named ConnectionInfo in the shared connection manager,
 * creating and filling it through setConnectionDetails when none exists.
 */
package com.ibm.dbtools.cme.util.persistence;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.externalservices.ClientUtil;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.common.util.das.DASManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.wst.rdb.internal.core.connection.ConnectionManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;

public class PersistenceManager
{
	
	private static final HashMap m_drivers = new HashMap();
	private static String s_sqlUrl = "jdbc:db2:";
	private static final String DRIVER_CLASS_NAME = "com.ibm.db2.jcc.DB2Driver";
    
    private String m_product = "DB2 UDB";
    private String m_version = "V8.2";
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


    /**
     * These positions index the array that parseUrl returns; MAX_IDX is its length.
     */
    private static final int INSTANCE_IDX = 0;
    private static final int HOSTNAME_IDX = INSTANCE_IDX+1;
    private static final int PORT_IDX = HOSTNAME_IDX + 1;
    private static final int DATABASE_IDX = PORT_IDX + 1;
    private static final int OPTIONS_IDX = DATABASE_IDX + 1;

    private static final int MAX_IDX = OPTIONS_IDX + 1;
    
	/**
	 * The registry is taken once, when the class loads, and getConnection uses it to pick the
	 * definition for m_product and m_version.
	 */
	private static final DatabaseDefinitionRegistry defRegistry = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry();
    
    public PersistenceManager(String p_sqlDriver, String p_sqlHostName, 
				String p_sqlDb, String p_userName, String p_password)
    {
        this(p_sqlDriver, p_sqlHostName, "", p_sqlDb, p_userName, p_password);
    }
    
    
    public PersistenceManager(String p_sqlDriver, String p_sqlHostName, 
    			String p_dbInstance, 
				String p_sqlDb, String p_userName, String p_password)
    {
        this(p_sqlDriver, p_sqlHostName, p_dbInstance, p_sqlDb, p_userName, p_password, "DB2 UDB", "V8.2");
    }

	
	/**
	 * productId and versionId only reach assureConnectionInfo; m_product and m_version keep their
	 * "DB2 UDB" and "V8.2" defaults.
	 */
	public PersistenceManager(String p_sqlDriver, String p_sqlHostName, 
				String p_dbInstance, 
				String p_sqlDb, String p_userName, String p_password,
				String productId, String versionId)
	{
		m_sqlDriver = p_sqlDriver;
		m_hostname = p_sqlHostName;
		m_instance = p_dbInstance;
        // a "host:port" value is split into host name and port
        int stop = 0;
        // The split happens only when the colon is past index 0, so "myhost:50000" gives host
        // "myhost" and port "50000", while ":50000" stays whole and leaves m_port null.
        if ((stop = m_hostname.indexOf(":")) > 0)
        {
            m_port = m_hostname.substring(stop+1, m_hostname.length());
            m_hostname = m_hostname.substring(0, stop);
        }
		m_sqlDb = p_sqlDb;
		m_userName = p_userName;
		m_password = p_password;
        // This registers a ConnectionInfo named after the database when none exists yet, so a
        // later getConnection can find it under the default name.
        assureConnectionInfo(m_hostname, m_sqlDb, m_port, m_userName, m_password, productId, versionId);
	}
    
        
    /**
     * The given connection is cached, so getConnection returns it without touching the connection
     * manager.
     */
    public PersistenceManager(Connection p_connection, String p_url, String p_userName, String p_password) {
        m_connection = p_connection;
        initFromURL(p_url);
        m_userName = p_userName;
        m_password = p_password;
    }
    
    
    public PersistenceManager(ConnectionInfo p_info) {
        this( p_info.getSharedConnection(), p_info.getURL(), p_info.getUserName(), p_info.getPassword());
    }
    
    
    private final void initFromURL(String p_url) {
        String[] info = parseUrl(p_url);
        m_hostname = info[HOSTNAME_IDX];
        m_instance = info[INSTANCE_IDX];
        m_sqlDb = info[DATABASE_IDX];
        m_port = info[PORT_IDX];
    }
    
    
    private static String[] parseUrl(String p_url) {
        String[] result = new String[MAX_IDX];
        String url = parseRemoveJDBC(p_url);
        int end = url.indexOf("//");
        int start = 0;
        if (end > -1) {
            if (end == 0)
                result[INSTANCE_IDX] = "";
            else
                result[INSTANCE_IDX] = url.substring(0, end);
            start = end + 2;
        }
        
        int end1 = parseEndColon(url, start);
        int end2 = parseEndSlash(url, start);
        
        // A colon counts as the end of the host only when it comes before the first slash;
        // otherwise the slash ends the host and no port is read.
        if (isParseEndOK(end1) && end1 < end2)
            end = end1;
        else
            end = end2;
        
        // When no slash follows the start, end is -1, start becomes 0 below, and the whole
        // remainder is read as the database.
        if (end > 0) {
            result[HOSTNAME_IDX] = url.substring(start,end);
            if (end == end1) {
                result[PORT_IDX] = url.substring(end1+1, end2);
                end = end2;
            } else {
                result[PORT_IDX] = "";
            }
        } else {
            result[HOSTNAME_IDX] = "localhost";
            result[PORT_IDX] = "";
        }
        
        start = end + 1;
        // A colon after the database splits off the trailing driver options.
        end1 = parseEndColon(url, start);
        if (isParseEndOK(end1)) {
            result[DATABASE_IDX] = url.substring(start,end1);
            result[OPTIONS_IDX] = url.substring(end1+1);
        } else {
            result[DATABASE_IDX] = url.substring(start);
            result[OPTIONS_IDX] = "";
        }
        
        return result;
    }
    
    
    private static boolean isParseEndOK(int p_idx) {
        if (p_idx >= 0)
            return true;
        else
            return false;
    }
    
    
    private static int parseEndColon(String p_url, int p_start) {
        return p_url.indexOf(':', p_start);
    }
    
    
    private static int parseEndSlash(String p_url, int p_start) {
        return p_url.indexOf('/', p_start);
    }

    
    private static String parseRemoveJDBC(String p_url) {
        // The prefix may appear anywhere, not only at the start; everything up to its end is
        // dropped, and a URL without it is parsed whole.
        int start = p_url.indexOf(s_sqlUrl);
        if (start >= 0)
            return p_url.substring(start + s_sqlUrl.length());
        else
            return p_url;
    }
    
    
    public void setConnectionDetails(ConnectionInfo p_connectionInfo) {
        String m_sqlDb = this.m_sqlDb;
        p_connectionInfo.setDatabaseName(this.m_sqlDb);
        p_connectionInfo.setDriverClassName(DRIVER_CLASS_NAME);
        p_connectionInfo.setLoadingPath(ClientUtil.getDB2UniversalDriverClientJarsPath());
        p_connectionInfo.setUserName(m_userName);
        p_connectionInfo.setPassword(m_password);
        String url = rebuildURL();
        p_connectionInfo.setURL(url);
    }


    private final String rebuildURL() {
        return rebuildURL(m_hostname, m_sqlDb, m_port);
    }



    private static final String rebuildURL(String p_host, String p_db, String p_port)
    {
        StringBuffer url = new StringBuffer();
        url.append(s_sqlUrl);
        if (p_port != null && p_port.length() > 0)
        {
            url.append("//").append(p_host).append(":").append(p_port).append("/");
        }
        url.append(p_db).append(":retrieveMessagesFromServerOnGetMessage=true;");
        return url.toString();
    }
    
    
	/**
	 * A connection made here is not stored in m_connection, so each call repeats the lookup and
	 * relies on the ConnectionInfo's shared connection for reuse.
	 */
	public Connection getConnection()
	{
        if (m_connection != null)
            return m_connection;

        Connection connection = null;
		String name = getConnectionInfoName();
		ConnectionInfo info = RDBCorePlugin.getDefault()
			.getConnectionManager().getConnectionInfo(name);
		if (info == null)
		{
            // A missing ConnectionInfo is created from the product and version fields and filled
            // through setConnectionDetails before the first connect.
            DatabaseDefinition dbDef = defRegistry.getDefinition(m_product, m_version);
            info = RDBCorePlugin.getDefault().getConnectionManager().createConnectionInfo(dbDef, name);
            setConnectionDetails(info);
		}
        
        try {
	        connection = info.getSharedConnection();
	        if (connection == null)
	        {
	            // The stored credentials override those saved in the ConnectionInfo only when they
	            // are non-null.
	            if (m_userName != null)
	                info.setUserName(m_userName);
	            if (m_password != null)
	                info.setPassword(m_password);
	            
	            connection = info.connect();
	        }
        
            return connection;
        }
        catch (Exception e) {
	    	CMEDemoPlugin.log(e);
        	throw new ChangeManagerException(e);
        }
	}
    
    
    /**
     * The check opens a plain JDBC connection straight from the rebuilt URL, without any
     * ConnectionInfo. The result is a message key, not display text.
     */
    public String testConnection() 
    {
        try {
            Connection con = DriverManager.getConnection(rebuildURL(), m_userName, m_password);
            try {
                con.close();
            } catch (SQLException ignored) {
                // the connection was established; a failing close does not matter here
            }
            return "PersistenceManager.connectSuccessMessage";
        } catch (SQLException e) {
            return "PersistenceManager.connectFailureErrorMessage";
        }
    }
    
    
    
    private static final ConnectionInfo assureConnectionInfo(String p_host, String p_db, String p_port, String p_uid, String p_pwd, String p_productId, String p_versionId)
    {
        // Lookup is by database name, ignoring case; an existing entry is returned as it is,
        // without updating its settings.
        ConnectionInfo info = getConnectionInfo(p_db);
        if (info == null)
        {
            DatabaseDefinition def = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(p_productId, p_versionId);
            // A new entry gets the database name as its connection name, which is the default that
            // getConnectionInfoName returns.
            info = ChangeManager.getConnectionManager().createConnectionInfo(def, p_db);
            info.setDriverClassName(DRIVER_CLASS_NAME);
            info.setLoadingPath(ClientUtil.getDB2UniversalDriverClientJarsPath());
            
            info.setDatabaseName(p_db);
            info.setUserName(p_uid);
            info.setPassword(p_pwd);
            String url = rebuildURL(p_host, p_db, p_port);
            info.setURL(url);
        }
        
        return info;
    }

    
    private static ConnectionInfo getConnectionInfo(String p_name)
    {
        ConnectionInfo[] info = getConnectionManager().getAllNamedConnectionInfo();
    	
    	for (int i=0; i<info.length; i++)
    	{
    		if (p_name.equalsIgnoreCase(info[i].getName()))
    			return info[i];
    	}
    	
    	return null;
    }

    private static ConnectionManager getConnectionManager()
    {
        return DataToolsPlugin.getDefault().getConnectionManager();
    }

    
	/**
	 * A new DASManager is built on each call from the current host, instance and credentials.
	 */
	public DASManager getDASManager()
	{
        return new DASManager(getHostName(), m_instance, m_userName, m_password);
	}

	
	public String getDatabaseName()
	{
		return m_sqlDb;
	}


	public String getHostName()
	{
	    return m_hostname;
	}


    public String getPort() {
        return m_port;
    }

    
    public String getInstanceName()
	{
	    return m_instance;
	}


    public String getURL()
    {
        return rebuildURL();
    }


    /**
     * When no name has been set, the database name is used, which matches the name that
     * assureConnectionInfo registers.
     */
    public String getConnectionInfoName() {
        return m_connectionInfoName != null ? m_connectionInfoName : getDatabaseName();
    }


    public void setConnectionInfoName(String p_connectionInfoName) {
        m_connectionInfoName = p_connectionInfoName;
    }


    /**
     * Changing the instance affects later getDASManager calls but not the rebuilt URL, which never
     * includes the instance.
     */
    public void setInstanceName(String p_instance) {
        m_instance = p_instance;
    }


    public String getProduct()
    {
        return m_product;
    }


    public String getVersion()
    {
        return m_version;
    }


    public static String copyright()
	{
		return "Licensed Materials - Property of Northwind Software 5724-L29 " + 
			   "(C) Copyright Northwind Software 2005. All Rights Reserved. " +
			   "US Government Users Restricted Rights - Use, duplication or disclosure " +
			   "restricted by GSA ADP Schedule Contract with Northwind Software.";
	}
}
