package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.SaveCMEResourcesDelegate;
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
import com.ibm.dbtools.cme.delta.Delta;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * The MigrateObjectsWizard lets the user move the changes from a source model to a target model.
 */
public class MigrateObjectsWizard extends Wizard 
{
	/**
	 * The step 1 page - source page.
	 */
	ChooseSourcePage m_sourceModelPage;
	/**
	 * The target database being modified.
	 */
    private Database m_originalTargetDB; 
    /**
     * The clones target database - used for processing the merge.
     */
    private Database m_clonedTargetDB;
    /**
     * The clones target database - used for processing the merge.
     * We need a copy of the database taken before the 
     * compare page changes it, so the delta between the
     * before/after instances can be applied to the real target.
     */
    private Database m_beforeCompareTargetDB;   
    /**
     * The source database being used to move the changes to the target.
     */
    Database m_sourceDB;    
    
    /**
     * The step 2 page - database connection page.
     */
    private DatabaseAuthenticationWizardPage m_authenticationPage;
    /**
     * The step 3 page - mask/ignore page.
     */
    private AddMaskIgnorePage m_maskIgnorePage;
        
    /**
     * The final step 4 page - compare source to target.
     */
    private ApplyDeltaResultPage m_comparePage;
    /**
     * The initial selection.
     */
    private IStructuredSelection m_selection;
    /**
     * Filled from the cloned target's schemas by setTargetDatabase; the list object is reused and
     * refilled, so callers holding it see every reset.
     */
    private List<Schema> m_targetSchemas;
    /**
	 * The editor which holds the source and target models.
	 */
	ChangeManagementEditor m_editor;
    /**
     * The deployment script document that finish writes the source, mask/ignore and history
     * entries into.
     */
    private DeploymentScriptEditingModel m_model;
    /**
     * Set when applying the delta to the target database fails during finish.
     */
    private boolean m_targetUpdateFailed;

    /**
     * Constructor.
     * 
     * @param p_editor - the Editor associated with the current deployment script.
     */
	public MigrateObjectsWizard(ChangeManagementEditor p_editor)
    {
        m_editor = p_editor;
        //get the deployment script model
        m_model = p_editor.getInputContext().getModel();
        // The editor's live target model; only the delta computed at finish is ever applied to it,
        // the wizard pages work on clones.
        m_originalTargetDB = m_editor.metadata().models().getTargetDatabase();  
        // A first clone so pages have a target before the mask/ignore step; it is replaced by a
        // fresh clone on every pass through that page.
        setTargetDatabase(ModelHelper.cloneDatabase(m_originalTargetDB));
        setWindowTitle(IAManager.MigrateObjectsWizard_MigrateObjectsWizardTitle);
    }
  
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     *      org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
        m_selection = p_selection;        
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
    // Order matters: the target must be changed before the script records what was migrated into
    // it.
    updateTargetDatabase();
    if (m_targetUpdateFailed)
    {
        return false;
    }
    updateDeploymentScript();
    // Turns off the compare-dialog flag that addPages turned on; performCancel does the same, so
    // it is reset on both exits.
    ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return true;
    }

    /**
     * Updates the target database by applying the changes to it
     * identified by the user in the compare page.
     */
    private void updateTargetDatabase()
    {	
		m_targetUpdateFailed = false;
		// Wrapped as a command so the delta application runs through the data tools command
		// manager rather than directly.
		Runnable command = new Runnable(){
			public void run() 
			{
				try
				{
				    //create the delta between the original target and the cloned/modified target
				    Delta delta = m_editor.changeManager().toDelta(m_beforeCompareTargetDB,m_clonedTargetDB);
			
					//apply the delta to the real target database
				    delta.apply(m_originalTargetDB);
					// The deployment file's container is saved after the delta is applied; a
					// cancelled save is not treated as an error and finish still proceeds.
					IResource db = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(m_editor.getDeploymentFileContainerName()));
					if (!saveDirtyEditors(db))
					{
						//user canceled the save
					}
					//get the target model
					m_editor.metadata().models().getTargetDatabase();

				}
				catch (Exception e)
				{
					// Any failure is logged and flagged, so performFinish returns false and the
					// script is not updated.
					m_targetUpdateFailed = true;
					ChgMgrUiPlugin.log(e);
				}  
			
			}
		};

		DataToolsPlugin.getDefault().getCommandManager().runCommand(command);

    }

    /**
     * Updates the deployment script. When we get here we know
     * that the real target database has been modified, so we
     * just need to update the deployment script.
     */
    private void updateDeploymentScript()
    {
        // Mask/ignore entries are written first, then the source node, then the history event.
        updateMaskIgnoreInformation();
        updateSourceInformation();  
        updateStateInformation();
    }

    /**
     * Updates to the deployment script model.
     * Writes the object maske/ignore information to the DS.
     */
    private void updateMaskIgnoreInformation(){
            m_maskIgnorePage.addMaskIgnoretoDS();
    }
    
    
        /**
         * Records the user's source selection in the deployment script.
         */
        private void updateSourceInformation(){
    		// Exactly one source node is written, chosen by the strategy type; an unknown strategy
    		// writes nothing.
    		MigrateObjectsStrategy strategy = m_sourceModelPage.getMigrateObjectsStrategy();
            DeploymentScriptDBModelsNode parent = getParentNode();
            if (strategy instanceof ConnectionMigrateObjectsStrategy)
            {
                updateSourceConnectionInformation(parent);
            }
            else if (strategy instanceof ModelMigrateObjectsStrategy)
            {
                updateSourceModelInformation(parent);
            }
            else if (strategy instanceof ScriptMigrateObjectsStrategy)
            {
                updateSourceScriptInformation(parent);
            }
        }
    
          private void updateSourceModelInformation(DeploymentScriptDBModelsNode p_parent)
        {
            // Casts rely on the factory returning the node class that matches each tag name.
            DeploymentScriptDBSourceModelNode srcModelNode = (DeploymentScriptDBSourceModelNode)m_model.getDeploymentScriptFactory().createDocumentNode("sourceModelFile", p_parent); //$NON-NLS-1$
            setFile(srcModelNode);
            try 
            {
                m_model.getDeploymentScriptBase().add(srcModelNode);
            } 
            catch (CoreException e) 
            {
                ChgMgrUiPlugin.logException(e);
            } 
        }
    
        private void updateSourceScriptInformation(DeploymentScriptDBModelsNode p_parent)
        {
            DeploymentScriptDBSourceScriptNode srcModelNode = (DeploymentScriptDBSourceScriptNode)m_model.getDeploymentScriptFactory().createDocumentNode("sourceScriptFile", p_parent); //$NON-NLS-1$
            setFile(srcModelNode);
            try {
                m_model.getDeploymentScriptBase().add(srcModelNode);
            } 
            catch (CoreException e) 
            {
                ChgMgrUiPlugin.logException(e);
            } 
        }
    
    
        private void updateSourceConnectionInformation(DeploymentScriptDBModelsNode p_parent)
        {
            DeploymentScriptDBSourceConnectionlNode srcModelNode = (DeploymentScriptDBSourceConnectionlNode)m_model.getDeploymentScriptFactory().createDocumentNode("sourceConnection", p_parent); //$NON-NLS-1$
            // Only a ConnectionInfo selection sets a name; otherwise the node is added without
            // one.
            Object selected = m_sourceModelPage.getSelection().getFirstElement();
            if (selected instanceof ConnectionInfo)
            {
                ConnectionInfo info = (ConnectionInfo)selected;
                srcModelNode.setXMLAttribute("name", info.getName());  //$NON-NLS-1$
            }
            try {
                m_model.getDeploymentScriptBase().add(srcModelNode);
            } 
            catch (CoreException e) 
            {
                ChgMgrUiPlugin.logException(e);
            } 
        }
    
        
        private DeploymentScriptDBModelsNode getParentNode() {
            // Reuses the existing model node if the script already has one, otherwise a new
            // "model" node is created under the script base.
            DeploymentScriptDBModelsNode parent = m_model.getDeploymentScriptBase(true).getDBModel();
            if (parent == null)
            {
                parent = (DeploymentScriptDBModelsNode) m_model.getDeploymentScriptFactory().createDocumentNode("model", m_model.getDeploymentScriptBase()); //$NON-NLS-1$
            }
            return parent;
        }
    
        private void setFile(DeploymentScriptObjectNode p_node) 
        {
        Object selected = m_sourceModelPage.getSelection().getFirstElement();
        // Non-file selections leave the node without a name attribute.
        if (selected instanceof IFile)
            {
            IFile file = (IFile)selected;
            p_node.setXMLAttribute("name", file.getFullPath().toString()); //$NON-NLS-1$
            }
        }
        
        
    /**
     * Saves the dirty editors of the given resource.
     * 
     * @param resource - the workspace resource to save.
     * 
     * @return false if the save operation is cancelled; otherwise returns true if saved.
     */
    private boolean saveDirtyEditors(IResource resource) 
	{
		SaveCMEResourcesDelegate saveAction = new SaveCMEResourcesDelegate(getShell(), IAManager.MigrateObjectsWizard_SAVE_TARGET_MODEL);
		saveAction.selectionChanged(new StructuredSelection(resource));
		saveAction.run();
		// True when the save ran or nothing needed saving; false only when the user cancelled.
		return !saveAction.isSaveOperCancelled();

	}

    
    private void updateStateInformation() 
    {
        try
        {
            // Logged failures do not stop finish.
            m_editor.metadata().history().recordHistoryEvent("migrate");  //$NON-NLS-1$
        } 
        catch (CoreException e)
        {
            ChgMgrUiPlugin.logException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#performCancel()
     */
    public boolean performCancel() {
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        
        return super.performCancel();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
    	
    	setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/objectmigration_wiz.gif")); //$NON-NLS-1$
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        m_sourceModelPage = new ChooseSourcePage(IAManager.MigrateObjectsWizard_PageName, m_selection, m_editor);

        m_sourceModelPage.setTitle(IAManager.MigrateObjectsWizard_PageTitle);
        m_sourceModelPage.setDescription(IAManager.MigrateObjectsWizard_PageDescription);
        m_sourceModelPage.setInput(workspace);
        addPage(m_sourceModelPage);
        
        // Added as page two but never reached from the source page, since getNextPage goes
        // straight to mask/ignore.
        m_authenticationPage = new DatabaseAuthenticationWizardPage("Authentication Page");
        addPage(m_authenticationPage);
        
        m_maskIgnorePage = new AddMaskIgnorePage(IAManager.MigrateObjectsWizard_PageName, m_selection, m_editor);

        m_maskIgnorePage.setTitle(IAManager.MigrateObjectsWizard_MaskIgnorePageTitle);
        m_maskIgnorePage.setDescription(IAManager.MigrateObjectsWizard_MaskIgnorePageDescription);
        addPage(m_maskIgnorePage);      
        
        m_comparePage = new ApplyDeltaResultPage(IAManager.ApplyDeltaWizard_Result_Title_Move_Changes, IAManager.ApplyDeltaWizard_Result_Message_Move_Changes);
        // Set when pages are built and cleared on finish or cancel; leaving the wizard any other
        // way keeps it set.
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);
        addPage(m_comparePage);
        
        ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_objects_wiz");   //$NON-NLS-1$
    }
    
    private MigrateObjectsStrategy strategy = null;
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    public IWizardPage getNextPage(IWizardPage page) 
    {
        // if user moves from the source page
        if (page == m_sourceModelPage) 
        {   	
            // The strategy is remembered so later page transitions can rebuild the source database
            // from it.
            strategy = m_sourceModelPage.getMigrateObjectsStrategy();
            m_sourceDB = getSelectedDatabase(strategy);
            initializeSourceDataModel();
            
            // if selected strategy is a connection
            if (strategy instanceof ConnectionMigrateObjectsStrategy)
            {
                // A connection source stops here; this path never moves on to the authentication
                // page.
                throw new UnsupportedOperationException();
                
            }
            return m_maskIgnorePage;
        } 
        else if (page == m_authenticationPage)
        {
            m_sourceDB = getSelectedDatabase(strategy);
            initializeSourceDataModel();
            return m_maskIgnorePage;
        } 
        else if (page == m_maskIgnorePage)
        {
            if (strategy != null)
            {
                m_sourceDB= getSelectedDatabase(strategy);
            }
            
            // reset the target db to a fresh clone of the original target db
            setTargetDatabase(ModelHelper.cloneDatabase(m_originalTargetDB));
            // pass the source and target clones on to the mask/ignore page
            initializeSourceDataModel();
            // Returns the source after masks and ignores are applied; the page also produces its
            // own processed target clone.
            Database clonedSourceDB  = m_maskIgnorePage.processMasksIgnores();

            //keep the target as it is before the compare, and a clone of it
            // to be changed in the compare page
            m_beforeCompareTargetDB = m_maskIgnorePage.getClonedTargetDB();
            // Two copies: the snapshot stays untouched and the clone is what the compare page
            // edits, giving the before/after pair for the delta at finish.
            m_clonedTargetDB =ModelHelper.cloneDatabase(m_beforeCompareTargetDB);
                    
            initializeCompare(clonedSourceDB);
            
            return m_comparePage;
        }
        return super.getNextPage(page);
    }

    /**
     * Hands clones of the source and target databases to the mask/ignore page.
     */
    private void initializeSourceDataModel(){
    	// The page always gets a copy so its processing never changes m_sourceDB itself.
    	Database clonedSourceDB = ModelHelper.cloneDatabase(m_sourceDB);
        m_maskIgnorePage.setClonedDB(clonedSourceDB);
    	m_maskIgnorePage.setClonedTargetDB(m_clonedTargetDB);
    }
    /**
     * Returns the database selected by the user, based on
     * the user's connection selection.
     * 
     * @return the database selected or null.
     */
    private Database getSelectedDatabase(final MigrateObjectsStrategy p_strategy)
    {
        m_sourceDB = null;
        if ( p_strategy != null )
        {
            try 
            {
                // Runs in the UI thread and cannot be cancelled; on error m_sourceDB stays null
                // and the exception is only logged.
                getContainer().run(false, false, new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
                    {
                        m_sourceDB = p_strategy.createDatabase(monitor);
                    }
                });            
            } 
            catch (InvocationTargetException e) 
            {
                ChgMgrUiPlugin.log(e);
            } 
            catch (InterruptedException e) 
            {
                ChgMgrUiPlugin.log(e);
            }
        }
        return m_sourceDB;
    }
    
    private void initializeCompare(final Database clonedSourceDB)
    {
        // Overwrites the source field with the processed clone, so later steps see the masked
        // source, not the original.
        m_sourceDB = clonedSourceDB;
        // With no source or target the compare page keeps whatever results it had.
        if ( m_sourceDB != null && m_clonedTargetDB != null )
        {
			Runnable command = new Runnable(){
				public void run() 
				{
                    
					m_comparePage.setResults(m_sourceDB, m_clonedTargetDB);

				}
			};

			DataToolsPlugin.getDefault().getCommandManager().runCommand(command);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#needsProgressMonitor()
     */
    public boolean needsProgressMonitor() {
        return true;
    }
    /**
     * @return the targetSchemaFilters
     */
    public List<Schema> getTargetSchemaFilters() {
        // Created lazily so the getter never returns null.
        if (m_targetSchemas == null) {
            m_targetSchemas = new ArrayList<Schema>();
        }
        return m_targetSchemas;
    }

    /**
     * Needed to reset the references to schemas in the list when model objects are loaded.
     * @param p_schemas list of schemas in the model
     */
    private void setTargetSchemaFilters(List<Schema> p_schemas){
    	getTargetSchemaFilters().clear();
    	getTargetSchemaFilters().addAll(p_schemas);
    }

    public void setTargetDatabase(Database p_db)
    {
        m_clonedTargetDB = p_db;
        if (m_clonedTargetDB != null) {
            // Cleared before refill; a null database leaves the previous list untouched.
            getTargetSchemaFilters().clear();
            setTargetSchemaFilters(m_clonedTargetDB.getSchemas());
        }
    }


    public static String copyright() 
    {
        return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    }
}
