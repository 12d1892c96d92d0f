/*
 * Reads and writes the data preservation part of a deployment script's editing model for the data
 * command wizards, and hands back the vendor, version and connection it was built with. Every
 * options access goes through getCommandOptionsNode, which gives null when there is no model or
 * the node can't be reached. Readers therefore return empty or null results instead of failing.
 * Only updateCommandOptions asks for the node to be created. The command file lists come from the
 * script's change command nodes instead.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationCommandOptionsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationOptionsItemNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationProviderNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationCmdParmsUIProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

/**
 * The data preservation context of the older generation's wizards and preferences: the product and
 * version whose providers (registered on com.ibm.dbtools.cme.data's points) are offered, and the
 * provider options and command files of the deployment script, when there is one.
 */
public class ScriptDataCommandContext implements DataCommandContext {

	/**
	 * May be null; then every reader returns an empty list, empty properties or null, and updates
	 * do nothing.
	 */
	private DeploymentScriptEditingModel m_deployScrXMLModel;
	private String m_vendor;
	private String m_version;
	private String m_connectionName;

	public ScriptDataCommandContext(DeploymentScriptEditingModel p_deployScrXMLModel, String p_vendor, String p_version,
			String p_connectionName) {
		m_deployScrXMLModel = p_deployScrXMLModel;
		m_vendor = p_vendor;
		m_version = p_version;
		m_connectionName = p_connectionName;
	}

	/**
	 * The options of the provider stored in the script, empty when the script has none.
	 */
	public Properties getCommandParms(String p_providerId) {
		Properties commandParms = new Properties();
		// Read without creating the node, so asking for options never changes the script.
		DataPreservationCommandOptionsNode optionsNode = getCommandOptionsNode(false);
		// A missing options or provider node leaves the properties empty; if a CoreException is
		// thrown, the options read before it stay in the result and the error is only logged.
		try {
			DataPreservationProviderNode providerNode = optionsNode == null ? null : optionsNode.getProviderNode(p_providerId, false);
			if (providerNode != null) {
				DataPreservationOptionsItemNode[] optionNodes = providerNode.getOptionItemNodes(false);
				for (int i = 0; i < optionNodes.length; i++)
					commandParms.put(optionNodes[i].getOptionName(), optionNodes[i].getOptionValue());
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
		return commandParms;
	}

	public String getDataFileLocationAttr() {
		DataPreservationCommandOptionsNode optionsNode = getCommandOptionsNode(false);
		return optionsNode == null ? null : optionsNode.getDataFileLocationAttr();
	}

	public String getCleanUpExistingFilesAttr() {
		DataPreservationCommandOptionsNode optionsNode = getCommandOptionsNode(false);
		return optionsNode == null ? null : optionsNode.getCleanUpExistingFilesAttr();
	}

	/**
	 * Reload files are the IMPORT command files and unload files the EXPORT ones.
	 */
	public List getReloadCommandFileNames() {
		return getCommandFileNames("IMPORT"); //$NON-NLS-1$
	}

	public List getUnloadCommandFileNames() {
		return getCommandFileNames("EXPORT"); //$NON-NLS-1$
	}

	/**
	 * The script's tool-managed .sql command files of the type.
	 */
	private List getCommandFileNames(String p_type) {
		List names = new ArrayList();
		// With no model the loop runs zero times and the list is empty; every change command entry
		// is cast to DeploymentScriptChgCommandsNode.
		Object[] nodes = m_deployScrXMLModel == null ? new Object[0] : m_deployScrXMLModel.getDeploymentScriptBase().getChangeCommands();
		for (int i = 0; i < nodes.length; i++) {
			DeploymentScriptChgCommandsNode node = (DeploymentScriptChgCommandsNode) nodes[i];
			// All three tests must pass: a file name ending in "sql", the asked type, and "TOOL"
			// as manager. For example, an IMPORT file "/deploy/reload.sql" that is not managed by
			// TOOL is left out.
			if (node.getFileName().endsWith("sql") && p_type.equals(node.getCmdFileType()) && "TOOL".equals(node.getCmdManagedBy())) //$NON-NLS-1$ //$NON-NLS-2$
				names.add(node.getFileName());
		}
		return names;
	}

	/**
	 * Stores the data file location and the options of each provider UI in the script; a blank
	 * option is removed.
	 */
	public void updateCommandOptions(String p_dataFileLocationAttr, Map p_uiProviders) {
		// Created if missing, since options are about to be stored; null only when there is no
		// model or creation failed.
		DataPreservationCommandOptionsNode optionsNode = getCommandOptionsNode(true);
		if (optionsNode == null)
			return;
		try {
			// The location is stored first; a CoreException in a later provider leaves it, and the
			// providers already handled, in place.
			optionsNode.setDataFileLocationAttr(p_dataFileLocationAttr);
			for (Iterator it = p_uiProviders.keySet().iterator(); it.hasNext();) {
				String providerName = (String) it.next();
				// A provider node is created for each UI provider even when all its options turn
				// out blank.
				DataPreservationProviderNode providerNode = optionsNode.getProviderNode(providerName, true);
				Properties parms = ((DataPreservationCmdParmsUIProvider) p_uiProviders.get(providerName)).getCommandParameters();
				for (Iterator keys = parms.keySet().iterator(); keys.hasNext();) {
					String key = (String) keys.next();
					String value = parms.getProperty(key);
					// A null or whitespace-only value removes an existing option item instead of
					// storing it. For example, "  " deletes the option and "10" sets it. A blank
					// key that has no stored item is skipped.
					if (value != null && value.trim().length() > 0)
						providerNode.getOptionItemNode(key, true).setOptionValue(value);
					else if (providerNode.getOptionItemNode(key, false) != null)
						providerNode.remove(providerNode.getOptionItemNode(key, false));
				}
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
	}

	/**
	 * The shadow table prefix among the options of the default unload provider's UI, or null.
	 */
	public String getShadowTbPrefix(Map p_uiProviders) {
		// Looks up the UI provider under the default unload provider's name; a missing provider
		// gives null, and so does a missing SHADOW_TABLE_PREFIX property.
		DataPreservationCmdParmsUIProvider provider = (DataPreservationCmdParmsUIProvider) p_uiProviders
				.get(DataPreservationManager.getDefaultUnloadDataProviderName());
		return provider == null ? null : provider.getCommandParameters().getProperty("SHADOW_TABLE_PREFIX"); //$NON-NLS-1$
	}

	public String getVendor() {
		return m_vendor;
	}

	public String getVersion() {
		return m_version;
	}

	public String getConnectionName() {
		return m_connectionName;
	}

	public IConnectionProfile getConnectionProfile() {
		// Resolved by name on every call; with no name it gives null without asking the profile
		// manager.
		return m_connectionName == null ? null : ProfileManager.getInstance().getProfileByName(m_connectionName);
	}

	private DataPreservationCommandOptionsNode getCommandOptionsNode(boolean p_create) {
		try {
			// Callers never see CoreException here: a failure is logged and then reads like an
			// absent node.
			return m_deployScrXMLModel == null ? null
					: m_deployScrXMLModel.getDeploymentScriptBase().getDataPreservationOptionsParentNode(p_create);
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
			return null;
		}
	}
}
