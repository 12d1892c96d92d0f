/*
 * Wraps a deployment-script node that stores an export data file location in its
 * export_datafile_loc attribute.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

public class DeploymentScriptCommandsNode extends
	DeploymentScriptObjectNode{

	private String EXPORT_DATAFILE_LOC = "export_datafile_loc";

	public DeploymentScriptCommandsNode() {
		super();
	}

	public String getExportDatafileLocation() {
		return getXMLAttributeValue(EXPORT_DATAFILE_LOC);
	}

	public void setExportDatafileLocation(String p_name) {
		setXMLAttribute(EXPORT_DATAFILE_LOC, p_name);
	}
	
    /**
     * Returns the inherited tag name, which this class never sets, because its constructor sets
     * neither a tag name nor an indent.
     */
    public String getName() {
    	return getXMLTagName();
    }

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. " +
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}
}
