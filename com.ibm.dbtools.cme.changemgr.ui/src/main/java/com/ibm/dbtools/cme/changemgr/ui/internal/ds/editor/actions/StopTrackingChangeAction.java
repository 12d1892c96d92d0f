/*
 * Editor action that resets change tracking for a deployment script. It first saves dirty editors
 * in the script's folder and asks the user whether to go on when the connection has no connection
 * info. It then runs a workspace operation in a progress dialog. That operation records a "deploy"
 * history event, rebuilds the target database model from the shared connection (filtered to the
 * active schemas), sets the connection's schema filters, and annotates the model with the script's
 * path. Finally it schedules a save job whose completion schedules a job that shows the script
 * editor. Both nested classes read editor state through the inherited m_editor field.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.SaveModelJob;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ShowEditorJob;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.progress.UIJob;

public class StopTrackingChangeAction extends AbstractDeploymentScriptAction {

	/**
	 * Does nothing when getEditor() returns null; every later step reads the editor through
	 * m_editor.
	 */
	public void run(IAction action) {
		
		//save any dirty editor before doing the following operations
		if (getEditor() != null){
			IWorkspace workspace = ResourcesPlugin.getWorkspace();

			// Looks up the workspace member named by the script's container; if saveDirtyEditors
			// returns false, the whole action stops before anything is changed.
			IResource folder = workspace.getRoot().findMember(new Path(m_editor.getDeploymentFileContainerName()));
			boolean continueOperation = saveDirtyEditors(folder);		
			if(!continueOperation){return;}
			
			//check for valid connection
			ConnectionInfo connectionInfo = m_editor.metadata().connection().getConnectionInfo();
			// With no connection info, the user gets a yes/no prompt: "no" cancels, while "yes"
			// goes on, and refreshModel then builds no new model.
			if(connectionInfo == null){
		        boolean retcode = MessageDialog.openQuestion(m_editor.getEditorSite().getShell(), "Connection Problem", IAManager.StopTrackingChangeAction_VALID_CONN_UNAVAIL_ERR);
			    if(retcode == false){
			        return;
			    }
			}
			
			try {
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(m_editor.getSite().getShell());
	            // Runs in the UI thread (fork false) with no cancel button. The active schemas are
	            // read once here and passed to the operation.
	            dialog.run(false, false, new ResetDeploymentScriptOperation(m_editor.metadata().connection().getActiveSchemas()));                                
	        } catch (InvocationTargetException e) {
	            ChgMgrUiPlugin.logException(e);
	        } catch (InterruptedException e) {
	        	ChgMgrUiPlugin.logException(e);	    	
	        }
		}
	}

	
   @Override
   public void selectionChanged(IAction p_action, ISelection p_selection)
   {
	   // A non-structured selection is replaced by StructuredSelection.EMPTY, so m_selection is
	   // always an IStructuredSelection.
	   if (p_selection instanceof IStructuredSelection)
	   {
		   m_selection = p_selection;
	   }
	   else
	   {
		   m_selection = StructuredSelection.EMPTY;
	   }
   }
   
   /**
    * Holds the schemas captured when the action started, and uses them both as the load filter and
    * as the new schema filters.
    */
   class ResetDeploymentScriptOperation extends WorkspaceModifyOperation    {
   		EObject[] m_schemaObjects = null;
   		ResetDeploymentScriptOperation(EObject[] p_schemaObjects)
   		{
   			m_schemaObjects = p_schemaObjects;
   		}
   		
		/* (non-Javadoc)
		 * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void execute(IProgressMonitor p_monitor)   {
			
			DeploymentScriptMetadata dsmgr = m_editor.metadata();
			
			try {
				// 120 ticks in all: 10 + 20, then 50 for the sub-monitor given to refreshModel,
				// then 10 each at four later steps (10+20+50+40 = 120).
				p_monitor.beginTask(IAManager.StopTrackingChangeAction_UPDATING_TARGET_MDL_STATUS, 120);
				p_monitor.worked(10);

				//record the history event
				dsmgr.history().recordHistoryEvent("deploy");
				
				p_monitor.worked(20);
				//refresh the target model ..
				Database targetDB = refreshModel(new SubProgressMonitor(p_monitor, 50));
				
				//set target and source to the same schemas
				dsmgr.connection().setSchemaFilters(m_schemaObjects);
				
				p_monitor.worked(10);
				
				//annotate the added target model with the path name of the deployment script file
				ModelHelper.addAnnotationToModel(targetDB, "deploymentScriptPath", m_editor.getDeploymentScriptFile().getFullPath().toPortableString());
						
				IFile targetFile = dsmgr.models().getTargetModelFile();
				// The save job is only built here; nothing is written until it is scheduled below.
				Job saveTarget = new SaveModelJob(IAManager.StopTrackingChangeAction_SAVING_TARGET_MDL_STATUS, targetDB, targetFile);
				p_monitor.worked(10);
				
				final Job showDS = new ShowEditorJob("Switching to the deployment script editor", m_editor.getDeploymentScriptFile());
				p_monitor.worked(10);
				
				//the editor job is scheduled only once the save job has finished
				saveTarget.setUser(true);
				// done() fires whatever the save job's result is, so the script editor is shown
				// even when saving fails; the listener is attached before scheduling so it cannot
				// miss completion.
				saveTarget.addJobChangeListener(new JobChangeAdapter(){
					public void done(IJobChangeEvent p_Event) {
						showDS.setUser(true);
						showDS.schedule();
					}
				});
				
				// Scheduling is asynchronous: execute finishes and the dialog closes before the
				// target model is saved.
				saveTarget.schedule(); 
				
				p_monitor.worked(10);
			} catch (CoreException e) {
				// A CoreException from refreshing or annotating skips the save and editor jobs; it
				// is logged and the monitor is still closed.
				ChgMgrUiPlugin.log(e);
			} finally {   		
				p_monitor.done();
			}
		}

		/**
		 * Builds a new Database, with the vendor and version of the shared database, through the
		 * registered definition's element factory, and fills it with ModelHelper.loadModel using
		 * the connection's filter option and m_schemaObjects. It returns null when there is no
		 * shared connection.
		 */
		private Database refreshModel(IProgressMonitor p_monitor) throws CoreException  {
			DeploymentScriptMetadata dsmgr = m_editor.metadata();
			ConnectionInfo connectionInfo = dsmgr.connection().getConnectionInfo();
			Database database = null;
			Connection conn = null;
			// getConnectionInfo() may have been null if the user chose to continue at the earlier
			// prompt; in that case there is no shared connection.
			if (connectionInfo != null) {
				conn = connectionInfo.getSharedConnection();
			}
			if (conn != null) {
				// reload the model w/ the filters
				Database sharedDB = connectionInfo.getSharedDatabase();
				String dbName = sharedDB.getName();
				String vendor = sharedDB.getVendor();
				String version = sharedDB.getVersion();
				EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
				DatabaseDefinition dbDef = DataToolsPlugin.getDefault()
				.getDatabaseDefinitionRegistry().getDefinition(
						vendor,
						version);
				database = (Database) dbDef.getDataModelElementFactory()
				.create(dbClass);
				database.setVendor(vendor);
				database.setVersion(version);
				// The name is copied only when the shared database has one; vendor and version are
				// always set.
				if (dbName != null) {
					database.setName(dbName);
				}
				int options = dsmgr.connection().getDBElementFilterOption();
				ModelHelper.loadModel(database,
						connectionInfo, options, m_schemaObjects,
						p_monitor);
			}
			else
			{
				// Still starts and ends the sub-monitor so that its 50 ticks are used up even
				// though nothing is loaded.
				p_monitor.beginTask("", IProgressMonitor.UNKNOWN);
				p_monitor.done();
			}

			return database;
		}
	}
   
   /**
    * UI-thread job that adds the deployment script path annotation to a model, then closes that
    * model file's editor resource, saving it.
    */
   class AnnotateTargetModelJob extends UIJob{

   	Database m_target; IFile m_file;

   	AnnotateTargetModelJob(String p_name, Database p_target, IFile p_file){   		
   		super(p_name);
   		m_target = p_target; m_file = p_file;
   	}
   	

   	/* (non-Javadoc)
   	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
   	 */
   	public IStatus runInUIThread(IProgressMonitor p_monitor) {   
   		// -1 equals IProgressMonitor.UNKNOWN, so the progress is shown as indeterminate.
   		final int STEP_COUNT = -1;   				   		
   		p_monitor.beginTask(IAManager.StopTrackingChangeAction_AnnotateProgress, STEP_COUNT);		
		try {
			ModelHelper.addAnnotationToModel(m_target, "deploymentScriptPath", m_editor.getDeploymentScriptFile().getFullPath().toPortableString());
						
	    	ResourceSet rs = DataToolsPlugin.getDefault().getResourceSet();
	    	URI uri = URI.createPlatformResourceURI(m_file.getFullPath().toString());   	
	    	// Passing false means the resource is not loaded; it is found only if the resource set
	    	// already holds it, and otherwise no close is attempted.
	    	Resource r = rs.getResource(uri, false);
	    	
		    if(  r != null )  {   
		    	IDataToolsUIServiceManager.INSTANCE.getEditorService().closeFile(r, /*save*/true);	    	
		    }			
		} finally {
	    	p_monitor.done();
		}
    	// Returns OK whenever the body completes; a runtime exception passes out after the finally
    	// block closes the monitor.
    	return Status.OK_STATUS;
   	}
   }

	/**
	 * Returns a fixed legal notice string.
	 */
	public static String copyright() { 
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
