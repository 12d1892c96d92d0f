package com.ibm.dbtools.common.query;

import com.ibm.dbtools.common.DMToolsPlugin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CommonQuery {

	/**
	 * Returns the copyright text.
	 * 
	 * @return java.lang.String - copyright text
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-X85 \ufffd Copyright Examplesoft Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp."; //$NON-NLS-1$
	}
	
	private static final String SQL_CONNECTION = "java.sql.Connection"; //$NON-NLS-1$
	
	public static String QUERY_DB_CONFIG_PARAMS = "SELECT NAME, VALUE FROM " //$NON-NLS-N$
		+ " SYSIBMADM.DBCFG " //$NON-NLS-N$
		+ "WHERE " //$NON-NLS-N$
		+ "NAME IN ('logarchmeth1',"
		+ "'logarchmeth2',"
		+ "'auto_db_backup',"
		+ "'auto_maint',"
		+ "'trackmod')"; //$NON-NLS-N$
	
	public static String QUERY_DPF_PART_INFO = "SELECT PARTITION_NUMBER, DBPGNAME, HOST_NAME," //$NON-NLS-N$
		+"PORT_NUMBER, SWITCH_NAME " //$NON-NLS-N$
		+"FROM TABLE(DB_PARTITIONS()) AS T," //$NON-NLS-N$
		+"SYSCAT.DBPARTITIONGROUPDEF " //$NON-NLS-N$
		+"WHERE DBPARTITIONNUM = PARTITION_NUMBER " //$NON-NLS-N$
		+"order by PARTITION_NUMBER"; //$NON-NLS-N$
	
	public static String QUERY_NUMBER_OF_PARTITIONS = "SELECT COUNT(PARTITION_NUMBER) FROM TABLE(DB_PARTITIONS()) AS T"; //$NON-NLS-N$
		
	public static String QUERY_LAST_BACKUP = "SELECT MAX(START_TIME) FROM SYSIBMADM.DB_HISTORY WHERE OPERATION IN ('B', 'M')"; //$NON-NLS-N$
	
	public static String QUERY_FULL_BACKUP = "SELECT COUNT(*) FROM SYSIBMADM.DB_HISTORY WHERE OPERATION IN ('B', 'M') AND OPERATIONTYPE='F'"; //$NON-NLS-N$
	
	public static String QUERY_BACKUP_INFO = "SELECT START_TIME, OPERATIONTYPE FROM SYSIBMADM.DB_HISTORY WHERE OPERATION IN ('B', 'M') ORDER BY START_TIME DESC";//$NON-NLS-N$
	
	public static String QUERY_LOG_ARCH_METH1 = "SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME='logarchmeth1'";//$NON-NLS-N$
	
	public static String QUERY_LOG_ARCH_METH2 = "SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME='logarchmeth2'";//$NON-NLS-N$
	
	public static String QUERY_HADR = "SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME LIKE 'hadr_%'";//$NON-NLS-N$
	
	public static String QUERY_SD_CLUSTER = "SELECT ID, HOME_HOST, CURRENT_HOST, TYPE, STATE, ALERT, DB_PARTITION_NUM, LOGICAL_PORT, NETNAME FROM TABLE(DB2_GET_INSTANCE_INFO(null,null,null,null,null))";//$NON-NLS-N$
	
	public static String QUERY_IS_SD_CLUSTER = "select ID, HOME_HOST, CURRENT_HOST, 'MEMBER' AS TYPE, STATE, ALERT from SYSIBMADM.DB2_MEMBER union select ID, CURRENT_HOST AS HOME_HOST, CURRENT_HOST, 'CF' AS TYPE, STATE, ALERT from SYSIBMADM.DB2_CF ORDER BY ID"; //$NON-NLS-N$

	public static String QUERY_ENV_INST_INFO = "SELECT INST_NAME, FIXPACK_NUM FROM SYSIBMADM.ENV_INST_INFO"; //$NON-NLS-N$

	public static String QUERY_CREATE_DB_ON_PATH = "SELECT REG_VAR_VALUE FROM SYSIBMADM.REG_VARIABLES WHERE REG_VAR_NAME = 'DB2_CREATE_DB_ON_PATH'"; //$NON-NLS-N$
	
	/**
	 * Normalised values written to the createDbOnPath property by getCreateDbOnPath.
	 */
	public static String REGISTRY_VARIABLE_BOOLEAN_YES = "YES"; //$NON-NLS-N$
	public static String REGISTRY_VARIABLE_BOOLEAN_NO = "NO"; //$NON-NLS-N$
	public static String REGISTRY_VARIABLE_NOT_SET = "NOT_SET"; //$NON-NLS-N$
	
	private static Connection getConnection(IConnectionProfile profile) {
		
		// A disconnected profile yields null at once, and every caller treats null as failure or
		// does nothing.
		if (profile.getConnectionState() == IConnectionProfile.DISCONNECTED_STATE) {
			// Connection profile is disconnected.  Can't get a connection
			return null;
		}
		Connection con = null;
		// The managed connection is looked up by the JDBC Connection class name; the raw object is
		// cast to java.sql.Connection.
		IManagedConnection managedConnection = profile.getManagedConnection(SQL_CONNECTION);
		if (managedConnection == null) {
			// CME doesn't exist
			return con;
		}
		IConnection connection = managedConnection.getConnection();
		if (connection != null) {
			con = (Connection) connection.getRawConnection();
		}
		return con;
	}
	
	/**
	 * Queries grouped in one array; order matters to anyone indexing into it.
	 */
	public static final String[] QUERY = new String[] { 
						QUERY_DB_CONFIG_PARAMS,
						QUERY_DPF_PART_INFO,
						QUERY_NUMBER_OF_PARTITIONS,
						QUERY_LAST_BACKUP,
						QUERY_HADR,
						QUERY_SD_CLUSTER
					};
	
	/** This method gets the autodbbackup and autobmaint value from database and save the current configuration in the connection profile 
	 * Parameters are not available before connection
	 * @param connProfile
	 * @return
	 */
	public static boolean getDbCfgParams(IConnectionProfile connProfile) {
		boolean returnValue = true;

		Connection con = getConnection(connProfile);

		if (con == null) {
			return false;
		}

		Properties props = connProfile.getProperties(connProfile.getProviderId());
		String currentLogarchmeth1Property = props.getProperty("com.ibm.dbtools.cme.db.logarchmeth1"); //$NON-NLS-N$
		String currentLogarchmeth2Property = props.getProperty("com.ibm.dbtools.cme.db.logarchmeth2"); //$NON-NLS-N$
		// The log archive method is kept under both a lowercase and a mixed-case key, and each is
		// compared and updated on its own so both stay in step with the database.
		String currentLogArchMethod1Property = props.getProperty("com.ibm.dbtools.cme.db.LogArchMeth1"); //$NON-NLS-N$
		String currentLogArchMethod2Property = props.getProperty("com.ibm.dbtools.cme.db.LogArchMeth2"); //$NON-NLS-N$
		String currentAuto_db_backupProperty = props.getProperty("com.ibm.dbtools.cme.db.autoDbBackup"); //$NON-NLS-N$
		String currentAuto_maintProperty = props.getProperty("com.ibm.dbtools.cme.db.autoMaint"); //$NON-NLS-N$
		String currentTrackmodProperty = props.getProperty("com.ibm.dbtools.cme.db.trackmod"); //$NON-NLS-N$
		PreparedStatement pStmt = null;
		try {
			pStmt = con.prepareStatement(QUERY_DB_CONFIG_PARAMS);

			ResultSet rs = pStmt.executeQuery();

			boolean hasPropertyBeenModified = false;

			while (rs.next()) {
				// NAME is trimmed because the catalog may pad it; matching is case-insensitive
				// against the names listed in the query.
				String name = rs.getString("NAME").trim(); //$NON-NLS-N$
				String value = rs.getString("VALUE"); //$NON-NLS-N$
				// A null VALUE leaves the stored property unchanged rather than removing it.
				if (name.equalsIgnoreCase("logarchmeth1") && value != null) { //$NON-NLS-N$
					if (!value.equals(currentLogarchmeth1Property)) {
						props.setProperty("com.ibm.dbtools.cme.db.logarchmeth1", value); //$NON-NLS-N$
						hasPropertyBeenModified = true;
					}
					if (!value.equals(currentLogArchMethod1Property)) {
						props.setProperty("com.ibm.dbtools.cme.db.LogArchMeth1", value); //$NON-NLS-N$
						hasPropertyBeenModified = true;
					}
				} else if (name.equalsIgnoreCase("logarchmeth2") && value != null) { //$NON-NLS-N$
					if (!value.equals(currentLogarchmeth2Property)) {
						props.setProperty("com.ibm.dbtools.cme.db.logarchmeth2", value); //$NON-NLS-N$
						hasPropertyBeenModified = true;
					}
					if (!value.equals(currentLogArchMethod2Property)) {
						props.setProperty("com.ibm.dbtools.cme.db.LogArchMeth2", value); //$NON-NLS-N$
						hasPropertyBeenModified = true;
					}
				} else if (name.equalsIgnoreCase("auto_db_backup") && value != null) { //$NON-NLS-N$
					if (!value.equals(currentAuto_db_backupProperty)) {
						props.setProperty("com.ibm.dbtools.cme.db.autoDbBackup", value); //$NON-NLS-N$
						hasPropertyBeenModified = true;
					}
				} else if (name.equalsIgnoreCase("auto_maint") && value != null) { //$NON-NLS-N$
					if (!value.equals(currentAuto_maintProperty)) {
						props.setProperty("com.ibm.dbtools.cme.db.autoMaint", value); //$NON-NLS-N$
						hasPropertyBeenModified = true;
					}
				} else if (name.equalsIgnoreCase("trackmod") && value != null) { //$NON-NLS-N$
					if (!value.equals(currentTrackmodProperty)) {
						props.setProperty("com.ibm.dbtools.cme.db.trackmod", value); //$NON-NLS-N$
						hasPropertyBeenModified = true;
					}
				}
			}
			
			// The profile is written back only once, and only if at least one value changed, so an
			// unchanged configuration causes no save.
			if (hasPropertyBeenModified) {
				connProfile.setProperties(connProfile.getProviderId(), props);
				hasPropertyBeenModified = false;
			}
			

		} catch (SQLException e) {
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return returnValue;
	}
	
	/** This method gets the current Partition format from database and save it in CME, if modified has changed
	 * Parameters are not available before connection
	 * @param connProfile - connection
	 * @return
	 */
	public static boolean getDPFPartInfo(IConnectionProfile connProfile) {
		boolean returnValue = true;

		Connection con = getConnection(connProfile);

		if (con == null) {
			return false;
		}
		
		Properties props = connProfile.getProperties(connProfile.getProviderId());
		String currentDPFPartitionProperty = props.getProperty("com.ibm.dbtools.cme.db.dpfInformation"); //$NON-NLS-N$
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer(";");
		try {
			pStmt = con.prepareStatement(QUERY_DPF_PART_INFO);

			rs = pStmt.executeQuery();

			while (rs.next()) {
				// A null column still writes ":" so every row keeps exactly five fields and
				// positions stay aligned for whoever splits the string.
				sb.append((rs.getString("PARTITION_NUMBER") == null ? ":" : rs.getString("PARTITION_NUMBER")+":")); //$NON-NLS-N$
				sb.append((rs.getString("DBPGNAME") == null ? ":" : rs.getString("DBPGNAME")+":")); //$NON-NLS-N$
				sb.append((rs.getString("HOST_NAME") == null ? ":" : rs.getString("HOST_NAME")+":")); //$NON-NLS-N$
				sb.append((rs.getString("PORT_NUMBER") == null ? ":" : rs.getString("PORT_NUMBER")+":")); //$NON-NLS-N$
				sb.append((rs.getString("SWITCH_NAME") == null ? ":" : rs.getString("SWITCH_NAME")+":")); //$NON-NLS-N$
				sb.append(";");
			}
			// The buffer starts as ";" with length 1, so an empty result never overwrites the
			// stored value. Each row adds five colon-terminated fields plus ";", for example
			// ";0:IBMDEFAULTGROUP:host1:0:0:;".
			if ((sb.length() > 1) && (!sb.toString().equals(currentDPFPartitionProperty))){
				// DPF Partition info has changed.  Save the change in the connection profile.
				props.setProperty("com.ibm.dbtools.cme.db.dpfInformation", sb.toString()); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
			}

		} catch (SQLException e) {
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return returnValue;
	
	}

	/** This method gets the current number of partitions from database and save it in CME, if modified has changed
	 * Parameters are not available before connection
	 * @param connProfile - connection
	 * @return
	 */
	public static boolean getDPFNumberOfPartition(IConnectionProfile connProfile) {
		boolean returnValue = true;

		Connection con = getConnection(connProfile);

		if (con == null) {
			return false;
		}
		Properties props = connProfile.getProperties(connProfile.getProviderId());
		String currentNumberOfPartitionsProperty = props.getProperty("com.ibm.dbtools.cme.db.numberOfPartitions"); //$NON-NLS-N$
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		int numberOfPartitions = 0;
		try {
			pStmt = con.prepareStatement(QUERY_NUMBER_OF_PARTITIONS);

			rs = pStmt.executeQuery();

			// COUNT always returns one row; the loop keeps the last value and leaves 0 if no row
			// comes back.
			while (rs.next()) {
				numberOfPartitions = rs.getInt(1);
			}
			// Compared as text, so the property holds the count as a decimal string such as "4".
			if (!(Integer.toString(numberOfPartitions).equals(currentNumberOfPartitionsProperty))) {
				// Number of partitions has changed.  Save the change in the connection profile.
				props.setProperty("com.ibm.dbtools.cme.db.numberOfPartitions", Integer.toString(numberOfPartitions)); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
				
			}
		} catch (SQLException e) {
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return returnValue;
	}
	
	/** This method gets the full backup state and the last backup time from database with a single query
	 * and save them in CME, if modified has changed
	 * 
	 * Parameters are not available before connection
	 * @param profile - connection
	 * @return
	 */
	public static boolean getBackupInformation(IConnectionProfile profile) {
		boolean returnValue = true;
		
		Connection con = getConnection(profile);


		if (con == null) {
			return false;
		}
		
		Properties props = profile.getProperties(profile.getProviderId());
		String currentFullBackupProperty = props.getProperty("com.ibm.dbtools.cme.db.FullBackup"); //$NON-NLS-N$
		String currentLastBackupTimeProperty = props.getProperty("com.ibm.dbtools.cme.db.LastBackupTime"); //$NON-NLS-N$
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		String lastBackup = null;
		boolean hasAFullOfflineBackup = false;
		boolean updated;
		try {
			pStmt = con.prepareStatement(QUERY_BACKUP_INFO);

			rs = pStmt.executeQuery();
			int count = 0;
			// Rows come newest first, so the first row's START_TIME is the latest backup of any
			// type; the loop stops at the first full backup ('F'), so later rows are never read.
			while (rs.next()) {
				if (count == 0) {
					lastBackup = rs.getString("START_TIME");
				}
				String operationType = rs.getString("OPERATIONTYPE");
				// An OPERATIONTYPE that is null in any row reached here would throw a
				// NullPointerException, which is not caught by the SQLException handler.
				if (operationType.equals("F")) {
					// offline full backup
					hasAFullOfflineBackup = true;
					break;
				}
				
				count++;

			} // End loop through the results of the query
			
			updated = false;
			
			// Stored as the text "true" or "false", the same key and format that getFullBackup
			// writes, so either method can compare against the other's value.
			if (!(String.valueOf(hasAFullOfflineBackup).equals(currentFullBackupProperty))) {
				// Full backup has changed, update the property
				props.setProperty("com.ibm.dbtools.cme.db.FullBackup", String.valueOf(hasAFullOfflineBackup)); //$NON-NLS-N$
				updated = true;
			}
			// With no backup history, lastBackup stays null and the stored time is left as it was
			// rather than cleared.
			if ((lastBackup != null) && !lastBackup.equals(currentLastBackupTimeProperty)) {
				// last backup time has changed, update the property
				props.setProperty("com.ibm.dbtools.cme.db.LastBackupTime", lastBackup); //$NON-NLS-N$
				updated = true;
			}
			if (updated) {
				profile.setProperties(profile.getProviderId(), props);
			}

		} catch (SQLException e) {
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return returnValue;
	
	}

	
	/**
	 * This method gets the current Full Backup value from database and save
	 * it in CME, if modified has changed Parameters are not available
	 * before connection
	 * 
	 * @param connProfile -
	 *            connection
	 * @return
	 */
	public static boolean getFullBackup(IConnectionProfile connProfile) {
		boolean returnValue = true;

		Connection con = getConnection(connProfile);

		if (con == null) {
			return false;
		}

		Properties props = connProfile.getProperties(connProfile.getProviderId());
		String currentFullBackupProperty = props.getProperty("com.ibm.dbtools.cme.db.FullBackup"); //$NON-NLS-N$
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		int value;
		try {
			pStmt = con.prepareStatement(QUERY_FULL_BACKUP);

			rs = pStmt.executeQuery();
			value = 0;

			while (rs.next()) {
				value = rs.getInt(1);
			}

			// Any count above zero means at least one full backup exists in the history.
			boolean hasAFullOfflineBackup = value > 0;

			if (!String.valueOf(hasAFullOfflineBackup).equals(currentFullBackupProperty)) {
				// Full backup has changed, update the property
				props.setProperty("com.ibm.dbtools.cme.db.FullBackup", String.valueOf(hasAFullOfflineBackup)); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
			}
		} catch (SQLException e) { // end of try
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return returnValue;
	
	}

	/**
	 * This method gets the current Last Backup from database and save it in CME, if modified has changed
	 * Parameters are not available before connection
	 * @param connProfile - connection
	 * @return
	 */
	public static boolean getLastBackup(IConnectionProfile connProfile) {
		boolean returnValue = true;

		Connection con = getConnection(connProfile);
		
		if (con == null) {
			return false;
		}

		Properties props = connProfile.getProperties(connProfile.getProviderId());
		String currentLastBackupTimeProperty = props.getProperty("com.ibm.dbtools.cme.db.LastBackupTime"); //$NON-NLS-N$
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		String value = null;
		try {
			pStmt = con.prepareStatement(QUERY_LAST_BACKUP);

			rs = pStmt.executeQuery();

			// MAX returns one row, null when there is no backup history; null leaves the stored
			// time unchanged.
			while (rs.next()) {
				value = rs.getString(1);
			}
			if ((value != null) && !value.equals(currentLastBackupTimeProperty)) {
				// Last backup time has changed, update the property
				props.setProperty("com.ibm.dbtools.cme.db.LastBackupTime", value); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
			}
		} catch (SQLException e) {
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}


		return returnValue;
	}

	/**
	 * This method gets the current LogArchMeth1 and LogArchMeth2 from database and save it in CME, if modified has changed
	 * Parameters are not available before connection
	 * @param connProfile - connection
	 * @return
	 */
	public static boolean getLogArchMeth(IConnectionProfile connProfile) {
		boolean returnValue = true;

		Connection con = getConnection(connProfile);
		
		if (con == null) {
			return false;
		}
		Properties props = connProfile.getProperties(connProfile.getProviderId());
		String currentLogArchMethod1Property = props.getProperty("com.ibm.dbtools.cme.db.LogArchMeth1"); //$NON-NLS-N$
		String currentLogArchMethod2Property = props.getProperty("com.ibm.dbtools.cme.db.LogArchMeth2"); //$NON-NLS-N$
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		// Start as empty strings; a null from the database skips the update for that method.
		String logArchMeth1 = "";
		String logArchMeth2 = "";
		try {
			pStmt = con.prepareStatement(QUERY_LOG_ARCH_METH1);

			rs = pStmt.executeQuery();

			while (rs.next()) {
				logArchMeth1 = rs.getString(1);
			} // End while loop through result set values
			// Each archive method is saved as soon as it differs, so the first may be stored even
			// if the second query later fails.
			if ((logArchMeth1 != null) && !logArchMeth1.equals(currentLogArchMethod1Property)) {
				props.setProperty("com.ibm.dbtools.cme.db.LogArchMeth1", logArchMeth1); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
			}
			pStmt = con.prepareStatement(QUERY_LOG_ARCH_METH2);

			rs = pStmt.executeQuery();

			while (rs.next()) {
				logArchMeth2 = rs.getString(1);
			} // End while loop through result set values.

			if ((logArchMeth2 != null) && !logArchMeth2.equals(currentLogArchMethod2Property)) {
				props.setProperty("com.ibm.dbtools.cme.db.LogArchMeth2", logArchMeth2); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
			}

		} catch (SQLException e) {
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return returnValue;
	}
	
	/**
	 * Gets the HADR property for the database and stores it in the connection profile 
	 * @param connProfile The connection profile for which we want the HADR support property
	 * @return true if there were no errors retrieving the property, false otherwise
	 */
	public static boolean getHadrProperties(IConnectionProfile connProfile){
		boolean returnValue = true;

		Connection con = getConnection(connProfile);
		if (con == null) {
			return false;
		}
		
		Properties props = connProfile.getProperties(connProfile.getProviderId());
		boolean currentHADRSetupProperty = false;
		// Only a Boolean stored under this key is read; any other type is treated as false.
		if (props.containsKey("com.ibm.dbtools.cme.db.hadr_setup")) //$NON-NLS-N$
			// If a value for hasHadrSetup has not been set before, don't check the current value
		{
			Object object = props.get("com.ibm.dbtools.cme.db.hadr_setup"); //$NON-NLS-N$
			if (object instanceof Boolean){
				currentHADRSetupProperty = (Boolean) object;
			}
		}
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		// Starts as true and becomes false if any hadr_% parameter is null or empty, so it is true
		// only when every HADR setting has a value, or when no rows come back.
		boolean isHADRSetup = true; 

		try {
			pStmt = con.prepareStatement(QUERY_HADR);
				
			rs = pStmt.executeQuery();

			while (rs.next()) 
			{
				if (rs.getString(1) == null || rs.getString(1).length() == 0)
				{
					isHADRSetup = false;
				}
			}
			
			// Saves when the key was never set, even if the computed value equals the default
			// false, so the first call always records a value.
			if (!(props.containsKey("com.ibm.dbtools.cme.db.hadr_setup") && isHADRSetup == currentHADRSetupProperty)) //$NON-NLS-N$
			{
				// put stores a Boolean object, not a string, which is why the read above checks
				// for Boolean.
				props.put("com.ibm.dbtools.cme.db.hadr_setup", isHADRSetup); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
			}			

		} catch (SQLException e) {
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return returnValue;
	}
	
	/**
	 * Get the DB2 instance for a connection.
	 * @param profile
	 * @return instance
	 */
	public static String getDB2Instance(IConnectionProfile profile) {
		return getDB2Instance(profile, true);
	}
	
	
	/**
	 * Get the DB2 instance for a connection.
	 * @param profile
	 * @param forceConnect - if true and disconnected then attempt to get instance information
	 * @return instance
	 */
	public static String getDB2Instance(IConnectionProfile profile, boolean forceConnect) {
		String currentInstanceId = null;
		String originalInstanceId = null;
		Properties props = profile.getProperties(profile.getProviderId());
		originalInstanceId = props.getProperty("com.ibm.dbtools.cme.db.instance"); //$NON-NLS-N$
		currentInstanceId = originalInstanceId;


		PreparedStatement stmt = null;
		ResultSet result = null;
		// Runs when already connected, or when forceConnect asks for a temporary connection;
		// otherwise the stored instance name is returned without any query.
		if ((IConnectionProfile.CONNECTED_STATE == profile.getConnectionState()) || (forceConnect)) {	
			// Captured before connect() so the finally block disconnects only a connection this
			// method opened itself.
			boolean isDisconnected = (IConnectionProfile.CONNECTED_STATE != profile.getConnectionState());

			if (isDisconnected){
				// If we are not already connected and we've been told to force a connection, connect
				profile.connect();
			}
			
			Connection con = getConnection(profile);


			if (con == null) {
				return null;
			}

			try {

				String query = "SELECT INST_NAME FROM TABLE(SYSPROC.ENV_GET_INST_INFO()) as INST_INFO"; //$NON-NLS-N$
				stmt = con.prepareStatement(query);
				result = stmt.executeQuery();
				while (result.next()) {
					currentInstanceId = result.getString(1);
				}

				stmt.close();
				result.close();
			} catch (SQLException e) {
				// 42884  means procedure is not defined - this can happen when connecting to a non-local DB2 instance
				// 		which may be lower than v9.5
				if ((e.getSQLState() == null) || (! e.getSQLState().equals("42884"))) { //$NON-NLS-N$
					DMToolsPlugin.log(e);
				}
			} finally {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
						//Exception ignored
					}
				}
				if (result != null) {
					try {
						result.close();
					} catch (SQLException e) {
						//Exception ignored
					}
				}
				if (isDisconnected) {
					profile.disconnect();
				}
			}
			// An empty or null result never replaces the stored instance name, and an unchanged
			// name is not saved again.
			if ((currentInstanceId != null) && (currentInstanceId.length() > 0) && (!currentInstanceId.equals(originalInstanceId))) {
				props.setProperty("com.ibm.dbtools.cme.db.instance", currentInstanceId); //$NON-NLS-N$
				profile.setProperties(profile.getProviderId(), props);
			}
		}
		return currentInstanceId;
	}
	

	/** 
	 * Gets the pureScale/Shared Data cluster properties and sets
	 * them in the connection profile
	 * @param connProfile - connection
	 * @return
	 */
	public static boolean getSDClusterProperties(IConnectionProfile connProfile) {
		boolean returnValue = true;

		Connection con = getConnection(connProfile);

		if (con == null) {
			return false;
		}
		
		// Checked before any cluster query so that older versions, which lack these views, return
		// true without logging an error.
		if(!doesVersionSupportPureCluster(connProfile)){
			//pureScale not supported by version - just return true, don't log an error			
			return true;
		}
		
		Properties props = connProfile.getProperties(connProfile.getProviderId());
		String currentSDClusterInformationProperty = props.getProperty("com.ibm.dbtools.cme.db.sdClusterInformation"); //$NON-NLS-N$
		
		// Only an instance with at least one CF row counts as a cluster; without one the method
		// returns true and leaves the stored cluster string untouched.
		boolean isPureCluster = isConnectionPureCluster(con);
		
		if(!isPureCluster){
			// connection isn't SD/pS - just return true, don't log an error
			return true;
		}
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer(";");
		try {
			pStmt = con.prepareStatement(QUERY_SD_CLUSTER);

			rs = pStmt.executeQuery();

			while (rs.next()) {
				sb.append(rs.getInt("ID")+":"); //$NON-NLS-N$
				sb.append((rs.getString("HOME_HOST") == null ? ":" : rs.getString("HOME_HOST")+":")); //$NON-NLS-N$
				sb.append((rs.getString("CURRENT_HOST") == null ? ":" : rs.getString("CURRENT_HOST")+":")); //$NON-NLS-N$
				sb.append((rs.getString("TYPE") == null ? ":" : rs.getString("TYPE")+":")); //$NON-NLS-N$
				sb.append((rs.getString("STATE") == null ? ":" : rs.getString("STATE")+":")); //$NON-NLS-N$
				sb.append((rs.getString("ALERT") == null ? ":" : rs.getString("ALERT")+":"));  //$NON-NLS-N$
				sb.append(rs.getInt("DB_PARTITION_NUM")+":"); //$NON-NLS-N$
				sb.append(rs.getInt("LOGICAL_PORT")+":"); //$NON-NLS-N$
				sb.append((rs.getString("NETNAME") == null ? ":" : rs.getString("NETNAME")+":")); //$NON-NLS-N$
				sb.append(";");
			}
			// As with the partition string, the leading ";" means length 1 is an empty result and
			// leaves the stored value alone. ID, DB_PARTITION_NUM and LOGICAL_PORT come from
			// getInt, which gives 0 for SQL NULL, so those fields are never empty.
			if ((sb.length() > 1) && (!sb.toString().equals(currentSDClusterInformationProperty))){
				// pureScale properties have changed.  Save the change in the connection profile.
				props.setProperty("com.ibm.dbtools.cme.db.sdClusterInformation", sb.toString()); //$NON-NLS-N$
				connProfile.setProperties(connProfile.getProviderId(), props);
			}

		} catch (SQLException e) {
			String sqlstate = e.getSQLState();
			int errorCode = e.getErrorCode();
			// SQLCODE -551 with SQLSTATE 42501 means the user lacks the privilege; on a cluster a
			// warning dialog is shown, and the error is logged and false returned in every case.
			if (errorCode == -551 && sqlstate!=null && sqlstate.trim().equals("42501")) {
				if (isPureCluster) {
					final String errorMessage = e.getLocalizedMessage();
					Display disp = Display.getDefault();
					// syncExec runs the dialog on the UI thread and blocks this thread until the
					// user closes it, because this method may be called off the UI thread.
					disp.syncExec(new Runnable() {
						public void run() {
							MessageDialog messageDialog = new MessageDialog(Display.getDefault().getActiveShell(), sqlstate, null, errorMessage, MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL }, 0);
							messageDialog.open();
						}
					});
				}
			}
			DMToolsPlugin.log(e);
			returnValue = false;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
				}
			}
		}

		return returnValue;
	}
	
	/*
	 * Given a connection profile, determines whether the environment in the specified profile supports
	 * the display of pureScale (Shared data) instance properties, ie. is at a version other than 9.1, 9.5 or 9.7.
	 * If no profile information is supplied, then return false
	 * */
	private static boolean doesVersionSupportPureCluster(IConnectionProfile connectionProfile){
		if(connectionProfile == null){
			return false;
		}
		
		// The version of a data source is read from the underlying
		// java connection properties (not the connection profile properties)
		Properties props = connectionProfile.getBaseProperties();
		String version = props.getProperty("org.eclipse.datatools.connectivity.db.version");
		// Only these three exact strings are treated as unsupported; any other value, including a
		// newer or differently formatted version, counts as supported.
		if(version.equals("V9.7") || version.equals("V9.5") || version.equals("V9.1")){
			return false;
		}
		return true;
	}
	
	/*
	 * Given a connection, determines whether it is a pure cluster (pureScale (Shared data))
	 * */
	private static boolean isConnectionPureCluster(Connection con){
		boolean returnValue = false;
		
		try {
			PreparedStatement pStmt = con.prepareStatement(QUERY_IS_SD_CLUSTER);
			ResultSet rs = pStmt.executeQuery();
			String type;
			while (rs.next()) 
			{
				type = rs.getString("TYPE").trim();
				
				// The union query labels rows from DB2_CF as 'CF' and rows from DB2_MEMBER as
				// 'MEMBER', so one CF row is enough to answer true.
				if (type.equalsIgnoreCase("CF"))
				{
					returnValue = true;
					break;
				}
			}
			
		} catch (SQLException sqlException)
		{
			DMToolsPlugin.log(sqlException);
			returnValue = false;
		}
		return returnValue;
	}
	
	/**
	 * Gets the current DB2 instance and Fixpack level from database and save them in the connection profile
	 * Parameters are not available before connection
	 * @param connectionProfile - connection
	 * @return true on success, false on failure
	 */
	public static boolean getInstanceAndFixPackInfo(IConnectionProfile connectionProfile) {
		
		boolean hasSucceeded = true;
		
		Connection con = getConnection(connectionProfile);
		
		if (con == null) {
			return false;
		}
		
		Properties properties = connectionProfile.getProperties(connectionProfile.getProviderId());
		
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		try {
			
			preparedStatement = con.prepareStatement(QUERY_ENV_INST_INFO);
			resultSet = preparedStatement.executeQuery();
			
			String databaseFixPackLevel = null;
			String currentInstanceId = null;
			
			//Should only be one entry .
			while(resultSet.next()) {
				
				databaseFixPackLevel = resultSet.getString("FIXPACK_NUM");
				currentInstanceId = resultSet.getString("INST_NAME");
			}
			
			boolean updated = false;
			
			// Fix pack and instance are each written only when non-empty, and the profile is saved
			// once if either changed. Unlike getDB2Instance, no comparison with the old value is
			// made.
			if ((databaseFixPackLevel != null) && (databaseFixPackLevel.length() > 0)) {
				properties.setProperty("com.ibm.dbtools.common.databaseFixPackLevel", databaseFixPackLevel); //$NON-NLS-N$
				updated = true;
			}
			
			if ((currentInstanceId != null) && (currentInstanceId.length() > 0)) {
				properties.setProperty("com.ibm.dbtools.cme.db.instance", currentInstanceId); //$NON-NLS-N$
				updated = true;
			}
				
			if (updated) {
				connectionProfile.setProperties(connectionProfile.getProviderId(), properties);
			}
			
		} 
		catch (SQLException sqlException)
		{
			DMToolsPlugin.log(sqlException);
			hasSucceeded = false;
		} 
		finally {
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException e) {
				}
			}
		}
		
		return hasSucceeded;
	}
	
	/**
	 * Stores YES, NO or NOT_SET under the createDbOnPath key; returns false if there is no
	 * connection or the query fails.
	 */
	public static boolean getCreateDbOnPath(IConnectionProfile connectionProfile) {
		
		boolean hasSucceeded = true;
						
		Connection con = getConnection(connectionProfile);
		
		if (con == null) {
			return false;
		}
		
		Properties properties = connectionProfile.getProperties(connectionProfile.getProviderId());
		
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		try {
			
			preparedStatement = con.prepareStatement(QUERY_CREATE_DB_ON_PATH);
			resultSet = preparedStatement.executeQuery();
			
			//Should only be one entry.
			if (resultSet.next()) {
				
				String createDbOnPath = null;
				
				do {
					createDbOnPath = resultSet.getString("REG_VAR_VALUE");
				}
				while (resultSet.next());
				
				if ((createDbOnPath != null) && (createDbOnPath.length() > 0)) {
					// Only YES, TRUE, ON and 1, matched case-sensitively, map to YES; any other
					// non-empty value maps to NO. An empty or null value stores nothing.
					if ((createDbOnPath.equals("YES")) || (createDbOnPath.equals("TRUE")) || (createDbOnPath.equals("ON")) || (createDbOnPath.equals("1"))) 
					{
						createDbOnPath = REGISTRY_VARIABLE_BOOLEAN_YES;
					}
					else 
					{
						createDbOnPath = REGISTRY_VARIABLE_BOOLEAN_NO;
					}
					properties.setProperty("com.ibm.dbtools.common.createDbOnPath", createDbOnPath); //$NON-NLS-N$
					connectionProfile.setProperties(connectionProfile.getProviderId(), properties);
				}
			}
			else {
				properties.setProperty("com.ibm.dbtools.common.createDbOnPath", REGISTRY_VARIABLE_NOT_SET); //$NON-NLS-N$
				connectionProfile.setProperties(connectionProfile.getProviderId(), properties);
			}	
		} 
		catch (SQLException sqlException)
		{
			DMToolsPlugin.log(sqlException);
			hasSucceeded = false;
		} 
		finally {
			// Both closes share one try, so an error closing the result set skips closing the
			// statement.
			try {
				if (resultSet != null) {
					resultSet.close();			
				}
				if (preparedStatement != null) {
					preparedStatement.close();			
				}
			} catch (SQLException sqlException) {
				DMToolsPlugin.log(sqlException);
			}
		}
		
		return hasSucceeded;
	}
}
