package com.ibm.dbtools.cme.changemgr.ui.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;

import com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy.DeployChangeListJob;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

/**
 * Listens to a deployment started from the change management editor: when a command fails it
 * shows the command's result in the editor, records a "deployfailed" event and keeps the failed
 * command's position in the deployed list and its type on the script's deploy failed node, where
 * a restart or a partial undo reads them.
 */
public class DeployFailedfromOAEHelper implements DeployChangeListJob.IDeployListener {

	private final ChangeList m_chgList;

	private final ChangeManagementEditor m_editor;

	public DeployFailedfromOAEHelper(ChangeList p_chgList, ChangeManagementEditor p_editor) {
		m_chgList = p_chgList;
		m_editor = p_editor;
	}

	public void commandFailed(final ChangeCommand p_command, final ChangeCommandResult p_result) {
		// the status section shows the failed command and its message; it posts them to the display
		// itself when called from the job's thread
		m_editor.processCommandExecution(null, p_command, 2);
		m_editor.processCommandExecution(p_result, p_command, 3);
		// The script model is changed on the display thread. syncExec keeps the job's thread
		// waiting until the event and node are recorded.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				createDeployFailedNodeinDS(p_command);
			}
		});
	}

	private void createDeployFailedNodeinDS(ChangeCommand p_command) {
		DeploymentScriptDeployFailedNode deployFailedNode = null;
		try {
			// The event is recorded before the node is fetched. If recording throws, the exception
			// is only logged, and no position or type is stored.
			m_editor.metadata().history().recordHistoryEvent("deployfailed"); //$NON-NLS-1$
			deployFailedNode = m_editor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(true);
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
		if (deployFailedNode != null) {
			// The position is stored as text and counts from zero, so the third command is "2". A
			// command not in the list gives the list's size, one past the last position.
			deployFailedNode.setErrorCommandPosition(Integer.toString(getErrorCmdPosition(p_command)));
			// DB2 command-line commands and all other commands get different type labels.
			deployFailedNode.setErrorCommandtype(p_command instanceof DB2CmdChangeCommand
					? IAManager.DeployCommandsWizard_ErrorCmdtype0 : IAManager.DeployCommandsWizard_ErrorCmdtype1);
		}
	}

	/** Position of the command in the deployed list, or the list's size when it isn't in it. */
	private int getErrorCmdPosition(ChangeCommand p_command) {
		// indexOf matches by equals.
		int position = m_chgList.indexOf(p_command);
		return position < 0 ? m_chgList.size() : position;
	}
}
