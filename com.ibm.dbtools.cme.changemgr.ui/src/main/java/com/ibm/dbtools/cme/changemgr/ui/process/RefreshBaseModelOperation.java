package com.ibm.dbtools.cme.changemgr.ui.process;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.SaveModelJob;
import com.ibm.dbtools.cme.changemgr.ui.model.resource.ShowEditorJob;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;

import java.sql.Connection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.progress.UIJob;

/**
 * This class encapsulates the operation that recreates a base model as a workspace model resource.
 * It uses the current connection. The context for the caller is the active editor, so the editor part is
 * provided to the constructor.
 */
public class RefreshBaseModelOperation extends WorkspaceModifyOperation 
{
	EObject[] m_schemaObjects = null;
	ChangeManagementEditor m_editor = null;
	int m_options;
	
	/**
	 * Constructor for the base model refresh operation
	 * @param p_editor A handle to the open editor.
	 * @param p_schemaObjects An array of objects to be loaded into the model if the model to be restored
	 * is a subset of the current model because of a selective load.
	 * @param options Options for the model load via the Common services.
	 */	
	public RefreshBaseModelOperation(ChangeManagementEditor p_editor, EObject[] p_schemaObjects, int options) 
	{
		m_schemaObjects = p_schemaObjects;
		m_editor = p_editor;
		m_options = options;
	}

	/**
	* Execute the operation
	* @param p_monitor The progress monitor to update and to cancel this operation.
	*/
	public void execute(IProgressMonitor p_monitor) 
	{
		// Without an editor there is no undo model file or connection to work from, so nothing is
		// done.
		if (m_editor == null) return; // this operation applies only to an editor.
		
		// Final so the job listener below can read it after execute has returned.
		final IFile baseFile; // here so we can close over it later.
		
		try
		{
			p_monitor.beginTask(IAManager.RefreshDeployScriptWizard_ResetTaskMessage, 100);
			
			// First, use the current connection to recreate the base model
			Database model = refreshModel(new SubProgressMonitor(p_monitor,
					100));
			// The undo model file acts as the base model that the refreshed database overwrites.
			baseFile = m_editor.metadata().models().getUndoModelFile();
			
			// The read-only flag is cleared before saving so SaveModelJob can write the file; the
			// listener sets it again afterwards.
			if (baseFile.exists()) 
			{
				// ensure it is not readonly
				ResourceAttributes attribute = new ResourceAttributes();
				attribute.setReadOnly(false);
				baseFile.setResourceAttributes(attribute);
			}
			
			// Save the recreated model as the base model resource.
			
			Job saveBase = new SaveModelJob(
					IAManager.RefreshBaseModelOperation_SaveBaseModelJobTitle, 
					model, 
					baseFile,
					true); 
			
			// Both UI jobs are built now but scheduled only from the save listener, so selection
			// and editor display follow the completed save.
			final Job setSelection = setSelectionJob(baseFile);
			final Job showDS = new ShowEditorJob(IAManager.RefreshBaseModelOperation_DisplayDeploymentScriptJobTitle, 
							m_editor.getDeploymentScriptFile());
			
			// once the save work has finished, schedule jobs to set the UI context to the refreshed artifacts
			saveBase.addJobChangeListener(new JobChangeAdapter()
			{
				public void done(IJobChangeEvent p_Event)
				{
					// The file is rechecked because the save runs asynchronously and may not have
					// produced it.
					if (baseFile.exists())
					{
						// ensure it IS readonly
						setReadonly(baseFile, true);
						try 
						{
							// Refreshing the parent at depth zero lets the workspace pick up the
							// attribute change made on disk.
							baseFile.getParent().refreshLocal(IResource.DEPTH_ZERO, null);
						} 
						catch (CoreException e) 
						{
							ChgMgrUiPlugin.log(e);
						}
					}
					
					// display in the editor
					setSelection.schedule();
					showDS.schedule();
				}
			});
			
			// Scheduling is asynchronous, so execute returns and calls done() before the save
			// actually runs.
			saveBase.schedule();
			
		}
		catch(CoreException e)
		{
			ChgMgrUiPlugin.log(e);
		}
		finally
		{
			p_monitor.done();
		}
	}
	
	/*
	 * Reload the model from the database to the model resource.
	 */
	private Database refreshModel(IProgressMonitor p_monitor) throws CoreException 
	{
		
		Database sharedDB = null;
		Database database = null;
		
		p_monitor.worked(1);

		// Need to reset the model completely from the database.

	    ConnectionInfo connectionInfo = m_editor.metadata().connection().getConnectionInfo();
	    // With no shared connection nothing is loaded and null is returned, which then reaches
	    // SaveModelJob as the model.
	    Connection conn = connectionInfo.getSharedConnection();
	    
	    if (conn != null)
	    {
	    	sharedDB = connectionInfo.getSharedDatabase();
	        String dbName = sharedDB.getName();
	        String vendor = sharedDB.getVendor();
	        String version = sharedDB.getVersion();
    		EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
            DatabaseDefinition dbDef = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(vendor, version);
	        // The new Database comes from the vendor and version factory so it matches the
	        // connected database's definition.
	        database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
            database.setVendor(vendor);
            database.setVersion(version);
	        if (dbName != null)
	            database.setName(dbName);
	    	
	        // Both flags are fixed at false, so options always equals m_options here.
	        boolean isImplicitRelationshipSelected = false;
	        boolean isImplicitPKSelected = false;
	    	int options = m_options;
	        if (isImplicitRelationshipSelected)                 	
	            options = options | 4;
	        if (isImplicitPKSelected)
	            options = options | 0x400;    	
	        
            // A null m_schemaObjects means no selective subset was given to the loader.
            ModelHelper.loadModel(database, connectionInfo, options, m_schemaObjects, new SubProgressMonitor(p_monitor, 20));
	    }
		
		return database;
	}

	/*
	 * Set the read-only attribute of a file.
	 */
	private void setReadonly(IFile p_file, boolean p_readonly) 
	{
		// Attributes are read from the local file so only the read-only bit changes and the rest
		// are kept.
		ResourceAttributes attr = ResourceAttributes.fromFile(p_file
				.getLocation().toFile());

		attr.setReadOnly(p_readonly);

		try 
		{
			p_file.setResourceAttributes(attr);
		} 
		catch (CoreException e) 
		{
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	/*
	 * Set the selection back to the base model resource.
	 */
	private Job setSelectionJob(final IFile p_file) 
	{
		return new UIJob(IAManager.RefreshDeployScriptWizard_RefreshTargetJobName) 
		{
			public IStatus runInUIThread(IProgressMonitor p_monitor) 
			{
				try 
				{
					p_monitor.beginTask(
							IAManager.RefreshDeployScriptWizard_RefreshTargetJobName,
							IProgressMonitor.UNKNOWN);
					// get selection provider
					IWorkbenchWindow workbenchWindow = m_editor.getSite().getWorkbenchWindow();
					IWorkbenchPage page =  workbenchWindow.getActivePage();
					IWorkbenchPart activePart = page.getActivePart();
					
					// Only parts that implement ISetSelectionTarget can reveal the file; any other
					// active part is left alone.
					if (activePart instanceof ISetSelectionTarget) 
					{
						// set selection to base model resource
						((ISetSelectionTarget) activePart).selectReveal(new StructuredSelection(p_file));
					}
					return Status.OK_STATUS;
				} 
				finally 
				{
					p_monitor.done();
				}
			}
		};
	}
    
    /**
     * @return The copyright notice.
     */
    public static String copyright() { return "Licensed Materials - Property of Example 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }
}
