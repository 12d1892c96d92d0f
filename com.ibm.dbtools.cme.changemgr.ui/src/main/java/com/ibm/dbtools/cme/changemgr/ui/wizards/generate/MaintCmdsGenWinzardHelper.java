/*
 * Drives a wizard that generates maintenance scripts (package cache flush, rebind, RUNSTATS) and
 * authorization scripts, and optionally their undo scripts, for a set of change commands.
 * getWizardPages builds the options, schema-selection and package-selection pages.
 * preProcessNextPage initializes a page before it is shown, and postProcessCurrentPage passes
 * choices on from the page being left; on the last input page it regenerates every script. Text
 * for a script whose file already exists goes to the file merge page, while text for a new file
 * waits in m_chgFilesForCommit until commitFiles writes it through Eclipse text file buffers. The
 * setters, including setFileMergePage, must run before the page callbacks.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.DBObjectSelectionWizardPage;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class MaintCmdsGenWinzardHelper {
	
	/**
	 * Keys into m_chgFilesForCommit; commitFiles maps each key back to the IFile field for that
	 * kind of script.
	 */
	private static final int MAINT_CMD = 0;
	private static final int AUTH_CMD = 1;
	private static final int UNDO_MAINT_CMD = 2;
	private static final int UNDO_AUTH_CMD = 3;
	private RebindPkgUserInputPage m_maintCmdsGenOptionsPage;
	private DBObjectSelectionWizardPage m_dbSchemaSelectPage;
	private DatabasePackageSelectionPage m_packageSelectionPage;
	private FileMergeWizardPage m_fileMergePage;
	/**
	 * Forward change commands handed to the package selection page; set either directly or by
	 * parsing a command file.
	 */
	private ChangeList m_changeCommands;
	private ChangeList m_undoChangeCommands;
	private String m_defCmdFileNamePrefix;
	private String m_cmdFileLocationStr;
	/**
	 * These four flags tell whether the last generation produced a script of each kind, either
	 * queued for commit or sent to the merge page; removeFileFromFileMergePage resets all of them
	 * to false.
	 */
	private boolean m_hasAuthFile = false;
	private boolean m_hasMaintFile = false;
	private boolean m_hasUndoAuthFile = false;
	private boolean m_hasUndoMaintFile = false;
	private IFile m_maintCmdsFile;
	private IFile m_authCmdsFile;
	private IFile m_undoAuthCmdsFile;
	private IFile m_undoMaintCmdsFile;
	private Database m_targetMdl;
	private Database m_baseMdl;
	private Object[] m_schemaFilters;
	private ConnectionInfo m_connectionInfo;
	private boolean m_genUndoCmds;
	/**
	 * Passed unchanged to the options page constructor.
	 */
	private ArrayList m_existingMaintCmdFileNames;
	private ArrayList m_existingUndoMaintCmdFileNames;
	/**
	 * Pending contents for new files, keyed by a command-type Integer; replaced by an empty map
	 * before each regeneration so scripts from an earlier pass are not committed.
	 */
	private HashMap m_chgFilesForCommit = new HashMap();
	private String m_instanceName;
	

	public void setChangeCommands(ChangeList p_chgList) {
		m_changeCommands = p_chgList;
	}
	

	/**
	 * @param p_chgFile
	 */
	public void setChangeCommands(IFile p_chgFile) {	
		// A parse error yields an empty list rather than null.
		m_changeCommands = createChangeListFromCmdFile(p_chgFile);

	}
	public void setDefaultCommandFileNamePrefix(String p_defCmdFileNamePrefix) {
		m_defCmdFileNamePrefix = p_defCmdFileNamePrefix;
	}
	public void setCmdFilePathStr(String p_cmdFileLocationStr) {
		m_cmdFileLocationStr = p_cmdFileLocationStr ;
	}

	public void setConnectionInfo(ConnectionInfo p_conn){
		m_connectionInfo = p_conn;
	}
	

	/**
	 * Retrieve the wizard pages so they can be added to the wizard.
	 * @param p_deplScrXMLModel 
	 * @return the list of wizard pages
	 */
	public ArrayList getWizardPages(DeploymentScriptEditingModel p_deplScrXMLModel)
	{
		// m_cmdFileLocationStr must already be set because toString is called on it; the pages are
		// kept in fields because the later callbacks identify them by reference.
		ArrayList pages = new ArrayList();
		//Page 0:  Maintenance Commands Generation Options Page (Rebind, RUNSTATS and Authorization)
		
		m_maintCmdsGenOptionsPage = new RebindPkgUserInputPage(
				m_defCmdFileNamePrefix, m_cmdFileLocationStr.toString() ,p_deplScrXMLModel, m_existingMaintCmdFileNames,
				m_existingUndoMaintCmdFileNames);
		m_maintCmdsGenOptionsPage.setTitle(IAManager.getString("RebindCommandGenWizard.REBIND_INPUTPAGE_TITLE")); //$NON-NLS-1$
		m_maintCmdsGenOptionsPage.setDescription(IAManager.getString("RebindCommandGenWizard.REBIND_INPUTPAGE_DESC")); //$NON-NLS-1$
		pages.add(m_maintCmdsGenOptionsPage);

		//Page 1:  Select the schemas required for rebind, RUNSTATS commands.
		m_dbSchemaSelectPage  = new DBObjectSelectionWizardPage("DB Schema Selection Page");
		m_dbSchemaSelectPage.setDescription(IAManager.getString("RebindCommandGenWizard.REBIND_SELECTSCHEMA_PAGE_DESC")); //$NON-NLS-1$
		pages.add(m_dbSchemaSelectPage);
		
		//Page 2:  Select the packages
		m_packageSelectionPage = new DatabasePackageSelectionPage("DB Package Selection Page");
		pages.add(m_packageSelectionPage);
						
		// Links the options page to the package page so the options page can use the package
		// selections.
		m_maintCmdsGenOptionsPage.setPackageSelectionPage(m_packageSelectionPage);
		
		return pages;
	}

	public RebindPkgUserInputPage getMaintCmdsGenOptionsPage() {
	return m_maintCmdsGenOptionsPage;
	}
	
	public DatabasePackageSelectionPage getDBPackSelectionWizardPage(){
		return m_packageSelectionPage;
	}
	
	public DBObjectSelectionWizardPage getDBSchemaSelectionPage() {
		return m_dbSchemaSelectPage;
	}

	/**
	 * The wizard can finish when the options page is complete and the
	 * schema and package selection pages are complete or can be skipped.
	 * @return boolean
	 */
	public boolean canFinish() {
		// Needs all three page fields, so getWizardPages must have run; a selection page counts
		// when it is complete or can be skipped.
		boolean canFinish = false;
		if(m_maintCmdsGenOptionsPage.isPageComplete() &&
				(m_packageSelectionPage.isPageComplete() || m_packageSelectionPage.canSkipPage()) &&
				(m_dbSchemaSelectPage.isPageComplete() || m_dbSchemaSelectPage.canSkipPage())
		  ){
			canFinish = true;
		}
				
		return canFinish;
	}

	public void postProcessCurrentPage(IWizardPage wizardPage){
		// Page identity is compared by reference, so only the exact instances built in
		// getWizardPages match.
		if (wizardPage == m_maintCmdsGenOptionsPage){
			//Communicate to the schema selection page that rebind is selected on the option page.
			m_dbSchemaSelectPage.setGenRebindSelected(m_maintCmdsGenOptionsPage.isGenerateRebindCommandsSelected());
			//Communicate to the package selection page that rebind is selected or not.
			m_packageSelectionPage.setGenRebindCmdsEnabled(m_maintCmdsGenOptionsPage.isGenerateRebindCommandsSelected());
		}

		// Scripts are rebuilt only when the last input page is left, so they reflect the final
		// choices; clearing first means an option switched off leaves no stale script behind.
		if (isLastDataPreservationPage(wizardPage)) {
			removeMaintCmdFiles();
			createMaintCmdFiles();
		}
		
	}
	private void removeMaintCmdFiles() {
		// We need to remove all the added file so that the file merger page knows that no more pages are added to it and its issues with files that don't exists.
		//Get rid of the old file contents... but only it was added!
		m_chgFilesForCommit = new HashMap();
		removeFileFromFileMergePage();
	}
	
	private void createMaintCmdFiles() {
		try {
			// Forward maintenance commands use the target model with undo set to false; the undo
			// pass below uses the base model.
			if (isGenMaintCmdsSelected()) {
				ChangeList stmts = m_maintCmdsGenOptionsPage.getMaintenanceCommands(m_targetMdl, false);
				if (stmts!=null) {
					if(stmts.size()>0){
						
						// If the named file already exists, the text goes to the merge page for
						// the user to merge; otherwise it is queued under MAINT_CMD. A null or
						// empty list creates nothing and leaves the flag false.
						m_maintCmdsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(m_maintCmdsGenOptionsPage.getMaintCmdsFileName()));
						if(m_maintCmdsFile.exists()){
							addFileToFileMergePage(stmts.toString(), 5, m_maintCmdsGenOptionsPage.getMaintCmdsFileName());	
							m_hasMaintFile = true;
						}else{
							writeToFile(stmts.toString(), MaintCmdsGenWinzardHelper.MAINT_CMD);	
							m_hasMaintFile = true;
						}
					}
				}
				if (m_genUndoCmds) {
					// m_genUndoCmds is true here, so this asks for undo commands built from the
					// base model.
					stmts = m_maintCmdsGenOptionsPage.getMaintenanceCommands(m_baseMdl, m_genUndoCmds);
					if (stmts!=null) {
						if(stmts.size()>0) {
							m_undoMaintCmdsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(m_maintCmdsGenOptionsPage.getMaintCmdsFileNameForUndo()));
							if(m_undoMaintCmdsFile.exists()){
								addFileToFileMergePage(stmts.toString(), 8, m_maintCmdsGenOptionsPage.getMaintCmdsFileNameForUndo());
								m_hasUndoMaintFile = true;
							}else {
								writeToFile(stmts.toString(), MaintCmdsGenWinzardHelper.UNDO_MAINT_CMD);
								m_hasUndoMaintFile = true;						
							}
						}
					}
				}
			}
			if (isGenAuthCmdsSelected()) {
				//Get the persistence manager;
				PersistenceManager pMgr = new PersistenceManager(m_connectionInfo.getSharedConnection(), m_connectionInfo.getURL(), m_connectionInfo.getUserName(), m_connectionInfo.getPassword());
				pMgr.setInstanceName(m_instanceName);
				// Each authorization script is terminated with the plugin's default script
				// terminator.
				char stmt_term = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
				ChangeList authStmts = m_maintCmdsGenOptionsPage.generateAuthorizationCommands(pMgr, stmt_term, m_targetMdl);
				if (authStmts!=null) {
					if(authStmts.size()>0) {
						m_authCmdsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(m_maintCmdsGenOptionsPage.getAuthCmdsFileName()));
						if(m_authCmdsFile.exists()){
							addFileToFileMergePage(authStmts.toString(), 6, m_maintCmdsGenOptionsPage.getAuthCmdsFileName());
							m_hasAuthFile = true;
						}else {
							writeToFile(authStmts.toString(), MaintCmdsGenWinzardHelper.AUTH_CMD);
							m_hasAuthFile = true;
						}
					}
				}
				if (m_genUndoCmds) {
					// Undo authorization reuses the same manager and terminator but takes no
					// model.
					ChangeList undoAuthStmts = m_maintCmdsGenOptionsPage.generateUndoAuthorizationCommands(pMgr, stmt_term);
					if (undoAuthStmts!=null) {
						if (undoAuthStmts.size()>0) {
							m_undoAuthCmdsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(m_maintCmdsGenOptionsPage.getUndoAuthCmdsFileName()));
							if (m_undoAuthCmdsFile.exists()) {
								addFileToFileMergePage(undoAuthStmts.toString(), 7, m_maintCmdsGenOptionsPage.getUndoAuthCmdsFileName());
								m_hasUndoAuthFile = true;
							} else {
								writeToFile(undoAuthStmts.toString(), MaintCmdsGenWinzardHelper.UNDO_AUTH_CMD);
								m_hasUndoAuthFile = true;
							}
						}
					}
				}
			}
		} catch (IllegalStateException e) {
			// Only IllegalStateException is caught and logged; scripts already queued or merged
			// before the failure, and their flags, stay as they are.
			ChgMgrUiPlugin.logException(e);
		}
	}


	public void setTargetModel(Database p_target) {
		m_targetMdl = p_target;
	}


	//We should reload the package when the schemas to be used for gen rebind are changed
	private boolean reloadPackages(){
		// Tells the package page to reload when the schema selection has changed.
		return m_dbSchemaSelectPage.getSelectionChanged();		
	}

	public void preProcessNextPage(IWizardPage wizardPage) {
		// Entering the options page again drops the merge entries and flags from an earlier pass.
		if (wizardPage == m_maintCmdsGenOptionsPage){
			//Get rid of the old file contents... but only it was added!
			removeFileFromFileMergePage();
		}			
		if (wizardPage == m_dbSchemaSelectPage) {
			// Arrays.copyOf turns the Object[] filters into a String[] and throws
			// ArrayStoreException if any element is not a String; null filters stay null.
			m_dbSchemaSelectPage.initializeDBSchemaPage(m_connectionInfo, m_schemaFilters == null ? null : java.util.Arrays.copyOf(m_schemaFilters, m_schemaFilters.length, String[].class));
			m_dbSchemaSelectPage.setGenRebindSelected(m_maintCmdsGenOptionsPage.isGenerateRebindCommandsSelected());
		}
		if (wizardPage == m_packageSelectionPage) {			
			// The package page gets the connection, the chosen schema, the scope-limit option, the
			// forward and undo changes, a fixed false, the reload flag and the rebind choice.
			m_packageSelectionPage.initializePage(m_connectionInfo, getDBSchemaSelectionPage().getSchema(),
					(m_maintCmdsGenOptionsPage.limitScopeOfGen()), m_changeCommands, m_undoChangeCommands, false,reloadPackages(), m_maintCmdsGenOptionsPage.isGenerateRebindCommandsSelected());
		}

		}

	
	private EObject[] getSchemaObjects(Database p_DB){
		ArrayList schemaList = new ArrayList(); 
		EList schemas = p_DB.getSchemas();
		for (Iterator it = schemas.iterator(); it.hasNext();) {
			Schema schema = (Schema) it.next();
			String schemaName = schema.getName();
			if (!schemaName.equals("SYSIBM")){
				schemaList.add(schema);
			}
		}
		return (EObject[]) schemaList.toArray(new EObject[schemaList.size()]);
	}
	
	/**
	 * Create an command list from the dummy file that was created to hold the changes
	 * @param p_chgFile
	 */
	private ChangeList createChangeListFromCmdFile(IFile p_chgFile) {
		
		// Reads the text through the shared text file buffer rather than the file's stream.
		IDocument doc = getDocument(p_chgFile);
		
		ChangeList list=  null;
		StringReader rdr = new StringReader(doc.get());
		try {
			// Parses with a null first argument, the plugin's default terminator and no progress
			// reporting; each parser exception type is logged in formatted form and replaced by an
			// empty list.
			ChangeList result = ChgMgrUiPlugin.getDefault().getChangeManager()
					.toChangeList(null, rdr,
							IAManager.getString("EditCommandsWizardPage.CommandSourceIdentifier"), //$NON-NLS-1$
							ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(),
							new NullProgressMonitor());
			list=  result;
		} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
			ChgMgrUiPlugin.logErrorMessage(com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
			return new ChangeList();
		} catch (LuwParserRuntimeException e) {
			ChgMgrUiPlugin.logErrorMessage(CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
			return new ChangeList();
		}
		disconnectFromFileBuffer(p_chgFile);
		return list;
		
	}	
	

	private void removeFileFromFileMergePage() {
		// Merge entries are removed by file name; the undo names are removed only when undo
		// generation is on, but all four flags are reset either way.
		m_fileMergePage.remove(m_maintCmdsGenOptionsPage.getMaintCmdsFileName());
		m_fileMergePage.remove(m_maintCmdsGenOptionsPage.getAuthCmdsFileName());
		if (m_genUndoCmds) {
			m_fileMergePage.remove(m_maintCmdsGenOptionsPage.getMaintCmdsFileNameForUndo());
			m_fileMergePage.remove(m_maintCmdsGenOptionsPage.getUndoAuthCmdsFileName());		
		}
		m_hasUndoMaintFile = false;
		m_hasUndoAuthFile = false;
		m_hasAuthFile = false;
		m_hasMaintFile = false;
	}

	private void addFileToFileMergePage(String stmts, int fileType, String filename) {
		try{
			// Failures are logged, not thrown, so generation moves on to the next script and the
			// caller still sets its flag.
			m_fileMergePage.add(new Path(filename), stmts, fileType);
		}catch(IOException e){
			ChgMgrUiPlugin.log(e);
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
	}

	private boolean isGenAuthCmdsSelected() {
		return m_maintCmdsGenOptionsPage.isGenerateAuthorizationCommands();
	}


	public boolean hasMaintCmdsFile() {
	return m_hasMaintFile;
	}


	public boolean hasAuthCmdsFile() {
	return m_hasAuthFile;
	}


	public boolean hasUndoMaintCmdsFile() {
		return m_hasUndoMaintFile;
	}


	public boolean hasUndoAuthCmdsFile() {
		return m_hasUndoAuthFile;
	}


	private void writeToFile(String string, int cmdType) {
		// Only records the text; nothing is written until commitFiles, and a second write of the
		// same type replaces the first.
		m_chgFilesForCommit.put(new Integer(cmdType), string);	
	}


	public void commitFiles() {
		// For each queued script the target starts as the maintenance file and is replaced for the
		// other three types; for example key 3 (UNDO_AUTH_CMD) selects m_undoAuthCmdsFile.
		Set cmdTypes = m_chgFilesForCommit.keySet();
		for( Iterator it = cmdTypes.iterator(); it.hasNext();){				
			Integer cmdTypeObject = (Integer) it.next();
			int cmdType = cmdTypeObject.intValue();
			String cmdStr = (String) m_chgFilesForCommit.get(cmdTypeObject);
			IFile file = m_maintCmdsFile;
			if (cmdType == AUTH_CMD){
				file = m_authCmdsFile;
			}
			if (cmdType == UNDO_AUTH_CMD){
				file = m_undoAuthCmdsFile;
			}
			if (cmdType == UNDO_MAINT_CMD){
				file = m_undoMaintCmdsFile;
			}
			
			// A null document skips the write; otherwise the buffer is set, committed with
			// overwrite and the project refreshed one level deep so the workspace sees the file.
			IDocument doc = getDocument(file);
			if(doc != null){
				doc.set(cmdStr);
				commitFileBuff(file);
				
				try
				{
					file.getProject().refreshLocal(
							IResource.DEPTH_ONE,
							new NullProgressMonitor());
				}
				catch (CoreException e)
				{
					ChgMgrUiPlugin.logException(e);
				}
			}
			
		// Runs for every queued entry, whether or not a document was obtained.
		disconnectFromFileBuffer(file);
		}
	}


	private void commitFileBuff(IFile file)
	{
		// Looks up the buffer by the file's local location; a commit failure is logged and the
		// loop continues.
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
        
		try {
	        boolean overwrite=true;
			fbm.getTextFileBuffer(file.getLocation())
					.commit(new NullProgressMonitor(),overwrite);
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
		
	}
	private static void disconnectFromFileBuffer(IFile file)
	{
        
        // The disconnect always runs, but the connect before it happens only for a file that
        // exists; a CoreException is logged, not thrown.
        ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
        
		try {
			if(file.exists())
		           fbm.connect(file.getLocation(), null );
		       
			fbm.disconnect(file.getLocation(), null );
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}  
		
	}

	private IDocument getDocument(IFile file)
	{
        ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
         
		
        try
		{
        
			// A null file gives a null document; otherwise the buffer is connected by local
			// location and left connected for the caller.
			if(file == null )
			  return null ;	   	
		
			 fbm.connect(file.getLocation(), null );
		       

		       ITextFileBuffer result = fbm.getTextFileBuffer(file.getLocation());
		       if( result == null ){
		           // The logged message ends with the file's workspace path.
		           ChgMgrUiPlugin.logErrorMessage(new StringBuffer(String.valueOf(IAManager.getString("MaintCmdsGenWinzardHelper.FAILED_TO_ACQUIRE_BUFF_MSG"))).append(file.getFullPath()).toString()); //$NON-NLS-1$
		           return null ;
		       }
		       
			
		   return result.getDocument();	   	
		   
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
             return null;
		}
	}
		

	protected InputStream getContents(IFile p_file) {
		// Returns null for a null file or when reading fails; the caller owns and must close any
		// stream returned.
		InputStream sql = null;
		
		if( (p_file != null)  )
		{
			try
			{
				sql = p_file.getContents(); 
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
		}
		
		return sql; 
	}


	/**
	 * @param mergePage
	 */
	public void setFileMergePage(FileMergeWizardPage mergePage) {
		m_fileMergePage = mergePage;
		
	}

	/**
	 * True for any of the three pages built by getWizardPages.
	 */
	public boolean isMaintCommandsGenPage(IWizardPage wizardPage) {
		if((wizardPage == m_maintCmdsGenOptionsPage 	||
		wizardPage == m_dbSchemaSelectPage ||
		wizardPage == m_packageSelectionPage)){
			return true;
		}else{
		return false;
		}
	}


	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. "
			+ "All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Ltd."; //$NON-NLS-1$
	}


	/**
	 * @param filters
	 */
	public void setSchemaFilters(Object[] filters) {
		m_schemaFilters = filters;
	}
	
	/**
	 * With rebind off, the options page is the last input page; otherwise the package page is. For
	 * example, rebind selected and leaving the options page gives false, so nothing is generated
	 * yet.
	 */
	private boolean isLastDataPreservationPage(IWizardPage wizardPage) {
		if (wizardPage == m_maintCmdsGenOptionsPage   					
				&& !m_maintCmdsGenOptionsPage.isGenerateRebindCommandsSelected()) {
			return true;
		}
		if (wizardPage == m_packageSelectionPage)
			return true;
		
		return false;

	}
	
	/**
	 * True when any one of flush package cache, rebind or RUNSTATS is selected.
	 */
	public boolean isGenMaintCmdsSelected() {
		if (m_maintCmdsGenOptionsPage.isGenerateFlushPkgCacheCmdSelected() ||
		m_maintCmdsGenOptionsPage.isGenerateRebindCommandsSelected() ||
		m_maintCmdsGenOptionsPage.isGenerateRunstatsCommandsSelected()) {
			return true;
		}
		return false;
	}


	/**
	 * Read by createMaintCmdFiles and removeFileFromFileMergePage, so it must be set before the
	 * pages are processed.
	 */
	public void setGenUndoFlag(boolean genUndo) {
		m_genUndoCmds = genUndo;
	}


	public void setUndoChgCommands(ChangeList undoChgs) {
		m_undoChangeCommands = undoChgs;
	}
	
	/**
	 * @param chgCmdFile
	 */
	public void setChangeCommandsFile(IFile chgCmdFile) {	
		m_changeCommands = createChangeListFromCmdFile(chgCmdFile);

	}


	public IFile getAuthCmdsFile() {
		return m_authCmdsFile;
	}


	public IFile getMaintCmdsFile() {
		return m_maintCmdsFile;
	}


	public void setExistingMaintCmdFileNames(ArrayList existingMaintenanceCommandFileNames) {
	    m_existingMaintCmdFileNames = existingMaintenanceCommandFileNames;
    }


    public void setExistingUndoMaintCmdFileNames(ArrayList existingUndoMaintCommandFileNames) {
        m_existingUndoMaintCmdFileNames = existingUndoMaintCommandFileNames;
    }


    /**
     * Sets both models; the base model is used only for undo maintenance commands.
     */
    public void setDBModels(Database baseMdl, Database targetMdl) {
        m_baseMdl = baseMdl;
        m_targetMdl = targetMdl;
    }


	public void setInstanceName(String instanceName) {
		m_instanceName = instanceName;
	}
}
