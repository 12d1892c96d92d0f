package com.ibm.dbtools.db2.export.util;

import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.subuilder.core.util.Utility;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.osgi.framework.Bundle;

/**
 * ExportUtility is used to hold all reused static variables
 * 
 * 
 */
public class ExportUtility
{
	/** ========== Plugin Dependency Variables and JarLibraryPath Variables BEGIN===================*/
	public static final String ANT_ID = "org.apache.ant";
	public static final String BUILDSERVICES_ID = "com.ibm.dbtools.db2.buildservices";
	public static final String BUILDSERVICES_NL1_ID = "com.ibm.dbtools.db2.buildservices.nl1";
	public static final String SUBUILDERCORE_ID = "com.ibm.etools.subuilder.core";
	public static final String SQLMODEL_ID = "com.ibm.etools.sqlmodel";
	public static final String ECOREXMI_ID = "org.eclipse.emf.ecore.xmi";
	public static final String ECORE_ID = "org.eclipse.emf.ecore";
	public static final String COMMON_ID = "org.eclipse.emf.common";
	public static final String WTPEMF_ID = "com.ibm.wtp.emf";
	public static final String RESOURCES_ID = "org.eclipse.core.resources";
	public static final String RUNTIME_ID = "org.eclipse.core.runtime";
	public static final String WORKBENCHEDIT_ID = "com.ibm.wtp.emf.workbench.edit";
	public static final String WORKBENCH_ID = "com.ibm.wtp.emf.workbench";
		
	public static String getAntJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.ANT_ID, ExportUtility.ANT_JARNAME);
		
	}
	/**
	 * @return the full path to the buildservices.jar
	 */
	public static String getBuildservicesJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.BUILDSERVICES_ID, ExportUtility.BUILDSERVICES_JARNAME);
		
	}
	/**
	 * @return the full path to the buildservices nl1.jar
	 */
	public static String getBuildservicesNL1JarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.BUILDSERVICES_NL1_ID, ExportUtility.BUILDSERVICES_NL1_JARNAME);
		
	}
	
	/**
	 * @return the full path to the subuildercore.jar
	 */
	public static String getSubuildercoreJarFullPath()
	{
		return  ExportUtility.getJarLibraryPath(ExportUtility.SUBUILDERCORE_ID, ExportUtility.SUBUILDERCORE_JARNAME);
		
	}
	/**
	 * @return the full path to the sqlmodel.jar
	 */
	public static String getSqlmodelJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.SQLMODEL_ID, ExportUtility.SQLMODEL_JARNAME);
		
	}
	/**
	 * @return the full path to the ecore.xmi.jar
	 */
	public static String getEcoreXmiJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.ECOREXMI_ID, ExportUtility.ECOREXMI_JARNAME);
		
	}
	/**
	 * @return the full path to the ecore.jar
	 */
	public static String getEcoreJarFullPath(){
		
		return 	ExportUtility.getJarLibraryPath(ExportUtility.ECORE_ID,ExportUtility.ECORE_JARNAME);
		
	}

	/**
	 * @return the full path to the common.jar
	 */
	public static String getCommonJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.COMMON_ID,ExportUtility.COMMON_JARNAME);	
	}
	/**
	 * @return the full path to the wtpemf.jar
	 */
	public static String getWtpemfJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.WTPEMF_ID,ExportUtility.WTPEMF_JARNAME);
		
	}
	/**
	 * @return the full path to the resources.jar
	 */
	public static String getResourcesJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.RESOURCES_ID, ExportUtility.RESOURCES_JARNAME);
		
	}
	/**
	 * @return the full path to the runtime.jar
	 */
	public static String getRuntimeJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.RUNTIME_ID,ExportUtility.RUNTIME_JARNAME);
		
	}
	/**
	 * @return the full path to the emfworkbenchedit.jar
	 */
	public static String getEmfworkbencheditJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.WORKBENCHEDIT_ID,ExportUtility.WORKBENCHEDIT_JARNAME);
		
	}
	/**
	 * @return the full path to the databean.jar
	 */
	public static String getDatabeanJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.BUILDSERVICES_ID,ExportUtility.DATABEAN_JARNAME);
		
	}
	/**
	 * @return the full path to the emfworkbench.jar
	 */
	public static String getEmfworkbenchJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.WORKBENCH_ID,ExportUtility.WORKBENCH_JARNAME);
	
	}
	/**
	 * @return the full path to the deploy.jar
	 */
	public static String getAntTaskJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.ANTTASK_ID,ExportUtility.ANTTASK_JARNAME);
		
	}
	/**
	 * @return the full path to the  nl1.jar
	 */
	public static String getAntTaskNL1JarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.ANTTASK_NL1_ID,ExportUtility.ANTTASK_NL1_JARNAME);
		
	}
	public static String getOSGIJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.OSGI_ID,ExportUtility.OSGI_JARNAME);
	}
	public static String getJFaceJarFullPath(){
		return 	ExportUtility.getJarLibraryPath(ExportUtility.JFACE_ID,ExportUtility.JFACE_JARNAME);
	}
	/**
	 * This method being used to find the full path to the jar file based on the pluginId the jar file inside the plugin and
	 * also jar file full name
	 * @param pluginID
	 * @param jarName
	 * @return full path to jar file inside the plugin, If we can not find it, then return null
	 */
	public static String getJarLibraryPath(String pluginID,String jarName){

        // A bundle without a Bundle-ClassPath header holds no inner jar, so none is found there.
        if(Platform.getBundle(pluginID) != null && Platform.getBundle(pluginID).getHeaders().get("Bundle-ClassPath") != null){
            ArrayList libraries = getLibraries((String)Platform.getBundle(pluginID).getHeaders().get("Bundle-ClassPath"));
            String jarPath;
            String fullJarPath;
            for(int i=0; i<libraries.size();i++){
                jarPath=(String)libraries.get(i);
                // The entry is matched before it is trimmed, so trailing whitespace after a comma
                // makes the match fail.
                if(jarPath.endsWith(jarName)){
                    fullJarPath = getPathName(pluginID) + jarPath.trim();
                    return getFullPathInExistence(fullJarPath,jarPath.trim());
                }
            }
            return null;
        }

		return null;	
	}
	
	/**
	 * This method is get the full path which exists for the plugin and the jar full path from the given plugin information
	 * @param fullPath
	 * @param endString
	 * @return
	 */
	public static String getFullPathInExistence(String fullPath,String endString){
		File f = new File(fullPath);
		// A path with no version suffix ("_1.0.0") to strip is taken as it is.
	    if (f.exists() || fullPath.lastIndexOf('_') < 0){
	    	 return fullPath;
		}                    
	     return fullPath.substring(0,fullPath.lastIndexOf('_'))+ File.separator +endString;
	}

	
	/**
	 * Returns the location of the first fragment whose location string contains "win" (on Windows)
	 * or "linux" (elsewhere), with the text up to '@' removed: two characters after it are skipped
	 * on Windows, one elsewhere. Returns null if no fragment matches, or the plug-in is not
	 * installed or has no fragments.
	 */
	public static String getFragmentLocation(String pluginID){
	    Bundle host = Platform.getBundle(pluginID);
	    Bundle[] bundle =  host == null ? null : Platform.getFragments(host);
	    for(int i=0;bundle != null && i<bundle.length;i++){
	        String location = bundle[i].getLocation();
	        String rawLocation = bundle[i].getLocation();
	        if(Utility.isWindows()){
	            if(location.indexOf("win") != -1){
	                return rawLocation.substring(rawLocation.indexOf("@") + 2);
	            }
	        }
	        else{
			    if(location.indexOf("linux") != -1){
			        return rawLocation.substring(rawLocation.indexOf("@") + 1);
			    }	            
	        }

	    }
	    
	    return null;
	    
	}
	/**
	 * 
	 * @param pluginID
	 * @return Returns a string message indicating the actual full path of the given plugins classpath.
	 */
	public static String getPathName(String pluginID){
	    String result = "";		
		// A plug-in that is not installed has no path.
		if (Platform.getBundle(pluginID) == null)
			return result;
		URL url = Platform.find(Platform.getBundle(pluginID), new Path("/"));
		String fullJarPath = "";
		try {
		  fullJarPath = Platform.resolve(url).getPath();
		} catch (IOException e) {
			ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
		}
		
		if(Utility.isWindows()){
		  result= fullJarPath.substring(fullJarPath.indexOf("/") + 1);	
		}
	    else{
	        result= fullJarPath;
	    }
	     return result;
	}
	
	/**
	 * Splits the header on commas. Entries keep any surrounding whitespace.
	 */
	private static ArrayList getLibraries(String classpath) {
		StringTokenizer tokens = new StringTokenizer(classpath, ",");
		ArrayList libraries = new ArrayList(tokens.countTokens());
		while (tokens.hasMoreElements()) {
			libraries.add((String)tokens.nextElement());
		}
		return libraries;
	}
	
	
	/** ========== Plugin Dependency Variables and JarLibraryPath Variables END=========================*/
	
	/** ========== Jar Full Name/File Protocol BEGIN=======================================*/
	public static final String ANT_JARNAME = "ant.jar";
	public static final String BUILDSERVICES_JARNAME = "buildservices.jar";
	public static final String BUILDSERVICES_NL1_JARNAME = "nl1.jar";
	public static final String SUBUILDERCORE_JARNAME = "subuildercore.jar";
	public static final String SQLMODEL_JARNAME = "sqlmodel.jar";
	public static final String ECOREXMI_JARNAME = "ecore.xmi.jar";
	public static final String ECORE_JARNAME = "ecore.jar";
	public static final String COMMON_JARNAME = "common.jar";
	public static final String WTPEMF_JARNAME = "wtpemf.jar";
	public static final String RESOURCES_JARNAME = "resources.jar";
	public static final String RUNTIME_JARNAME = "runtime.jar";	
	public static final String WORKBENCHEDIT_JARNAME = "emfworkbenchedit.jar";
	public static final String WORKBENCH_JARNAME = "emfworkbench.jar";
	public static final String DATABEAN_JARNAME = "databean.jar";
	public static final String ANTTASK_ID = "com.ibm.dbtools.db2.deploy";
	public static final String ANTTASK_NL1_ID = "com.ibm.dbtools.db2.deploy.nl1";
	public static final String ANTTASK_JARNAME = "deploy.jar";
	public static final String ANTTASK_NL1_JARNAME = "nl1.jar";
	public static final String OSGI_ID = "org.eclipse.osgi";
	public static final String JFACE_ID = "org.eclipse.jface";
	public static final String OSGI_JARNAME = "osgi.jar";
	public static final String JFACE_JARNAME = "jface.jar";
	
	public static final String PLUGINSDIR = "plugins";
	
   /** ========== Jar Full Name/File Protocol END==========================================*/
	
	/** ========== Error handling code  BEGIN==========================================*/
	
	/**
     * @param filename
     * @return boolean  Checks to see if file already exists and return true if valid
     */
    public static boolean validateFileName(String filename) {
    	File file;
    	boolean result = true;

    	file = new File( filename );
    	if ( file.isFile() ) {
    		if ( ! queryOverwrite(filename) ) {
    			result = false;
    		}
    	}
    	
    	return result;
	}
    
	/**
    * @param pathString
    * @return boolean  Query Overwrite information and return true if user clicks OK
    */
	public static boolean queryOverwrite(String pathString) {
		boolean okay;
		// Uses the active workbench window's shell, so this must run on the UI thread while a
		// window is active.
		okay = MessageDialog.openQuestion( ExportPlugin.getPlugin().getWorkbench().getActiveWorkbenchWindow().getShell(), 
			ExportPlugin.getString("EXPORT_MSG_QUESTION"),
			ExportPlugin.getString("EXPORT_MSG_FILE_EXISTS", new Object[] { pathString } )
			);
		return okay;
	}
    
	/**
    * @param folderList
    * Deletes any temporary directories
    */
    public static void deleteFolders(ArrayList folderList){
    	for(int i=0; i<folderList.size(); i++){
    		try{
    			File folder = new File((String)folderList.get(i));
    			folder.delete();
    		}
    		catch(Exception e){
    			ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
    		}
    	}
    }
	/** ========== Error handling code  END==========================================*/
	
	/**
	 * Return the database platform type (AS, DB2/2, DB2) from a model object
	 * @return the database type as a String
	 */
	public static String getDatabasePlatform(RLRoutine routine) {
		
		if (routine.getRoutineType() == 0 || 
			routine.getRoutineType() == 3) {
				return "DB2/2";
		} else if (routine.getRoutineType() == 2 || 
				routine.getRoutineType() == 9 || 
				routine.getRoutineType() == 5) {
			return "DB2";
		} else if (routine.getRoutineType() == 1 || 
				routine.getRoutineType() == 4) {
			return "AS";
		}
	
		return null;
	}
	
	/**
	 * Test to see if the database platform is DB2 for z/OS
	 * @return true if DB2 for z/OS
	 */
	public static boolean is390(RLRoutine routine) {
		
		// A routine type outside the mapped codes makes getDatabasePlatform return null, and
		// equals then throws a NullPointerException.
		if (ExportUtility.getDatabasePlatform(routine).equals("DB2")) {
			return true;
		}
		return false;

	}
	
	/**
	 * Test to see if the language is SQL
	 * @return true if language is SQL
	 */
	public static boolean isLanguageSQL(RLRoutine routine) {
		
		// Throws a NullPointerException if the routine has no language. The comparison is
		// case-sensitive.
		if (routine.getLanguage().equals("SQL")) {
			return true;
		}
		return false;
	}

}
