/*
 * Looks up the operating system name of a DB2 server by querying SYSIBMADM.ENV_SYS_INFO, and falls
 * back to WIN32_NT when the name is not read.
 */
package com.ibm.dbtools.cme.data.internal.util;

import com.ibm.dbtools.cme.data.Activator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatabaseOSUtil {

	public static String copyright() {
			return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
		}

	/**
	 * Returns WIN32_NT when conn is null, when version lacks the V9 prefix (e.g. "V8.2"), when the
	 * query yields no rows, or when it throws. With several rows the last one wins, and a non-null
	 * conn needs a non-null version.
	 */
	public static String getDB2OS(Connection conn, String version){
		
		String OS = "WIN32_NT"; //$NON-NLS-1$
		if (conn == null){
			return OS;
		}
		if (version.startsWith("V9")){ //$NON-NLS-1$
		 try {
            String query =  "SELECT os_name FROM SYSIBMADM.ENV_SYS_INFO"; //$NON-NLS-1$
	         PreparedStatement stmt =conn.prepareStatement(query);
	         ResultSet result = stmt.executeQuery();
	            while (result.next()) {
	            	OS= result.getString(1);	            	            
	            }
	            result.close();
	            stmt.close();
		} catch (SQLException e) {
			Activator.log(e);	
		}
		}
		return OS;
	}
}
