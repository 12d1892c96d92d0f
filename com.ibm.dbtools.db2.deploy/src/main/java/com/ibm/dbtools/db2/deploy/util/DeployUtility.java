package com.ibm.dbtools.db2.deploy.util;

import com.ibm.dbtools.db2.deploy.DeployPlugin;
import com.ibm.dbtools.db2.deploy.DeployPluginMessages;
import com.ibm.dbtools.db2.deploy.DeployStates;
import com.ibm.etools.rlogic.RLExtendedOptions;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLogicPackage;
import com.ibm.etools.sqlmodel.DataResourceImpl;
import com.ibm.etools.sqlmodel.SQLModelPlugin;
import com.ibm.etools.subuilder.core.model.DBNameVersion;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.emf.common.notify.impl.NotificationChainImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Util class for Deploy wizard.
 *
 */
public class DeployUtility {


    /**
	 * Method to provide an ordered list of RLRoutines
	 * The returned ArrayList is ordered so that the routines are added in the order
	 * they are provided by the user.
	 * 
	 * If the routine is a Java procedure, any pointers to source files in the routine
	 * has the actual location added to the file name.
	 * 
	 * The method returns the RLRoutine objects in  an ArrayList
	 *      
	 * @param routineLocation Comma-separated, ordered list of the routine file locations
	 * 
	 * @return ArrayList of RLRoutine objects
	 */
	
    public static ArrayList getRoutineList(String routineLocation){
    	
    	// Routines come back in the order they are listed in the location string; a file that
    	// fails to load is skipped and only its stack trace is printed.
    	ArrayList routineList = new ArrayList();
    	/**
    	* extract the names of the procedures into an ArrayList
    	*/    			
    	StringTokenizer tokens = new StringTokenizer(routineLocation, ",");
    	ArrayList sps = new ArrayList(tokens.countTokens());
    	
    	while(tokens.hasMoreElements()){
    		sps.add((String)tokens.nextElement());
    	}

    	
    	ResourceSet resSet = SQLModelPlugin.getResourceSet();
    	
        DeployServicesHandler handler = new DeployServicesHandler();

    	for (int i = 0; i < sps.size(); i++) {
    		// The directory keeps its trailing separator, e.g. "/a/b/p.xmi" gives "/a/b/", so it
    		// can be joined directly onto a source file name.
    		String dir = ((String) sps.get(i)).substring(0, ((String) sps.get(i))
    		     .lastIndexOf(File.separator) + 1);
             DataResourceImpl dri = new DataResourceImpl(URI.createFileURI((String) sps.get(i)));
            dri.basicSetResourceSet(resSet, new NotificationChainImpl());
 	       try {
                dri.load(new HashMap());
                /** get the stored procedure from the file */	                
                RLStoredProcedure sp = (RLStoredProcedure) EcoreUtil.getObjectByType(dri.getContents(),  getRLogicPackage().getEClassifier("RLStoredProcedure")); //$NON-NLS-1$	     
                if (sp != null) {
                    /** 
                     * the location of the procedure needs to be preprended to the name of the 
                     * source file for Java procedures
                     */
                    boolean hasSource = true;
                    // Java source file names are rewritten in place on the loaded model, not on
                    // the copy.
                    if (sp.getLanguage().equalsIgnoreCase("Java")) {  //$NON-NLS-1$
                        Iterator iter = sp.getSource().iterator();
                        while (iter.hasNext()) {
                            RLSource rs = (RLSource)iter.next();
                            String sourceFileName = rs.getFileName();	                            
                            rs.setFileName(dir+sourceFileName);
                        }
                    }	                    
                    /**
                     * add a full copy of the procedure, making sure the copy
                     * has the parameters of the original
                     */
                    
                    if (hasSource){
                    	RLStoredProcedure copySp = (RLStoredProcedure)sp.getFullCopy();
                    	// Parameters are re-added only when the copy's count differs from the
                    	// original's; the elements are first collected into a separate list so the
                    	// original list is not iterated while elements are moved out of it.
                    	if(copySp.getParms().size() != sp.getParms().size()){
                    		Iterator parmIt = sp.getParms().iterator();
                    		ArrayList parmList = new ArrayList();
                    		while(parmIt.hasNext()) 
                    			parmList.add(parmIt.next());
                    		Iterator alIt = parmList.iterator();
                    		while(alIt.hasNext()) 
                    			copySp.getParms().add(alIt.next()); 
                    	}
                        // The copy is added before its extended options are filled in; both refer
                        // to the same object, so later additions still show up in the list.
                        routineList.add(copySp);	                        
                        RLExtendedOptions extOptions = null;

                        /* 
                         *  we have to copy in the extended options to make them
                         * available later on
                         */
                        EList extendedOptions = sp.getExtOptions();
                        // Each extended option is copied separately, so the copy gets its own
                        // option objects.
                        if (extendedOptions != null) {
                       	Iterator iter = sp.getExtOptions().iterator();
                           while (iter.hasNext()) {
                                extOptions = (RLExtendedOptions)iter.next();                                
                               
                                 copySp.getExtOptions().add(extOptions.getCopy());
                            }
                        }
                    }
        	       } 
 	       }
 	       catch (IOException e) {
        	           e.printStackTrace();
 	       }
    	}
        
		return routineList;
	}
    
    /**
     * @type RLogicPackage
     */
    public static RLogicPackage getRLogicPackage() {
        // The cast assumes the rlogic package is already in the global EMF registry; if it is not,
        // the lookup gives null and the "RLStoredProcedure" classifier lookup above fails.
        return (RLogicPackage)EPackage.Registry.INSTANCE.getEPackage("http:///com/ibm/etools/rlogic.ecore"); //$NON-NLS-1$
    }
    
	/**
	 * This method returns an int value based on the value that the external security
	 * property has taken.  The value is one of the allowed values for this property.
	 * If the externalSecurity property is not valid, -1 is returned.
	 * 
	 * The allowed values are:
	 * <ul>
	 * <li>0 - (DB2)
	 * <li>1 - (USER)
	 * <li>2 - (DEFINER)
	 * </ul>
	 * 
	 * @param externalSecurity The value of the EXTERNAL SECURITY property
	 * 
	 * @return -1, if invalid value or 0, 1, 2 corresponding to the value of externalSecurity
	 */
	public static int getExternalSecurity(String externalSecurity){
		int result = -1;
		// Matching is case-sensitive and a null argument throws; for example "user" maps to -1.
		if(externalSecurity.equals("DB2")){ //$NON-NLS-1$
			result = 0;
		}
		else if(externalSecurity.equals("USER")){	 //$NON-NLS-1$
			result = 1;		
		}
		else if(externalSecurity.equals("DEFINER")){			 //$NON-NLS-1$
			result = 2;	
		}
		return result;		
	}
	
    /**
     * This method provides the functionality to check if the platform specified
     * on the routine property page is the same as the currently connected database
     * 
     * @param sourcePlatform Platform on which routine is to be deployed
     * @param targetConnection Connection to the target database
     * @return True if the platform matches
     * @throws SQLException 
     */
    public static boolean isPlatformCompatible(int sourcePlatform, Connection targetConnection) throws SQLException{
    	
    	boolean ok = false;
    		
    	if (targetConnection == null){
    		return false;
    	}
    			    
		DBNameVersion db2Version = new DBNameVersion(targetConnection);
		
    	// Platform codes follow determineDatabasePlatform: 1 is z/OS, 2 is iSeries, 3 is
    	// distributed; any other code is incompatible.
    	switch (sourcePlatform){
    		case DeployStates.OS390:
    			if (db2Version.isDB390()){
    				ok = true;
    			} 
    			break;
    			
    		case DeployStates.AS400:
    			if (db2Version.isDB400()){
    				ok = true;
    			}
    			break;
    			
    		case DeployStates.UNO:
    			if (db2Version.isUNO()){
    				ok = true;
    			}
    			break;    			
    	}	    	

		return ok;

    }

	// Returns:
	// 1 if device can process this operation
	// 2 if Cloudscape does not support this operation
	// 3 if the database doesn't support running the action (JCC)
	// 4 if the database doesn't support running the action (non-JCC)

    public static int isSupportedOperation(String JDBCDriverClass, Connection targetConnection, boolean isSQL) throws SQLException {
    	
    	int result = 1;
    	
		// Cloudscape is checked first and gives 2 even for SQL routines; SQL routines on any other
		// server always give 1.
		DBNameVersion db2Version = new DBNameVersion(targetConnection);

	    //Cloudscape does not support deploy
		if (db2Version.isDBCloudscape()) {
		    result = 2;
        }
		else if (!isSQL) {
	
	    	// For JCC deploy needs DB2 for z/OS V7 or later, or distributed V8.2 or later
	
		    if (JDBCDriverClass.equalsIgnoreCase("com.ibm.db2.jcc.DB2Driver")) { //$NON-NLS-1$
		    	// With JCC, z/OS needs version 7 or later and distributed needs 8.2 or later; all
		    	// other servers give 3.
		    	if (	(db2Version.isDB390() && db2Version.isAtLeast(7)) ||
		    			(db2Version.isUNO() && db2Version.isAtLeast(8,2))) {
		    		result = 1;
		    	}
		    	else
		    		result = 3;
			}
	
	    	// For non-JCC we are not allowed to deploy routines against iSeries, z/OS V6 or earlier, or Cloudscape
	    	else {
		    	// With non-JCC drivers the Cloudscape test can no longer match, since that case
		    	// has already returned 2.
		    	if (	(db2Version.isDB400()) ||
		    			((db2Version.isDB390()) && db2Version.isAtMost(6))	||
		    			((db2Version.isDBCloudscape()))) {

		    		result = 4;
		    	}
		    }
		}
		
		return result;    	
    		
    }    

    /**
     * This method determines the platform from the given database product name.
     * 
     * The platform is stored in an int with the following options:
     * 1 - DB2 UDB for zOS
     * 2 - DB2 UDB for iSeries
     * 3 -DB2 UDB for Distributed
     * 
     * @param productName the database product name to check
     * @return platform 1 or 2 if the name matches one of the options above, otherwise 3
     */
    public static int determineDatabasePlatform(String productName) 
	{
    	int result;
    	
		// Names are compared ignoring case; anything unrecognised, including an empty name, falls
		// through to distributed (3), and a null name throws.
		if(productName.equalsIgnoreCase("DB2")){ //$NON-NLS-1$ // zOS
			result = DeployStates.OS390;
		}
		else if(productName.equalsIgnoreCase("AS") || 	//$NON-NLS-1$ // iSeries
				productName.equalsIgnoreCase("DB2 UDB for AS/400") || //$NON-NLS-1$
				productName.equalsIgnoreCase("DB2/400 SQL")){ //$NON-NLS-1$
			result= DeployStates.AS400;
		}
		else{
			result = DeployStates.UNO;
		}
		return result;
	}

    /**
     * This method provides the functionality to check if the platform specified
     * on the routine property page is the same as the currently connected database,
     * and whether the deploy operation is supported there.
     * 
     * @param routine RLRoutine that is about to be deployed 
     * @param connection Connection to the currently selected database
     * @param JDBCDriverClass the JDBC driver class in use
     * @param isSQL true for SQL routines
     * @return an error message, or an empty string if the connection is usable
     */    
	public static String checkConnection(RLRoutine routine, Connection connection, String JDBCDriverClass, boolean isSQL)
	{	
		// An empty string means the connection can be used; callers must check for emptiness, not
		// for null.
		String connectionError = "";
		try {
			// Get the DB2Artifact dependent platform
			String dbPlatform = com.ibm.dbtools.db2.deploy.DeployTask
					.getDatabasePlatform(routine);
			
			if (dbPlatform != null) {
				int db = determineDatabasePlatform(dbPlatform);

				if (!isPlatformCompatible(db, connection) ) {
					connectionError = DeployPluginMessages.getString("DEPLOY_CONNECT_INCOMPATIBLE");
				} else {
					int isSupported = isSupportedOperation(JDBCDriverClass,
							connection, isSQL);

					if (isSupported != 1) {
						connectionError = ""; //$NON-NLS-1$

						switch (isSupported) {
						case 2:

							connectionError = DeployPluginMessages
									.getString(
											"DW_TARGETDB_ERROR1", new Object[] { "" }); //$NON-NLS-1$ //$NON-NLS-2$
							break;
						case 3:

							connectionError = DeployPluginMessages
									.getString("UNSUPPORTED_JCC_ACTION");
							break;
						case 4:

							connectionError = DeployPluginMessages
									.getString(
											"DW_TARGETDB_ERROR1", new Object[] { "" }); //$NON-NLS-1$ //$NON-NLS-2$
							break;
						default:
							break;
						}
					}
				}
			} else {
				// A routine with no known platform is reported as incompatible, the same as a
				// platform mismatch.
				connectionError = DeployPluginMessages.getString("DEPLOY_CONNECT_INCOMPATIBLE");
			}
		} catch (SQLException e) {
			// SQL errors are returned as the message text and also written to the plugin log.
			connectionError = e.getMessage();
			DeployPlugin
					.getPlugin()
					.writeLog(
							4,
							0,
							e.getMessage(), e);

		}
		return connectionError;	
	}
	
	public static String composeURL(String jdbcDriverClass, String dbname, String hostname, String port)
	{
		String url = ""; //$NON-NLS-1$
		
		if (jdbcDriverClass.equals("COM.ibm.db2.jdbc.app.DB2Driver")) //$NON-NLS-1$
			url = "jdbc:db2:"+dbname;	 //$NON-NLS-1$
		else if (jdbcDriverClass.equals("COM.ibm.db2.jdbc.net.DB2Driver")) //$NON-NLS-1$
			url = "jdbc:db2j:net//"+hostname+":"+port+"/"+dbname;	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		else if (jdbcDriverClass.equals("com.ibm.db2.jcc.DB2Driver")) //$NON-NLS-1$
			url = "jdbc:db2://"+hostname+":"+port+"/"+dbname;	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		
		return url;
	}
}
