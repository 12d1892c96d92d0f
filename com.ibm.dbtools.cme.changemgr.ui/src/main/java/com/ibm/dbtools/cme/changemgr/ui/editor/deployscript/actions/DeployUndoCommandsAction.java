/*
 * Deploys the deployment script's undo scripts, using the same order of guards as the change
 * commands action. run returns with an error dialog if there is no editor, if the save is
 * cancelled, if there is no connection, if the script lists no undo scripts, or if none of them
 * both exists and parses. Otherwise it computes a ChangeList from the undo script entries and
 * opens DeployCommandsWizard with the undo flag set.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptOverviewPage;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeployCommandsWizard;

import java.util.ArrayList;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Action that deploys the undo commands of the deployment script
 */
public class DeployUndoCommandsAction extends AbstractDeploymentScriptAction {

	public void run(IAction action) {
		if (m_editor==null) {
			return;
		}
        // Saves the deployment file's container resource before deploying; a cancelled save ends
        // the action.
        if(!saveDirtyEditors(ResourcesPlugin.getWorkspace()
                .getRoot().findMember(
                        new Path(m_editor.getDeploymentFileContainerName())))) {
            return;
        }
        
        // Without connection information there is no target, so the error names the configured
        // connection and the action stops.
        if (m_editor.getConnectionInfo()==null) {
			// No connection information
			String msg = IAManager.getString("DeploymentHyperlinkSection.WARN_CONN_UNAVAIL", m_editor.getOverviewPage().getConnectionInfoSection().getConnectionName());
			String title= IAManager.getString("DeploymentHyperlinkSection.DEPLOY_UNDO");
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
		}
		
		// First check if there are any undo scripts at all
		Object [] undoCmds = m_editor.getInputContext().getModel().getDeploymentScriptBase().getUndoScripts();
		// An empty undo script list has its own message, separate from the case where files are
		// listed but unusable.
		if (undoCmds.length==0) { // no undo scripts available
			String title= IAManager.getString("DeploymentHyperlinkSection.DEPLOY_UNDO");
			String msg = IAManager.getString("DeploymentHyperlinkSection.WARN_NO_UNDO_SCR_IN_DEPLSCR");
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
		}
		
		// All the above preconditions have been met. Get the list of undo change command files which exist in the file system AND contain 
		// no parser errors
		ArrayList<DeploymentScriptUndoCommandsNode> cmds = new ArrayList<DeploymentScriptUndoCommandsNode>();
		// Filters with the "undoCmds" marker key: an entry stays only if its file exists and has
		// no parse errors.
		for (int i=0; i<undoCmds.length; i++) {
			if (!m_editor.getErrorAndWarningMarker().isResourceMissing("undoCmds", ((DeploymentScriptUndoCommandsNode)undoCmds[i]).getFileName()) &&  //$NON-NLS-1$
				!m_editor.getErrorAndWarningMarker().hasParseErrors("undoCmds", ((DeploymentScriptUndoCommandsNode)undoCmds[i]).getFileName()) ) { //$NON-NLS-1$ 
				cmds.add((DeploymentScriptUndoCommandsNode)undoCmds[i]);
			}
		}

		// Reached when all listed undo files are missing or fail to parse.
		if (cmds.size()==0) {
			String title= IAManager.getString("DeploymentHyperlinkSection.DEPLOY_UNDO");
			String msg = IAManager.getString("DeploymentHyperlinkSection.WARN_UNDO_SCRIPTS_UNAVAIL");
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
		}
		
		DeploymentScriptOverviewPage overviewPage = m_editor.getOverviewPage();
		// Reads the undo scripts from the model again and passes all of them on; the filtered list
		// only gated this point.
		Object[] obj = m_editor.getInputContext().getModel().getDeploymentScriptBase().getUndoScripts();
		ChangeList chgLsit = m_editor.calculateChangeListFromChangeFiles(obj);

		DeployCommandsWizard wiz = new DeployCommandsWizard(chgLsit);
		// True switches the shared wizard into undo deployment.
		wiz.setUndoFlag(true);
		wiz.init(m_editor.getEditorSite().getWorkbenchWindow().getWorkbench(), null);
		wiz.setDeployScriptEditor(m_editor);
		wiz.setBaseModelFile(overviewPage.getConnectionInfoSection().getBaseModelFile());
		wiz.setTargetModelFile(overviewPage.getConnectionInfoSection().getTargetModelFile());
		// The wizard dialog is parented on the workbench window shell and sized to 600 by 400
		// before opening.
		WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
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
