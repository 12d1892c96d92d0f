package com.ibm.dbtools.common;

import com.ibm.datatools.core.connection.information.IConnectionDescriptor;
import com.ibm.dbtools.common.query.CommonQuery;
import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.executor.RemoteExecManager;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IPropertySetChangeEvent;
import org.eclipse.datatools.connectivity.IPropertySetListener;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.emf.ecore.EObject;

/**
 *	Provides access to Connection Profiles and Connection information
 */
public class ConnectionService 
{
    private static final String REMOTE_EXECUTOR_OS_WINDOWS = "Windows"; //$NON-NLS-1$
    private static final String REMOTE_EXECUTOR_OS_LINUX = "Linux"; //$NON-NLS-1$
    private static final String REMOTE_EXECUTOR_OS_UNIX = "Unix"; //$NON-NLS-1$
    public static final String DATA_SERVER_OS_UNKNOWN = "UNKNOWN";  //$NON-NLS-1$
    private static final Set<IConnectionProfile> profilesWithListenerSet = new HashSet<IConnectionProfile>();    // record profiles where refresh listener has been set.
    private static final String SQL_CONNECTION = "java.sql.Connection"; //$NON-NLS-1$

    /**
    *  Returns the Copyright Notice for this file
    */
    public static String copyright() 
    {
        // Builds the notice by concatenation; the middle character is the Unicode replacement
        // character, kept as a char literal rather than inside a string.
        return "Licensed Materials - Property of IBM 5724-X85 " // $NON-NLS-1$
            + '\ufffd' + " Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights -" // $NON-NLS-1$ 
            + " Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; // $NON-NLS-1$
    }
    
    /**
    *	Gets the connection info for the database name of the given persistence manager.
    */
    public static ConnectionInfo getConnectionInfo(PersistenceManager p_mgr) 
    {
      
    	String ConnectionProfileName = p_mgr.getDatabaseName();
        ConnectionInfo info = getConnectionInfo(ConnectionProfileName);
        return info;

   }

   
    /**
    *	Get the sqm Connection Manager Instance
    */
    public static ProfileManager getConnectionManager() 
    {
        return ProfileManager.getInstance();
	}
    
    /**
     * Get All the named connection Profiles names.
     * 
     * Will return an empty array if no conections defined
     */
    public static String[] getAllConnectionProfileNames()
    {
        IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
        String[] names = null;
        
        // Only profiles that have an SQM ConnectionInfo managed connection are listed.
        List<String> namesList = new ArrayList<String>(profiles.length);
        for (int profileCount = 0, totalProfiles = profiles.length; profileCount < totalProfiles; profileCount++) 
        {
            IConnectionProfile profile = profiles[profileCount];
            
            IManagedConnection managedConnection = profile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"); //$NON-NLS-1$
            if (managedConnection != null) {
              String name = profile.getName();
              namesList.add(name);
            }
        }
        names = namesList.toArray(new String[namesList.size()]);
        return names;
    }

    /**
     * Get the connection info of all named connection Profiles.
     * 
     * Will return an empty array if no conections defined
     */
    public static ConnectionInfo[] getAllNamedConnectionInfo()
    {
        IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
        ConnectionInfo[] connectionInfos = null;
        
        List<ConnectionInfo> connectionInfoList = new ArrayList<ConnectionInfo>(profiles.length);
        for (int profileCount = 0, totalProfiles = profiles.length; profileCount < totalProfiles; profileCount++) 
        {
            IConnectionProfile profile = profiles[profileCount];
            
            IManagedConnection managedConnection = profile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"); //$NON-NLS-1$
            if (managedConnection != null) {
                // A profile whose managed connection gives no connection object is skipped.
                IConnection iconnection = managedConnection.getConnection();
                if (iconnection != null) {
                    // getRawConnection is cast to ConnectionInfo; the contains check below removes
                    // duplicates by equals.
                    ConnectionInfo connectionInfo = (ConnectionInfo) iconnection.getRawConnection();
                    if ( !connectionInfoList.contains(connectionInfo) ){
                        connectionInfoList.add(connectionInfo);
                    }
                }
            }
        }
        connectionInfos = connectionInfoList.toArray(new ConnectionInfo[connectionInfoList.size()]);
        return connectionInfos;
    }
    
    /**
     * Get All the named DB2 UDB connection Profiles names.
     * 
     * Will return empty string array if no conections defined
     */
    public static String[] getAllDB2UDBConnectionProfileNames()
    {
        IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
        String[] names = null;
        
        List<String> namesList = new ArrayList<String>(profiles.length);
        for (int profileCount = 0, totalProfiles = profiles.length; profileCount < totalProfiles; profileCount++) 
        {
            IConnectionProfile profile = profiles[profileCount];
            
            IManagedConnection managedConnection = profile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"); //$NON-NLS-1$
            if (managedConnection != null) {
              String Vendor = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.vendor"); //$NON-NLS-1$
              // The vendor is compared without case; profiles with no vendor property are skipped.
              if ("DB2 UDB".equalsIgnoreCase(Vendor)) { //$NON-NLS-1$
                 String name = profile.getName();
                 namesList.add(name);
              }
            }
        }
        names = namesList.toArray(new String[namesList.size()]);
        return names;
    }
    
    /**
     * Retrieve the base properties for the named connection
     * @param p_ConnectionProfileName- name of the connection profile to open
     * @return properties, or null if the profile is not found
     */
    public static Properties getBaseProperties(String p_ConnectionProfileName)
    {
      IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(p_ConnectionProfileName);
        
      if (profile != null) {
        return profile.getBaseProperties();
      }
      return null;
    }
    
    /**
     * Get the user name for the connection
     * @param p_ConnectionProfileName Name of connection to get the user name for
     * @return the user name
     */
    public static String getUserName(String p_ConnectionProfileName)
    {
      IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(p_ConnectionProfileName);

      return getUserName(profile);
    }

    /**
     * Get the password for the connection
     * @param p_ConnectionProfileName Name of connection to get the password for
     * @return the password
     */
    public static String getPassword(String p_ConnectionProfileName)
    {
      IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(p_ConnectionProfileName);

      return getPassword(profile);
    }

    /**
     * Get the Database Name for the connection
     * @param p_ConnectionProfileName Name of connection to get the database name for
     * @return the Database Name; or "" if no database name is found
     */
    public static String getDatabaseName(String p_ConnectionProfileName)
    {
      IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(p_ConnectionProfileName);

      return getDatabaseName(profile);
    }

    /**
     * Get the Database Name for the connection
     * @param profile Connection profie to get database name for
     * @return the Database Name; or "" if no database name is found
     */
    public static String getDatabaseName(IConnectionProfile profile)
    {
      if (profile != null)
      {
        Properties properties = profile.getBaseProperties();
        if (properties !=null) 
        {
            // Returns null, not "", when the profile exists but has no database name property.
            return properties.getProperty("org.eclipse.datatools.connectivity.db.databaseName"); //$NON-NLS-1$
        }
      }
      
      return ""; //$NON-NLS-1$
    }

    /**
     * Get the JDBC URL for the connection
     * @param p_ConnectionProfileName Name of connection to get the URL for
     * @return the JDBC URL
     */
    public static String getURL(String p_ConnectionProfileName)
    {
      String URL = "";  //$NON-NLS-1$
      
      IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(p_ConnectionProfileName);
    
      if (profile != null)
      {
        Properties properties = profile.getBaseProperties();
        if (properties !=null) 
        {
            // As with getDatabaseName, a missing URL property gives null rather than "".
            URL = properties.getProperty("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
        }
      }
      
      return URL;
    }
    
    /**
     * Get the JDBC URL for the connection
     * @param p_ConnectionProfile connection profile to get the URL for
     * @return the JDBC URL
     */
    public static String getURL(IConnectionProfile  p_ConnectionProfile)
    {
      String URL = ""; //$NON-NLS-1$
      
      IConnectionProfile profile = p_ConnectionProfile;
    
      if (profile != null)
      {
        Properties properties = profile.getBaseProperties();
        if (properties !=null) 
        {
            URL = properties.getProperty("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
        }
      }
      
      return URL;
    }
    
    /**
     * returns catalog partition for a connection profile.
     * @param profile profile to open
     * @return catalog partition, or -1 if it is not found.
     */
    public static int getCatalogPartition(IConnectionProfile profile) 
    {
        // profile must be non-null; its provider properties are assumed non-null.
        Properties props = profile.getProperties(profile.getProviderId());
        String partitionValue = props.getProperty("com.ibm.dbtools.cme.db.dpfInformation"); //$NON-NLS-1$
        if (partitionValue == null)
        {
            // no partition information available
            return -1;
        }
        // Format is a ';'-separated list of "number:group" entries; for example
        // "0:IBMCATGROUP;1:DATA" gives 0. The first entry whose group is IBMCATGROUP wins.
        String[] parts  = partitionValue.split(";"); //$NON-NLS-1$
        for (String part : parts)
        {
            String[] details = part.split(":"); //$NON-NLS-1$
            if (details.length >= 2 && details[1].equalsIgnoreCase("IBMCATGROUP"))	 //$NON-NLS-1$
            {
                // A non-numeric number part throws NumberFormatException to the caller.
                return Integer.parseInt(details[0]);
            }
        }
        return -1;
    }
    
    /**
     * get DB2 Instance for the given connection.
     * 
     * @param profile profile.
     * @return instance name for the given profile
     */
    public static String getDB2Instance(IConnectionProfile profile)
    {
        return getDB2Instance(profile, true);
    }
    
    /**
     * get DB2 Instance for the given connection.
     * 
     * @param profile profile.
     * @param force If the profile is not connected then force the connection
     * @return instance name for the given profile
     */
    public static String getDB2Instance(IConnectionProfile profile, boolean force)
    {
        return CommonQuery.getDB2Instance(profile, force);
    }

    /**
     * get partition number stored in the given connection profile.
     * 
     * @param profile
     *            connection profile.
     * @return partition number, or -1 if it is not set.
     */
    public static int getPartition(IConnectionProfile profile) 
    {
        int partition = -1; 
        Properties props = profile.getProperties(profile.getProviderId());
    
        // Try to retrieve the special DB Tools property
        String partitionValue = props.getProperty("com.ibm.dbtools.cme.db.partition"); //$NON-NLS-1$
        
        try
        {
            if (partitionValue != null)
            {
               // decode also accepts hex and octal forms, so "0x10" gives 16.
               partition = Integer.decode(partitionValue);
            }
        }
        catch (NumberFormatException e)
        {
        	DMToolsPlugin.log(e);
            partition = -1;
        }
        return partition;
    }
    /**
     * set partition number for a given profile.
     * 
     * @param profile
     *            connection profile which is opened.
     * @param partition
     *            partition number
     * 
     */
    synchronized public static void setPartition(IConnectionProfile profile, int partition) 
    {
        // Writes only when a profile with this name is still registered with the manager.
        if (ProfileManager.getInstance().getProfileByName(profile.getName()) != null) 
        {
        	Properties props = profile.getProperties(profile.getProviderId());            
        	String partitionValue = Integer.toString(partition);
            props.setProperty("com.ibm.dbtools.cme.db.partition",partitionValue); //$NON-NLS-1$
        	//Update connection pofile with new values.
        	profile.setProperties(profile.getProviderId(), props);        
        
        }
    }
    
    /**
     * get DB2 Instance for the given connection.
     * 
     * @return instance name for the given profile
     */
    public static String getDB2Instance(ConnectionInfo p_info)
    {
        String instanceId = null;

        // Assumes the profile is the internal ConnectionProfile class; any other implementation
        // throws ClassCastException.
        ConnectionProfile profile = (ConnectionProfile) p_info.getConnectionProfile();
        if (profile != null)
        {
            // The value from this call is always overwritten by the property read just below; the
            // call itself can still run queries or connect.
            instanceId = getDB2Instance(profile);

            // Try to retrieve the DB2 Tools Instance Name property
        	Properties props = profile.getProperties(profile.getProviderId());
        	// A cached instance name in the provider properties is preferred over querying the
        	// server.
        	instanceId = props.getProperty("com.ibm.dbtools.cme.db.instance"); //$NON-NLS-1$
            PreparedStatement stmt = null;
            ResultSet result = null;
            
            if (instanceId == null || instanceId.length() == 0) // didn't find property containing DB2 Instance, so try to get it.
            {
            	try 
            	{                	
                    String query = "SELECT INST_NAME FROM TABLE(SYSPROC.ENV_GET_INST_INFO()) as INST_INFO"; //$NON-NLS-1$
                	// Uses the shared connection, so only the statement and result are closed here
                	// and the connection stays open.
                	stmt = p_info.getSharedConnection().prepareStatement(query);
                	result = stmt.executeQuery();
                    // With several rows the last one wins.
                    while(result.next())
                    {
                        // set DB2 Instance Name                    	
                        instanceId= result.getString(1);

                    }
                    stmt.close();
                    result.close();                	                   	

            	} 
            	catch (SQLException e)
            	{
            		final String SQL_NOT_SUPPORTED = "42884"; //$NON-NLS-1$
					// SQLSTATE 42884 means the routine is not found on this server, which is
					// expected, so it is not logged; other failures are logged and null is
					// returned.
					if (!SQL_NOT_SUPPORTED.equals(e.getSQLState())) 
					{
						DMToolsPlugin.log(e);
					}
            	
            	}
            	finally
            	{
            		// both the statement and the result can throw a SQL exception, so just wrap these in a try/catch
            		if (stmt != null)
            		{
            			try
                		{
                    		stmt.close();
                		} catch (SQLException e) 
                		{
                    		// don't issue messages for failures to close
                		}            			
            		}
            		if (result != null)
            		{
            			try 
            			{
                    		result.close();
                		} catch (SQLException e) 
                		{
                    		// don't issue messages for failures to close
                		}           		        			
            		}
            		
            	}
            	// Now that we have the instanceId, try saving it as a property
            	if (instanceId != null && instanceId.length() > 0)
            	{
                	props.setProperty("com.ibm.dbtools.cme.db.instance", instanceId); //$NON-NLS-1$
                	//Update connection pofile with new values.
                	profile.setProperties(profile.getProviderId(), props);
            	}
            	
            }

        }
        return instanceId;
    }
    
    /**
     * Returns the DB2 OS version
     * 
     * @returns OS version for DB2.
     */
    public static String getDB2OS(Connection conn, String version) 
    {
        // Defaults to WIN32_NT when there is no connection, when the version does not start with
        // V9, or when the query returns no rows.
        String OS = "WIN32_NT"; //$NON-NLS-1$
        if (conn == null)
        {
        	return OS;
        }
        
        if (version.toUpperCase().startsWith("V9")) { //$NON-NLS-1$
            try {
                String query = "SELECT os_name FROM SYSIBMADM.ENV_SYS_INFO"; //$NON-NLS-1$
                // The statement and result set are closed once the rows are read.
                PreparedStatement stmt = conn.prepareStatement(query);
                ResultSet result = stmt.executeQuery();
                while (result.next()) {
                    // set DB2 OS
                    OS = result.getString(1);
                }
                result.close();
                stmt.close();
            } catch (SQLException e) {
            	DMToolsPlugin.log(e);
            }
            return OS;
        }
        return OS;
    }
    
    /**
     * Adds a listener to all profiles that invalidates the stored data server OS
     * when the JDBC URL of the profile changes.
     */
    public static void initDataServerOSRefreshListeners() {
        IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
        for (IConnectionProfile profile : profiles) {
            // Only one listener per profile
            if (!profilesWithListenerSet.contains(profile)) {
                profile.addPropertySetListener(new IPropertySetListener() {
                    public void propertySetChanged(IPropertySetChangeEvent ev) {
                        // Only a URL change clears the cached OS; the next getDataServerOS call
                        // then queries the server again.
                        if (ev.getChangedProperty("org.eclipse.datatools.connectivity.db.URL") != null) { //$NON-NLS-1$
                            //JDBC URL has changed then refresh current databasrServerOS property to get correct value
                            IConnectionProfile profile = ev.getConnectionProfile();
                            Properties props = profile.getProperties(profile.getProviderId());
                            //Invalidate the current property value if available to force it to be refreshed if needed
                            props.remove("com.ibm.dbtools.cme.db.dataServerOS"); //$NON-NLS-1$
                            //Update the profile with the new values.
                            profile.setProperties(profile.getProviderId(), props);
                        }
                    }
                });
                profilesWithListenerSet.add(profile);
            }            
        }
    }

    /**
     * Returns the DataServerOS property value for the current profile
     * 
     * @returns OS data server version.
     */
    public static String getDataServerOS(IConnectionProfile profile) {
        Properties props = profile.getProperties(profile.getProviderId());
        // A missing property gives UNKNOWN, which the check below treats like an empty value and
        // queries again.
        String OS = props.getProperty("com.ibm.dbtools.cme.db.dataServerOS", DATA_SERVER_OS_UNKNOWN); //$NON-NLS-1$
        //Make sure a single listener is set for invalidating the stored value when the URL changes.
        if (!profilesWithListenerSet.contains(profile)) {
            // this is the first time access to this profile is done, so set a listener. 
            profile.addPropertySetListener(new IPropertySetListener() {
                public void propertySetChanged(IPropertySetChangeEvent ev) {
                    if (ev.getChangedProperty("org.eclipse.datatools.connectivity.db.URL") != null) { //$NON-NLS-1$
                        //JDBC URL has changed then refresh current databasrServerOS property to get correct value
                        IConnectionProfile profile = ev.getConnectionProfile();
                        Properties props = profile.getProperties(profile.getProviderId());
                        //Invalidate the current property value if available to force it to be refreshed if needed
                        props.remove("com.ibm.dbtools.cme.db.dataServerOS"); //$NON-NLS-1$
                        //Update the profile with the new values.
                        profile.setProperties(profile.getProviderId(), props);
                    }
                }
            });
            profilesWithListenerSet.add(profile);
        }            
        // Only queries when nothing useful is cached.
        if (OS == null || OS.trim().isEmpty() || OS.trim().equalsIgnoreCase(DATA_SERVER_OS_UNKNOWN)) {
            String version = props.getProperty("org.eclipse.datatools.connectivity.db.version"); //$NON-NLS-1$
            String vendor = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.vendor"); //$NON-NLS-1$
            // Version strings are expected in a form like "V9.7"; character 0 is skipped and the
            // digits up to the first '.' are the major version, so "V9.7" gives 9 and "V10" gives
            // 10. A non-numeric part throws NumberFormatException.
            if (vendor != null && vendor.equalsIgnoreCase("DB2 UDB") && version != null) { //$NON-NLS-1$
                int verSeparator = version.indexOf('.');
                int majorVersion = 0; 
                if (  verSeparator > 0 ) {
                    majorVersion = Integer.parseInt(version.substring(1, verSeparator));
                } else {
                    majorVersion = Integer.parseInt(version.substring(1));
                }
                if (majorVersion >= 9) { 
                    Connection conn = null;
                    //If the profile isn't connected do not connect to try to get the DB2 OS property. Just return null.
                    if (profile.getConnectionState() == IConnectionProfile.DISCONNECTED_STATE) {
                        return null;
                    }
                    IManagedConnection managedConnection = profile.getManagedConnection(SQL_CONNECTION);
                    if ( managedConnection == null ) {
                        return null; 
                    }
                    IConnection connection = managedConnection.getConnection();
                    if (connection != null) {
                        conn = (Connection) connection.getRawConnection();
                    }
                    try {
                        // Checks the state again, because the profile may have disconnected after
                        // the first check.
                        if (conn != null && (profile.getConnectionState() != IConnectionProfile.DISCONNECTED_STATE) && !conn.isClosed()) {
                            String query = "SELECT os_name FROM SYSIBMADM.ENV_SYS_INFO"; //$NON-NLS-1$
                            PreparedStatement stmt = conn.prepareStatement(query);
                            ResultSet result = stmt.executeQuery();
                            while (result.next()) {
                                // set DB2 OS
                                OS = result.getString(1);
                            }
                            stmt.close();
                            // A query with no rows leaves OS as read from the properties, and that
                            // value is saved back.
                            props.setProperty("com.ibm.dbtools.cme.db.dataServerOS", OS); //$NON-NLS-1$
                            //Update connection profile with new values.
                            profile.setProperties(profile.getProviderId(), props);                                         
                            return OS;
                        }
                    } catch (SQLException e) {
                        DMToolsPlugin.log(e);
                    }
                } // if  majorVerion >= 9
            } // if vendor  
        }
        // Returns the cached value, UNKNOWN, or the stored value for a non-DB2 or pre-V9 profile
        // or when the query fails.
        return OS;
    }

    
    /**
     * Construct a DASManager from a IConnectionProfile.
     * 
     * @param profile
     * @return the DASManager for the profile
     */
    @Deprecated
    public static DASManager getDASManager(IConnectionProfile profile) {
        // getDB2Instance(profile) forces a connection when the profile is not connected.
        return new DASManager(getHostName(profile), getDB2Instance(profile), 
            getUserName(profile), getPassword(profile));
    }
    
    /**
     * Construct a RemoteExecManager from a Connection Descriptor.
     * 
     * @param connection descriptor
     *            Connection descriptor. If it has a connection profile, the
     *            manager is built from that profile.
     * @return the RemoteExecManager
     */
    public static synchronized RemoteExecManager getRemoteExecManager(IConnectionDescriptor connectionDescriptor, Boolean isRemoteExecution) 
    {
        // A descriptor with a profile is always resolved through the profile overload, so the
        // descriptor's own OS and credentials are ignored.
        if (connectionDescriptor.getConnectionProfile() != null) {
            return getRemoteExecManager(connectionDescriptor.getConnectionProfile(), isRemoteExecution);
        }

        // Determine OS type to be passed on to RemoteExecManager
        String operatingSystem = connectionDescriptor.getDatabaseServerOperatingSystem();
        // UNKNOWN maps to Windows; any OS that is not Windows or Linux is treated as Unix. A null
        // OS from the descriptor throws.
        if (operatingSystem.toUpperCase().startsWith("WIN") || operatingSystem.equalsIgnoreCase(ConnectionService.DATA_SERVER_OS_UNKNOWN)) { //$NON-NLS-1$
            operatingSystem = REMOTE_EXECUTOR_OS_WINDOWS;
        } else if (operatingSystem.toUpperCase().startsWith("Linux".toUpperCase())) { //$NON-NLS-1$
            operatingSystem = REMOTE_EXECUTOR_OS_LINUX;
        } else {
            operatingSystem = REMOTE_EXECUTOR_OS_UNIX;
        }
        return new RemoteExecManager(connectionDescriptor.getHostName(), connectionDescriptor.getUserName(), connectionDescriptor.getPassword(),
                connectionDescriptor.getInstanceName(), connectionDescriptor.getVendor(), connectionDescriptor.getVersion(), operatingSystem, isRemoteExecution);
    }

    /**
     * Construct a RemoteExecManager from a Connection Profile.
     * 
     * @param profile
     *            Connection profile.
     * @return the RemoteExecManager
     */
    public static synchronized RemoteExecManager getRemoteExecManager(IConnectionProfile profile, Boolean isRemoteExecution) {
        String vendor = null;
        String version = null;
        String osName = null;

        if (profile != null) {
            Properties properties = profile.getBaseProperties();
            if (properties != null) {
                vendor = properties.getProperty("org.eclipse.datatools.connectivity.db.vendor"); //$NON-NLS-1$
                version = properties.getProperty("org.eclipse.datatools.connectivity.db.version"); //$NON-NLS-1$
                osName = ConnectionService.getDataServerOS(profile);
                // Determine OS type to be passed on to RemoteExecManager
                if (osName == null || osName.toUpperCase().startsWith("WIN") || osName.toUpperCase().startsWith("NT") ||  osName.equalsIgnoreCase(ConnectionService.DATA_SERVER_OS_UNKNOWN)) { //$NON-NLS-1$ //$NON-NLS-2$
                    osName = REMOTE_EXECUTOR_OS_WINDOWS;
                } else if (osName.toUpperCase().startsWith("Linux".toUpperCase())) { //$NON-NLS-1$
                    osName = REMOTE_EXECUTOR_OS_LINUX;
                } else {
                    osName = REMOTE_EXECUTOR_OS_UNIX;
                }
            }
        }

        // force=false keeps this from opening a connection just to read the instance. A null
        // profile still reaches getDB2Instance, where it is passed on unchecked.
        return new RemoteExecManager(getHostName(profile), getUserName(profile), getPassword(profile), getDB2Instance(profile, false),
                vendor, version, osName, isRemoteExecution);
    }
    /**
     * Extract the Host Name out of the Connection Profile
     * 
     * @param p_profile - Connection Profile
     * @return the host name or null
     */
    public static String getHostName(IConnectionProfile p_profile)  
    {
        String hostName = null;
        
        String url = getURL(p_profile);
        if ((url != null) && !url.trim().equals(""))
        { //$NON-NLS-1$
            String tempString = url; // format: jdbc:xxx://<server>:<port>/...
            // Cut off leading jdbc:xxx://
            int colonIndex = tempString.indexOf("://"); //$NON-NLS-1$
            if (colonIndex >= 0)
            {
                tempString = tempString.substring(colonIndex + 3);
                // Cut off trailing, if any
                tempString = tempString.substring(0, tempString.indexOf('/'));
                //Check if it is an IPv6 address host:port or can be just host
                if (tempString.indexOf('[') > -1 && tempString.indexOf("]:") > -1) {
                    //Process IPv6 host
                    hostName = tempString.substring(1, tempString.indexOf("]:"));
                } else {
                    // Cut off port number
                    if (tempString.indexOf(':') > -1) {
                        // A host with no port leaves hostName null, so getPortNumberFromURL and
                        // getCanonicalHostName then treat the URL as having no host.
                        hostName = tempString.substring(0, tempString.indexOf(':'));
                    }
                }
            }
        }
        return hostName;
    }
    
    public static String formatHostName(String host) {
        // Wraps an unbracketed IPv6 literal in brackets so it can be followed by ":port"; for
        // example "::1" becomes "[::1]". A plain name or an already bracketed address is returned
        // unchanged. The argument must be non-null and non-empty.
        if (host.indexOf(":")  > -1 && host.charAt(0) != '[') {
            return new StringBuilder("[").append(host).append("]").toString();
        } else {
            return host;
        }
    }

    /**
     * Extract the user name out of the Connection Profile
     * 
     * @param p_profile - Connection Profile
     * @return the user name
     */
    public static String getUserName(IConnectionProfile profile)
    {
        if (profile !=null)
        {
            Properties properties = profile.getBaseProperties();
            if (properties !=null) 
            {      
                // A missing property gives null; "" comes only from a null profile or null
                // properties.
                return properties.getProperty("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
            }
        }
        return ""; //$NON-NLS-1$
    }
    
    /**
     * Extract the password out of the Connection Profile
     * 
     * @param p_profile - Connection Profile
     * @return the password
     */
    public static String getPassword(IConnectionProfile profile)
    {
        if (profile !=null)
        {
            Properties properties = profile.getBaseProperties();
            if (properties !=null) 
            {      
                return properties.getProperty("org.eclipse.datatools.connectivity.db.password"); //$NON-NLS-1$
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Returns the data path storage path for a database
     * @param conn Open Connection
     * 
     * @return Data Storage
     */
    public static String getDB2DbStorage(Connection conn) 
    {
        String storage = ""; //$NON-NLS-1$
        PreparedStatement stmt = null;
        ResultSet result = null;
        try 
        {       
            // Get Data Storage Path
            String query = "SELECT PATH FROM SYSIBMADM.DBPATHS WHERE TYPE='DB_STORAGE_PATH'";  //$NON-NLS-1$
            stmt = conn.prepareStatement(query);
            result = stmt.executeQuery();
            while (result.next()) 
            {
                // set Data Storage Path
                storage = result.getString(1);
            }
            // A failure to close here is caught as SQLException and logged; the finally block
            // closes again.
            stmt.close();
            result.close();
        } catch (SQLException e) {
            DMToolsPlugin.log(e);    
        }
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                } catch (SQLException e) 
                {
                    // don't issue messages for failures to close
                }            
            }
            if (result != null)
            {
                try {
                    result.close();
                } catch (SQLException e) {
                    // don't issue messages for failures to close
                }           		        			
            }
        }
        return storage;
    }    
    
    /**
     * returns default database path for create DB
     * @param conn Open Connection
     * 
     * @return Data Storage Path
     */
    public static String getDB2DftdbPath(Connection conn) 
    {
        String storage = ""; //$NON-NLS-1$
        PreparedStatement stmt = null;
        ResultSet result = null;
        try 
        {       
            // Get default database path
            String query = "SELECT VALUE FROM SYSIBMADM.DBMCFG WHERE name='dftdbpath'";  //$NON-NLS-1$
            stmt = conn.prepareStatement(query);
            result = stmt.executeQuery();
            while (result.next()) 
            {
                // set default database path
                storage = result.getString(1);
            }
            stmt.close();
            result.close();
        } catch (SQLException e) {
            DMToolsPlugin.log(e);    
        }
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                } catch (SQLException e) 
                {
                    // don't issue messages for failures to close
                }            
            }
            if (result != null)
            {
                try {
                    result.close();
                } catch (SQLException e) {
                    // don't issue messages for failures to close
                }           		        			
            }
            
        }
        return storage;
    }    
    
   
    /**
     * Use the connection profile manager to get a particular connection profile.
     * @param name The name of the connection
     * @return The required connection profile, or null if not found.
     */
    public static IConnectionProfile getConnectionProfile(String name)
    {
      IConnectionProfile result = null;
      
      if(name != null)
      {
        result = ProfileManager.getInstance().getProfileByName(name); 
      }
      
      return result;
    }
    
    /**
     * Check if an object reference is local to the system.  The only supported
     * objects are IConnectionProfile, or EObject.
     * 
     * @param sel Selected object to check
     * @param db Database object; false is returned if it is null
     * @return True if the database is local.
     * @throws UnknownHostException
     */
    public static boolean isDbLocal (Object sel, EObject db)
        throws UnknownHostException
    {
      
      if(db == null)
      {
        // A null database object always counts as not local, whatever the selection is.
        return false;
      }
      
      IConnectionProfile cp = null;

      if(sel instanceof IConnectionProfile)
      {
        cp = (IConnectionProfile)sel;
      }
      
      else if(sel instanceof EObject)
      {
        ConnectionInfo connectionInfo = 
          (ConnectionInfo)ConnectionUtil.getConnectionForEObject((EObject)sel);
        
        if(connectionInfo == null)
        {
          return false;
        }
        
        cp = connectionInfo.getConnectionProfile();
      }
        
      // A selection that is neither a profile nor an EObject leaves cp null, so the overload below
      // returns false.
      return isDbLocal(cp);
    }
    
    /**
     * Check if the database of a connection profile is local to the system.
     * 
     * @param cp is the connection profile to check
     * @return True if the database is local.
     * @throws UnknownHostException
     */
    public static boolean isDbLocal (IConnectionProfile cp)
        throws UnknownHostException
    {
      
      if(cp == null){
        return false;
      }
      
      InetAddress addr = InetAddress.getLocalHost();
      String localHostname = addr.getHostName();

      // Assumes base properties are non-null.
      Properties props = cp.getBaseProperties();
      String url = props.getProperty("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
      
      // A profile without a URL is treated as local, not remote.
      if (url == null)
          return true;
      
      StringTokenizer st = new StringTokenizer(url, ":", false); //$NON-NLS-1$

      // Throws NoSuchElementException when the URL has fewer than three colon-separated parts.
      st.nextToken();
      st.nextToken();
      String host = st.nextToken();
      
      // Strips the "//" left in front of the host by the scheme separator.
      if (host.startsWith("//")) //$NON-NLS-1$
          host = host.substring(2);
      
      // "localhost" is matched exactly, while the machine's own name is compared without case;
      // only when both fail is the host resolved.
      if (!host.equals("localhost") && //$NON-NLS-1$
          localHostname.compareToIgnoreCase(host) != 0)
      {
          // Compares against the single address from getLocalHost, so a host that resolves to
          // another local interface counts as remote; getByName may throw UnknownHostException or
          // do a DNS lookup.
          if ((!addr.equals(InetAddress.getByName(host))))
          {
              return false;
          }
      }
    
      return true;
    }   
    /*
     * Check connection descriptor is local to the system
     * @param connectionDescriptor is a connection descriptor
     * @return True if the database is local
     */
    public static boolean isDbLocal (IConnectionDescriptor connectionDescriptor)
    throws UnknownHostException
    {
        if(connectionDescriptor == null){
            return false;
        }
      
        InetAddress address = InetAddress.getLocalHost();
        String localHostname = address.getHostName();
        String descriptorHostName = connectionDescriptor.getHostName();
        // Same local test as for profiles, taking the host from the descriptor with no URL
        // parsing; a null host name throws here.
        if (!descriptorHostName.equals("localhost") && //$NON-NLS-1$
                localHostname.compareToIgnoreCase(descriptorHostName) != 0)
        {
            if ((!address.equals(InetAddress.getByName(descriptorHostName))))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * retrieve the canoical host name for this selected connection profile
     * @param p_profile
     * @return if the host name is local host then this method will return the
     * canoical name, if unable to retrieve the name then blank is returned or
     * the name is non local
     */
    public static String getCanonicalHostName(IConnectionProfile p_profile)
    {
        String hostname = ConnectionService.getHostName(p_profile);

        String ret = hostname;
      
        // Names of one character or fewer after trimming are treated as missing.
        if ((ret == null) || (ret.trim().length() <= 1))
        {
            return ""; //$NON-NLS-1$
        }        

        ret = hostname;
        
        // Only "localhost" is replaced by the machine's own name; any other host is returned as
        // given.
        if ( !hostname.equalsIgnoreCase("localhost")) //$NON-NLS-1$
        {
            return hostname;
        }        
        
        try 
        {
            ret = java.net.InetAddress.getLocalHost().getHostName();
        } 
        catch (Exception e) 
        {
          // keep the host name if the local host name cannot be resolved
        }
      
      return ret;
    }
    
    /**
     * retrieve the port number from the URL of a connection profile
     * @param p_profile
     * @return the port number, or -1 if no port number is found
     */
    public static int getPortNumberFromURL(IConnectionProfile p_profile)
    {
        String url = ConnectionService.getURL(p_profile);
        int portNumber = -1;

        if ((url == null) || url.trim().isEmpty())
        {
            return portNumber;
        }        
        
        String hostName = ConnectionService.getHostName(p_profile);
        if (hostName == null)
        {
            return portNumber;
        }
        
        String tempString = url; // format: jdbc:xxx://<server>:<port>/...
        // Cut off everything up to and including <server>:
        int hostNameIndex = tempString.indexOf(hostName) + hostName.length() + 1;
        if (tempString.indexOf("[" + hostName + "]:") > -1) //$NON-NLS-1$ //$NON-NLS-2$
        {
            hostNameIndex++;
        }
        if (hostNameIndex >=0)
        {
            tempString = tempString.substring(hostNameIndex);
            // Cut off trailing, if any
            int slashIndex = tempString.indexOf("/"); //$NON-NLS-1$
            // A URL with no '/' after the port leaves the port at -1, even when a number is
            // present.
            if (slashIndex >= 0)
            {
                tempString = tempString.substring(0, slashIndex);
                try
                {
                    portNumber = Integer.parseInt(tempString);
                } catch (NumberFormatException e)
                {
                    portNumber = -1;
                }
            }
        }
        return portNumber;
    }       
    
    /**
     * Use this to store the dbcfg parameters in for this connection
     */
    synchronized public static void getOfflineProperties(IConnectionProfile connProfile)
    {
        ConnectionInfo p_info = ConnectionService.getConnectionInfo(connProfile.getName());
        
        // Offline or not connected we will not do any queury
        if (connProfile.getConnectionState() == IConnectionProfile.DISCONNECTED_STATE 
              || p_info == null 
              || p_info.getSharedConnection() == null)
        {
          return; // profile is not connected
        }
    
        // Each call below reads server data for the profile.
        CommonQuery.getDbCfgParams(connProfile);
        
        CommonQuery.getDPFPartInfo(connProfile);
        
        CommonQuery.getLastBackup(connProfile);
        
        CommonQuery.getLogArchMeth(connProfile);
        
        CommonQuery.getHadrProperties(connProfile);
        
        CommonQuery.getSDClusterProperties(connProfile);
        
        CommonQuery.getFullBackup(connProfile);       

        // This overload forces a connection, but the profile was checked as connected above.
        ConnectionService.getDB2Instance(connProfile);
    }
    
    /**
     * Use this method to return an open connection
     * @param p_profile profile to use
     * @return the shared connection, or null if none is found
     */
    public static Connection getConnection(IConnectionProfile p_profile)
    {
        Connection result = null;
        ConnectionInfo connInfo = getConnectionInfo(p_profile.getName());
        if (connInfo != null)
        {
            result = connInfo.getSharedConnection();
        }
        
        return result;
    }
    
    /**
     * Returns ConnectionInfo for a connection name
     * @param p_name name of connection
     * @return ConnectionInfo, or null if not found
     */
    public static ConnectionInfo getConnectionInfo(String p_name)
    {
        // Rebuilds the list of every profile's ConnectionInfo on each call, which can be costly
        // when called repeatedly.
        ConnectionInfo[] connectionInfos = getAllNamedConnectionInfo();
        if ( connectionInfos != null && connectionInfos.length >0 ){
            for (int connectionInfoCount = 0, totalConnectonInfo = connectionInfos.length; connectionInfoCount < totalConnectonInfo; connectionInfoCount++){
                ConnectionInfo connectionInfo = connectionInfos[connectionInfoCount];
                // Names are matched without case, so the first of two profiles differing only in
                // case wins. A null p_name never matches.
                if (connectionInfo.getName().equalsIgnoreCase(p_name)){
                    return connectionInfo;
                }
            }
        } else {
            return null;
        }
        
        return null;
    }
}
