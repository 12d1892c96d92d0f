package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnRestartIdentityChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadSetIntegrityCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDb2LookCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandsDescriptor;
import com.ibm.dbtools.cme.core.ui.internal.dialogs.DisplayMessage;
import com.ibm.dbtools.cme.core.ui.internal.util.CMEModelLoaderRunnable;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.exception.SemanticAnalysisException;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import com.ibm.dbtools.cme.util.resource.RelatedAdaptable;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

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
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.NLS;

/**
 * 
 * This class provides the necessary pages of data preservation as well as contains logic
 * to display and retrieve the necessary commands.
 * 
 */


public class DataPreservationWizardHelper implements RelatedAdaptable {

	
	private GenDataPrersrvCmdsMetadata m_metadata; 		// Metadata

	// Connection info for the legacy model
	private ConnectionInfo m_connInfo;

	// Wizard container for use in executing background tasks
	private IWizardContainer m_wizContainer;

	// model for the schemas filtered to only relevant schemas
	private Database m_baseModel;

	// target model 
	private Database m_targetModel;

	// file location, default file name prefix
	private String m_defCmdFileNamePrefix, m_cmdFileLocationStr;

	// file name of undo.imp  
	private String m_undoimpCmdFileName;
	
	private boolean m_genUndoCmds;

	// flag to identify a data migration scenario
	private boolean m_isForDataMigration = false;

	private CommandsDescriptor m_loadDescriptor = new CommandsDescriptor();

	private CommandsDescriptor m_unloadDescriptor = new CommandsDescriptor();

	private CommandsDescriptor m_undoLoadDescriptor = new CommandsDescriptor();
	
	private CommandsDescriptor m_changeCommandsDescriptor = new CommandsDescriptor();
	
	private CommandsDescriptor m_undoCommandsDescriptor = new CommandsDescriptor();

	
	//==============================================
	// Definition data preservation pages 
	// =============================================
	// 1- Data options page 
	// 2- Data map page
	// 3- Export preview page with commands 
	// 4- Import preview page with commands 
	// 5- Verification page 
	//==============================================

	private GenDataPresrvUserInputPage m_dataOptionsPage;

	private GenDataPresrvMapTablePkeysPage m_dataMappingPage;

	private DataPreservationMappingPage m_preservationMappingPage;

	private GenDataPresrvCustExpCmdsPage  m_custExpCmdsPage;

	private GenDataPresrvCustImpCmdsPage  m_custImpCmdsPage;

	private GenDataPresrvValidationPage m_validateImpExpPage;
	
	private IPath m_doCommandsFileName, m_undoCommandsFileName; 
	
	private RelatedAdaptable m_parentRelatedAdaptable;
	
	/**

	 * Constructor
	 * 
	 * @param p_defCmdFileNamePrefix
	 *            Default file name prefix for generated file.
	 * @param p_cmdFileLocationStr
	 * @param p_adaptable 
	 * @param p_baseModel 
	 * @param p_targetModel 
	 */
	public DataPreservationWizardHelper(String p_defCmdFileNamePrefix, 
			String p_cmdFileLocationStr, 
			RelatedAdaptable p_adaptable, Database p_baseModel, Database p_targetModel)
	{

		m_defCmdFileNamePrefix = p_defCmdFileNamePrefix;

		m_cmdFileLocationStr = p_cmdFileLocationStr;
		
		m_parentRelatedAdaptable = p_adaptable; 

		m_connInfo = (ConnectionInfo) p_adaptable.getRelatedAdapter( p_targetModel, ConnectionInfo.class);
		
		// The metadata does not exist yet, so the model setters below only store the fields. The
		// models reach the metadata when it is created.
		uncommitCommandsDescriptors();
		setModelsForCmdGen(p_baseModel, p_targetModel);
	}
	
	public void setModelsForCmdGen(Database p_baseModel, Database p_targetModel)
	{
		setBaseModel(p_baseModel);

		setTargetModel(p_targetModel);
	}
	
	/**
	 * @param p_bDatabase the baseModel to set
	 */
	public void setBaseModel(Database p_bDatabase)
	{
		m_baseModel = p_bDatabase;

		if (getMetadata() != null)
		{
			getMetadata().setBaseModel(p_bDatabase);
		}
	}
	
	/**
	 * @param p_tDatabase the targetModel to set
	 */
	public void setTargetModel(Database p_tDatabase)
	{
		if (getMetadata() != null)
		{
			getMetadata().setTargetModel(p_tDatabase);
		}
		m_targetModel = p_tDatabase;
	}
	
	
	public void setChangeCommandsFile(IFile p_chgFile)
	{
		
		getChangeCommandsDescriptor().setFile(p_chgFile);
		
		getChangeCommandsDescriptor().setCommands(createChangeListFromCmdFile(p_chgFile));
		
		// Tolerates a missing metadata object, unlike setChangeCommands, which requires one.
		if (m_metadata != null)
			m_metadata.setChangeCommands(getChangeCommandsDescriptor().getCommands());
				
		
	}
	
	public void setChangeCommands(ChangeList chgCommands)
	{
		
		getChangeCommandsDescriptor().setCommands(chgCommands);
				
		m_metadata.setChangeCommands(chgCommands);
	}

	public void setUndoChgCommands(ChangeList undoChgs)
	{
		m_metadata.setUndoCommands(undoChgs); 
	}
	
	public void setGenUndoFlag(boolean  genUndo)
	{
		// Kept both here, for the undo load file generation, and in the metadata.
		m_genUndoCmds = genUndo; 
		m_metadata.setUndoEnabled(genUndo); 
	}
	
	public void setUndoDataFileName(String undoDataFilename)
	{
		m_undoimpCmdFileName = undoDataFilename; 
	}
	
	
	/**
	 * Populate the wizard pages for generation of the export/import commands
	 * from an explicit command file path and file name prefix.
	 * 
	 * @param p_impExpCmdFilePath
	 *            The file path of the commands file.
	 * @param p_impExpCmdFileNamePrefix
	 *            The command file name prefix for generation of default file
	 *            names.
	 * @param p_context 
	 * @return An ArrayList of IWizardPages required to complete a full Generate
	 *         Data Export/Import commands
	 */
	private ArrayList getWizardPages(String p_impExpCmdFilePath,
		String p_impExpCmdFileNamePrefix, DataCommandContext p_context)
	{
		ArrayList pages = new ArrayList();

		m_dataOptionsPage = new GenDataPresrvUserInputPage(
			p_impExpCmdFilePath, p_impExpCmdFileNamePrefix, p_context, m_metadata);
		m_dataOptionsPage
			.setTitle(IAManager.GenerateCommandsWizard_DataOptionsPageTitle);
		m_dataOptionsPage
			.setDescription(IAManager.GenerateCommandsWizard_DataOptionsPageDescription);
		pages.add(m_dataOptionsPage);

		pages = createRemainingPages(pages);
		
		createDataPreservMetadata(p_context);

		return pages;
	}

	/**
	 * Populate the wizard pages for data preservation.
	 * 
	 */
	public ArrayList getWizardPages(IWizardContainer p_wizContainer, DataCommandContext p_context)
	{
		// No copy data helper is passed, so the metadata keeps whatever helper it already has.
		return getWizardPages(p_wizContainer, p_context, null);
	}
	/**
	 * Populate the wizard pages for data preservation.
	 * <p>
	 * Creates the metadata if needed and sets up the wizard pages needed for
	 * collecting the data preservation information.
	 * </p>
	 */
	public ArrayList getWizardPages(IWizardContainer p_wizContainer, DataCommandContext p_context, CopyDataHelper p_copyDataHelper)
	{
		ArrayList pages = new ArrayList();

		m_wizContainer = p_wizContainer;
		
		// Existing metadata, for example from setDPMetadata, is reused rather than rebuilt, so
		// earlier settings persist.
		if (m_metadata == null) {
			createDataPreservMetadata(p_context);
		}
		
		if (p_copyDataHelper != null)
			m_metadata.setCopyDataHelper(p_copyDataHelper);
		
		m_dataOptionsPage = new GenDataPresrvUserInputPage(
			m_cmdFileLocationStr, m_defCmdFileNamePrefix, p_context, m_metadata);

		pages.add(m_dataOptionsPage);

		m_dataOptionsPage
			.setTitle(IAManager.GenerateCommandsWizard_DataOptionsPageTitle);
		m_dataOptionsPage
			.setDescription(IAManager.GenerateCommandsWizard_DataOptionsPageDescription);

		pages = createRemainingPages(pages);

		return pages;
	}
	
	private void createDataPreservMetadata (DataCommandContext p_context)
	{
		// The data migration flag must be set before the separate import location is derived from
		// it. Migration also turns off interleaved data preservation.
		m_metadata = new GenDataPrersrvCmdsMetadata(this, m_baseModel, m_targetModel, p_context);

		m_metadata.setDataMigration(m_isForDataMigration);
		
		m_metadata.setDataPreservationEnabled(true);
		m_metadata.setUndoEnabled(true); 
		
		// Data migration always needs a separate import location.
		m_metadata.setNeedSeparateImpLoc(getMetadata().isDataMigration());
		
		m_metadata.setChangeCommands(getChangeCommandsDescriptor().getCommands());
		
		if (m_isForDataMigration) {
			m_metadata.setInterleavedDP(false);
		}
	}

	private ArrayList createRemainingPages(ArrayList pages)
	{
		// Add new Data Preservation pages. 
		
		m_preservationMappingPage = new DataPreservationMappingPage(getMetadata());
		m_preservationMappingPage.setTitle(IAManager.DataPreservationWizardHelper_UNLOAD_RELOAD_INFO_STR);
		m_preservationMappingPage.setDescription(IAManager.DataPreservationWizardHelper_CUST_DP_MSG);
		pages.add(m_preservationMappingPage);
	
		m_custExpCmdsPage = 
			new GenDataPresrvCustExpCmdsPage(m_metadata);
		m_custExpCmdsPage.setTitle(IAManager.GenerateCommandsWizard_CustomizeExportPageTitle);
		m_custExpCmdsPage.setDescription(IAManager.GenerateCommandsWizard_CustomizeExportDescription);
		pages.add(m_custExpCmdsPage);

		m_custImpCmdsPage = 
			new GenDataPresrvCustImpCmdsPage(m_metadata);

		m_custImpCmdsPage.setTitle(IAManager.GenerateCommandsWizard_CustomizeImportPageTitle);
		m_custImpCmdsPage.setDescription(IAManager.GenerateCommandsWizard_CustomizeImportDescription);
		pages.add(m_custImpCmdsPage);

		m_validateImpExpPage = new GenDataPresrvValidationPage(
			IAManager.GenerateCommandsWizard_ValidateDataPresTitle, m_metadata);
		m_validateImpExpPage.setTitle(IAManager.GenerateCommandsWizard_ValidateDataPresTitle);
		m_validateImpExpPage.setDescription(IAManager.GenerateCommandsWizard_ValidateDataPresDescription);
		pages.add(m_validateImpExpPage);
	
		return pages;
	}
	
	/**
	 * Determine if wizard can be finished.
	 * <p>
	 * Intended to be used in determing when to enable the Finish button.
	 * </p>
	 * @return True if can finish, else false.
	 */
	public boolean canFinish()
	{
		boolean canFinish = false;
		if ((m_dataOptionsPage.isPageComplete() || 
			m_dataOptionsPage.canSkipPage()) && (
			getMappingPage().isPageComplete()||
			((ByPassWizardPage)getMappingPage()).canSkipPage()))
		{
			canFinish =  m_validateImpExpPage.canSkipPage();
		}
		return canFinish;
	}

	/**
	 * Perform any post-processing needed for the specified page.
	 * <p>
	 * Post-processing for the data options page stores the data file
	 * locations in the metadata and resets the data preservation providers
	 * if needed.
	 * </p>
	 * <p>
	 * Post-processing for the last data preservation page uncommits the
	 * command descriptors and, for data migration, generates the
	 * export/import command contents.
	 * </p>
	 */
	public void postProcessCurrentPage(IWizardPage wizardPage)
	{
		// The unload location is always copied into the metadata; the import location copies it
		// too unless a separate import path is needed, so both locations are set after this page.
		if (wizardPage == m_dataOptionsPage)
		{
			// The user can edit the datafile locations on the data options page;
			// these need to be saved into the metadata.
			m_metadata.setDatafileLocation(m_dataOptionsPage.getUnloadDataFileLocation());
			
			if (m_metadata.needSeparateImpPath())
			{
				m_metadata.setImpDatafileLocation(m_dataOptionsPage.getReloadDataFileLocation());
			}
			else
			{
				m_metadata.setImpDatafileLocation(m_metadata.getDatafileLocation());
			}
            
            m_dataOptionsPage.updateCmdOptionsInDSXML();
            
            m_dataOptionsPage.setShadowDPEntry();	// To recall Shadow DP Entry
            // The data preservation providers are possibly dirty if the file location or cross-import filters have changed
            if (m_dataOptionsPage.isDataPreservationEntriesDirty())
            {
            	ResetDataPreservationProviders resetProviders = new ResetDataPreservationProviders();
            	try
				{
					// Runs in the UI thread (fork false) and cannot be cancelled, so the entries
					// are rebuilt before the wizard moves on. Failures are only logged, and the
					// wizard continues with the entries as they were.
					m_wizContainer.run(false, false, resetProviders);
				} catch (InvocationTargetException e)
				{
					Activator.log(e);
				} catch (InterruptedException e)
				{
					Activator.log(e);
				}
            }
		}
		
		// This check is not exclusive with the one above, so the data options page can also be the
		// last page. Descriptors are uncommitted first, so only those the runnable fills for data
		// migration carry fresh content.
		if (isLastDataPreservationPage(wizardPage))
		{
			uncommitCommandsDescriptors();
			if (isForDataMigration()) // Only generate the data preservation scripts for data migration
			{
				try
				{ 
					// Cancellable (second argument true), unlike the provider reset. A cancel or
					// failure is logged, and the affected descriptors keep whatever state they
					// already had.
					m_wizContainer.run(false, true, new ExpImpFileContentsGenerationRunnable());
				}
				catch (InvocationTargetException e)
				{
					Activator.log(e);
				}
				catch (InterruptedException e)
				{
					Activator.log(e);
				}
			}
		}
		
	}
	
	public IWizardPage getMappingPage()
	{
		return m_preservationMappingPage;
	}
	
	/**
	 * Rewrites the undo command list in place. Load, import, create and alter commands are
	 * removed, and the list index of each one is recorded before it is removed. Afterwards, undo
	 * commands from the data preservation entries are inserted back at those recorded indices,
	 * matched by array order. When both a drop and an internal undo command go in at the same
	 * index, the drop is added second, so it ends up before the undo command.
	 */
	private void EditUndoCommandFileForInternalCursorDP()
	{
		ListIterator<ChangeCommand> iter = null;
		
		int count =0;
		
		boolean isAlter = false;
		
		ChangeList p_chgCmds = m_metadata.getUndoCommands();
		
		// Sized to the whole list, so every command can record one slot.
		int[] position = new int[p_chgCmds.size()];
		
		for (iter = p_chgCmds.listIterator(); iter.hasNext();)
		{
			
			ChangeCommand cmd = iter.next();

			
			if ((cmd instanceof  LuwDB2LoadCompositeChangeCommand)  || 
					(cmd instanceof  LuwDB2LoadSetIntegrityCompositeChangeCommand) 
					|| (cmd instanceof LuwDB2LoadChgCommand) 
					|| (cmd instanceof LuwImportChgCommand ) ) 
			{
				// nextIndex() - 1 is the index of the command just returned, read before remove()
				// shifts the later elements down.
				position[count] = iter.nextIndex() -1; 
				iter.remove();
			}
			
			
			PKey pkey = cmd.pkey();

			if (pkey != null)
			{
				if (pkey instanceof SQLTablePKey)
				{
					if (pkey.toString() != null && !pkey.toString().trim().equals("")  ) 
					{
						if (cmd instanceof LuwCreateDatabaseCommand || 
                              cmd instanceof LuwDb2LookCommand
                              || cmd instanceof LUWSQLCreateCommand) 
                      {
							position[count] = iter.nextIndex() - 1;
							iter.remove();
			
							count++;
                     } 
                     else if (cmd instanceof LUWSQLAlterCommand || cmd instanceof LuwAlterColumnRestartIdentityChangeCommand) {
                     

                     
                        position[count] = iter.nextIndex() - 1;
							isAlter = true; 
                     
							iter.remove(); 
                     
							count++;
                     
						}
					}
				}
				
			}
				
		}
		
		// Set only by an alter or restart-identity command on a table key. It selects the entries
		// of kind 2, each of which gets a drop followed by its internal undo command.
		if (isAlter)
		{
			DataPreservationEntry m_mappings[] = 
				m_metadata.getDataPreservationEntries(DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE);

			for (int i =0; i < m_mappings.length; i++)
			{

				p_chgCmds.add(position[i], m_mappings[i].getDataUnloadProvider().getInternalDPUndoCommand());
				
				
				p_chgCmds.add(position[i], m_mappings[i].getDataUnloadProvider().getDropForUndoAlter());
				
				
				isAlter = false; 
				

			}
			
		}
		
		DataPreservationEntry m_mappings[] = 
			m_metadata.getDataPreservationEntries(DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);

		// Entries of kind 1 are reinserted only when at least one create or alter command was
		// removed.
		if (count > 0)
		{

			for (int i =0; i < m_mappings.length; i++)
			{

				p_chgCmds.add(position[i], m_mappings[i].getDataUnloadProvider().getInternalDPUndoCommand());
			}
			
		}
		
	}
	
	public void preProcessNextPage(IWizardPage wizardPage)
	{
		if (wizardPage == null)
			return; 
		
		if (wizardPage == m_dataMappingPage)
		{
			if (DataPreservationManager.isDefaultInternalDataPreservation(getMetadata().getDataCommandContext()))
			{
				m_dataMappingPage.disableMappingDetails();
				m_dataMappingPage.disableAddEntry(true);
			}
			else
			{
				m_dataMappingPage.enableMappingDetails();
				m_dataMappingPage.disableAddEntry(false);
			}
		}
		else
			if (wizardPage == m_preservationMappingPage)
			{
				if (DataPreservationManager.isDefaultInternalDataPreservation(getMetadata().getDataCommandContext()))
				{
					m_preservationMappingPage.setEnableMappingDetails(false);
				}
				else
				{
					m_preservationMappingPage.setEnableMappingDetails(true);
				}
			}
		
			// Models are loaded from the connection lazily, and only when neither model is known
			// yet. This happens on any page transition, not just the two mapping pages.
			if (m_metadata.getBaseModel() == null && m_metadata.getTargetModel()==null)
		{
				initDB_Models(m_connInfo);
				m_metadata.setBaseModel(m_baseModel);
				m_metadata.setTargetModel(m_targetModel);
		}
		
	}
	
	public IWizardPage getStartingPage()
	{
		return m_dataOptionsPage;
	}
	
	public GenDataPresrvCustExpCmdsPage getCustExpCmdsPage(){
		return m_custExpCmdsPage;
	}
	
	public GenDataPresrvCustImpCmdsPage getCustImpCmdsPage(){
		return m_custImpCmdsPage;
	}
	
	public void setDoCommandsFileName(IPath doCommandsFileName) {
		m_doCommandsFileName = doCommandsFileName;
	}
	
	public void setUndoCommandsFileName(IPath undoCommandsFileName) {
		m_undoCommandsFileName = undoCommandsFileName;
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
	
	public boolean isDataPreservationPage(IWizardPage wizardPage)
	{
		if(wizardPage == m_dataOptionsPage || 
				wizardPage == m_dataMappingPage || 
				wizardPage == this.m_preservationMappingPage || 
				wizardPage == this.m_custExpCmdsPage ||
				wizardPage == this.m_custImpCmdsPage || 
				wizardPage == this.m_validateImpExpPage )
			return true;
		else
			return false;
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
     * Determines whether the given page is the last data preservation page
     * that will be shown, i.e. all following data preservation pages can be
     * skipped.
     * 
     * @param wizardPage
     * @return true if no further data preservation page follows
     */
   public boolean isLastDataPreservationPage(IWizardPage wizardPage)
   {
      if (wizardPage == getMappingPage())
      {
         if (m_custExpCmdsPage.canSkipPage()
               && m_custImpCmdsPage.canSkipPage()
               && m_validateImpExpPage.canSkipPage())
         {
            return true;
         }
      }
      else if (wizardPage == m_custExpCmdsPage)
      {
         if (m_custImpCmdsPage.canSkipPage() && m_validateImpExpPage.canSkipPage())
         {
            return true;
         }
      }
      else if (wizardPage == m_custImpCmdsPage)
      {
         if (m_validateImpExpPage.canSkipPage())
         {
            return true;
         }
      }
      else if (wizardPage == m_validateImpExpPage)
      {
         return true;
      }

      return false;
   }
   //================================================================================================
   //
   // methods used to setup Base model 
   // 
   //================================================================================================
	
	
	/**
	 * Creates a database model from the connection information and loads
	 * its non-system schemas into it.
	 * 
	 * @param p_conn The ConnectionInfo for the connection to be used to obtain the
	 * appropriate EDataModelElementFactory.
	 * 
	 * @return a Database instance under no containment, or null if the
	 * connected database has no relevant schemas.
	 */
   private Database getDBFromConnection(ConnectionInfo p_conn)
   {
      Database database = null;

      try
      {
         // Get the Database definition so that we can create a modifiable
         // version.
         DatabaseDefinition dbDef = p_conn.getDatabaseDefinition();
         EClass dbClass = SQLSchemaPackage.eINSTANCE.getDatabase();
         database = (Database) dbDef.getDataModelElementFactory().create(dbClass);
         database.setVendor(dbDef.getProduct());
         database.setVersion(dbDef.getVersion());
         // Obtain the connection to be used to read the database model and
         // currently selected schemas.
         Connection connection = p_conn.getSharedConnection();

         if (connection == null)
         {
            Activator.logErrorMessage("Can't get connection.");
            return database;
         }

          // Get the database model from the connection.
         Database catalogDB = p_conn.getSharedDatabase();
         // Return the empty model if there is no catalog database
         if (catalogDB == null) 
         {
        	 return database;
         }
         
		
		if (catalogDB instanceof ICatalogObject)
		{
			// A failed catalog refresh is only logged; loading continues from the possibly stale
			// catalog.
			try{
			ICatalogObject catalog = (ICatalogObject) catalogDB;
			catalog.refresh();
			
			}
			catch (Exception e) 
			{
				Activator.log(e);
			}
		}

		String dbName = catalogDB.getName();
         
         if (dbName != null)
         {
        	 database.setName(dbName);
         }
        
         EObject[] schemaObjects = getSchemaObjects(catalogDB);
         if (schemaObjects.length == 0)
         {
            return null;
         }
         try
         {
        	 CMEModelLoaderRunnable loader = new CMEModelLoaderRunnable(p_conn, database, schemaObjects, 0, null, true);
           	 // The loader fills the database on the UI thread and cannot be cancelled. It requires
           	 // m_wizContainer to be set by getWizardPages first.
           	 m_wizContainer.run(false,false, loader);           	
         }
         catch (InvocationTargetException e)
         {
            Activator.log(e);
            m_wizContainer.getShell()
             .getDisplay()
             .asyncExec(
              new DisplayMessage(
               m_wizContainer.getShell(), 
               "", 
               e.toString(), DisplayMessage.ERROR)); //$NON-NLS-1$
         }
         catch (InterruptedException e)
         {
            Activator.log(e);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         Activator.log(e);
         m_wizContainer.getShell()
         .getDisplay()
         .asyncExec(
          new DisplayMessage(
           m_wizContainer.getShell(), 
           "", 
           e.toString(), DisplayMessage.ERROR)); //$NON-NLS-1$
      }
      return database;
   }
   /**
    * 
    * @param p_DB Database that will be inspected for its schemas
    * @return Get an array of EObject instances that represent
    * the schemas of the Database in question, not including SYSIBM
    */
   private EObject[] getSchemaObjects(Database p_DB)
   {
      ArrayList schemaList = new ArrayList();
      EList schemas = p_DB.getSchemas();
      Iterator it = schemas.iterator();
      while (it.hasNext())
      {
         Schema schema = (Schema) it.next();
         String schemaName = schema.getName();
         // Case-sensitive exact match; only the schema named exactly SYSIBM is excluded.
         if (!schemaName.equals("SYSIBM"))
         {
            schemaList.add(schema);
         }
      }
      return (EObject[]) schemaList.toArray(new EObject[schemaList.size()]);
   }
   
   //================================================================================================
   //
   // Runnable for generating the export/import command contents 
   // 
   //================================================================================================
   
	private class ExpImpFileContentsGenerationRunnable implements
			IRunnableWithProgress {

		/**
		 * Three work units, one per file kind. Each unit is reported even when its file is
		 * skipped.
		 */
		public void run(IProgressMonitor p_monitor) {

			try {

				p_monitor.beginTask(IAManager.DataPreservationWizardHelper_DataProgress, 3);

				// Create unload file containing all of the unload commands
				if (m_dataOptionsPage.getUnloadFileName() != null) {
					String filename = m_dataOptionsPage.getUnloadFileName();
					ChangeCommand[] unloads = m_metadata.getDataUnloadCommands(
							m_targetModel, true);

					createImpExpFilesContents(getUnloadDescriptor(), unloads,
							filename, 4);
				}
				p_monitor.worked(1);

				// Create reload file containing all of the import commands
				if (m_dataOptionsPage.getReloadFileName() != null) {
					String filename = m_dataOptionsPage.getReloadFileName();
					ChangeCommand[] load = m_metadata.getDataLoadCommands(
							false, m_targetModel, true);
					createImpExpFilesContents(getLoadDescriptor(), load,
							filename, 2);
				}
				p_monitor.worked(1);

				// Create undoload file containing all of the undo import
				// commands
				if (m_genUndoCmds) {
					ChangeCommand[] undoLoad = m_metadata.getDataLoadCommands(
							true, m_baseModel, true);
					createImpExpFilesContents(getUndoLoadDescriptor(),
							undoLoad, m_undoimpCmdFileName, 3);
				}
				p_monitor.worked(1);

			} catch (IllegalStateException e) {
				Activator.log(e);
			} finally {
				p_monitor.done();
			}
		}
		
		private void createImpExpFilesContents(
				CommandsDescriptor p_desc,
				ChangeCommand[] p_commands, 
				String p_filename, int p_type) {

			// With no commands, the descriptor is marked not to commit, and its file and commands
			// are left untouched.
			if (p_commands == null || p_commands.length <= 0) {
				p_desc.setCommit(false);
				return;
			}

			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(
					new Path(p_filename));

			p_desc.setFile(file); // Set the file first 
			p_desc.setCommands(p_commands);
		}
	}
   
   //================================================================================================
   //
   // methods used to load the ucf/sql files into change command lists
   // 
   //================================================================================================
   
   
	private ChangeList createChangeListFromCmdFile(
			IFile p_chgFile)
	{

		if (p_chgFile == null)
		{
			return new ChangeList();
		}

		IDocument doc = getDocument(p_chgFile.getLocation());

		ChangeList list = null;

		String sql = doc.get();
		ChangeManager cm = this.getChangeManager();
		try {
			ChangeList result =
				cm.toChangeList(null, sql, getDefaultScriptTerminator(), new NullProgressMonitor());
			list = result;
		}
		catch (RuntimeException e) {
			Activator.logErrorMessage(this.getChangeManager().formatParseRuntimeException(e));
			return new ChangeList();
		}

		// Called only after the document text has been read and parsed successfully.
		disconnectFromFileBuffer(p_chgFile);
		return list;
	}
	

	private char getDefaultScriptTerminator()
	{
		return CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
	}
	
	private static void disconnectFromFileBuffer(IFile file)
	{
		ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();

		try
		{
			if (file.exists())
			{
				fbm.connect(file.getLocation(), null);
			}
			fbm.disconnect(file.getLocation(), null);
		}
		catch (CoreException e)
		{
			Activator.log(e);
		}

	}
	
	private IDocument getDocument(IPath p_path)
	{
		ITextFileBufferManager fbm = FileBuffers
				.getTextFileBufferManager();

		try
		{
			// A null path or an unavailable buffer gives null. Errors are only logged.
			if (p_path == null)
				return null;

			fbm.connect(p_path, null);

			ITextFileBuffer result = fbm.getTextFileBuffer(p_path);

			if (result == null)
			{
				Activator.logErrorMessage(NLS
						.bind(
							IAManager.DataPreservationWizardHelper_FAILED_TO_ACQUIRE_BUFF_MSG,
								p_path.toOSString()));
				return null;
			}

			return result.getDocument();

		}
		catch (CoreException e)
		{
			Activator.log(e);
		}

		return null;
	}
	
	/**
	 * Check if the value exists.
	 * 
	 * @param value
	 *            to check
	 * @return true if exists and is not blank; otherwise false;
	 */
	private boolean valueExists(String value)
	{
		if (value == null || value.trim().equals(""))
		{
			return false;
		}

		return true;
	}

	private InputStream getContents(IFile p_file)
	{
		InputStream sql = null;

		if (p_file != null)
		{
			try
			{
				sql = p_file.getContents();
			} catch (CoreException e)
			{
				e.printStackTrace();
			}
		}
		return sql;
	}
  
	protected ChangeManager getChangeManager() {
		// The change manager is chosen by the vendor and version of the metadata's command
		// context, so the metadata must exist before this is called.
		DataCommandContext context = m_metadata.getDataCommandContext();
		return ChangeServices.getChangeManager(context.getVendor(), context.getVersion());

	}
	
	/**
	 * Runnable class to reset data preservation providers
	 *
	 */
	private class ResetDataPreservationProviders implements IRunnableWithProgress
	   {

	         public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	         {
	            if (monitor == null)
	               monitor = new NullProgressMonitor(); 
	            m_metadata.recreateDataPreservationEntries(monitor);
	            m_validateImpExpPage.resetFixLaterFlag();
	            m_dataOptionsPage.resetDataPreservationEntryDirtyFlag();
	         }
	   }
	   
	   /**
	    * Set to identify the data migration case
	    * 
	    * @param p_flag
	    *           boolean value either set or not set
	    */
	   public void setIsForDataMigration(boolean p_flag)
	   {
	      if (getMetadata() != null)
	      {
	         getMetadata().setDataMigration(p_flag);
	      }
	      else
	      {
	         m_isForDataMigration = p_flag;
	      }
	   }
	   
	   /**
	    * Check if this helper is configured for data migration
	    * 
	    * @return boolean value for data migration
	    */
	   public boolean isForDataMigration()
	   {
	      if (getMetadata() != null)
	      {
	         return getMetadata().isDataMigration();
	      }
	      else
	      {
	         return m_isForDataMigration;
	      }
	   }
	
	   private void initDB_Models(ConnectionInfo p_conn)
		{
			// The base model may be null or empty when no relevant schemas are found.
			Database base = getDBFromConnection(p_conn);

			setBaseModel(base); 
			
			// clone the base model without system schemas and apply the change commands to it
			Database target = (Database)CMESqlPlugin.getDefault().getModelCloner(base, CMEDemoPlugin.getDefault().getSystemSchemaFilter()).getClone();
			ChangeManager cm = this.getChangeManager();
			
			try
			{
				IFile file = this.getChangeCommandsDescriptor().getFile();
				// The change command file is decoded as UTF-8 and must already be set in the
				// change commands descriptor.
				InputStreamReader rdr = new InputStreamReader(getContents(file), "UTF-8");
				target =
					cm.toModel(target, rdr, file.getName(), getDefaultScriptTerminator());

			} catch (UnsupportedEncodingException e)
			{
				Activator.log(e);
			} catch (ParserRuntimeException e)
			{
				Activator.logErrorMessage(cm.formatParseRuntimeException(e));
				throw e;
			}
			catch (WrapSQLParserException e)
			{
				Activator.log(e);
				throw e;
			} catch (SemanticAnalysisException e)
			{
				Activator.log(e);
			}

			setTargetModel(target);
		}
	   
	   
		public CommandsDescriptor getLoadDescriptor() {
			return m_loadDescriptor;
		}
		public CommandsDescriptor getUnloadDescriptor() {
			return m_unloadDescriptor;
		}
		public CommandsDescriptor getUndoLoadDescriptor() {
			return m_undoLoadDescriptor;
		}
		public CommandsDescriptor getChangeCommandsDescriptor() {
			return m_changeCommandsDescriptor;
		}
		public CommandsDescriptor getUndoCommandsDescriptor() {
			return m_undoCommandsDescriptor;
		}
		
		/**
		 * Nothing is committed until the wizard fills the descriptors again.
		 */
		private void uncommitCommandsDescriptors() {
			getLoadDescriptor().setCommit(false);
			getUnloadDescriptor().setCommit(false);
			getUndoLoadDescriptor().setCommit(false);
			getChangeCommandsDescriptor().setCommit(false);
			getUndoCommandsDescriptor().setCommit(false);
		}
		
		@Override
		public Object getRelatedAdapter(Object p_context, Class p_klass)
        {
            // Only a request for an IRunnableContext with a null context is answered with the
            // wizard container. All other requests go to the parent adaptable, or get null without
            // one.
            if (p_context == null && IRunnableContext.class.equals(p_klass)) { 
                return m_wizContainer;
            }
            
			return m_parentRelatedAdaptable != null ? 
					m_parentRelatedAdaptable.getRelatedAdapter(p_context, p_klass) : null;
        }
	   
	    
		public static String copyright() {
			return "Licensed Materials - Property of Acme Software 5724-X85 " + //$NON-NLS-1$
					'\u00A9' + " Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users " + //$NON-NLS-1$ 
					"Restricted Rights - Use, duplication or disclosure restricted" + //$NON-NLS-1$
					" by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$ 
		}

		
		/**
		 * Set the Data Preservation metadata object 
		 * @param p_metadata
		 */

		public void setDPMetadata(GenDataPrersrvCmdsMetadata p_metadata) {
			
			m_metadata = p_metadata; 
		}

}
