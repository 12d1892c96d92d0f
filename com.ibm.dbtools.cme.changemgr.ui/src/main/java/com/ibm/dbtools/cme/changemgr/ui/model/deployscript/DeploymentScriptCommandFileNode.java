/*
 * Defines the contract for deployment-script nodes that name a command file: its name, its type
 * and what manages it, each one readable and writable. The constants give the type values and the
 * two managed-by values, tool or user.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

public interface DeploymentScriptCommandFileNode {

	public static final String IMPORT_FILE_TYPE = "IMPORT";
	public static final String EXPORT_FILE_TYPE = "EXPORT";
	public static final String MAINT_FILE_TYPE = "MAINTENANCE";
	public static final String AUTHORIZATION_FILE_TYPE = "AUTHORIZATION";
	public static final String TOOL_MANAGED = "TOOL";
	public static final String CHX_FILE_TYPE = "chx";
	public static final String USER_MANAGED = "user";
	
	public abstract String getFileName();

	public abstract void setFileName(String name) throws CoreException;

	public abstract String getCmdFileType();

	public abstract void setCmdFileType(String type) throws CoreException;

	public abstract String getCmdManagedBy();

	public abstract void setCmdManagedBy(String managedBy) throws CoreException;
}
