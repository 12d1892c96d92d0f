/*
 * Declares the accessors shared by nodes that point at a command file (its file name, type and
 * managing party) plus the string values for those attributes.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

/**
 * Common methods for deployment script nodes that refer to a command file.
 */
public interface DeploymentScriptCommandFileNode extends DeploymentScriptDocumentNode {

	/**
	 * Letter case varies: the IMPORT, EXPORT, MAINTENANCE, AUTHORIZATION and TOOL values are upper
	 * case, while sql and user are lower case.
	 */
	public final static String IMPORT_FILE_TYPE = "IMPORT";
	public final static String EXPORT_FILE_TYPE = "EXPORT";
	public final static String MAINT_FILE_TYPE = "MAINTENANCE";
	public final static String AUTHORIZATION_FILE_TYPE = "AUTHORIZATION";
	public final static String TOOL_MANAGED = "TOOL";

	public final static String SQL_FILE_TYPE = "sql";
	public final static String USER_MANAGED = "user";
	
	
	public String getFileName();

	public void setFileName(String name) throws CoreException ;
	public String getCmdFileType();

	public void setCmdFileType(String type) throws CoreException ;
	public String getCmdManagedBy();

	public void setCmdManagedBy(String managedBy) throws CoreException ;

}
