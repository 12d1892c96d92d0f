/*
 * Connection information element that stores each of its properties as an XML attribute. The
 * properties are a connection name, a reuse flag, and the change, export, import, auth and maint
 * command file names. Each getter reads its attribute and each setter writes it.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptMPConnInfoNode extends DeploymentScriptObjectNode
{	
	/**
	 * These private constants are the attribute names, so renaming one changes both the XML
	 * written and the attribute read back.
	 */
	private String CONN_KEYWD  = "mpconnectionInformation"; //$NON-NLS-0$
	private String CONN_NAME = "mpconnectionName"; //$NON-NLS-0$
	private String CHGCMD_FILENAME = "mpchangecommandfileName"; //$NON-NLS-0$
	private String EXPCMD_FILENAME = "mpexportcommandfilename"; //$NON-NLS-0$
	private String IMPCMD_FILENAME = "mpimportcommandfilename"; //$NON-NLS-0$
	private String REUSE_FLAG = "reuseFlag"; //$NON-NLS-0$
	private String AUTHCMD_FILENAME = "mpauthcommandfilename"; //$NON-NLS-0$
	private String MAINTCMD_FILENAME = "mpmaintcommandfilename"; //$NON-NLS-0$
	/**
	 * Public Y and N values. setReuseFlag stores whatever string it is given and does not check it
	 * against them.
	 */
	public static final String YES = "Y"; //$NON-NLS-0$
	public static final String NO = "N"; //$NON-NLS-0$	
		
	public DeploymentScriptMPConnInfoNode() {
		setLineIndent(2);
		setXMLTagName(CONN_KEYWD);
	}

	public String getConnectionName() {
		return getXMLAttributeValue(CONN_NAME);
	}		

	public void setConnectionName(String name) {
		// Every setter here skips null, so passing null leaves the stored attribute as it was
		// rather than clearing it.
		if (null != name) 
			setXMLAttribute(CONN_NAME, name);
	}

	public void setChangeCommandFileName(String file) {
		if (null != file) 
			setXMLAttribute(CHGCMD_FILENAME, file);
	}

	public String getChangeCommandFileName() {
		return getXMLAttributeValue(CHGCMD_FILENAME);
	}		

	public void setExportCommandFileName(String file) {
		if (null != file) 
			setXMLAttribute(EXPCMD_FILENAME, file);
	}

	public String getExportCommandFileName() {
		return getXMLAttributeValue(EXPCMD_FILENAME);
	}		

	public void setImportCommandFileName(String file) {
		if (null != file) 
			setXMLAttribute(IMPCMD_FILENAME, file);
	}

	public String getImportCommandFileName() {
		return getXMLAttributeValue(IMPCMD_FILENAME);
	}		

	public void setAuthCommandFileName(String file) {
		if (null != file) 
			setXMLAttribute(AUTHCMD_FILENAME, file);
	}

	public String getAuthCommandFileName() {
		return getXMLAttributeValue(AUTHCMD_FILENAME);
	}		

	public void setMaintCommandFileName(String file) {
		if (null != file) 
			setXMLAttribute(MAINTCMD_FILENAME, file);
	}

	public String getMaintCommandFileName() {
		return getXMLAttributeValue(MAINTCMD_FILENAME);
	}		
	
	public String getReuseFlag() {
		return getXMLAttributeValue(REUSE_FLAG);
	}		

	public void setReuseFlag(String flag) {
		if (null != flag) 
			setXMLAttribute(REUSE_FLAG, flag);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}

}
