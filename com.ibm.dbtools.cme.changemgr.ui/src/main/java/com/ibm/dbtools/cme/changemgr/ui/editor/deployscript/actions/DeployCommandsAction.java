/*
 * Deploys the deployment script's change commands. run checks its preconditions in order: an
 * editor is present, pending edits are saved, connection information exists, the script lists
 * change command files, and at least one of them exists and parses. Each failure shows an error
 * dialog and returns. When every check passes, it builds a ChangeList from the script's change
 * command entries and opens DeployCommandsWizard in non-undo mode.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptOverviewPage;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeployCommandsWizard;

import java.util.ArrayList;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Action that deploys the change commands of the deployment script
 */
public class DeployCommandsAction extends AbstractDeploymentScriptAction {

	public void run(IAction action) {
		if (m_editor==null) {
				return;
		}
		  // Looks up the workspace resource for the deployment file's container and saves it
		  // first; if the user cancels, nothing is deployed.
		  if(!saveDirtyEditors(ResourcesPlugin.getWorkspace()
                    .getRoot().findMember(
                            new Path(m_editor.getDeploymentFileContainerName())))) {
		      return;
		  }
		  
		// A null connection stops the action; the error names the connection configured on the
		// overview page.
		if (m_editor.getConnectionInfo()==null) {
			// No connection information
			String msg = IAManager.getString("DeploymentHyperlinkSection.WARN_CONN_UNAVAIL", m_editor.getOverviewPage().getConnectionInfoSection().getConnectionName());
			String title= IAManager.getString("DeploymentHyperlinkSection.DEPLOY_CHG_CMDS");
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
		}
		
		// First check if there are any Change Commands Files at all
		Object [] chgCmds = m_editor.getInputContext().getModel().getDeploymentScriptBase().getChangeCommands();
		if (chgCmds.length==0) { // no change commands files available
			String title= IAManager.getString("DeploymentHyperlinkSection.DEPLOY_CHG_CMDS");
			String msg = IAManager.getString("DeploymentHyperlinkSection.WARN_NO_CHG_FILE_IN_DEPLSCR");
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
		}
		
		// All the above preconditions have been met. Get the list of change command files which exist in the file system AND contain 
		// no parser errors
		ArrayList<DeploymentScriptChgCommandsNode> cmds = new ArrayList<DeploymentScriptChgCommandsNode>();
		// Keeps each entry whose file exists and has no parse errors under the "chgCmds" marker
		// key; with three files, one missing and one unparsable, only one is kept.
		for (int i=0; i<chgCmds.length; i++) {
			if (!m_editor.getErrorAndWarningMarker().isResourceMissing("chgCmds", ((DeploymentScriptChgCommandsNode)chgCmds[i]).getFileName()) &&  //$NON-NLS-1$ 
				!m_editor.getErrorAndWarningMarker().hasParseErrors("chgCmds", ((DeploymentScriptChgCommandsNode)chgCmds[i]).getFileName()) ) { //$NON-NLS-1$ 
				cmds.add((DeploymentScriptChgCommandsNode)chgCmds[i]);
			}
		}

		// Every listed file is missing or has errors, so there is nothing usable to deploy.
		if (cmds.size()==0) {
			String title= IAManager.getString("DeploymentHyperlinkSection.DEPLOY_CHG_CMDS");
			String msg = IAManager.getString("DeploymentHyperlinkSection.CHG_FILE_MISSING_OR_ERR");
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
		}
		
		DeploymentScriptOverviewPage overviewPage = m_editor.getOverviewPage();
		// The change list is built from the full list the model returns again, not from the
		// filtered list; the filter above only decides whether the wizard opens.
		Object[] obj = m_editor.getInputContext().getModel().getDeploymentScriptBase().getChangeCommands();
		ChangeList chgLsit = m_editor.calculateChangeListFromChangeFiles(obj);

		DeployCommandsWizard wiz = new DeployCommandsWizard(chgLsit);
		// False marks a forward deployment; the undo action passes true to the same wizard.
		wiz.setUndoFlag(false);
		// The wizard gets the editor window's workbench and no selection, then the editor and both
		// model files from the connection section.
		wiz.init(m_editor.getEditorSite().getWorkbenchWindow().getWorkbench(), null);
		wiz.setDeployScriptEditor(m_editor);
		wiz.setBaseModelFile(overviewPage.getConnectionInfoSection().getBaseModelFile());
		wiz.setTargetModelFile(overviewPage.getConnectionInfoSection().getTargetModelFile());
		WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
		// Page size 600 by 400 is set before open so the wizard starts at that size.
		diag.setPageSize(600, 400);
		diag.open();
	}
	
	/**
	 * Get the copyright string.
	 * @return the copyright string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}	
}
