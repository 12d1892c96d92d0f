/*
 * Migrates the database objects a user picks from a source (an existing connection, a model file,
 * a script, or a newly defined connection profile) into the target database of a change management
 * editor, applying any mask/ignore rules on the way. getNextPage drives the flow between pages and
 * does the work at each step. Leaving the source page builds sourceDB through the chosen strategy.
 * Leaving the object page reduces the source to a small model of the selected objects. Leaving the
 * mask/ignore page builds a small target model and a clone of it for the compare page. At finish
 * the difference between the small target model and its clone is applied to the full target
 * database, the deployment script and history are updated, and the temporary models are released.
 * The constructor switches off the delete and rename prompt preferences, and only finish or cancel
 * puts the saved values back.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.preferences.ICorePreferenceService;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ConnectionMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.MigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ModelMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ScriptMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBModelsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceConnectionlNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceScriptNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptObjectNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DatabaseAuthenticationWizardPage;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.DatabaseProviderHelper;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 *
 * The Migrate Objects wizard is used when we want to move objects from a source database/project/script and move it to the target
 * according to the deployment script mask/ignore file.
 * 
 */
public class MigrateObjectsFromOAEWizard extends Wizard {

	//the target database
	Database targetDB;
	//here are the small models
	Database smallModelTargetDB;
	/**
	 * Copy of smallModelTargetDB made in PrepareForCompareRunnable and handed to the compare page
	 * together with the small source model; at finish the delta from smallModelTargetDB to this
	 * copy is what gets applied to targetDB.
	 */
	Database clonedSmallModelTargetDB;
	/**
	 * Full source model produced by the selected strategy in CreateDatabaseRunnable; it is null
	 * after a cancelled run, after a run whose strategy reported an error, or when no strategy was
	 * chosen.
	 */
	Database sourceDB;
	/**
	 * Either a reduced model holding only the selected objects, when sourceDB is a catalog object,
	 * or sourceDB itself.
	 */
	Database smallModelSourceDB;
	

	/**
	 * The different pages
	 */
	ChooseSourcePageFromOAE m_sourceModelPage;
	/**
	 * Receives sourceDB through setSourceDB before getNextPage returns it, so its object choices
	 * always reflect the latest source.
	 */
	ChooseSourceObjects sourceObjectPage;
	private DatabaseAuthenticationWizardPage m_authenticationPage;
	private AddMaskIgnorePageForOAE m_maskIgnorePage;
	ApplyDeltaResultPage m_comparePage;
	
    /**
     * The selection, when this wizard was created.
     */
	private IStructuredSelection m_selection;
	
	/**
	 * The Change Management Editor, whose changes we will be migrating to.
	 */
	ChangeManagementEditor editor;
	/**
	 * A model for the current Deployment Script
	 */
	private final DeploymentScriptEditingModel m_model;

	/**
	 * The type of strategy to be used to migrate objects.
	 * @see MigrateObjectsStrategy
	 */
	private MigrateObjectsStrategy strategy = null;
	/**
	 * Reached only when the source page yields a null strategy, which getNextPage treats as a
	 * request to define a new connection.
	 */
	private NewDatabaseConnnectionWizardPage m_createNewConnectionPage;
	/**
	 * Set by setupConnectionProfile; it stays null when the profile could not be created, and
	 * getNextPage then keeps the user on the new connection page.
	 */
	private IConnectionProfile m_connectionProfile;
	
	//flag indicating if Cancel button pressed on connection page
	boolean actionCanceled = false;
	
	private IFile sourcebasefile = null;
	/*
	 * Since we are not showing rename/delete dialogs at all in the Migrate Objects Wizard,
	 * let us store the user's preference and reset it after the migration takes place.
	 */
	private final Boolean m_keyMigrationDeletePromptPreference;

	private final Boolean m_keyMigrationRenamePromptPreference;
	
	/*
	 * It is possible we have an error while processing the object selection in the Connection case.
	 * Save it so we can display it as a modal dialog.
	 */
	String m_errorInfo = null;
	
	Collection<EObject> selectedObjects = null;
	List<SQLObject> toClone =  null;

	/**
	 * Reads the deployment script model and target database from the editor, so the editor must
	 * already have an input context and a target database.
	 */
	public MigrateObjectsFromOAEWizard(ChangeManagementEditor p_editor) {
		super();
		
		editor=p_editor;
		m_model = p_editor.getInputContext().getModel();
		targetDB = editor.getTargetDatabase();
		
		toClone = new ArrayList();
		
		setWindowTitle(IAManager.MigrateObjectsWizard_MigrateObjectsWizardTitle);
		//preserve the current values
		m_keyMigrationDeletePromptPreference = ICorePreferenceService.INSTANCE.getKeyMigrationDeletePromptOption();
		m_keyMigrationRenamePromptPreference = ICorePreferenceService.INSTANCE.getKeyMigrationRenamePromptOption();
		//turn off prompting while doing the migration workflow
		ICorePreferenceService.INSTANCE.setKeyMigrationDeletePromptOption(Boolean.FALSE);
		ICorePreferenceService.INSTANCE.setKeyMigrationRenamePromptOption(Boolean.FALSE);
	}
	
	/**
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		// Used only by addPages, which passes the selection to the source and mask/ignore pages;
		// if init is never called they receive null.
		m_selection = p_selection;
	}

	/**
	 * Finish depends only on the compare page, so this needs addPages to have run and cleanup not
	 * yet to have nulled the page.
	 */
	public boolean canFinish() {
		return m_comparePage.isPageComplete();
	}

	/**
	 * Do cleanup after the finish action has been performed
	 */
	private void cleanup() {

		// clean up the page
		m_sourceModelPage = null;
		m_authenticationPage = null;
		m_maskIgnorePage = null;
		m_comparePage = null;

		// Release the small model pointers to the target model
		targetDB = null;
		sourceDB = null;
		smallModelTargetDB = null;
		smallModelSourceDB = null;
		clonedSmallModelTargetDB = null;
		
		// Each temporary file path is set only once its small model has been requested, so a
		// wizard cancelled early has nothing to delete; the workspace-relative path resolves to a
		// file in the target model's project.
		if (sourceTempSmallModel != null) {
			deleteFile(ResourcesPlugin.getWorkspace().getRoot().getFile(sourceTempSmallModel));
		}
		if (targetTempSmallModel != null) {
			deleteFile(ResourcesPlugin.getWorkspace().getRoot().getFile(targetTempSmallModel));
		}
		// Clearing the paths means a later call to cleanup finds nothing left to delete.
		sourceTempSmallModel = null;
		targetTempSmallModel = null;
	}

	/**
	 * A missing file is skipped; the force flag deletes the file even when the workspace is out of
	 * sync with the file system, and a failure is only logged so that cleanup goes on.
	 */
	private void deleteFile( IFile toDelete) {
		if (toDelete.exists()) {
			try {
				toDelete.delete(true, new NullProgressMonitor());
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}	
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		try {
			// Runs on the UI thread (fork false) with no cancel button; any exception is logged,
			// and the wizard still closes because true is returned below.
			getContainer().run(false, false, new PerformFinishRunnable());
		} catch (InvocationTargetException e) {
			Activator.log(e);
		} catch (InterruptedException e) {
			Activator.log(e);
		}

		return true;
	}
	
	/**
	 * Holds the differences applied at finish; it is null until PerformFinishRunnable reaches the
	 * apply step.
	 */
	List appliedToModel = null;
	public List getAppliedToModel() {
		return appliedToModel;
	}
	
	/**
	 * The steps run in a fixed order: prompts restored, mask/ignore and source entries written to
	 * the deployment script, history recorded, delta applied, then cleanup, which must come last
	 * because it nulls the pages and models the earlier steps read.
	 */
	public class PerformFinishRunnable implements IRunnableWithProgress {

        /* (non-Javadoc)
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        public void run(IProgressMonitor p_monitor) throws InvocationTargetException, InterruptedException {
            if (p_monitor == null)
                p_monitor = new NullProgressMonitor();
            // The total of 6 matches the six worked(1) calls below.
            p_monitor.beginTask(IAManager.MigrateObjectsWizard_ApplyChanges_Progress, 6);


    		//restore service preference.
    		ICorePreferenceService.INSTANCE.setKeyMigrationDeletePromptOption(m_keyMigrationDeletePromptPreference);
    		ICorePreferenceService.INSTANCE.setKeyMigrationRenamePromptOption(m_keyMigrationRenamePromptPreference);
    		// Reset the plug-in to duplicate OOB behavior for other sections of code.
    		ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
            
            p_monitor.worked(1);
    		
    		//update the MASK/IGNORE information
            updateMaskIgnoreInformation();
            p_monitor.worked(1);
            
    		//update the SOURCE information, if appropriate
            updateSourceInformation();
            p_monitor.worked(1);
    		
    		//update the state, since we did a migration
            updateStateInformation();
            p_monitor.worked(1);
            
    		//Do the actual application of the converted to changes
    		DataToolsPlugin.getDefault().getCommandManager().runCommand( new Runnable() { public void run() {
    			// The delta is computed between the small target model and its clone and then
    			// applied to the full targetDB, inside DataToolsPlugin's command manager; if both
    			// small models are equal nothing is changed.
    			Delta delta = editor.changeManager().toSmallModelDelta(smallModelTargetDB,clonedSmallModelTargetDB);
    	
    			delta.apply(targetDB);
    			//save the applied differences
    			appliedToModel = delta.getDiffs();
    			delta = null;
    		}} );
    		
    		p_monitor.worked(1);
    		
    		//cleanup the pages, the small models and their temporary files
    		cleanup();
    		
    		p_monitor.worked(1);

        }
    }
	
	/**
	 * Delegates to the mask/ignore page, so it must run before cleanup sets that page to null.
	 */
	private void updateMaskIgnoreInformation() {
		// Add new mask/ignore keywords if available
			m_maskIgnorePage.addMaskIgnoretoDS();
	}

	/**
	 * Asks the source page for its strategy again instead of using the strategy field, so when the
	 * user took the new connection path (page strategy null) no source entry is written; an
	 * unrecognised strategy type also writes none.
	 */
	private void updateSourceInformation() {
		MigrateObjectsStrategy strategy = m_sourceModelPage.getMigrateObjectsStrategy();
		DeploymentScriptDBModelsNode parent = getParentNode();
		if(strategy instanceof ConnectionMigrateObjectsStrategy){
			updateSourceConnectionInformation(parent);
		}else if (strategy instanceof ModelMigrateObjectsStrategy){
			updateSourceModelInformation(parent);
		}else if (strategy instanceof ScriptMigrateObjectsStrategy){
			updateSourceScriptInformation(parent);
		}
	}

	/**
	 * Creates a "sourceModelFile" node under the model node, names it after the selected workspace
	 * file, and adds it to the deployment script; a failure to add is only logged.
	 */
	private void updateSourceModelInformation(DeploymentScriptDBModelsNode p_parent) {
		DeploymentScriptDBSourceModelNode srcModelNode = (DeploymentScriptDBSourceModelNode) m_model
				.getDeploymentScriptFactory().createDocumentNode("sourceModelFile", p_parent);
		setFile(srcModelNode);
		try {
			m_model.getDeploymentScriptBase().add(srcModelNode);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	/**
	 * Same as updateSourceModelInformation, but creates a "sourceScriptFile" node.
	 */
	private void updateSourceScriptInformation(DeploymentScriptDBModelsNode p_parent) {
		DeploymentScriptDBSourceScriptNode srcModelNode = (DeploymentScriptDBSourceScriptNode) m_model
				.getDeploymentScriptFactory().createDocumentNode("sourceScriptFile", p_parent);
		setFile(srcModelNode);
		try {
			m_model.getDeploymentScriptBase().add(srcModelNode);
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}		
	}

	/**
	 * Writes a "sourceConnection" node named after the profile only when the first selected
	 * element is a ConnectionInfo and the editor's connection metadata accepts that profile name;
	 * in every other case nothing is added.
	 */
	private void updateSourceConnectionInformation(DeploymentScriptDBModelsNode p_parent) {
		//source is a connection
		Object selected = m_sourceModelPage.getSelection().getFirstElement(); 
		if (selected instanceof ConnectionInfo) {
			ConnectionInfo info = (ConnectionInfo) selected;
			String profileName = info.getName();
			if (editor.metadata().connection().canAddSourceConnectionProfile(profileName)) {
				DeploymentScriptDBSourceConnectionlNode srcModelNode = (DeploymentScriptDBSourceConnectionlNode) m_model
					.getDeploymentScriptFactory().createDocumentNode("sourceConnection", p_parent);
				srcModelNode.setXMLAttribute("name", info.getName());
				try {
					m_model.getDeploymentScriptBase().add(srcModelNode);
				} catch (CoreException e) {
					ChgMgrUiPlugin.logException(e);
				}
			}
		}
	}

	/**
	 * return the DBModel parent node, constructing if necessary.
	 * @return the DBModel parent node
	 */
	private DeploymentScriptDBModelsNode getParentNode() {
		// When the deployment script base has no DB model node yet, a new "model" node is created
		// under that base and returned.
		DeploymentScriptDBModelsNode parent = m_model.getDeploymentScriptBase(true).getDBModel();
		if (parent == null) {
			parent = (DeploymentScriptDBModelsNode) m_model.getDeploymentScriptFactory().createDocumentNode("model",
					m_model.getDeploymentScriptBase());
		}
		return parent;
	}

	/**
	 * Only an IFile selection sets the "name" attribute, to its full workspace path (for example
	 * "/Proj/models/src.dbm"); any other selection leaves the node without a name.
	 */
	private void setFile(DeploymentScriptObjectNode p_node) {
		Object selected = m_sourceModelPage.getSelection().getFirstElement(); 
		if (selected instanceof IFile) {
			IFile file = (IFile) selected;
			p_node.setXMLAttribute("name", file.getFullPath().toString());
		}		
	}

	/**
	 * Registers the event with the cm metadata history.
	 */
	private void updateStateInformation() {
		// create a historical snapshot
		try {
			// Records a "migrate" event in the editor's metadata history; a failure is logged and
			// does not stop the rest of the finish steps.
			editor.metadata().history().recordHistoryEvent("migrate");
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	public boolean performCancel() {
		//restore service preference.
		ICorePreferenceService.INSTANCE.setKeyMigrationDeletePromptOption(m_keyMigrationDeletePromptPreference);
		ICorePreferenceService.INSTANCE.setKeyMigrationRenamePromptOption(m_keyMigrationRenamePromptPreference);
		// Reset the plug-in to duplicate OOB behavior for other sections of code.
		ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
		
		//cleanup
		cleanup();
		
		// After prompts and the compare dialog flag are restored and the temporary models removed,
		// the base Wizard implementation returns true, so cancel always closes the wizard.
		return super.performCancel();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		
		setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/objectmigration_wiz.gif"));
		
		// The source page gets the workspace as its input so that it can list workspace resources.
		m_sourceModelPage = new ChooseSourcePageFromOAE(IAManager.MigrateObjectsWizard_PageName, m_selection, editor);
		m_sourceModelPage.setTitle(IAManager.MigrateObjectsWizard_PageTitle);
		m_sourceModelPage.setDescription(IAManager.MigrateObjectsWizard_PageDescription);		
		m_sourceModelPage.setInput(ResourcesPlugin.getWorkspace());
		addPage(m_sourceModelPage);
		
		sourceObjectPage = new ChooseSourceObjects(IAManager.MigrateObjectsWizard_PageName, editor);
		sourceObjectPage.setTitle(IAManager.MigrateObjectsWizard_ChooseSourceObjects_Title);
		sourceObjectPage.setDescription(IAManager.MigrateObjectsWizard_ChooseSourceObjects_Description);
		addPage(sourceObjectPage);
		
		// Placed in the page list but only reached through getNextPage when the source page yields
		// no strategy.
		m_createNewConnectionPage = new NewDatabaseConnnectionWizardPage();
		addPage(m_createNewConnectionPage);		
		
		// Shown only when the chosen connection is closed, before the object page.
		m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page");
		addPage(m_authenticationPage);
		
		//mask ignore value page
		m_maskIgnorePage = new AddMaskIgnorePageForOAE(IAManager.MigrateObjectsWizard_PageName, m_selection, editor);
		m_maskIgnorePage.setTitle(IAManager.MigrateObjectsWizard_MaskIgnorePageTitle);
		m_maskIgnorePage.setDescription(IAManager.MigrateObjectsWizard_MaskIgnorePageDescription);
		addPage(m_maskIgnorePage);
		
		// Compare page to illustrate what will happen if the finish button is selected.
		m_comparePage = new ApplyDeltaResultPage(IAManager.ApplyDeltaWizard_Result_Title_Move_Changes, IAManager.ApplyDeltaWizard_Result_Message_Move_Changes);
		// Set the plug-in to use a compare dialog for other sections of code.
		ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);
		
		// The compare dialog flag set just above stays true while the wizard is open and is reset
		// to false in PerformFinishRunnable and performCancel.
		addPage(m_comparePage);
		
		// Ties the wizard shell to its context help ID.
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(),"com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_objects_wiz");		
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		// The page order is chosen here instead of following the order pages were added, and each
		// transition also does that step's work, so going forward twice repeats it.
		if (page == m_sourceModelPage){
			// Stored in the field so that the new connection branch can later replace it with a
			// connection strategy.
			strategy = m_sourceModelPage.getMigrateObjectsStrategy();
			if(strategy instanceof ModelMigrateObjectsStrategy){
				sourcebasefile = ((ModelMigrateObjectsStrategy)strategy).getFile();
			}
			// Cleared before the run so that only this run's cancellation is seen, and cleared
			// again below so the next attempt starts clean.
			actionCanceled = false;
			// The return value is not needed here because getSelectedDatabase also assigns
			// sourceDB.
			getSelectedDatabase(strategy);
			
			if (actionCanceled){
				actionCanceled = false;
				return  m_sourceModelPage;
			}
			
			//check for error from processing an existing model
			if (sourceDB == null && m_errorInfo != null){
				MessageDialog.openError(getShell(), IAManager.MigrateObjectsFromOAEWizard_ErrorInMigration, m_errorInfo);
				return m_sourceModelPage;
			}			
			// For a null strategy getSelectedDatabase ran nothing, leaving sourceDB and
			// m_errorInfo null, so control reaches this check.
			if ( strategy == null ) //then we want to create a new Connection
			    return m_createNewConnectionPage;
			
			if ( strategy instanceof ConnectionMigrateObjectsStrategy ){
				ConnectionInfo info = ((ConnectionMigrateObjectsStrategy) strategy).getConnectionInfo();
				//Initialize the authentication page with the connection info, if any
				if( info != null )
					m_authenticationPage.setConnectionInfo(info);
				// A closed connection sends the user to the authentication page first; the source
				// model built above is reused afterwards.
				if(ConnectionInfoHelper.isConnectionClosed(info)) {
					return m_authenticationPage;
				}
			}
			//set the source DB to the page so the selections can be correctly managed
			sourceObjectPage.setSourceDB(sourceDB);
			return sourceObjectPage;
		}
		// Leaving the authentication page does not rebuild sourceDB; the model built when leaving
		// the source page is passed on.
		if (page == m_authenticationPage){
			sourceObjectPage.setSourceDB(sourceDB);
			return sourceObjectPage;
		}
		//NEW CONNECTION PAGE
		else if (page == m_createNewConnectionPage) {
			// Looks up or creates the profile named on the page; failure leaves
			// m_connectionProfile null and the message in m_errorInfo.
			setupConnectionProfile();
			ConnectionInfo connectionInfo = null;
			
			// The profile may be null if createProfile failed in setupConnectionProfile. In that
			// case the error is shown and the wizard stays on this page.
			if (this.m_connectionProfile == null) {
				MessageDialog.openError(getShell(), IAManager.MigrateObjectsFromOAEWizard_ErrorInMigration, m_errorInfo);
				return m_createNewConnectionPage;
			}
			// Connects synchronously when the profile is not already connected, so the managed
			// connection below can be read at once.
			if( this.m_connectionProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE )
				this.m_connectionProfile.connectWithoutJob();
			// The managed connection is looked up by the ConnectionInfo class name, and its raw
			// connection is cast to ConnectionInfo.
			IManagedConnection managedConnection = this.m_connectionProfile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
			if(managedConnection!=null) {
				IConnection iconnection = managedConnection.getConnection();
				if(iconnection!=null) {
				  connectionInfo = (ConnectionInfo) iconnection.getRawConnection();	
				}
			}
			if( connectionInfo != null ){
				Connection connection = connectionInfo.getSharedConnection();
				//Further verify the connection is open by at least attempting 
				//to persist it prior to proceeding.
				if(connection == null)
					connection = persistConnection(connectionInfo);

				// The strategy is replaced only when connection info was obtained; otherwise it
				// keeps the value set when leaving the source page.
				strategy = new ConnectionMigrateObjectsStrategy(connectionInfo);
			}
			sourceDB = getSelectedDatabase(strategy);
			if (sourceDB == null && m_errorInfo != null) {
				MessageDialog.openError(getShell(), IAManager.MigrateObjectsFromOAEWizard_ErrorInMigration, m_errorInfo);
				return m_createNewConnectionPage;			
			}			
			sourceObjectPage.setSourceDB(sourceDB);
			return sourceObjectPage;
		}
		else if (page == sourceObjectPage) {
			// Builds the small source model on the UI thread without cancel; failures are logged
			// and the wizard still moves to the mask/ignore page.
			try {
			    getContainer().run(false, false, new InitializeModelsRunnable());
			} catch (InvocationTargetException e) {
				Activator.log(e);
			} catch (InterruptedException e) {
				Activator.log(e);
			}
			return m_maskIgnorePage;
		}
		else if (page == m_maskIgnorePage) {
			// Builds the small target model and its clone and feeds the compare page; failures are
			// logged and the compare page is still shown.
			try {
				getContainer().run(false, false, new PrepareForCompareRunnable());
			} catch (InvocationTargetException e) {
				Activator.log(e);
			} catch (InterruptedException e) {
				Activator.log(e);
			}
			return m_comparePage;
		}
		// The compare page and any unknown page have no next page.
		return null;
	}
	
	/**
	 * Builds an empty Database with the same vendor, version and name as sourceDB, using the
	 * factory of the matching database definition; sourceDB must be set.
	 */
	public Database createDatabase() {
	    DatabaseDefinition def = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(sourceDB.getVendor(), sourceDB.getVersion());
	    DataModelElementFactory factory = def.getDataModelElementFactory();
	    Database result = (Database)factory.create(SQLSchemaPackage.eINSTANCE.getDatabase());
	    result.setVersion(sourceDB.getVersion());
	    result.setVendor(sourceDB.getVendor());
	    result.setName(sourceDB.getName());
	    return result;
	}

	/**
	 * Only the source side is prepared here; the target small model is built later by
	 * PrepareForCompareRunnable, once mask/ignore rules are known.
	 */
	void initializeDataModels() {
		initializeSourceDataModel();
	}
	/**
	 * Workspace paths of the temporary small model files, set when they are built and deleted by
	 * cleanup.
	 */
	IPath sourceTempSmallModel = null;
	IPath targetTempSmallModel = null;
	
	/**
	 * The temporary file has a fixed name in the root of the target model's project, for example
	 * "/Proj/COMPARE_SOURCE.dbm", so each run reuses the same path.
	 */
	void initializeSourceDataModel() {
       // A catalog source is reduced to a small model holding only the selected objects.
		if (sourceDB instanceof ICatalogObject) {
		    IProject project = editor.metadata().models().getTargetModelFile().getProject();
		    IPath containerPath = new Path(project.getName()).makeAbsolute();
	        String uniqueName = "COMPARE_SOURCE.dbm";
	        sourceTempSmallModel = containerPath.append(uniqueName);
	        
	        Collection<EObject> selectedSourceObjects = sourceObjectPage.getSelectedObjects();
    		// toArray into an SQLObject array throws ArrayStoreException if any selected object is
    		// not an SQLObject.
    		SQLObject[] sources = selectedSourceObjects.toArray(new SQLObject[selectedSourceObjects.size()]);
	        smallModelSourceDB = CMEModelLoader.makeSmallModel(sourceDB, sourceTempSmallModel,  sources,
		    		null, new NullProgressMonitor());
		} else {
		    smallModelSourceDB = sourceDB; 
		}
	}

    /**
     * Writes its results straight into the wizard's sourceDB, actionCanceled and m_errorInfo,
     * which getNextPage reads after the container run returns.
     */
    private class CreateDatabaseRunnable implements IRunnableWithProgress {
        MigrateObjectsStrategy p_strategy;
        public CreateDatabaseRunnable(MigrateObjectsStrategy strategy) {
            p_strategy = strategy;
        }
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            // A cancelled run discards whatever the strategy returned and raises actionCanceled
            // for getNextPage.
            sourceDB =  p_strategy.createDatabase(monitor);
            if (monitor.isCanceled()) {
            	sourceDB = null;
            	actionCanceled = true;
            }
    		// Checked after cancellation, so a reported error both records the message and
    		// discards the model.
    		if (p_strategy.getErrorInfo()!= null) {
    			m_errorInfo =p_strategy.getErrorInfo();
    			sourceDB = null;
    		}              
        }
    }
    
    
    private class CreateDatabaseJob extends Job {
    	CreateDatabaseRunnable runnable;
    	public CreateDatabaseJob(MigrateObjectsStrategy strategy) {
    		super("CreateDatabase");
    		runnable = new CreateDatabaseRunnable(strategy);
    	}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
            try {
				runnable.run(monitor);
			} catch (InvocationTargetException e) {
				return new Status(IStatus.ERROR, "plugin id here", e.getLocalizedMessage(), e);
			} catch (InterruptedException e) {
				return Status.CANCEL_STATUS;
			}
			return Status.OK_STATUS;
		}
    }

	/**
	 * Returns a pointer to the source SQL model.
	 */
	private Database getSelectedDatabase(MigrateObjectsStrategy p_strategy) {
		// Cleared first so that a model or message from an earlier attempt is never reused; with a
		// null strategy nothing runs and null is returned with no error.
		sourceDB = null;
		m_errorInfo = null;

					if ( p_strategy != null )
			           try {
							// Model strategies run on the UI thread (fork false) and others in a
							// forked thread; both are cancelable, and cancellation is seen through
							// the monitor in CreateDatabaseRunnable.
							boolean background = true;
							if ( p_strategy instanceof ModelMigrateObjectsStrategy ){
								background = false;							
							}
							getContainer().run(background, true, new CreateDatabaseRunnable(p_strategy));
						} catch (InvocationTargetException e) {
							ChgMgrUiPlugin.log(e);
						} catch (InterruptedException e) {
							ChgMgrUiPlugin.log(e);
						}
					
					
			   
		return sourceDB;
	}	

	//looks up the named connection profile, creating it if needed
	private void setupConnectionProfile() 
	{
		// An existing profile with this name is reused as is; otherwise one is created with an
		// empty description and the page's provider ID and properties, then looked up again to get
		// the created instance.
		String newProfileName =  m_createNewConnectionPage.getConnectionName();
		
		m_connectionProfile = ProfileManager.getInstance().getProfileByName(newProfileName);
		if (m_connectionProfile == null) {
			try {
				ProfileManager.getInstance().createProfile(newProfileName, "", m_createNewConnectionPage.getConnectionProfileID(), m_createNewConnectionPage.getProperties());
				//refresh the reference
				m_connectionProfile = ProfileManager.getInstance().getProfileByName(newProfileName);
				} catch (ConnectionProfileException e) {
				ChgMgrUiPlugin.log(e);
				m_errorInfo = e.getLocalizedMessage();
				m_connectionProfile = null;
			}

			
		}		
	}
	
	/**
	 * The compare page gets results only when both the clone and the small source model exist;
	 * otherwise it is left unchanged.
	 */
	private void initializeCompare() {

		if( clonedSmallModelTargetDB != null && smallModelSourceDB != null )
			DataToolsPlugin.getDefault().getCommandManager().runCommand( new Runnable() { public void run() {
				m_comparePage.setResults(smallModelSourceDB, clonedSmallModelTargetDB);
			}} );
		
		
	}

	
	
	/**
	 * Six units in all: four for the source model and one each for handing the source and target
	 * to the mask/ignore page.
	 */
	public class InitializeModelsRunnable implements IRunnableWithProgress {

        /* (non-Javadoc)
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        public void run(IProgressMonitor p_monitor) throws InvocationTargetException, InterruptedException {
            if (p_monitor == null)
                p_monitor = new NullProgressMonitor();
            p_monitor.beginTask(IAManager.MigrateObjectsWizard_InitializeModels_Progress, 6);
            
            initializeDataModels();     
            p_monitor.worked(4);
            
    		// The mask/ignore page gets the reduced source model but the full target database.
    		m_maskIgnorePage.setSourceDB(smallModelSourceDB);
    		p_monitor.worked(1);
    		
    		m_maskIgnorePage.setTargetDB(targetDB);
    		p_monitor.worked(1);
        }
    }
	
	
	public class PrepareForCompareRunnable implements IRunnableWithProgress {
        /* (non-Javadoc)
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
         */
		public void run(IProgressMonitor p_monitor) throws InvocationTargetException, InterruptedException {
			if (p_monitor == null)
				p_monitor = new NullProgressMonitor();
            p_monitor.beginTask(IAManager.MigrateObjectsWizard_InitializeCompare_Progress, 1000);
			
			IProject project = editor.metadata().models().getTargetModelFile().getProject();
		    IPath containerPath = new Path(project.getName()).makeAbsolute();
	        // Fixed name in the target model's project root, for example
	        // "/Proj/COMPARE_TARGET.dbm", removed again by cleanup.
	        String uniqueName = "COMPARE_TARGET.dbm";
	        targetTempSmallModel = containerPath.append(uniqueName);
	        p_monitor.worked(50);
	        
			// The mask/ignore page writes the small target model to the temporary path and reports
			// progress on the same monitor.
			smallModelTargetDB = m_maskIgnorePage.processMasksIgnores(targetTempSmallModel, p_monitor);
			// The clone is what the compare page works on, while smallModelTargetDB stays the
			// baseline, so at finish the delta between them holds exactly the changes to apply.
			clonedSmallModelTargetDB = ModelHelper.cloneDatabase(smallModelTargetDB);
			p_monitor.worked(1);
			
			initializeCompare();
			
			p_monitor.worked(1);
		}
	}

	/**
	 * Connects the profile and, only when the status is OK, takes its shared connection and binds
	 * the database to it through DatabaseProviderHelper; a non-OK status or any exception yields
	 * null, and exceptions are logged.
	 */
	public Connection persistConnection(ConnectionInfo connectionInfo) {
		Connection connection = null;
		try {
			IStatus status = connectionInfo.getConnectionProfile().connect();
			if(status.isOK()) {
				connection = connectionInfo.getSharedConnection();
				new DatabaseProviderHelper().setDatabase(connection, connectionInfo, connectionInfo.getDatabaseName());
			}
		}catch(Exception e) {
			ChgMgrUiPlugin.log(e);
			connection = null;
		}	
		return connection;
	}
	
	/**
	 * Makes the wizard container show a progress monitor, which the runnables started through
	 * getContainer().run report to.
	 */
	public boolean needsProgressMonitor() {
		return true;
	}
	public static String copyright() { return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. All Rights Reserved."; }
}
