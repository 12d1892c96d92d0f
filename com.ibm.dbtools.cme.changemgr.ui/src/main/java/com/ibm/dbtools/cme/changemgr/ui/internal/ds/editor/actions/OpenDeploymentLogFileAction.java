/*
 * Opens the deploy command log file of the bound editor in the platform's default text editor. If
 * the file does not exist, it shows an information dialog instead. run does nothing without an
 * editor and otherwise delegates to handleOpenDeployLogFile. That method gets the log IFile from
 * the editor and branches on whether the file exists. Failures while opening the editor are logged
 * through the plugin rather than shown to the user.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This will open the deploy command log file in a text editor
 */
public class OpenDeploymentLogFileAction extends AbstractDeploymentScriptAction {
	public void run(IAction action) {
		if(m_editor == null) return;
		// Unlike the other actions, this one does not save dirty editors first, because it only
		// reads the log file.
		handleOpenDeployLogFile();
	}
	
	private void handleOpenDeployLogFile() {
		IFile deployLogFile = m_editor.getDeployCmdLogIFile();
		// exists() is false for a workspace file handle that has no resource behind it, for
		// example before any deployment has run.
		if (deployLogFile.exists()) {
			try {
                // The editor id selects the platform's plain text editor, whatever other editors
                // are associated with the file type.
                ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .openEditor(new FileEditorInput(deployLogFile), "org.eclipse.ui.DefaultTextEditor");       
			} catch (Exception e) {
 			    // Any exception raised along the open chain is caught and logged, so no error
 			    // dialog appears for it.
 			    ChgMgrUiPlugin.logException(e);	
			}
		} else {
			// The dialog title has the log file's name bound into it, and the body asks the user
			// to deploy first.
			MessageDialog.openInformation(m_editor.getSite().getShell(),
											NLS.bind(IAManager.DeploymentHyperlinkSection_DEPLOY_LOG_FILE_DOES_NOT_EXIST, deployLogFile.getName()),
	                                        IAManager.DeploymentHyperlinkSection_PLEASE_DEPLOY_FIRST_THEN_OPEN_LOG);
		}
	}  
    public static String copyright() { 
         return "Licensed Materials - Property of Example Corp 5724-X85 \u00A9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}
}
