/*
 * Holds an export data file location attribute on a command node; the constructor sets no tag or
 * indent, and getName returns the XML tag name rather than any attribute.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

public class DeploymentScriptCommandsNode extends DeploymentScriptObjectNode {
	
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

	public String getName() {
		return getXMLTagName();
	}

	public static String copyright() {
		return IBM_COPYRIGHT;
	}

}
