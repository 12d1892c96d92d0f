/*
 * Collects the options for generating change commands from an open deployment script editor and
 * then writes the results back into that script's model. init reads the editor's model,
 * connection, database models and file folder, and builds two helpers, one for data preservation
 * and one for maintenance commands, that each supply their own pages. addPages sets the page
 * order: the delta DDL page, the data pages, the maintenance pages, and the file merge page last.
 * As the user moves forward, getNextPage passes choices from the delta DDL page into the helpers
 * and stages the generated DDL and undo DDL on the merge page, tracking this in hasGenCommands.
 * Finish runs ProcessFinishRunnable, which commits files, registers each produced command file in
 * the script model, and can schedule deployment; init must run before addPages because the pages
 * come from helpers built there.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.DeployCommandsAction;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptMPConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.util.RenameHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class GenerateCommandsWizard extends Wizard implements INewWizard {

    /**
     * Dialog settings section and key that remember whether the deploy-now option was last chosen;
     * addPages reads the value to preset the merge page, and the finish runnable writes it back.
     */
    private static final String DIALOG_SETTINGS_SECTION = "GenerateCommandsWizard";
    private static final String DEPLOY_NOW = "deploy.now";

    /**
     * @return the copyright
     */
    public static String copyright(){
        return "Licensed Materials - Property of Sample Vendor 5724-L29 (C) Copyright Sample Vendor 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    }

	/**
	 * Indexes into hasGenCommands, also passed to the merge page as the file type of a staged
	 * file; NUM_DDL_FILES sets the array size.
	 */
	public static final int DELTA_DDL_FILE = 0;
	public static final int UNDO_DDL_FILE = 1;
	public static final int NUM_DDL_FILES = 9;
	
	private GenDeltaDDLPage m_deltaDDLPage;
	private FileMergeWizardPage m_filesMergePage;
	private GenerateCommandsInstructionPage m_instructionPage;
	private DeploymentScriptEditingModel m_deplScrXMLModel;

	private RenameHelper m_renameHelper;
	DeploymentScriptEditor m_editor;
	/**
	 * Workspace container that holds the deployment script, resolved in init; its full path is the
	 * folder both helpers use for generated files.
	 */
	private IContainer m_cmdFileContainer;
	/**
	 * Script file name without its extension, used as the default prefix for generated command
	 * file names.
	 */
	private String m_defFileNamePrefix;

	private Database m_baseDBModel;
	private Database m_targetDBModel;
	private ConnectionInfo m_connectionInfo;
	private Object[] m_schemaFilters;
	
	/**
	 * Indicates if the command has been generated for the change commands and undo commands.
	 * Index 0 is for DeltaDDL, Index 1 is for UndoDDL
	 */
	private boolean[] hasGenCommands = new boolean[NUM_DDL_FILES];
	
	private DataPreservationWizardHelper m_utility;
	private MaintCmdsGenWinzardHelper   m_maintCmdsHelper;
    private IDialogSettings m_dialogSettings;

	public GenerateCommandsWizard() {
		super();
		setWindowTitle(IAManager.getString("GenerateCommandsWizard.GenerateCommandsTitle")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
        // Reuse the plugin's saved section, or create it with deploy.now set to false so that
        // getBoolean in addPages reads a defined value on the first run.
        m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
        if (m_dialogSettings == null) {
            m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION);
            m_dialogSettings.put(DEPLOY_NOW, false);
        }
        
	}
    
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		
		try {
			// fork=true runs the finish work off the UI thread with the wizard's progress bar, and
			// cancelable=true allows cancelling; both exceptions are logged and not rethrown.
			getContainer().run(true, true, new ProcessFinishRunnable());
		} catch (final InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
		} catch (final InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
		// The dialog closes when this returns true; the value is the same page-completeness test
		// that enables Finish, not whether the run above succeeded.
		return canFinish();
	}

	/**
	 * Finish steps run in a fixed order: the merge page writes its files, both helpers commit
	 * theirs, the script model is updated, deployment may be scheduled, and multiple provisioning
	 * nodes are cleared.
	 */
	private class ProcessFinishRunnable implements IRunnableWithProgress{
	    public void run(IProgressMonitor p_monitor){
			if (p_monitor == null) {
				p_monitor = new NullProgressMonitor();
			}
			// Reports progress against a total of 50 units, ticking after each stage.
			p_monitor.beginTask(IAManager.getString("GenerateCommandsWizard.GeneratingCommandsTask"), 50); //$NON-NLS-1$
            p_monitor.worked(1);
            
                // update the file merge page
            getFileMergePage().performFinish();
            p_monitor.worked(5);
                
			m_utility.commitFiles();
            p_monitor.worked(7);
            
			m_maintCmdsHelper.commitFiles();
			p_monitor.worked(9);
			
			updateDeploymentScript(p_monitor);
	  
            // Saves the current deploy-now choice so the next run of the wizard starts with it.
            m_dialogSettings.put(DEPLOY_NOW, m_filesMergePage.isDeployNowOptionEnabled());
			if (m_filesMergePage.isDeployNowOptionEnabled()) {
			    deployScriptsNow(p_monitor);
			}
			
		    // Runs whether or not deployment was scheduled, because deployScriptsNow only queues a
		    // job and returns at once.
		    resetMultiProvCommands();
			p_monitor.done();
		}

		/**
         * Need to ensure that the multiple provisioning data is recreated for each run of the generate commands.
         */
        private void resetMultiProvCommands() {
            // Removes every multiple-provision connection node from the script base; a null array
            // skips the loop, and a failure on one node is logged while the loop goes on to the
            // next.
            DeploymentScriptMPConnInfoNode[] mpConnNodes = m_deplScrXMLModel.getDeploymentScriptBase().getMultipleProvisionConnectionInfoNodes();
            if (mpConnNodes != null) {
                for (int i = 0; i < mpConnNodes.length; i++) {
                    try {
                        m_deplScrXMLModel.getDeploymentScriptBase().remove(mpConnNodes[i]);
                    } catch (CoreException e) {
                        ChgMgrUiPlugin.logException(e);
                    }
                }
            }
            
        }



        /**
         * Registers each produced file in the script model in this order: export, delta DDL,
         * import, maintenance, authorization, undo DDL, undo import, undo authorization, undo
         * maintenance. Position hint 0 puts export and undo DDL first, 1 puts delta DDL after
         * export, and -1 lets the model choose. The history event and the rename helper update run
         * even when no file was registered.
         */
        private void updateDeploymentScript(IProgressMonitor p_monitor){
            // data export
			if( m_utility.getUnloadDescriptor().isCommit() ){
				handleDataExportDeploymentScriptUpdate(p_monitor);
				p_monitor.worked(4);
			}
			
			// delta ddl
			if( hasGenCommands[DELTA_DDL_FILE] ){
				handleDeltaDDLDeploymentScriptUpdate();
				p_monitor.worked(4);
			}

			// data import 
			if( m_utility.getLoadDescriptor().isCommit() ){
				handleDataImportDeploymentScriptUpdate(p_monitor);
				p_monitor.worked(4);
			}
			
			// rebinds and organization commands
			if( m_maintCmdsHelper.hasMaintCmdsFile() ){
				handleMaintCmdsDeploymentScriptUpdate();
				p_monitor.worked(4);
			}			

			// authorization commands
			if( m_maintCmdsHelper.hasAuthCmdsFile() ){
				handleAuthCmdsDeploymentScriptUpdate();
				p_monitor.worked(4);
			}		
			
			// undo ddl
			if( hasGenCommands[UNDO_DDL_FILE] ){
				handleUndoDDLDeploymentScriptUpdate();
				p_monitor.worked(4);
			}

			// undo data import
			if( m_utility.getUndoLoadDescriptor().isCommit() ){
				handleUndoDataDeploymentScriptUpdate();
				p_monitor.worked(4);
			}
			
			// undo auth commands
			if( m_maintCmdsHelper.hasUndoAuthCmdsFile() ){
				handleUndoAuthCmdsDeploymentScriptUpdate();
				p_monitor.worked(4);
			}			
			
			// undo rebinds and organization commands
			if( m_maintCmdsHelper.hasUndoMaintCmdsFile() ){
				handleMaintCmdsForUndoDeploymentScriptUpdate();
				p_monitor.worked(4);
			}						
			recordHistoryEvent();
			addRenameHelperToScript();
        }

		/**
		 * Change-side handlers pass the changeCommands and changeCommandFile tag names, and
		 * undo-side handlers pass undoScripts and undoScriptFile; each one hands over the current
		 * TOOL-managed nodes together with its file name and type tag.
		 */
		private void handleMaintCmdsDeploymentScriptUpdate(){
			
			Object[] commands = extractChangeDeploymentScriptNodes();
			updateFile(
					m_maintCmdsHelper.getMaintCmdsGenOptionsPage().getMaintCmdsFileName(),
					"MAINTENANCE", 
					commands,
					-1, // we can let the model determine where to put this...
					"changeCommands", 
					"changeCommandFile");			
		
		}
		
		private void handleAuthCmdsDeploymentScriptUpdate(){
			
			Object[] commands = extractChangeDeploymentScriptNodes();
			updateFile(
					m_maintCmdsHelper.getMaintCmdsGenOptionsPage().getAuthCmdsFileName(),
					"AUTHORIZATION", 
					commands,
					-1, // we can let the model determine where to put this...
					"changeCommands", 
					"changeCommandFile");			
		}
		
		/**
		 * Gated only by hasUndoAuthCmdsFile in the caller, unlike the other undo handlers, which
		 * also check isGeneratingUndoDDL.
		 */
		private void handleUndoAuthCmdsDeploymentScriptUpdate(){
			
			Object[] commands = extractUndoDeploymentScriptNodes();
			updateFile(
					m_maintCmdsHelper.getMaintCmdsGenOptionsPage().getUndoAuthCmdsFileName(),
					"AUTHORIZATION", 
					commands,
					-1, // we can let the model determine where to put this...
					"undoScripts", 
					"undoScriptFile");				
		}
		
		/**
		 * Registers the undo maintenance file only while undo DDL generation is selected.
		 */
		private void handleMaintCmdsForUndoDeploymentScriptUpdate(){
			if(m_deltaDDLPage.isGeneratingUndoDDL()){
				Object[] commands = extractUndoDeploymentScriptNodes();
				updateFile(
						m_maintCmdsHelper.getMaintCmdsGenOptionsPage().getMaintCmdsFileNameForUndo(),
						"MAINTENANCE", 
						commands,
						-1, // we can let the model determine where to put this...
						"undoScripts", 
						"undoScriptFile");					
			}
					
		}
		
		/**
		 * Requires both the flag set during navigation and the page's DDL option as it stands at
		 * finish time.
		 */
		private void handleDeltaDDLDeploymentScriptUpdate(){
			if( m_deltaDDLPage.isGeneratingDDL()){
				Object[] commands = extractChangeDeploymentScriptNodes();
				updateFile(
						m_deltaDDLPage.getFilePath().toString(),
						"chx", 
						commands,
						1, // the delta DDL is after the unload, so do this before...
						"changeCommands", 
						"changeCommandFile");					
			}			
		}

		private void handleUndoDDLDeploymentScriptUpdate(){
			if(m_deltaDDLPage.isGeneratingUndoDDL()){
				Object[] commands = extractUndoDeploymentScriptNodes();
				updateFile(
						m_deltaDDLPage.getUndoFilePath().toString(),
						"chx", 
						commands,
						0, // the undo DDL goes before the others...
						"undoScripts", 
						"undoScriptFile");					
			}			
		}
		
		/**
		 * The export file name comes from the data options page.
		 */
		private void handleDataExportDeploymentScriptUpdate(IProgressMonitor p_monitor){
			Object[] commands = extractChangeDeploymentScriptNodes();
			updateFile(
					m_utility.getDataOptionsPage().getUnloadFileName(),
					"EXPORT",
					commands, 
					0, // this should go before the others...
					"changeCommands", 
					"changeCommandFile");
			p_monitor.worked(4);			
		}
		
		private void handleDataImportDeploymentScriptUpdate(IProgressMonitor p_monitor){
			Object[] commands = extractChangeDeploymentScriptNodes();
			updateFile(
					m_utility.getDataOptionsPage().getReloadFileName(),
					"IMPORT",
					commands, 
					-1, // the XML builder will take care of this if we don't supply it with a Script node location...
					"changeCommands", 
					"changeCommandFile");					
		}

		/**
		 * The file name is derived by getUndoDataFilename from the undo DDL path, the same name
		 * postProcessDeltaDDlPage gave the data helper.
		 */
		private void handleUndoDataDeploymentScriptUpdate(){
			if(m_deltaDDLPage.isGeneratingUndoDDL()){
				Object[] commands = extractUndoDeploymentScriptNodes();
				updateFile(
						getUndoDataFilename(),
						"IMPORT",
						commands, 
						-1, // the XML builder will take care of this if we don't supply it with a Script node location...
						"undoScripts", 
						"undoScriptFile");					
			}
													
		}
		
		/**
		 * Appends a "generate" event to the script history; if it fails, the error is logged and
		 * the finish continues.
		 */
		private void recordHistoryEvent(){
			DeploymentScriptBaseNode baseNode = getDeplScrXMLModel().getDeploymentScriptBase();
			DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
			try {
				parent.addEvent("generate");
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
			}		
		}
		
		/**
		 * Passes only nodes whose managed-by value is TOOL, the same filter
		 * getExistingMaintenanceCommandFileNames applies.
		 */
		private Object[] extractUndoDeploymentScriptNodes(){
			return getDeplScrXMLModel().getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL");
		}
		

		private Object[] extractChangeDeploymentScriptNodes(){
			return getDeplScrXMLModel().getDeploymentScriptBase().getChangeCommandsManagedBy("TOOL");
		}
		
		/**
		 * Forwards all arguments unchanged to the model's setChangeCommandNode, which places the
		 * file entry under the given tag names.
		 */
		private void updateFile(
				String p_filename,
				String p_type,
				Object[] p_commands,
				int p_posHint,
				String p_commandsTagName, 
				String p_fileTagName){
			
			m_deplScrXMLModel.setChangeCommandNode( p_commands,
					                                p_filename,
					                                p_type,
					                                p_posHint,
					                                p_commandsTagName, 
					                                p_fileTagName
			);				
			
		}
		
		/**
		 * The deploy action works on the editor, so it runs in a UIJob that this worker thread
		 * schedules; the job can run after the wizard has closed.
		 */
		private void deployScriptsNow(IProgressMonitor p_monitor) {
            Job deploy = new UIJob("Kick-off Deploy Wizard") { //$NON-NLS-1$
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    DeployCommandsAction action = new DeployCommandsAction();
                    // Binds the action to the wizard's editor; run receives no IAction.
                    action.setActiveEditor(null, m_editor);
                    action.run(null);
                    return Status.OK_STATUS;
                }
            };
            deploy.schedule();
        }
		
	}
	

	/**
	 * The selection's first element must be a DeploymentScriptEditor, otherwise the cast throws.
	 * The script's container must also exist in the workspace, because its path is read below.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		m_editor = (DeploymentScriptEditor)selection.getFirstElement();
		m_deplScrXMLModel = m_editor.getInputContext().getModel();
		m_cmdFileContainer = (IContainer)ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(m_editor.getDeploymentFileContainerName()));
		m_defFileNamePrefix = m_editor.getDeploymentFileNameWithNoExtension();
		m_baseDBModel = m_editor.getOverviewPage().getBaseModelDatabase();
		m_targetDBModel = m_editor.getOverviewPage().getTargetModelDatabase();
		m_connectionInfo = m_editor.getConnectionInfo();
		m_schemaFilters = m_editor.getInputContext().getModel().getDeploymentScriptBase().getConnectionSchemaFilters();
		m_renameHelper = m_editor.getRenameHelper();
		
		// Clears every generation flag, so nothing counts as generated until getNextPage stages
		// it.
		for(int idx = 0; idx < NUM_DDL_FILES; idx++)
			hasGenCommands[idx] = false;
		
		// create a utility for helping the data movement...
		final String filePathStr = m_cmdFileContainer.getFullPath().toString();
		m_utility = new DataPreservationWizardHelper(
				m_defFileNamePrefix,
				filePathStr,
				m_connectionInfo, 
				m_baseDBModel, 
				m_targetDBModel);		
		m_maintCmdsHelper = new MaintCmdsGenWinzardHelper();
		m_maintCmdsHelper.setSchemaFilters(m_schemaFilters);
		m_maintCmdsHelper.setDefaultCommandFileNamePrefix(m_defFileNamePrefix);
		m_maintCmdsHelper.setCmdFilePathStr(filePathStr);
		m_maintCmdsHelper.setConnectionInfo(m_connectionInfo);
		m_maintCmdsHelper.setDBModels(m_baseDBModel, m_targetDBModel);
		// Collects TOOL-managed maintenance files already listed in the script, separately for the
		// change and undo sides.
		m_maintCmdsHelper.setExistingMaintCmdFileNames(getExistingMaintenanceCommandFileNames(false));
		m_maintCmdsHelper.setExistingUndoMaintCmdFileNames(getExistingMaintenanceCommandFileNames(true));
		m_maintCmdsHelper.setInstanceName( m_deplScrXMLModel.getDeploymentScriptBase().getConnectionInfo().getInstanceName());		
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		// Page order matters: getNextPage and findNextPage walk the base Wizard's page list in the
		// order pages are added here.
		m_deltaDDLPage = new GenDeltaDDLPage( 
				IAManager.getString("GenerateCommandsWizard.GenerateDDLPageTitle"), //$NON-NLS-1$
			    m_deplScrXMLModel,
			    m_defFileNamePrefix, m_editor);
		m_deltaDDLPage.setTitle(IAManager.getString("GenerateCommandsWizard.GenerateDDLOptionsPageTitle")); //$NON-NLS-1$
		m_deltaDDLPage.setDescription(IAManager.getString("GenerateCommandsWizard.GenerateDDLPageDescription")); //$NON-NLS-1$
		addPage(m_deltaDDLPage);	
		
		// add the pages for data movement now
		ArrayList pages = m_utility.getWizardPages(getContainer(), m_deplScrXMLModel);
		Iterator it = pages.iterator();
		while (it.hasNext()) {
            WizardPage page = (WizardPage) it.next();
            addPage(page);
        }
		
		// need to configure the default data move commands
		m_deltaDDLPage.setMetaData( m_utility.getMetadata() );

		// add the pages for rebinds and organization commands now
		pages = m_maintCmdsHelper.getWizardPages(m_deplScrXMLModel);
		it = pages.iterator();
		while (it.hasNext()) {
            WizardPage page = (WizardPage) it.next();
            addPage(page);
        }
		
		// merging page is last
		m_filesMergePage    = new FileMergeWizardPage(FileMergeWizardPage.PAGEID);
		m_filesMergePage.setTitle(IAManager.getString("GenerateCommandsWizard.MergePageTitle")); //$NON-NLS-1$
		m_filesMergePage.setDescription(IAManager.getString("GenerateCommandsWizard.MergePageDescription")); //$NON-NLS-1$
		m_filesMergePage.setDeployNowOptionVisible(true);
		// Presets the deploy-now option from the choice saved on the last finish.
		m_filesMergePage.setDeployNowOptionEnabled(m_dialogSettings.getBoolean(DEPLOY_NOW));

		addPage(m_filesMergePage);
		// Both helpers keep this merge page so they can stage their own generated files on it.
		m_utility.setFileMergePage(m_filesMergePage);
		m_maintCmdsHelper.setFileMergePage(m_filesMergePage);
		
		ChgMgrUiPlugin.getDefault().getHelpSystem()
		.setHelp(getShell(),
	      "com.ibm.dbtools.cme.doc.generate_commands_wiz"); //$NON-NLS-1$
	}
	
	/**
	 * Called at the end of updateDeploymentScript so the delta DDL page can push its rename
	 * information into the script.
	 */
	public void addRenameHelperToScript() {
        m_deltaDDLPage.updateRenameHelper();

    }

	@Override
	public boolean canFinish() {
		boolean canFinish = false;

		// Finish needs the delta page complete, both helpers ready, and the merge page either
		// complete or allowed to be skipped.
		if (m_deltaDDLPage.isPageComplete() &&  
			m_utility.canFinish() &&
			m_maintCmdsHelper.canFinish() &&
			(getFileMergePage().isPageComplete() || getFileMergePage().canSkipPage())) {
			canFinish = true;
		}
		return canFinish;
	}

	/**
	 * Leaving the delta DDL page pushes its choices into the helpers and stages the DDL and undo
	 * DDL; if staging fails, null is returned and no next page is shown. A data page gets special
	 * handling only when data preservation is selected; otherwise it falls through to the plain
	 * page order.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage p_page) {
		IWizardPage nextPage = null;
		if (p_page == m_deltaDDLPage) {
			postProcessDeltaDDlPage();
			if( !handleDeltaDDLFileMerge() ) return null;
			if( !handleUndoDDLFileMerge() ) return null;
			nextPage = findNextPage(p_page);
		}		
		else if(m_utility.isDataPreservationPage(p_page) && 
				m_deltaDDLPage.isGeneratingDataPreservation()) {
			// Connection info is set on both load descriptors before the helper post-processes the
			// page.
			m_utility.getUndoLoadDescriptor().setConnectionInfo(m_editor.getConnectionInfo());
			m_utility.getLoadDescriptor().setConnectionInfo(m_editor.getConnectionInfo());
			m_utility.postProcessCurrentPage(p_page);
			nextPage = findNextPage(p_page);
			m_utility.preProcessNextPage(nextPage);
		}
		else if(m_maintCmdsHelper.isMaintCommandsGenPage(p_page)) {
			// The maintenance helper receives the freshly generated change and undo commands
			// before it processes its page.
			m_maintCmdsHelper.setChangeCommands(m_deltaDDLPage.getGeneratedCommands());
			m_maintCmdsHelper.setUndoChgCommands(m_deltaDDLPage.getGeneratedUndoCommands());
			m_maintCmdsHelper.postProcessCurrentPage(p_page);
			nextPage = findNextPage(p_page);
			m_maintCmdsHelper.preProcessNextPage(nextPage);
		}
		else {
			nextPage = findNextPage(p_page);
		}	
		return nextPage;
	}
	
	/**
	 * get the already generated maintenance command filenames
	 * @param forUndo - true if you want undo rebind filenames
	 * @return the arrayList of filenames.
	 */
	public ArrayList getExistingMaintenanceCommandFileNames(boolean forUndo) {
		// Keeps only TOOL-managed entries typed MAINTENANCE whose file name ends in "chx". For
		// example, "app_rebind.chx" with type MAINTENANCE and managed-by TOOL is kept, while a
		// "chx" entry with a null type is skipped because of the null check before equals. The
		// casts assume every node in each list has the matching node class.
		ArrayList rebindFileNames = new ArrayList();

		Object[] nodes = (Object[])null;
		Object obj;
		int i;
		if(forUndo) {
			nodes = m_deplScrXMLModel.getDeploymentScriptBase().getUndoScripts();
			for(i=0;i<nodes.length;i++) { 
				obj   = nodes[i];
				DeploymentScriptUndoCommandsNode  undo_commands_nd = (DeploymentScriptUndoCommandsNode)obj;
				if( undo_commands_nd.getFileName().endsWith("chx") && //TODO: need a better test for the binary chx file .. should be a constant somewhere
				    undo_commands_nd.getCmdFileType() != null &&
				    undo_commands_nd.getCmdFileType().equals("MAINTENANCE") &&  
				    undo_commands_nd.getCmdManagedBy().equals("TOOL") ) {
					rebindFileNames.add(undo_commands_nd.getFileName());
				}
			}
		} 
		else {
			nodes = m_deplScrXMLModel.getDeploymentScriptBase().getChangeCommands();
			for(i=0;i<nodes.length;i++) { 
				obj   = nodes[i];
				DeploymentScriptChgCommandsNode  chg_commands_nd = (DeploymentScriptChgCommandsNode)obj;
				if( chg_commands_nd.getFileName().endsWith("chx") && //TODO: need a better test for the binary chx file .. should be a constant somewhere
				    chg_commands_nd.getCmdFileType() != null &&
				    chg_commands_nd.getCmdFileType().equals("MAINTENANCE") &&  
				    chg_commands_nd.getCmdManagedBy().equals("TOOL") ) {
					rebindFileNames.add(chg_commands_nd.getFileName());
				}
			}
		}
		return rebindFileNames;
	}
	
	/**
	 * Copies the shared metadata's change commands to the maintenance options page, and its undo
	 * command file names only when undo DDL is on. It then records whether data preservation is
	 * selected and, if so, passes the undo state, the undo commands and the undo import file name
	 * to the data helper.
	 */
	private void postProcessDeltaDDlPage() {
		m_maintCmdsHelper.getMaintCmdsGenOptionsPage().setDoChangeList(m_utility.getMetadata().getChangeCommands());
		if(m_deltaDDLPage.isGeneratingUndoDDL())
            m_maintCmdsHelper.getMaintCmdsGenOptionsPage().setUndoChangeCmdFileNames(m_utility.getMetadata().getUndoCommands());
		m_maintCmdsHelper.getMaintCmdsGenOptionsPage().setGenerateUndoDDLEnabled(m_deltaDDLPage.isGeneratingUndoDDL());
		m_maintCmdsHelper.setGenUndoFlag(m_deltaDDLPage.isGeneratingUndoDDL());
		
		m_utility.getMetadata().setDataPreservationEnabled(m_deltaDDLPage.isGeneratingDataPreservation());
		m_utility.setChangeCommands(m_utility.getMetadata().getChangeCommands());
		m_utility.getChangeCommandsDescriptor().setConnectionInfo(m_editor.getConnectionInfo());
			
		if(m_deltaDDLPage.isGeneratingDataPreservation()){
			m_utility.setGenUndoFlag(m_deltaDDLPage.isGeneratingUndoDDL());
			// only bother to set the undo stuff if we are generating undo ddl...
			if(m_deltaDDLPage.isGeneratingUndoDDL()){
				m_utility.setUndoChgCommands(m_deltaDDLPage.getGeneratedUndoCommands());
			}
			m_utility.setUndoDataFileName(getUndoDataFilename());
		}
			
	} 

	/**
	 * Skips any ByPassWizardPage that reports it can be skipped. The skip calls this class's
	 * getNextPage, so a skipped page still runs its own branch above, such as helper
	 * post-processing.
	 */
	private IWizardPage findNextPage(IWizardPage p_page) {
		IWizardPage next = super.getNextPage(p_page);
		while (    next != null &&
			    ( next instanceof ByPassWizardPage &&
			      ((ByPassWizardPage )next).canSkipPage() ) ) {				
            next = getNextPage(next);
        }
		return next;
	}

	/**
	 * Stages the change command descriptor's statements on the merge page under the delta DDL
	 * path. A null or empty string stages nothing and leaves the flag unchanged. When DDL is not
	 * selected, any earlier staged entry for that path is removed and the flag is cleared, so
	 * moving back and forward keeps the merge page in step with the option.
	 */
	private boolean handleDeltaDDLFileMerge(){
		if( isDeltaDDLCompareRequired() ){
			CommandsDescriptor descr = m_utility.getChangeCommandsDescriptor();
			final String stmts = descr.getCommandString();
			if( stmts != null && stmts.length() != 0 ){
				try {
		            addToFileMergeView(m_deltaDDLPage.getFilePath(), stmts, GenerateCommandsWizard.DELTA_DDL_FILE);
		            hasGenCommands[DELTA_DDL_FILE] = true;
		        } catch (IOException e) {
		        	ChgMgrUiPlugin.log(e);
		        	return false;
		        } catch (CoreException e) {
		        	ChgMgrUiPlugin.log(e);
		        	return false;
		        }
			}
		} 
		else {
			getFileMergePage().remove(m_deltaDDLPage.getFilePath().toString());
			hasGenCommands[DELTA_DDL_FILE] = false;
		}
		return true;
	}
	
	/**
	 * Same flow for undo DDL, with the statements rendered by toDdl from the delta page's
	 * generated undo commands; when undo DDL is off, the staged undo file is removed by its path.
	 */
	private boolean handleUndoDDLFileMerge(){
		if( isUndoDDLCompareRequired() ){
			final String stmts = m_deltaDDLPage.getGeneratedUndoCommands().toDdl();
        	if( stmts != null && stmts.length() != 0 ){
				try {
					addToFileMergeView(m_deltaDDLPage.getUndoFilePath(), stmts, GenerateCommandsWizard.UNDO_DDL_FILE);
					hasGenCommands[UNDO_DDL_FILE] = true;
		        } catch (IOException e) {
		        	ChgMgrUiPlugin.log(e);
		        	return false;
		        } catch (CoreException e) {
					ChgMgrUiPlugin.log(e);
					return false;
				}
        	}
        }
		else {
			getFileMergePage().remove(m_deltaDDLPage.getUndoFilePath().toString());
			hasGenCommands[UNDO_DDL_FILE] = true;
		}
		return true;
	}

	/**
	 * p_filetype is one of the DELTA_DDL_FILE or UNDO_DDL_FILE indexes.
	 */
	private void addToFileMergeView(IPath p_srcpath, String p_statements, int p_filetype) 
	throws IOException, CoreException {
		getFileMergePage().add(p_srcpath, p_statements, p_filetype);
	}



    /**
	 * @return the filename of the Undo imports
	 */
	public String getUndoDataFilename(){
		// Replaces everything from the last underscore onward: "/p/deploy_undo.chx" becomes root
		// "/p/deploy" and then "/p/deploy_undoimport.chx". A path with no underscore gives index
		// -1, and substring throws.
		String filename = m_deltaDDLPage.getUndoFilePath().toString();
        String root = filename.substring( 0, filename.lastIndexOf("_") );
        return new StringBuffer( root ).append( "_undoimport." ).append( "chx" ).toString();
	}
	

	/**
	 * @return Returns the m_filesMergePage.
	 */
	public FileMergeWizardPage getFileMergePage() {
		return m_filesMergePage;
	}
	/**
	 * @return Returns the m_deplScrXMLModel.
	 */
	public DeploymentScriptEditingModel getDeplScrXMLModel() {
		return m_deplScrXMLModel;
	}
	/**
	 * @return Returns the m_baseDBModel.
	 */
	public Database getBaseDBModel() {
		return m_baseDBModel;
	}
	/**
	 * @return Returns the m_targetDBModel.
	 */
	public Database getTargetDBModel() {
		return m_targetDBModel;
	}
	
	private boolean isDeltaDDLCompareRequired(){
		return m_deltaDDLPage.isGeneratingDDL();
	}

	private boolean isUndoDDLCompareRequired(){
		return m_deltaDDLPage.isGeneratingUndoDDL();
	}
	
	/**
	 * Connects the file's path to the shared text file buffer manager and returns its buffer,
	 * which the caller must later disconnect by the same path. A connect failure is logged and
	 * null is returned.
	 */
	static ITextFileBuffer getBufferManager(IFile file) {
		ITextFileBuffer result = null;
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		try {
			fbm.connect(file.getFullPath(), null);
			result = fbm.getTextFileBuffer(file.getFullPath());
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
		return result;
	}
}
