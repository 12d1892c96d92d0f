/*
 * Models the dataPreservationCommandOptions element of a deployment script, exposing its
 * cleanupExistingFiles and dataFileLocation attributes as strings. getProviderNode finds a
 * provider child by name and, on request, creates one through the model's factory, adds it to the
 * script base and then names it.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.runtime.CoreException;

public class DataPreservationCommandOptionsNode extends DeploymentScriptObjectNode {
    public static String CMD_OPTNS_KEYWD = "dataPreservationCommandOptions"; //$NON-NLS-1$
    private String CLEANUP_EXISTING_DATA_FILES_ATTR = "cleanupExistingFiles"; //$NON-NLS-1$
    private String DATAFILE_LOC_ATTR = "dataFileLocation"; //$NON-NLS-1$
    
    public DataPreservationCommandOptionsNode() {
        super();
        setLineIndent(2);
        setXMLTagName(CMD_OPTNS_KEYWD);
    }

    public String getCleanUpExistingFilesAttr() {
        return getXMLAttributeValue(CLEANUP_EXISTING_DATA_FILES_ATTR);
    }
    public void setCleanUpExistingFilesAttr(String name) throws CoreException {
        setXMLAttribute(CLEANUP_EXISTING_DATA_FILES_ATTR, name);
    }
    public String getDataFileLocationAttr() {
        // When the attribute is absent, a localized default text from IAManager is returned in
        // place of null.
        return (getXMLAttributeValue(DATAFILE_LOC_ATTR)==null? IAManager.getString("DataPreservationCommandOptionsNode.0"): getXMLAttributeValue(DATAFILE_LOC_ATTR)); //$NON-NLS-1$
    }
    public void setDataFileLocationAttr(String name) throws CoreException {
        setXMLAttribute(DATAFILE_LOC_ATTR, name);
    }
    
    public DataPreservationProviderNode getProviderNode(String providerName, boolean p_create) throws CoreException {
        DataPreservationProviderNode node = null;
        DataPreservationProviderNode providerNode = null;
        DeploymentScriptDocumentNode[] children = getChildNodes();
		// The loop does not stop on a hit, so if several providers share a name the last one wins;
		// null is returned when none matches and p_create is false.
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof DataPreservationProviderNode) {
				node = (DataPreservationProviderNode) children[i];
				if(node.getProviderName().equals(providerName)) {
					providerNode = node;
				}
			}
		}
		if(providerNode == null && p_create) {
			// The new node gets this node as parent, is added to the script base and only then
			// named; a CoreException from these calls reaches the caller.
			providerNode = (DataPreservationProviderNode) getDeploymentScriptModel().getDeploymentScriptFactory()
					.createDocumentNode(DataPreservationProviderNode.DATA_PROVIDER_KEYWD, this);
			getDeploymentScriptModel().getDeploymentScriptBase().add(providerNode);
			providerNode.setProviderName(providerName);
		}
		return providerNode;
    }
    public static String copyright() { return "Licensed Materials - Property of Examplesoft Inc. 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc."; } //$NON-NLS-1$
}
