/*
 * Holds the connection information element of a deployment script, indented two levels. It keeps a
 * connection name, a reuse flag and six command file names as XML attributes on one element. Each
 * getter reads its attribute back. Each setter writes its attribute but skips null, so an existing
 * value cannot be cleared by passing null.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

public class DeploymentScriptMPConnInfoNode extends DeploymentScriptObjectNode {
	/**
	 * Tag name of the element; the fields below name its attributes.
	 */
	private String CONN_KEYWD 	       = "mpconnectionInformation";
	private String CONN_NAME  	       = "mpconnectionName";
	private String CHGCMD_FILENAME     = "mpchangecommandfileName";
	private String EXPCMD_FILENAME     = "mpexportcommandfilename";
	private String IMPCMD_FILENAME     = "mpimportcommandfilename";
	/**
	 * Attribute read and written by getReuseFlag and setReuseFlag, whose expected values are YES
	 * and NO.
	 */
	private String REUSE_FLAG     = "reuseFlag";
	private String AUTHCMD_FILENAME     = "mpauthcommandfilename";
	private String MAINTCMD_FILENAME     = "mpmaintcommandfilename";
	
	/**
	 * Expected reuse flag values, but setReuseFlag does not limit its argument to these, so any
	 * non-null string is stored.
	 */
	public static final String YES = "Y";
	public static final String NO = "N";
		
	public DeploymentScriptMPConnInfoNode() {
		super();
	    setLineIndent(2);
	    // Set at construction so every instance carries the same tag and indent before any
	    // attribute is added.
	    setXMLTagName(CONN_KEYWD);
	}
	
	public String getConnectionName() {
	    return getXMLAttributeValue(CONN_NAME);
	}
	
	public void setConnectionName(String name) {
	    if (name != null) {
	        setXMLAttribute(CONN_NAME, name);
	    }
	}
	
	public void setChangeCommandFileName(String name) {
	    if (name != null) {
	        setXMLAttribute(CHGCMD_FILENAME, name);
	    }
	}
	
	public String getChangeCommandFileName() {
	    return getXMLAttributeValue(CHGCMD_FILENAME);
	}
	
	public void setExportCommandFileName(String name) {
	    if (name != null) {
	        setXMLAttribute(EXPCMD_FILENAME, name);
	    }
	}
	
	public String getExportCommandFileName() {
	    return getXMLAttributeValue(EXPCMD_FILENAME);
	}
	
	public void setImportCommandFileName(String name) {
	    if (name != null) {
	        setXMLAttribute(IMPCMD_FILENAME, name);
	    }
	}

	public String getImportCommandFileName() {
	    return getXMLAttributeValue(IMPCMD_FILENAME);
	}
	
	public void setAuthCommandFileName(String name) {
	    if (name != null) {
	        setXMLAttribute(AUTHCMD_FILENAME, name);
	    }
	}
	
	public String getAuthCommandFileName() {
	    return getXMLAttributeValue(AUTHCMD_FILENAME);
	}
	
	public void setMaintCommandFileName(String name) {
	    if (name != null) {
	        setXMLAttribute(MAINTCMD_FILENAME, name);
	    }
	}

	public String getMaintCommandFileName() {
	    return getXMLAttributeValue(MAINTCMD_FILENAME);
	}
	
	public String getReuseFlag() {
	    return getXMLAttributeValue(REUSE_FLAG);
	}
	
	public void setReuseFlag(String flag) {
	    // Null is ignored, so a flag set to "Y" stays "Y" after setReuseFlag(null).
	    if (flag != null) {
	        setXMLAttribute(REUSE_FLAG, flag);
	    }
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
