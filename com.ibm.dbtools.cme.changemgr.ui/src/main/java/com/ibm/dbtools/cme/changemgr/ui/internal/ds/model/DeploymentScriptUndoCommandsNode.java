/*
 * Models one undoScriptFile element of a deployment script document, holding the undo script's
 * file name, type and manager as XML attributes of the node. Each getter and setter pair reads and
 * writes one attribute through the inherited getXMLAttributeValue and setXMLAttribute. The
 * constructor fixes the tag name and indent before any attribute is set.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptUndoCommandsNode extends DeploymentScriptObjectNode implements DeploymentScriptCommandFileNode {

	/**
	 * Attribute keys shared by each getter and its matching setter, so the value written by
	 * setFileName is the one getFileName returns.
	 */
	private String COMMAND_KEYWD = "undoScriptFile"; //$NON-NLS-1$
	private String COMMAND_FILENAME = "fileName"; //$NON-NLS-1$
	private String COMMAND_TYPE = "type"; //$NON-NLS-1$
	private String COMMAND_MANAGED_BY = "managedBy"; //$NON-NLS-1$

	public DeploymentScriptUndoCommandsNode()
	{
		super();
		// An indent of 2 matches the other child element nodes such as process and pair.
		setLineIndent(2);
		// DocumentHandler also sets the tag from the parsed element name, so a node built from XML
		// keeps the name it was read with.
		setXMLTagName(COMMAND_KEYWD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandFileNode#getFileName()
	 */
	public String getFileName() {
		return getXMLAttributeValue(COMMAND_FILENAME);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandFileNode#setFileName(java.lang.String)
	 */
	public void setFileName(String name) throws CoreException {
		setXMLAttribute(COMMAND_FILENAME,name);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandFileNode#getCmdFileType()
	 */
	public String getCmdFileType() {
		return getXMLAttributeValue(COMMAND_TYPE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandFileNode#setCmdFileType(java.lang.String)
	 */
	public void setCmdFileType(String type) throws CoreException {
		setXMLAttribute(COMMAND_TYPE,type);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandFileNode#getCmdManagedBy()
	 */
	public String getCmdManagedBy() {
		return getXMLAttributeValue(COMMAND_MANAGED_BY);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptCommandFileNode#setCmdManagedBy(java.lang.String)
	 */
	public void setCmdManagedBy(String managedBy) throws CoreException {
		setXMLAttribute(COMMAND_MANAGED_BY, managedBy);
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
