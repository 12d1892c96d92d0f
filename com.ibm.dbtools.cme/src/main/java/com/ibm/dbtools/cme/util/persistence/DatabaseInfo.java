package com.ibm.dbtools.cme.util.persistence;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class DatabaseInfo {
	public static final String DB2_LUW_DEFAULT_INSTANCE = "DB2"; //$NON-NLS-1$
	
	/**
	 * Query the DB2 system catalog for the DB2 Instance Name.
	 * Instance Name is query via the ENV_GET_INST_INFO procedure.
	 * 
	 */
	public static String getDB2InstanceName(ConnectionInfo connInfo) {
		// Builds a new PersistenceManager over the connection's shared connection and credentials.
		PersistenceManager persistenceMgr = new PersistenceManager(connInfo.getSharedConnection(), connInfo.getURL(), connInfo.getUserName(), connInfo.getPassword());
	    return getDB2InstanceName(persistenceMgr);
	}

	public static String getDB2InstanceName(PersistenceManager p_persistenceManager) {
	    PreparedStatement stmt = null;
	    try {
			
	    	// Reads the instance name from the DB2 table function ENV_GET_INST_INFO.
	    	String query = "SELECT INST_NAME FROM TABLE(SYSPROC.ENV_GET_INST_INFO()) as INST_INFO"; //$NON-NLS-1$

			// The statement, and with it the result set, is closed in the finally block.
			stmt = p_persistenceManager.getConnection().prepareStatement(query);
			ResultSet result = stmt.executeQuery();

	        if (result.next()) {	
		        String instname = result.getString(1);
		        return instname;
	        }
	    } catch (SQLException e) {
	        // SQLSTATE 42884 means no routine was found with the given name and arguments. That
	        // case falls back to the default silently, and other errors are logged. A null
	        // SQLState here would throw NullPointerException.
	        if (!e.getSQLState().equals("42884")) { //$NON-NLS-1$				
	        	CMEDemoPlugin.log(e);
	        }
	    } finally {
	        if (stmt != null) {
	            try {
	                stmt.close();
	            } catch (SQLException e) {
	                // nothing more to do
	            }
	        }
	    }
	    // no row or an exception: use the default
	    return DB2_LUW_DEFAULT_INSTANCE;
	}

	/**
	 * execute ChangeCommand against the supplied connection profile and return the result
	 * of the command.
	 * 
	 * @param p_cmd - the ChangeCommand to execute
	 * @param p_mgr - the connection profile to execute against
	 * @return the command output after the first ';', or an empty string if there is no result
	 */
	public static String db2look(ChangeCommand p_cmd, IConnectionProfile p_mgr) {
		ChangeCommandResult result= p_cmd.execute(p_mgr);
		if (result!=null) {
			if (result.getReturnCode()==ChangeCommandResult.CMD_SUCCESS) {
				// Result type 2 is treated as String output. Any other type, or a nonzero return
				// code, throws through Debug.fail rather than returning.
				if (result.getResultType()==ChangeCommandResult.RET_MESSAGE_STRING) {
					String output=(String)result.getResult();
					// drop everything up to and including the first ';'
					int pos=output.toString().indexOf(';');
					if (pos>-1) {
						output=output.substring(pos+1);
					}
					return output;
				} else {
					Debug.fail("result was not a String"); //$NON-NLS-1$
				}
			} else {
				Debug.fail("failed to fetch result. Type = " + result.getReturnCode()); //$NON-NLS-1$
			}
		}
		// Reached only when execute returns null.
		return ""; //$NON-NLS-1$
	}
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
