package com.ibm.dbtools.cme.changemgr.ui.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.RestartCommandsWizard;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

/**
 * Restarts a failed deployment of the change management editor from the failing command: the
 * commands last deployed from the editor, from the position kept on the deploy failed node to the
 * end, run again in the restart wizard (as undo commands when the failed run was the undo).
 */
public class RestartFromOAEHelper {

	private final ChangeManagementEditor m_editor;

	public RestartFromOAEHelper(ChangeManagementEditor p_editor) {
		m_editor = p_editor;
	}

	/**
	 * Shows an error and opens no wizard when nothing is left to run. That happens when no
	 * commands were deployed, when the last history event is not a failed deploy, or when the
	 * failing position is at or past the end of the list.
	 */
	public void generateRestart() {
		ChangeList deployed = m_editor.getRestartCmds();
		ChangeList restartCmds = new ChangeList();
		DeploymentScriptMetadata dsmgr = m_editor.metadata();
		if (deployed != null && dsmgr.history().getLastHistoryId().equals("deployfailed")) { //$NON-NLS-1$
			int position = 0;
			try {
				DeploymentScriptDeployFailedNode deployFailedNode = m_editor.getInputContext().getModel()
						.getDeploymentScriptBase().getDeployFailedNode(false);
				// The failing command's position counts from zero into the deployed list. If the
				// failed node cannot be read, the exception is logged, position stays 0, and the
				// whole list is rerun.
				position = Integer.parseInt(deployFailedNode.getErrorCommandPosition());
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}
			// For example, five deployed commands failing at position 2 rerun commands 2, 3 and 4.
			if (position < deployed.size()) {
				restartCmds.addAll(deployed.subList(position, deployed.size()));
			}
		}
		if (restartCmds.size() == 0) {
			MessageDialog.openError(m_editor.getEditorSite().getShell(), IAManager.DeploymentHyperlinkSection_RESTART,
					IAManager.DeploymentHyperlinkSection_WARN_NO_RESTART_CMDS_IN_DEPLSCR);
			return;
		}
		RestartCommandsWizard wiz = new RestartCommandsWizard(restartCmds);
		// the undo section hands the editor the undo commands it deploys
		wiz.setUndoFlag(deployed == m_editor.getUndoRestartCmds());
		wiz.setAdminObjectEditor(m_editor);
		wiz.setBaseModelFile(dsmgr.models().getUndoModelFile());
		wiz.setTargetModelFile(dsmgr.models().getTargetModelFile());
		WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
		diag.setPageSize(600, 400);
		diag.open();
	}
}
