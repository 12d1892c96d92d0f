/*
 * Restarts a failed deployment from the failing command. run saves dirty editors, requires
 * connection info, and computes the restart list only when the last history id is "deployfailed".
 * When that list is empty it shows an error. Otherwise it opens a DeployCommandsWizard with the
 * list, the editor and the undo and target model files. getRestartCommands takes the commands from
 * the recorded error position to the end. For data-move and migrate processes, it puts the last
 * connect command found before that position in front of them.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.DeployCommandsWizard;
import com.ibm.dbtools.cme.data.Activator;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Action to restart a failed deployment from the failing command
 */
public class RestartCommandsAction extends AbstractDeploymentScriptAction {

	/**
	 * Holds the list from the latest run and is replaced with a fresh ChangeList on every run that
	 * gets past the connection check.
	 */
	private ChangeList chglist = new ChangeList();

	public void run(IAction action) {
		if(m_editor == null) return;
		if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember( new Path(m_editor.getDeploymentFileContainerName())))) return;
		
		DeploymentScriptMetadata dsmgr = m_editor.metadata();
		// Without connection info, an error naming the connection is shown and nothing else
		// happens.
		if (dsmgr.connection().getConnectionInfo() == null) {
			String msg =NLS.bind(IAManager.DeploymentHyperlinkSection_WARN_CONN_UNAVAIL, dsmgr.connection().getConnectionName()); 
			String title = IAManager.DeploymentHyperlinkSection_RESTART;
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
		}
    	
		chglist = new ChangeList();
		// Only a last history entry of "deployfailed" yields restart commands; for any other
		// history the list stays empty and the error below is shown.
		if (dsmgr.history().getLastHistoryId().equals("deployfailed")) {
			chglist = getRestartCommands();
		}
	    
	    // An empty list covers two cases: the last deployment did not fail, or the failing
	    // position left nothing to run.
	    if ( chglist.size() == 0) {
			String title = IAManager.DeploymentHyperlinkSection_RESTART;
			String msg = IAManager.DeploymentHyperlinkSection_WARN_NO_RESTART_CMDS_IN_DEPLSCR; 
			MessageDialog.openError(m_editor.getEditorSite().getShell(), title, msg);
			return;
	    }

		// Create a DeployCommandsWizard for restart
        DeployCommandsWizard wiz = new DeployCommandsWizard(chglist);
        // The wizard receives the editor and the script's undo and target model files along with
        // the restart list.
        wiz.setUndoFlag(false);
        wiz.setAdminObjectEditor(m_editor);
        wiz.setUndoModelFile(dsmgr.models().getUndoModelFile());
        wiz.setTargetModelFile(dsmgr.models().getTargetModelFile());  
        WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
        diag.setPageSize(600,400);
        diag.open();
	}

	/**
	 * Example: for the commands [Connect0, A, Connect2, B, C], an error position of 3 and the
	 * process "moveData", the scan covers indices 0 to 2 and keeps Connect2, so the result is
	 * [Connect2, B, C]. For other process ids the result is just [B, C]. If reading the failed
	 * node throws a CoreException, position stays 0 and the whole list is returned.
	 */
	public ChangeList getRestartCommands () {
		DeploymentScriptDeployFailedNode deployFailedNode = null;

		ChangeList restartCmds = new ChangeList();
		int position = 0;
		try {
			deployFailedNode =  m_editor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(false);
			// The error position is stored as a string and parsed as a zero-based index into the
			// command list.
			position = Integer.parseInt(deployFailedNode.getErrorCommandPosition());
		} catch (CoreException e) {
			Activator.log(e);
		}

	    ChangeList chgList = m_editor.metadata().changeCommands().getCommands();
	    // check for ConnectChangeCommand if data move or migrate objects
		if( m_editor.metadata().process().getProcessId().equals("moveData") ||
				m_editor.metadata().process().getProcessId().equals("migrateObjects") ||
				m_editor.metadata().process().getProcessId().equals("migrateObjectsAndMoveData") ){
			ChangeCommand connectCmd = null;
		    Iterator i = chgList.iterator();
		    int count = 0;
		    // Only commands strictly before the position are scanned, and each later connect
		    // command replaces an earlier one. A connect command at the position itself is still
		    // included through subList below.
		    while (count < position && i.hasNext()) {
		    	ChangeCommand cmd = (ChangeCommand) i.next();
		    	if (cmd instanceof ConnectChangeCommand) {
		    		connectCmd = cmd;
		    	}
		    	count++;
		    }
		    // If no connect command comes before the position, nothing is added.
		    if (connectCmd != null) {
		    	restartCmds.add(connectCmd);
		    }
		}
	    // subList requires the position to lie between 0 and the list size. When the position
	    // equals the size, no commands are copied.
	    List list = chgList.subList(position, chgList.size());	    
	    for (int index = 0; index < list.size() ; index ++) {
	    	ChangeCommand cmd = (ChangeCommand) list.get(index); 
	    	restartCmds.add(cmd);
	    }
	    return restartCmds;
		
	}
    
    /**
     * Returns a fixed legal notice string and touches no state.
     */
    public static String copyright() { 
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00A9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}
}
