/*
 * Builds and drives the data-preservation pages of a change-deployment wizard, then turns the
 * user's choices into unload, reload and undo-reload command files. A caller first supplies models
 * or a change-command file, then calls getWizardPages, which creates the shared
 * GenDataPrersrvCmdsMetadata object that the pages work against. The wizard calls
 * preProcessNextPage and postProcessCurrentPage as pages change. When both models are missing,
 * they are rebuilt from the live connection and the change commands before the mapping page is
 * used. Leaving the last data-preservation page fills the load, unload and undo-load
 * CommandsDescriptor objects, whose commit flags record which outputs reached the file merge page.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.datatools.internal.core.util.DatabaseREProvider;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.util.DisplayMessage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.DBAuthenticationWizardPage;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.exception.SemanticAnalysisException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.CatalogUtil;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class DataPreservationWizardHelper
{
	/**
	 * Shared state for all data pages; it is replaced each time getWizardPages runs, so setters
	 * that forward to it only reach the current instance.
	 */
	private GenDataPrersrvCmdsMetadata m_metadata;
	private ConnectionInfo m_connInfo;
	private IWizardContainer m_wizContainer;
	
	/**
	 * Model of the database before the change commands run; it may be built from the connection in
	 * initDB_Models.
	 */
	private Database m_baseModel;
	private Database m_targetModel;  // DDL from change command is applied to base model
	private String m_defCmdFileNamePrefix;
	private String m_cmdFileLocationStr;
	/**
	 * Workspace path of the undo-reload command file, used both when generating it and when
	 * removing it from the merge page.
	 */
	private String m_undoimpCmdFileName;
	private boolean m_genUndoCmds;
	/**
	 * When false, the connection-based getWizardPages overload adds the authentication page.
	 */
	private boolean m_skipAuthentocation;
	
	/**
	 * Copied into the metadata as the separate-import-location flag, so it must be set before
	 * getWizardPages is called.
	 */
	private boolean m_isForDataMig = false;
	
	/**
	 * Commit flags on these descriptors start false and turn true only when their generated text
	 * is handed to the merge page.
	 */
	private CommandsDescriptor 		m_loadDescriptor 		= new CommandsDescriptor(); //$NON-NLS-1$
	private CommandsDescriptor 		m_unloadDescriptor 		= new CommandsDescriptor(); //$NON-NLS-1$
	private CommandsDescriptor 		m_undoLoadDescriptor 	= new CommandsDescriptor(); //$NON-NLS-1$

	private CommandsDescriptor 		m_changeCommandsDescriptor 		= new CommandsDescriptor(); 
	private CommandsDescriptor 		m_undoCommandsDescriptor 		= new CommandsDescriptor(); 
	
	private DBAuthenticationWizardPage m_authenticationPage;
	private GenDataPresrvUserInputPage m_dataOptionsPage;
	private GenDataPresrvMapTablePkeysPage m_dataMappingPage;
	private GenDataPresrvCustExpCmdsPage m_custExpCmdsPage;
	private GenDataPresrvCustImpCmdsPage m_custImpCmdsPage;
	private GenDataPresrvValidationPage m_validateImpExpPage;
	private FileMergeWizardPage m_fileMergePage;
	
	/**
	 * Stores the output location, file-name prefix and connection, then clears every descriptor's
	 * commit flag so nothing counts as generated yet.
	 */
	public DataPreservationWizardHelper(String p_defCmdFileNamePrefix, String p_cmdFileLocationStr, ConnectionInfo p_connInfo)
	{
		m_defCmdFileNamePrefix = p_defCmdFileNamePrefix;
		m_cmdFileLocationStr = p_cmdFileLocationStr;
		m_connInfo = p_connInfo;

		uncommitCommandsDescriptors();
	}
	
	/**
	 * Variant used when both models are already known, so the connection is not needed to build
	 * them later.
	 */
	public DataPreservationWizardHelper(String p_defCmdFileNamePrefix, String p_cmdFileLocationStr, ConnectionInfo p_connInfo, Database p_baseModel, Database p_targetModel)
	{
		this(p_defCmdFileNamePrefix, p_cmdFileLocationStr, p_connInfo);

		setModelsForCmdGen(p_baseModel, p_targetModel);
	}
	
	/**
	 * Variant used when only a change-command file is known; the file is parsed right away into
	 * the change-commands descriptor.
	 */
	public DataPreservationWizardHelper(String p_defCmdFileNamePrefix, String p_cmdFileLocationStr, ConnectionInfo p_connInfo, IFile p_chgFile)
	{
		this(p_defCmdFileNamePrefix, p_cmdFileLocationStr, p_connInfo);
		
		setChangeCommandsFile(p_chgFile);
	}
	
	public void setModelsForCmdGen(Database p_baseModel, Database p_targetModel)
	{
		setBaseModel(p_baseModel);
		setTargetModel(p_targetModel);
	}
	
	/**
	 * Before getWizardPages the metadata is null, so only the field is kept and
	 * createDataPreservMetadata passes it on later.
	 */
	public void setBaseModel(Database p_bDatabase)
	{
		m_baseModel = p_bDatabase;
		if(getMetadata() != null)
			getMetadata().setBaseModel(p_bDatabase);
	}
	public void setTargetModel(Database p_tDatabase)
	{
		if(getMetadata() != null)
			getMetadata().setTargetModel(p_tDatabase);
		
		m_targetModel = p_tDatabase;
	}

	/**
	 * Parses the file into a change list; a null file or a parse error yields an empty list rather
	 * than null.
	 */
	public void setChangeCommandsFile(IFile p_chgFile)
	{
		getChangeCommandsDescriptor().setFile(p_chgFile);
		getChangeCommandsDescriptor().setCommands(createChangeListFromCmdFile(p_chgFile));
					
		if(m_metadata != null)
			m_metadata.setChangeCommands(getChangeCommandsDescriptor().getCommands());
	}
	
	public void setChangeCommands(ChangeList chgCommands)
	{
		getChangeCommandsDescriptor().setCommands(chgCommands);
		// Needs the metadata, so it may only be called after getWizardPages.
		m_metadata.setChangeCommands(chgCommands);
	}

	public void setUndoChgCommands(ChangeList undoChgs)
	{
		m_metadata.setUndoCommands(undoChgs);
	}

	/**
	 * The flag is read by the generation runnable to decide whether an undo-reload file is
	 * produced; it also needs the metadata to exist.
	 */
	public void setGenUndoFlag(boolean genUndo)
	{
		m_genUndoCmds = genUndo;
		m_metadata.setUndoEnabled(genUndo);
	}
	
	public void setUndoDataFileName(String undoDataFilename)
	{
		m_undoimpCmdFileName = undoDataFilename;
	}
	
	public void setFileMergePage(FileMergeWizardPage mergePage)
	{
		m_fileMergePage = mergePage;
	}
	
	/**
	 * Overload without an authentication page; the unload and reload files go to the caller's path
	 * and prefix instead of the ones given at construction.
	 */
	public ArrayList getWizardPages(IWizardContainer p_wizContainer, String p_impExpCmdFilePath, String p_impExpCmdFileNamePrefix, DeploymentScriptEditingModel p_deplScrXMLModel)
	{
		ArrayList pages = new ArrayList();
		
		m_wizContainer = p_wizContainer;
		
		// The metadata must exist before the pages are built, since each page is handed this
		// instance.
		createDataPreservMetadata(p_deplScrXMLModel);
		
		m_dataOptionsPage = new GenDataPresrvUserInputPage(p_impExpCmdFilePath, p_impExpCmdFileNamePrefix,	p_deplScrXMLModel, m_metadata);
		m_dataOptionsPage.setTitle(IAManager.getString("GenerateCommandsWizard.DataOptionsPageTitle")); //$NON-NLS-1$
		m_dataOptionsPage.setDescription(IAManager.getString("GenerateCommandsWizard.DataOptionsPageDescription")); //$NON-NLS-1$
		pages.add(m_dataOptionsPage);
		
		pages = createRemainingPages(pages);
		
		return pages;
	}
	
	public ArrayList getWizardPages(IWizardContainer p_wizContainer, DeploymentScriptEditingModel p_deployScrXML)
	{
		ArrayList pages = new ArrayList();	
		
		m_wizContainer = p_wizContainer;
		
		//// Create metadata
		createDataPreservMetadata(p_deployScrXML);

		if(!m_skipAuthentocation)
		{
			m_authenticationPage = new DBAuthenticationWizardPage();
			m_authenticationPage.setConnectionInfo(m_connInfo);
			// The page is always added, but it is only shown when the connection is closed and
			// connection details exist.
			m_authenticationPage.setShowPage(authenticationIsReqd());
			pages.add(m_authenticationPage);
		}

		m_dataOptionsPage = new GenDataPresrvUserInputPage(m_cmdFileLocationStr, m_defCmdFileNamePrefix, p_deployScrXML, m_metadata); //$NON-NLS-1$
		m_dataOptionsPage.setTitle(IAManager.getString("GenerateCommandsWizard.DataOptionsPageTitle")); //$NON-NLS-1$
		m_dataOptionsPage.setDescription(IAManager.getString("GenerateCommandsWizard.DataOptionsPageDescription")); //$NON-NLS-1$
		pages.add(m_dataOptionsPage);
		
		pages = createRemainingPages(pages);
		
		return pages;
	}
	
	private void createDataPreservMetadata(DeploymentScriptEditingModel xmlModel)
	{
		// Captures the current model fields; when they are still null here, preProcessNextPage
		// fills them before the mapping page.
		m_metadata = new GenDataPrersrvCmdsMetadata(m_wizContainer, m_baseModel, m_targetModel, xmlModel);
		m_metadata.setDataPreservationEnabled(true);
		// Undo generation starts off and is turned on only through setGenUndoFlag.
		m_metadata.setUndoEnabled(false);
		m_metadata.setNeedSeparateImpLoc(m_isForDataMig);
		m_metadata.setChangeCommands(getChangeCommandsDescriptor().getCommands());
	}
	
	/**
	 * Appends mapping, custom export, custom import and validation pages in that order;
	 * isLastDataPreservationPage depends on this order.
	 */
	private ArrayList createRemainingPages(ArrayList pages)
	{
		m_dataMappingPage = new GenDataPresrvMapTablePkeysPage(this);
		m_dataMappingPage.setTitle(IAManager.getString("GenerateCommandsWizard.MapEntriesTitle")); //$NON-NLS-1$
		m_dataMappingPage.setDescription(IAManager.getString("GenerateCommandsWizard.MAPPING_PAGE_DESC")); //$NON-NLS-1$
		pages.add(m_dataMappingPage);
		
		m_custExpCmdsPage = new GenDataPresrvCustExpCmdsPage(m_metadata);
		m_custExpCmdsPage.setTitle(IAManager.getString("GenerateCommandsWizard.CustomizeExportPageTitle")); //$NON-NLS-1$
		m_custExpCmdsPage.setDescription(IAManager.getString("GenerateCommandsWizard.CustomizeExportDescription")); //$NON-NLS-1$
		pages.add(m_custExpCmdsPage);
		
		m_custImpCmdsPage = new GenDataPresrvCustImpCmdsPage(m_metadata);
		m_custImpCmdsPage.setTitle(IAManager.getString("GenerateCommandsWizard.CustomizeImportPageTitle")); //$NON-NLS-1$
		m_custImpCmdsPage.setDescription(IAManager.getString("GenerateCommandsWizard.CustomizeImportDescription")); //$NON-NLS-1$
		pages.add(m_custImpCmdsPage);
		
		m_validateImpExpPage = new GenDataPresrvValidationPage(IAManager.getString("GenerateCommandsWizard.ValidateDataPresTitle"), m_metadata); //$NON-NLS-1$
		m_validateImpExpPage.setTitle(IAManager.getString("GenerateCommandsWizard.ValidateDataPresTitle")); //$NON-NLS-1$
		m_validateImpExpPage.setDescription(IAManager.getString("GenerateCommandsWizard.ValidateDataPresDescription")); //$NON-NLS-1$
		pages.add(m_validateImpExpPage);

		
		return pages;
	}
	
	/**
	 * Only the options and mapping pages decide this; the later pages may be left incomplete
	 * without blocking Finish.
	 */
	public boolean canFinish()
	{
		boolean canFinish = false;
		
		if((m_dataOptionsPage.isPageComplete() || m_dataOptionsPage.canSkipPage()) &&
		        ((m_dataMappingPage.isPageComplete() || m_dataMappingPage.canSkipPage())))
			canFinish = true;
		
		return canFinish;
	}
	
	/**
	 * Leaving the options page saves its choices into the metadata and the deployment-script XML;
	 * leaving the last data page regenerates the command files.
	 */
	public void postProcessCurrentPage(IWizardPage wizardPage)
	{
		if(wizardPage == m_dataOptionsPage)
		{
			m_metadata.setDatafileLocation(m_dataOptionsPage.getUnloadDataFileLocation());
			((GenDataPresrvUserInputPage)wizardPage).updateCmdOptionsInDSXML();
			
			// If user changed options of data unload/reload on the Data Options page,
			// reset the unload/reload providers to the default ones, and recreate
			// the data preservation entries.
			if (m_dataOptionsPage.isDataPreservationEntriesDirty())
			{
				ResetDataPreservationProviders resetProviders = new ResetDataPreservationProviders();

				try 
				{
					m_wizContainer.run(false, false, resetProviders);
				} 
			    catch(InvocationTargetException e) 
			    {
			    	ChgMgrUiPlugin.log(e); //handled
			    } 
			    catch(InterruptedException e)
			    {
			    	ChgMgrUiPlugin.log(e); //handled
			    }
			}
		}
		
		//// Generate Import/Export commands
		if(isLastDataPreservationPage(wizardPage))
		{
			// Clears old results first so a second pass through the pages does not leave stale
			// commit flags or duplicate merge entries.
			uncommitCommandsDescriptors();
			removeFileFromFileMergePage();
			try 
		    {
				// Generation is cancelable; any failure is only logged, leaving the affected
				// descriptors uncommitted.
				m_wizContainer.run(false, true, new ExpImpFileContentsGenerationRunnable());
		    } 
		    catch(InvocationTargetException e) 
		    {
		    	ChgMgrUiPlugin.log(e); //handled
		    } 
		    catch(InterruptedException e)
		    {
		    	ChgMgrUiPlugin.log(e); //handled
		    }
		}
	}
		
	/**
	 * Called before a page is shown; only the mapping page needs the models, so they are built
	 * lazily from the connection.
	 */
	public void preProcessNextPage(IWizardPage wizardPage)
	{
		if(wizardPage == m_dataMappingPage)
		{
			//// Set Base/Target Model if not previously initialized.
			if(m_metadata.getBaseModel() == null && m_metadata.getTargetModel() == null)
			{
				initDB_Models(m_connInfo);

				m_metadata.setBaseModel(m_baseModel);
				m_metadata.setTargetModel(m_targetModel);
			}	
		}
	}

	public IWizardPage getStartingPage()
	{
		// Shows the authentication page first only when the connection is closed and connection
		// details exist.
		if(authenticationIsReqd())
			return m_authenticationPage;
		else
			return m_dataOptionsPage;		
	}
	
	public GenDataPresrvCustExpCmdsPage getCustExpCmdsPage()
	{
		return m_custExpCmdsPage;
	}
	
	public GenDataPresrvCustImpCmdsPage getCustImpCmdsPage()
	{
		return m_custImpCmdsPage;
	}
	
	public GenDataPresrvMapTablePkeysPage getDataMappingPage()
	{
		return m_dataMappingPage;
	}
	

	public GenDataPresrvUserInputPage getDataOptionsPage()
	{
		return m_dataOptionsPage;
	}

	public GenDataPresrvValidationPage getValidateImpExpPage()
	{
		return m_validateImpExpPage;
	}
	
	public GenDataPrersrvCmdsMetadata getMetadata()
	{
		return m_metadata;
	}
	
	/**
	 * True for the five data pages this helper built; the authentication page is not counted.
	 */
	public boolean isDataPreservationPage(IWizardPage wizardPage)
	{
		boolean isDataPreservePage = false;
		
		if(wizardPage == m_dataOptionsPage || wizardPage == m_dataMappingPage ||wizardPage == m_custExpCmdsPage 
		        || wizardPage == m_custImpCmdsPage || wizardPage == m_validateImpExpPage)
			isDataPreservePage = true;
					
		return isDataPreservePage;
	}

	public ConnectionInfo getConnectionInfo()
	{
		return m_connInfo;
	}
	
	public void setConnectionInfo(ConnectionInfo p_info)
	{
		m_connInfo = p_info;
	}
	
	/**
	 * A page is last when every page after it can be skipped; for example, on the mapping page
	 * with the export, import and validation pages all skippable, this returns true and leaving it
	 * triggers generation.
	 */
	public boolean isLastDataPreservationPage(IWizardPage wizardPage)
	{
		boolean isLastPage = false; 
			
		if(wizardPage == m_dataMappingPage)
		{
			if(m_custExpCmdsPage.canSkipPage() && m_custImpCmdsPage.canSkipPage() 
			        && m_validateImpExpPage.canSkipPage())
				isLastPage = true;
		}
		else if(wizardPage == m_custExpCmdsPage) 
		{
			if(m_custImpCmdsPage.canSkipPage() && m_validateImpExpPage.canSkipPage())
				isLastPage = true;				
		}
		else if(wizardPage == m_custImpCmdsPage) 
		{
			if(m_validateImpExpPage.canSkipPage())
				isLastPage = true;				
		}
		else if(wizardPage == m_validateImpExpPage)
		{
			isLastPage = true;
		}
			
		return isLastPage;
	}
	
	/**
	 * Builds an empty Database with the definition's vendor and version, then fills it from the
	 * connection's catalog; returns it without schemas when there is no connection or catalog, and
	 * null when the catalog has only SYSIBM or no schemas.
	 */
	private Database getDBFromConnection(ConnectionInfo p_conn) 
	{
		 Database database = null;
		try 
		{
			DatabaseDefinition dbDef = p_conn.getDatabaseDefinition();
			
			//look through packages
			EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
				 
			// The factory object comes from the connection's database definition, so the new model
			// matches that vendor.
			database = (Database)dbDef.getDataModelElementFactory().create(dbClass);
			database.setVendor(dbDef.getProduct());
			database.setVersion(dbDef.getVersion());

			Connection connection = p_conn.getSharedConnection();
			if (connection == null) 
			{
				// log the error and return the database without loaded schemas
				ChgMgrUiPlugin.logErrorMessage("Can't get connection.");
				return database;
			}

			Database catalogDB = p_conn.getSharedDatabase();
			if (catalogDB == null) 
				return database;
			
			// The catalog is refreshed so the schemas read next reflect the database's current
			// state; a refresh error is logged and the cached catalog is used.
			if (catalogDB instanceof ICatalogObject)
			{
				try
				{
					((ICatalogObject)catalogDB).refresh();
				}
				catch (Exception e)
				{
					ChgMgrUiPlugin.log(e); //handled
				}
			}

			String dbName = catalogDB.getName();
			if(dbName != null)
				database.setName(dbName);

			//only pick non-system schemas
			EObject[] schemaObjects = getSchemaObjects(catalogDB);
			if (schemaObjects.length != 0)
			{
				try 
			    {
			    	LoadDatabaseRunnable load = new LoadDatabaseRunnable(database, schemaObjects);
			    	// Loading runs in the wizard container without forking or cancel; errors are
			    	// logged and shown asynchronously, and the partly filled database is still
			    	// returned.
			    	m_wizContainer.run(false, false, load);
			    } 
			    catch(InvocationTargetException e) 
			    {
			    	ChgMgrUiPlugin.logException(e);
			    	 m_wizContainer.getShell().getDisplay().asyncExec(new DisplayMessage(m_wizContainer.getShell(), "", e.toString(), DisplayMessage.ERROR)); //$NON-NLS-1$
			    } 
			    catch(InterruptedException e)
			    {
			    	ChgMgrUiPlugin.logException(e); //handled
			    }
			}
			else
				database = null;
		} 
		catch (Exception e) 
		{
			// Any failure is logged and shown in an error dialog on the UI thread; the method then
			// returns whatever database it had built, possibly null.
			e.printStackTrace();
			ChgMgrUiPlugin.logException(e);
			 m_wizContainer.getShell().getDisplay().asyncExec(new DisplayMessage(m_wizContainer.getShell(), "", e.toString(), DisplayMessage.ERROR));  //$NON-NLS-1$
		}
		return database;			
	}
	
	/**
	 * Keeps each schema whose name is not exactly "SYSIBM"; the match is case sensitive.
	 */
	private EObject[] getSchemaObjects(Database p_DB)
	{
		ArrayList schemaList  = new ArrayList();
	 	//add all schemas except SYSIBM
		EList schemas = p_DB.getSchemas();
		for(Iterator it = schemas.iterator(); it.hasNext();) 
		{
			Schema schema = (Schema)it.next();
			String schemaName = schema.getName();
			if(!schemaName.equals("SYSIBM")) //$NON-NLS-1$
				schemaList.add(schema);
		}
		
		return (EObject[])schemaList.toArray(new EObject[schemaList.size()]);
	}
	
		/**
		 * Runs in three units of work: unload commands, reload commands, then undo-reload
		 * commands.
		 */
		private class ExpImpFileContentsGenerationRunnable implements IRunnableWithProgress 
	{
	    public void run(IProgressMonitor p_monitor) 
	    {
	        try 
	        {
	        	 p_monitor.beginTask("", 3); //$NON-NLS-1$
	        	 // Unload and reload use primary keys ordered from the target model.
	        	 Object[] tblpkeys = m_metadata.getTblPkeysSorter().getOrderedPkeys(m_targetModel, true);
	         	
	        	 // A null file name means that output was not requested, so its step is skipped
	        	 // but still counted as worked.
	        	 if(m_dataOptionsPage.getUnloadFileName() != null)
	        	 {
	        		String filename = m_dataOptionsPage.getUnloadFileName(); 
	        		ChangeCommand[] unloads = m_metadata.getDataUnloadCommands(tblpkeys);
	        		// The last argument is passed through to the merge page as its file type.
	        		createImpExpFilesContents(getUnloadDescriptor(), unloads, filename, 4);
	        	 }
	        	 p_monitor.worked(1);
	        	 
	        	 if(m_dataOptionsPage.getReloadFileName() != null)
	        	 {
	        		String filename = m_dataOptionsPage.getReloadFileName(); 
	        		ChangeCommand[] load = m_metadata.getDataLoadCommands(tblpkeys, false);
	        		createImpExpFilesContents(getLoadDescriptor(), load, filename, 2);
	        	 }
	        	 p_monitor.worked(1);
	         	 

	         	 if(m_genUndoCmds)
	        	 {
	     			// Undo reload uses key order from the base model and the true flag, since it
	     			// restores the data to the original schema.
	     			tblpkeys = m_metadata.getTblPkeysSorter().getOrderedPkeys(m_baseModel, true);

	        		ChangeCommand[] undoLoad = m_metadata.getDataLoadCommands(tblpkeys, true);
	        		createImpExpFilesContents(getUndoLoadDescriptor(), undoLoad, m_undoimpCmdFileName, 3);
	        	 }
	         	 p_monitor.worked(1);
	         }
	        catch(IllegalStateException e)
	        {
	        	ChgMgrUiPlugin.logException(e); //handled
	         }
	        finally 
	         {
		          p_monitor.done();
		     }
	     }
	 	
		/**
		 * With no commands the descriptor is marked uncommitted; otherwise the file and commands
		 * are stored and the text is offered to the merge page, which sets commit on success.
		 */
		private void createImpExpFilesContents(CommandsDescriptor p_desc, ChangeCommand[] p_commands, String p_filename, int p_type)
		{
		     if(p_commands != null && p_commands.length > 0)
			 {
				 // The file name is read as a workspace-relative path, so no file is created here.
				 IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(p_filename));
				 p_desc.setFile(file);
				 p_desc.setCommands(p_commands);

				 addFileToFileMergePage(p_desc, p_filename, p_type);
	         }
			 else
			 {
				 p_desc.setCommit(false);
			 }	     	
		}
	 }
	
	/**
	 * Sets every entry's unload and reload providers back to the defaults, then rebuilds the
	 * entries and clears the dependent flags on the validation and options pages.
	 */
	private class ResetDataPreservationProviders implements IRunnableWithProgress
	{
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		{
			if (monitor == null)
				monitor = new NullProgressMonitor();
			
			DataPreservationEntry[] entries = m_metadata.getDataPreservationEntries();
			// A null entries array gives a zero-length task, and both loops then do nothing.
			monitor.beginTask(IAManager.getString("DataPreservationWizardHelper.CHANGE_PROVIDERS"), (entries != null) ? entries.length : 0); //$NON-NLS-1$

			// 1. Reset the unload providers to the default
			for (int i = 0; entries != null && i < entries.length; i++)
			{
				DataPreservationEntry current = entries[i];
				if (current != null)
					current.setDataUnloadHelper(DataPreservationManager.getUnloadProvider(m_metadata.getDataCommandContext(), DataPreservationManager.getDefaultUnloadDataProviderName())); 
			}
			
			// 2. Reset the reload providers to the default
			for (int i = 0; entries != null && i < entries.length; i++)
			{
				DataPreservationEntry current = entries[i];
				if (current != null)
					current.setDataLoadHelper(DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), DataPreservationManager.getDefaultReloadDataProviderName())); 
			}
			
			// 3. Recreate the entries
			m_metadata.recreateDataPreservationEntries(monitor);
			
			// 4. Reset the "fix later" flag
			m_validateImpExpPage.resetFixLaterFlag();
			// 5. Reset the entry dirty flag
			m_dataOptionsPage.resetDataPreservationEntryDirtyFlag();
			
			monitor.done();
		}	
}

	/**
	 * Loads the catalog contents of the chosen schemas, then reverse-engineers them into the
	 * target Database.
	 */
	private class LoadDatabaseRunnable implements IRunnableWithProgress 
	{
		Database m_db;
		EObject[] m_schemaList;
		
		public LoadDatabaseRunnable(Database p_db, EObject[]  p_schemaList)
		{
			m_db = p_db;
			m_schemaList = p_schemaList;
		}
			
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
		{
			if(monitor == null)
				monitor = new NullProgressMonitor();
			
			monitor.beginTask(IAManager.getString("DeploymentScriptEditor.LOAD_DATABASE") + " - " + m_db.getName(), m_schemaList.length); //$NON-NLS-1$  //$NON-NLS-2$
			
			if(m_schemaList != null && m_schemaList.length > 0) {
				DatabaseREProvider provider = new DatabaseREProvider();
				// Spreads 100 units over the schemas; with four schemas, count is 25 and each load
				// gets 25 >> 2 = 6 units.
				int count = 100 / m_schemaList.length;
				for(int schemaCount =0;schemaCount<m_schemaList.length;schemaCount++) {				
					if (m_schemaList[schemaCount] != null) 
					{
						new CatalogUtil().load(m_schemaList[schemaCount], monitor, count >> 2);
				 	}
				}
				int options = 0;
				
				// Options 0 and a null filter are passed as-is; the provider works on the same
				// schema list that was just loaded.
				provider.reverseEngineer(m_db, options, null, m_schemaList, monitor);
			}
			monitor.done();
		}	
	 }
	
	public void setIsForDataMigration(boolean p_flag)
	{
		m_isForDataMig = p_flag;
	}
	
	public boolean isForDataMigration()
	{
		return m_isForDataMig;
	}

	/**
	 * Builds the base model from the connection, then applies the change-command file to a copy of
	 * it to get the target model.
	 */
	private void initDB_Models(ConnectionInfo p_conn)
	{
		//// Initialize Base Model using Connection.
		Database base = getDBFromConnection(p_conn);
		setBaseModel(base);

		//// Apply Change Commands to a clone of the Base model, generate Target model
	    Database target = (Database)(CMESqlPlugin.getDefault().getModelCloner(base, CMEDemoPlugin.getDefault().getSystemSchemaFilter())).getClone();
		
		try 
		{
			IFile file = getChangeCommandsDescriptor().getFile();
			// The change-command file is read as UTF-8; getContents returns null when the file
			// cannot be read.
			InputStreamReader rdr = new InputStreamReader(getContents(file), "UTF-8"); //$NON-NLS-1$
			target = ChgMgrUiPlugin.getDefault().getChangeManager().toModel(target, rdr, file.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
		} 
		catch(UnsupportedEncodingException e)
		{
			// On an encoding or semantic error the target stays the unchanged clone of the base
			// model.
			ChgMgrUiPlugin.log(e);
		} 
		catch (SemanticAnalysisException e) 
		{
			ChgMgrUiPlugin.log(e);
		}
		 
		setTargetModel(target);
	}
	
	public CommandsDescriptor getLoadDescriptor()
	{
		return m_loadDescriptor;
	}
	
	public CommandsDescriptor getUnloadDescriptor()
	{
		return m_unloadDescriptor;
	}
	
	public CommandsDescriptor getUndoLoadDescriptor()
	{
		return m_undoLoadDescriptor;
	}
	
	public CommandsDescriptor getChangeCommandsDescriptor()
	{
		return m_changeCommandsDescriptor;
	}	

	public CommandsDescriptor getUndoCommandsDescriptor()
	{
		return m_undoCommandsDescriptor;
	}	


	/**
	 * Clears the commit flag on all five descriptors.
	 */
	private void uncommitCommandsDescriptors()
	{
		getLoadDescriptor().setCommit(false);
		getUnloadDescriptor().setCommit(false);
		getUndoLoadDescriptor().setCommit(false);
		getChangeCommandsDescriptor().setCommit(false);
		getUndoCommandsDescriptor().setCommit(false);
	}
	
	/**
	 * Reads the file through its text file buffer, parses it with the default script terminator,
	 * and returns an empty list for a null file or a parse error.
	 */
	private ChangeList createChangeListFromCmdFile(IFile p_chgFile)
	{
		if(p_chgFile != null)
		{
			IDocument doc = getDocument(p_chgFile.getLocation());
			ChangeList list = null;
			
			StringReader rdr = new StringReader(doc.get());
			try
			{			
				// The first argument passed to toChangeList is null, so the commands are parsed
				// without a base model.
				ChangeList result = ChgMgrUiPlugin.getDefault().getChangeManager().toChangeList(null, rdr, IAManager.getString("EditCommandsWizardPage.CommandSourceIdentifier"),  //$NON-NLS-1$
						ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
				list = result;
			}
			catch(com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e)
			{
				//Trap the parse exception here
				ChgMgrUiPlugin.logErrorMessage(com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
				return new ChangeList();
			}
			catch (LuwParserRuntimeException e)
			{
				//Trap the parse exception here
				ChgMgrUiPlugin.logErrorMessage(CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
				return new ChangeList();
			}
			// Releases the file buffer that getDocument connected to.
			disconnectFromFileBuffer(p_chgFile);
			return list;
		}
		else
			return new ChangeList();

	}
	
	
	/**
	 * Takes back the three generated files and clears their commit flags, so regeneration starts
	 * from a clean merge page; does nothing without a merge page.
	 */
	private void removeFileFromFileMergePage()
	{
		if(m_fileMergePage != null)
		{	
			m_fileMergePage.remove(m_dataOptionsPage.getUnloadFileName());
			m_fileMergePage.remove(m_dataOptionsPage.getReloadFileName());
			m_fileMergePage.remove(m_undoimpCmdFileName);
			
			getLoadDescriptor().setCommit(false);
			getUnloadDescriptor().setCommit(false);
			getUndoLoadDescriptor().setCommit(false);
		}
	}

	/**
	 * Commit becomes true only after the merge page accepts the text; without a merge page, or on
	 * an IOException or CoreException, the flag is left unchanged.
	 */
	private void addFileToFileMergePage(CommandsDescriptor p_descr, String p_filename, int p_fileMergeType)
	{
		if(m_fileMergePage != null)
		{	
			try 
			{
				m_fileMergePage.add(new Path(p_filename), p_descr.getCommandString(), p_fileMergeType);
				p_descr.setCommit(true);
			} 
			catch (IOException e) 
			{
				ChgMgrUiPlugin.log(e); //handled
			} 
			catch (CoreException e) 
			{
				ChgMgrUiPlugin.log(e); //handled
			}
			
		}
	}

	
		
	public void commitFiles()
	{
	}
	
	/**
	 * Writes a connected buffer's contents to disk with overwrite on; a path with no connected
	 * buffer is skipped.
	 */
	private void commitFileBuff(IPath path)
	{
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		
		try
		{
			boolean overwrite = true;
			ITextFileBuffer buff = fbm.getTextFileBuffer(path);
			if(buff != null)
				buff.commit(new NullProgressMonitor(), overwrite);
		} 
		catch (CoreException e)
		{
			ChgMgrUiPlugin.log(e); //handled
		}
	}
	
	
	/**
	 * Connects again only when the file exists, then disconnects by the file's location; errors
	 * are logged.
	 */
	private static void disconnectFromFileBuffer(IFile file)
	{
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		
		try
		{
			if(file.exists())
			{
				fbm.connect(file.getLocation(), null);
			}
			fbm.disconnect(file.getLocation(), null);
		} 
		catch (CoreException e)
		{
			ChgMgrUiPlugin.log(e); //handled
		}
	}
	
	/**
	 * Connects the text file buffer for the path and returns its document, or null for a null
	 * path, a missing buffer or a CoreException.
	 */
	private IDocument getDocument(IPath p_path)
	{
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
		
		try
		{
			if(p_path == null)
				return null;
			
			fbm.connect(p_path, null);
			ITextFileBuffer result = fbm.getTextFileBuffer(p_path);
			if(result == null)
			{
				ChgMgrUiPlugin.logErrorMessage(IAManager.getString("DataPreservationWizardHelper.FAILED_TO_ACQUIRE_BUFF_MSG") + p_path.toOSString()); //$NON-NLS-1$
				return null;
			}
			return result.getDocument();
		} 
		catch (CoreException e)
		{
			ChgMgrUiPlugin.log(e); //handled
			return null;
		}
	}
	
	/**
	 * Authentication is required when the connection is closed and connection info exists.
	 * Pre-fills the user ID from the connection info if one is set.
	 * 
	 * @return true if the connection is closed and connection info is present.
	 */
	private boolean authenticationIsReqd()
	{
		if(m_authenticationPage.isConnectionClosed() && m_connInfo != null) {
			if(valueExists(m_connInfo.getUserName())) {
				m_authenticationPage.setConnectionInfo(m_connInfo);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the value parameter was not null or empty
	 */
	private boolean valueExists(String value)
	{
		// Whitespace-only text counts as absent; for example "  " trims to "" and gives false.
		if(value != null && !value.trim().equals("")) //$NON-NLS-1$
			return true;
		return false;
	}


	
	/**
	 * Returns null for a null file or when reading fails, after logging.
	 */
	private InputStream getContents(IFile p_file)
	{
		InputStream sql = null;
		if(p_file != null) 
		{
			try 
			{
				sql = p_file.getContents();
			} 
			catch (CoreException e) 
			{
				ChgMgrUiPlugin.log(e); //handled
			}
		}
		return sql;
	}

	/**
	 * Parses command text into a change list; on a parser runtime exception the error is logged
	 * and the empty list created beforehand is returned.
	 */
	protected ChangeList parseCmds(String cmds) 
	{
		StringReader rdr = new StringReader(cmds);
		ChangeList chgList = new ChangeList();

		try
		{			
			chgList = ChgMgrUiPlugin.getDefault().getChangeManager().toChangeList(null, rdr, IAManager.getString("EditCommandsWizardPage.CommandSourceIdentifier"),  //$NON-NLS-1$
								ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor()); 
		}
		catch(com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e)
		{
			//Trap the parse exception here
			ChgMgrUiPlugin.logErrorMessage(com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
		}
		catch (LuwParserRuntimeException e)
		{
			//Trap the parse exception here
			ChgMgrUiPlugin.logErrorMessage(CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
		}
		
		return chgList;
	}

	/**
	 * Returns a fixed license notice string.
	 */
	public static String copyright() 
	{
		  return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}	
}
