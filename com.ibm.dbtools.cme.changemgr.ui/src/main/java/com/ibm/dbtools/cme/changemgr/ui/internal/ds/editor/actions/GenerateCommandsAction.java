/*
 * Runs a generate-commands step in a background Eclipse job once the deployment folder's dirty
 * editors are saved. run checks the editor and the save result, then wraps a private
 * IRunnableWithProgress in a Job that is scheduled as user-visible. On the job's worker thread,
 * that runnable starts an indeterminate progress task. Unless the job was cancelled, it posts a
 * runnable to the editor's display thread. It always marks the monitor done afterwards.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * 
 * Action to generate change commands in a background job
 */
public class GenerateCommandsAction extends AbstractDeploymentScriptAction  {    
    /**
     * Returns early when getEditor() yields null or when saving fails. Otherwise it schedules the
     * job and returns at once, without waiting for the job to finish.
     */
    public void run(IAction action) { 
    	  if (this.getEditor() == null) return;
    	  
      	  // The container name becomes a workspace Path that is looked up under the workspace
      	  // root. A false result from saveDirtyEditors stops the action before any job is created.
      	  if (!saveDirtyEditors(ResourcesPlugin.getWorkspace().getRoot().findMember( new Path(m_editor.getDeploymentFileContainerName())))) return;
      	  
	   	  Set<ConnectionInfo> connectionInfoSet = new HashSet<>();
    	  connectionInfoSet.addAll(m_editor.metadata().connection().getAllConnectionInfo());
        IRunnableWithProgress task = new StartGenerateCommandsWizard(); 
        // The job is named with the localized string, and its run reports OK_STATUS in every case,
        // whatever the task does.
        Job job = new Job(IAManager.GenerateCommandsAction_GenerateChangeCommands) {
            public IStatus run(IProgressMonitor monitor) {
                try {
                    task.run (monitor);
                } catch (Exception e) {
                }
                return Status.OK_STATUS;
            }
        };
        // setUser(true) marks the job as user-initiated, so the platform shows its progress to the
        // user.
        job.setUser(true);
        job.schedule();         
    }
    
    /**
     * Runs on the job's worker thread, so any work that touches widgets is handed to the display
     * thread through asyncExec.
     */
    private class StartGenerateCommandsWizard implements IRunnableWithProgress{

		public void run(IProgressMonitor p_monitor)	throws InvocationTargetException, InterruptedException {
	        // UNKNOWN makes the progress indeterminate because no amount of work is known ahead of
	        // time.
	        p_monitor.beginTask(IAManager.GenerateCommandsWizard_GeneratingCommandsTask, IProgressMonitor.UNKNOWN);
			try {
				// If the job was already cancelled, nothing is posted to the display thread.
				if(!p_monitor.isCanceled()){
					// asyncExec queues the runnable and returns immediately, so done() below can
					// run before the runnable does.
					m_editor.getSite().getShell().getDisplay().asyncExec(new Runnable() {
						public void run() {
							new StructuredSelection( m_editor );
							ChgMgrUiPlugin.getDefault().getWorkbench();
						}
					});
				}
			}finally {
				// The finally block makes done() follow the earlier beginTask even when posting to
				// the display throws.
				p_monitor.done();
			}
		}    	
    }
    /**
     * Returns a fixed legal notice string and touches no state.
     */
    public static String copyright() { 
         return "Licensed Materials - Property of Example Corp 5724-X85 \u00A9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}            
}
