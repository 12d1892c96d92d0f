/*
 * Resets a deployment script after the user confirms a warning. The action closes the editor
 * without saving and deletes the undo model, target model and script files. It then recreates the
 * script in the same project against the same connection through DeploymentScriptProjectCreator.
 * The class also serves as the IRunnableContext handed to that creator, running its operations
 * through ModalContext on the workbench display. selectionChanged keeps only structured selections
 * and stores an empty one otherwise.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.wizards.DeploymentScriptProjectCreator;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

/**
 * Action to reset the deployment script and create it anew
 */
public class ResetDeployScriptAction extends AbstractDeploymentScriptAction implements IRunnableContext{
    /**
     * Nothing is closed or deleted unless warnReset returns true.
     */
    public void run(IAction action) { 
        ChangeManagementEditor editor = this.getEditor();
        boolean answer = warnReset(IAManager.RefreshDeployScriptWizard_ResetDeployScriptQuestion);
        if(answer){
        	// Passing false closes the editor without a save prompt, so unsaved edits are dropped.
        	// The metadata is still read afterwards from the closed editor object.
        	ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, false);
            DeploymentScriptMetadata m_dsmgr = editor.metadata();          	
            IFile undoFile = m_dsmgr.models().getUndoModelFile();
            IFile targetFile = m_dsmgr.models().getTargetModelFile();          	        	
            IFile scriptFile = editor.getDeploymentScriptFile();
            // The connection info is captured before any deletion so that the new script can be
            // created against the same connection.
            ConnectionInfo connectionInfo = m_dsmgr.connection().getConnectionInfo();

            try {
            	// The null and exists checks skip model files that the metadata does not name or
            	// that are already gone. delete(true, …) forces deletion even when the resource is
            	// out of sync with the file system.
            	if(undoFile != null && undoFile.exists()){
            		ResourceAttributes attribute = new ResourceAttributes();
            		attribute.setReadOnly(false);
            		undoFile.delete(true, new NullProgressMonitor());
            	}
            	if(targetFile != null && targetFile.exists()){
            		ResourceAttributes attribute = new ResourceAttributes();
            		attribute.setReadOnly(false);
            		targetFile.delete(true, new NullProgressMonitor());	
            	}

            	//save project for later
            	IProject project = scriptFile.getProject();
            	if(scriptFile.exists()){
            		ResourceAttributes attribute = new ResourceAttributes();
            		attribute.setReadOnly(false);
            		scriptFile.delete(true, new NullProgressMonitor());	
            	}
            	
            	//create the deployment script anew
            	IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();	
    	        Shell shell = workbench.getActiveWorkbenchWindow().getShell();

    	    	     // Passing this as the runnable context routes the creator's operations
    	    	     // through run(boolean, boolean, IRunnableWithProgress) below.
    	    	     DeploymentScriptProjectCreator projectCreator = new DeploymentScriptProjectCreator(workbench, this, shell);
    	        	projectCreator.createNewDeploymentScript(connectionInfo, project);
            	
    	} catch (CoreException e) {
    		// A CoreException from any deletion or from the creation step is logged, and the
    		// remaining steps are skipped. Files already deleted stay deleted.
    		ChgMgrUiPlugin.log(e);
    	}	           				
     }
  }
    
    /**
     * Shows a warning dialog with OK and Cancel buttons. It returns true only when the dialog
     * returns index 0, which is OK; any other return value counts as a refusal.
     */
    private boolean warnReset(String message) {
        // Ask the user to confirm the reset
        IWorkbench workbench = ChgMgrUiPlugin.getDefault().getWorkbench();
        Shell shell = workbench.getActiveWorkbenchWindow().getShell();
        // The final argument 0 makes OK the default button.
        MessageDialog dialog = new MessageDialog(shell, IAManager.RefreshDeployScriptWizard_ResetDeployScriptDialogTitle, null, message, MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL,
                IDialogConstants.CANCEL_LABEL }, 0);
        return (dialog.open() == 0);
        
    }
    
	@Override
	public void selectionChanged(IAction p_action, ISelection p_selection) {
		// After this method runs, m_selection always holds an IStructuredSelection, either the one
		// passed in or StructuredSelection.EMPTY.
		if (p_selection instanceof IStructuredSelection){
			m_selection = p_selection;
		}
		else{
			m_selection = StructuredSelection.EMPTY; 
		}
	}
	
	/**
	 * The cancelable flag is ignored, and a NullProgressMonitor is always used, so no progress is
	 * reported. When fork is true, ModalContext runs the runnable on a separate thread while the
	 * workbench display keeps processing events.
	 */
	@Override
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		ModalContext.run(runnable, fork,new NullProgressMonitor(), ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay());		
	}	
  
	/**
	 * Returns a fixed legal notice string and touches no state.
	 */
	public static String copyright() { 
         return "Licensed Materials - Property of Example Corp 5724-X85 \u00A9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}  
}
