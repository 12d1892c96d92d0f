package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.modelbase.sql.query.impl.QuerySelectStatementImpl;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import com.ibm.db.parsers.sql.query.db2.SQLQueryDB2ParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationCommandOptionsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationOptionsItemNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationProviderNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.db2.luw.core.re.LuwReverseEngineerToChangeListVisitor;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.util.SQLObjectPrioritizerImpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * 
 * GenDataPrersrvCmdsMetadata is a model class used by the deployment script generation wizard. This class is referred
 * by various pages of the wizard. This class has the following responsibilities:-
 *	1. Keep track of the wizard specific information like flags, datafile location on the local system
 * 	2. Source, target models 
 *  3. ChangeCommands to be deployed
 * 	4. Create, Drop and Load change commands
 */
public class GenDataPrersrvCmdsMetadata {
	
	// Model added for creating DB specific unloader command and loader commands. Used at different stages of
	// the deployment script generation wizard
	
	private IWizardContainer m_container;
	private boolean m_isUndoEnabled;
	private boolean m_isDataPreservEnabledFlag;
	private boolean m_separafileLocForImp = false;
	private String m_datafileLocFromUserInputPage;
	private String m_impDataFileLoc;
	private ChangeList m_changelist; // ChangeCommands to be executed in Do dir 
	private ChangeList m_undoCommands; // ChangeCommands to undo operations in m_changelist
	private Database m_targetModel, m_baseModel; // source model and the target model 
	private ArrayList m_tablesDropped_DoDir; //  Collection of tables dropped in the Do dir
	protected DataPreservationEntry[] m_mappings; // data preservation entries
	private DeploymentScriptEditingModel m_deployScrXMLModel;
	

	private SQLObjectPrioritizerImpl m_sortUtil = SQLObjectPrioritizerImpl.INSTANCE;
	private String m_connectionName;

	private boolean m_hasLOBColumns;

	/**
	 * Create a new Deployment Script Generation Wizard model object
	 * @param container - wizard container used to run the entry generation
	 * @param p_baseModel - base model
	 * @param p_targetModel - target model
	 * @param p_deployScrXmlModel - deployment script model holding the provider options
	 */
	public GenDataPrersrvCmdsMetadata(IWizardContainer container, Database p_baseModel, Database p_targetModel,
			DeploymentScriptEditingModel p_deployScrXmlModel) {
		m_container = container;
		m_baseModel = p_baseModel;
		m_targetModel = p_targetModel;
		m_changelist = new ChangeList();
		m_undoCommands = new ChangeList();
		m_deployScrXMLModel = p_deployScrXmlModel;
		m_tablesDropped_DoDir = new ArrayList();
	}

	/**
	 * The data preservation context of the models' product and version and of the deployment
	 * script: the data preservation manager finds the registered providers by it, and they read
	 * their options from it.
	 */
	public DataCommandContext getDataCommandContext() {
		Database model = m_targetModel != null ? m_targetModel : m_baseModel;
		return new ScriptDataCommandContext(m_deployScrXMLModel, model.getVendor(), model.getVersion(), m_connectionName);
	}

	public boolean isUndoEnabled() {
		return m_isUndoEnabled;
	}

	public void setUndoEnabled(boolean p_enabled) {
		m_isUndoEnabled = p_enabled;
	}

	/**
	 * Model element to track the base model from which this model is derived.
	 * @return Returns the model.
	 */
	public Database getBaseModel() {
		return m_baseModel;
	}

	/**
	 * Model element to track the target deployment design
	 * @return Returns the model.
	 */
	public Database getTargetModel() {
		return m_targetModel;
	}

	/**
	 * Model element to track the base design.
	 */
	public void setBaseModel(Database base) {
		m_baseModel = base;
	}

	/**
	 * Model element to track the target design
	 */
	public void setTargetModel(Database target) {
		m_targetModel = target;
	}

	/**
	 * Returns the m_changelist.
	 * 
	 * @return ChangeList
	 */
	public ChangeList getChangeCommands() {
		return m_changelist;
	}

	/**
	 * Sets the m_changelist.
	 * 
	 * @param p_list
	 *            The m_changelist to set
	 */
	public void setChangeCommands(ChangeList p_list) {
		m_changelist = p_list;
	}

	/**
	 * Returns the m_undoCommands.
	 * 
	 * @return ChangeList
	 */
	public ChangeList getUndoCommands() {
		return m_undoCommands;
	}

	public SQLObjectPrioritizerImpl getTblPkeysSorter() {
		return m_sortUtil;
	}
	/**
	 * Sets the m_undoCommands.
	 * 
	 * @param p_undoChangeCommands
	 *            The p_undoChangeCommands to set
	 */
	public void setUndoCommands(ChangeList p_undoChangeCommands) {
		m_undoCommands = p_undoChangeCommands;
	}
	/**
	 * @return Returns whether a separate import location is needed.
	 */
	public boolean needSeparateImpPath() {
		return m_separafileLocForImp;
	}
	/**
	 * @param separateImpLoc Whether a separate import location is needed.
	 */
	public void setNeedSeparateImpLoc(boolean separateImpLoc) {
		m_separafileLocForImp = separateImpLoc;
	}
	
	/**
	 * Set path of the datafiles to be dumped/loaded
	 * 
	 * @param datafileloc
	 */
	public void setDatafileLocation(String datafileloc) {
		m_datafileLocFromUserInputPage = datafileloc;
		updateDataFileLocForAllEntries();
	}
	/**
	 * Set Datafile Path on target server.
	 * 
	 * Sometimes, dataload from Source server to target server actually happens
	 * across platforms. So a seperate path needs to be shown to the user to
	 * provide input path on target server side.
	 * 
	 * @param dataFileLocation
	 */
	public void setImpDatafileLocation(String dataFileLocation) {
		m_impDataFileLoc = dataFileLocation;
	}
	/**
	 * Get Datafile Path on target server.
	 * @return
	 */
	public String getImpDatafileLocation() {
		return m_impDataFileLoc;
	}
	/**
	 * Get path of the datafiles to be dumped/loaded
	 * 
	 * @return
	 */
	public String getDatafileLocation() {
		return (m_datafileLocFromUserInputPage != null) ? m_datafileLocFromUserInputPage : "";
	}
	/**
	 * Return a boolean indicating if data preservation has been enabled by the
	 * user.
	 * @return
	 */
	public boolean isDataPreservationEnabled() {
		return m_isDataPreservEnabledFlag;
	}
	
	/**
	 * Set or unset data preservation based on user's choice
	 * @param dataPreservEnabled
	 */
	public void setDataPreservationEnabled(boolean dataPreservEnabled) {
		m_isDataPreservEnabledFlag = dataPreservEnabled;
	}
	public boolean foundCircularRI(){
		return m_sortUtil.foundAtleastOneCircularRI();
	}
	/**
	 * 
	 * @param p_chgCmds
	 * @param p_DataPreservationEntryType 0 for the Do direction, 1 for the Undo direction
	 * @return
	 */
	private ArrayList initializeCreateDropStmtMapping(ChangeList p_chgCmds, int p_DataPreservationEntryType) {
		HashMap pkeymap = new HashMap();
		if (p_chgCmds == null || p_chgCmds.size() == 0) {
			return new ArrayList();
		}
		for (Iterator iter = p_chgCmds.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj instanceof ChangeCommand) {
				ChangeCommand cmd = (ChangeCommand) obj;
				PKey pkey = cmd.pkey();
				if (pkey != null && pkey instanceof SQLTablePKey && pkey.toString() != null
						&& !pkey.toString().trim().equals("")) {
					DataPreservationEntry mapping = (DataPreservationEntry) pkeymap.get(pkey);
					if ((cmd instanceof LuwChangeCommand ? ((LuwChangeCommand) cmd).type() : -1) == 3) {
						// Create Table command found - so it is target table
						{
							boolean replaceDataDuringLoad = false;
							mapping = createEntriesForLoad(
									mapping, (SQLTablePKey) pkey, p_DataPreservationEntryType,
									replaceDataDuringLoad);
							pkeymap.put(pkey, mapping);
						}
						
					} else if ((cmd instanceof LuwChangeCommand ? ((LuwChangeCommand) cmd).type() : -1) == 1) {
						 
						if (p_DataPreservationEntryType == 0) {
							// Table dropped in the Do dir - so it is the source table
							if (mapping != null) {
								if (mapping.getSourceTablePKey() == null) {
									mapping.setSourceTablePKey((SQLTablePKey) pkey);
								} else {
									// Duplicate drop command found, since source table has already been inserted 
									// Create a duplicate mapping row 
									mapping = createDataPreservationEntry(mapping);
									mapping.setSourceTablePKey((SQLTablePKey) pkey); 
									mapping.setType(p_DataPreservationEntryType);
									pkeymap.put(pkey, mapping);
								}
							} else {
								mapping = createDataPreservationEntry(p_DataPreservationEntryType);
								mapping.setSourceTablePKey((SQLTablePKey) pkey);
								mapping.setType(p_DataPreservationEntryType);
								mapping.setEnabled(true);
								pkeymap.put(pkey, mapping);
							}
							// Add the table to the list of dropped tables in Do 
							m_tablesDropped_DoDir.add(pkey);
						}
							
					} else if ((cmd instanceof LuwChangeCommand ? ((LuwChangeCommand) cmd).type() : -1) == 4) {
						// In the Undo dir, tables dropped in the Do dir get their data replaced during load
						if (p_DataPreservationEntryType == 1) {
							if (isTableDroppedInDoDir((SQLTablePKey) pkey)) {
								boolean replaceDataDuringLoad = true;
								mapping = createEntriesForLoad(
										mapping, (SQLTablePKey) pkey, p_DataPreservationEntryType,
										replaceDataDuringLoad);
								pkeymap.put(pkey, mapping);
							}
						}
						
					}
				}
				//check if the change command is a connect change command
				if(cmd instanceof ConnectChangeCommand){
					m_connectionName = ((ConnectChangeCommand)cmd).getConnectionName();
				}
			}
		}
		ArrayList list = new ArrayList();
		list.addAll(pkeymap.values());

		return list;
	}

	

	/**
	 * @param mapping
	 * @param pkey
	 * @param p_DataPreservationEntryType 0 for the Do direction, 1 for the Undo direction
	 * @param p_replaceDataDuringLoad whether the data gets replaced during load
	 * @return
	 */
	private DataPreservationEntry createEntriesForLoad(DataPreservationEntry mapping,
			SQLTablePKey pkey, int p_DataPreservationEntryType, boolean p_replaceDataDuringLoad) {
		if (mapping != null) {
			if (mapping.getTargetTablePKey() == null) {
				mapping.setTargetTablePKey(pkey);
			} else {
				mapping = createDataPreservationEntry(mapping);
				mapping.setTargetTablePKey(pkey);
				mapping.setType(p_DataPreservationEntryType);
				if (p_DataPreservationEntryType == 1) {
					mapping.setSourceTablePKey(pkey); 
					mapping.setEnabled(true);
				}
				mapping.setReplaceDataDuringLoad(p_replaceDataDuringLoad);
			}
		} else {
			mapping = createDataPreservationEntry(p_DataPreservationEntryType);
			mapping.setTargetTablePKey(pkey);
			mapping.setType(p_DataPreservationEntryType);
			if (p_DataPreservationEntryType == 1) {
				mapping.setSourceTablePKey(pkey); 
				mapping.setEnabled(true);
			}
			mapping.setReplaceDataDuringLoad(p_replaceDataDuringLoad);
		}
		return mapping;
	}

	/**
	 * @param pkey
	 * @return
	 */
	private boolean isTableDroppedInDoDir(SQLTablePKey pkey) {
		for (Iterator iter = m_tablesDropped_DoDir.iterator(); iter.hasNext();) {
			SQLTablePKey droppedTblkey = (SQLTablePKey) iter.next();
			if (droppedTblkey.equals((PKeyImpl)pkey)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Recreate a valid set of new data preservation entries. Basically we are
	 * extracting the error for the existing entries and creating brand new
	 * entries from that.
	 * 
	 * @param monitor
	 */
	public void recreateDataPreservationEntries(final IProgressMonitor monitor) {
		for (int i = 0; i < m_mappings.length; i++) {
			DataPreservationEntry entry = m_mappings[i];
			DataPreservationColumnMappingUtility validator = entry.getEntryValidator();
			validator.handleInvalidExportImportMappings();
			monitor.worked(i + 1);
		}
		setCustomizable(m_mappings);
	}
	
	/**
	 * Set the applicable DataPreservation entries to be customizable.
	 * 
	 * @param p_entries
	 */
	private void setCustomizable(DataPreservationEntry[] p_entries) {
		for (int i = 0; i < p_entries.length; i++) {
			DataPreservationEntry entry = p_entries[i];
			if (entry.getType() != DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE && !entry.isCustomizable()) {
				DataPreservationColumnMappingUtility validator = entry.getEntryValidator();
				if (!validator.isValid() || !validator.hasSameLengthOnExportAndImportColumns() || !validator.isMappingComplete() || !validator.hasMatchingColumnNames()) {
					entry.setToUserSpecifiedDatafileName(createCustomizedName(entry.getDatafileName()));
					entry.setCustomizable(true);
					entry.getEntryValidator().reset();
				}
			}
		}
	}
	/**
	 * Return the data preservation entries, generating them first if there are none.
	 * @return
	 */
	public DataPreservationEntry[] getDataPreservationEntries() {
		if (isEmpty()) {
			try {
				m_container.run(false, true, new DPEGenerationRunnable());
			} catch (InvocationTargetException e) {
				ChgMgrUiPlugin.log(e);
			} catch (InterruptedException e) {
				ChgMgrUiPlugin.log(e);
			}
		}
		return m_mappings;
	}
	
	/**
	 * Return the data preservation entries of the given type.
	 * @return
	 */
	public DataPreservationEntry[] getDataPreservationEntries(int type) {
		ArrayList mappingsForCandidateTbls = new ArrayList();
		if (m_mappings == null) {
			getDataPreservationEntries();
			if (m_mappings == null) {
				return new DataPreservationEntry[0];
			}
		}
		for (int idx = 0; idx < m_mappings.length; idx++) {
			DataPreservationEntry entry = m_mappings[idx];
			if (entry != null && entry.getType() == type) {
				mappingsForCandidateTbls.add(entry);
			}
		}
		DataPreservationEntry[] entries = new DataPreservationEntry[mappingsForCandidateTbls.size()];
		mappingsForCandidateTbls.toArray(entries);
		return entries;
	}

	/**
	 * @return
	 */
	public boolean hasEmptyDataPreserveEntry() {
		DataPreservationEntry[] mappings = getActiveCreateDropMappings();
		for (int idx = 0; idx < mappings.length; idx++) {
			DataPreservationEntry item = mappings[idx];
			if (item != null && item.getSourceTablePKey() == null && item.getTargetTablePKey() == null){
				return true;
			} 
		}
		return false;
	}
	/**
	 * @return
	 */
	private boolean isEmpty() {
			if (m_mappings == null || m_mappings.length == 0) {
				return true;
			}
		return false;
	}
	
	public void setDataPreservationEntries(DataPreservationEntry[] p_entries) {
		m_mappings = p_entries;
	}

	/**
	 * Return a subset of mappings that have been enabled by the user.
	 * 
	 * @return
	 */
	public DataPreservationEntry[] getActiveCreateDropMappings() {
		ArrayList active = new ArrayList();
		DataPreservationEntry[] mappings = getDataPreservationEntries();
		for (int i = 0; i < mappings.length; i++) {
			DataPreservationEntry map = mappings[i];
			if (map.isEnabled()) {
				active.add(map);
			}
		}
		return (DataPreservationEntry[]) active.toArray(new DataPreservationEntry[active.size()]);
	}

	/**
	 * Creates a copy of the specified DataPreservationEntry.
	 * 
	 * @param p_copy
	 * @return
	 */
	public DataPreservationEntry createDataPreservationEntry(DataPreservationEntry p_copy) {
		return new DataPreservationEntryImpl(p_copy);
	}

	/**
	 * Creates a DataPreservationEntry.
	 * 
	 * @param p_DataPreservationType
	 * @return
	 */
	public DataPreservationEntry createDataPreservationEntry(int p_DataPreservationType) {
		DataPreservationEntry entry = new DataPreservationEntryImpl();
		entry.setType(p_DataPreservationType);
		return entry;
	}

	/**
	 * Removes the specified DataPreservationEntry.
	 * 
	 * @param p_entry
	 * @return
	 */
	public boolean remove(DataPreservationEntry p_entry) {
		ArrayList list = new ArrayList();
		list.addAll(Arrays.asList(getDataPreservationEntries()));
		boolean result = list.remove(p_entry);
		if (result) {
			setDataPreservationEntries((DataPreservationEntry[]) list
					.toArray(new DataPreservationEntry[list.size()]));
		}
		return result;
	}

	/**
	 * Adds the specified DataPreservationEntry.
	 * 
	 * @param p_entry
	 * @return
	 */
	public boolean add(DataPreservationEntry p_entry) {
		ArrayList list = new ArrayList();
		list.addAll(Arrays.asList(getDataPreservationEntries()));
		boolean result = list.add(p_entry);
		if (result) {
			setDataPreservationEntries((DataPreservationEntry[]) list
					.toArray(new DataPreservationEntry[list.size()]));
		}
		return result;
	}

	/**
	 * @param p_expEntry
	 * @param p_impEntry
	 */
	public boolean pair(DataPreservationEntry p_expEntry, DataPreservationEntry p_impEntry) {
		if (canPair(p_expEntry, p_impEntry)) {
			// Set the target Pkey if available
			p_expEntry.setTargetTablePKey(p_impEntry.getTargetTablePKey());
			// Update datafile name for the export mapping
			String datafile = p_impEntry.getDatafileName();
			if (datafile != null && !"".equals(datafile.trim()))
				p_expEntry.setDatafileName(datafile);
			// Remove the import mapping entry since they should act as an atomic
			// unit
			remove(p_impEntry);
			return true;
		}
		return false;
	}

	/**
	 * @param p_expEntry
	 * @param p_impEntry
	 */
	private boolean canPair(DataPreservationEntry p_expEntry, DataPreservationEntry p_impEntry) {
		if ((p_expEntry != null) && (p_impEntry != null)) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param p_entry
	 * @return
	 */
	public boolean separate(DataPreservationEntry p_entry) {
	
		ChangeCommand dataUnloadCmd = p_entry.getDataUnloadProvider().getDataUnloadCommand();
		ChangeCommand dataLoadCmd = p_entry.getDataLoadProvider().getDataLoadCommand();
		if (canSeperate(dataUnloadCmd, dataLoadCmd)) {
			// create a new Datapreservation entry as part of the separate
			// action
			DataPreservationEntry separated = createDataPreservationEntry(p_entry);
			p_entry.setTargetTablePKey(null);
			separated.setSourceTablePKey(null);
			// Set the default values
			separated.setDefaultDatafileName(null);
			p_entry.setToDefaultDatafileName();
			add(separated);
			return true;
		}
		return false;
	}

	/**
	 * @param unloadCmd 
	 * @param loadCmd 
	 * @return
	 */
	private boolean canSeperate(ChangeCommand unloadCmd, ChangeCommand loadCmd) {
		if (unloadCmd != null && loadCmd != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Change the set of Dataunload commands into Change commands and get its ddl
	 * 
	 * @return
	 */
	public String getDataUnloadStatements(Object[] tblpkeys) {
		ChangeCommand[] unloads = getDataUnloadCommands(tblpkeys);
		ChangeList list = new ChangeList();
		list.addAll(Arrays.asList(unloads));
		String stmts = list.toDdl();
		return stmts;
	}

	/**
	 * Get the unload commands of the active entries, sorted by the given table pkeys
	 * 
	 * @return
	 */
	public ChangeCommand[] getDataUnloadCommands(Object[] p_tblpkeys) {
		//Use linked hashmap so the order in which the commands get in does not change (important for the cases where do and undo are on the
		//same table).
		LinkedHashMap unloadCmds = new LinkedHashMap();
		DataPreservationEntry[] entries = getActiveCreateDropMappings();
		for (int i = 0; i < entries.length; i++) {
			DataPreservationEntry map = entries[i];
			if (map != null && map.isEnabled() ) {
				ChangeCommand cmd = map.getDataUnloadProvider().getDataUnloadCommand();
				if (cmd != null) {
					String datafile = map.getDatafileName();
					if (datafile != null && !"".equals(datafile.trim()))
						unloadCmds.put(datafile, cmd);
				}
			}
		}
		final List pkeys = Arrays.asList(p_tblpkeys);
		ArrayList list = new ArrayList();
		list.addAll(unloadCmds.values());
		Collections.sort(list, new Comparator() {

			public int compare(Object p_lhs, Object p_rhs) {
				return getIndex(p_rhs) - getIndex(p_lhs);
			}

			private int getIndex(Object p_elem) {
				if (p_elem instanceof ChangeCommand) {
					return pkeys.indexOf(((ChangeCommand) p_elem).pkey());
				}
				return -1;
			}
		});
		return (ChangeCommand[]) list.toArray(new ChangeCommand[list.size()]);
	}

	/**
	 * Change the list of dataload commands into Change commands and get its ddl
	 * 
	 * @param tblpkeys
	 * @return
	 */
	public String getDataLoadStatements(Object[] tblpkeys) {
		ChangeCommand[] loadStmts = getDataLoadCommands(tblpkeys, false);
		ChangeList list = new ChangeList();
		list.addAll(Arrays.asList(loadStmts));
		return list.toDdl();
	}

	/**
	 * Get list of DataLoad Commands
	 * 
	 * @param p_isUndo whether the commands for the Undo direction are wanted
	 * @return Return List of Change commands
	 */
	public ChangeCommand[] getDataLoadCommands(Object[] tblpkeys, boolean p_isUndo) {
		final List pkeys = Arrays.asList(tblpkeys);
		ArrayList cmds = new ArrayList();
		DataPreservationEntry[] entries = getActiveCreateDropMappings();
		for (int i = 0; i < entries.length; i++) {
			DataPreservationEntry map = entries[i];
			if (map != null && map.isEnabled()) {
				ChangeCommand cmd = map.getDataLoadProvider().getDataLoadCommand();
				if (cmd != null) {
					if (p_isUndo && map.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE)
						cmds.add(cmd);
					else if (!p_isUndo && map.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
						cmds.add(cmd);
				}
			}
		}
		
		// Sort the change commands using the list of table pkeys
		Collections.sort(cmds, new Comparator() {

			public int compare(Object p_lhs, Object p_rhs) {
				return getIndex(p_lhs) - getIndex(p_rhs);
			}

			private int getIndex(Object p_elem) {
				if (p_elem instanceof ChangeCommand) {
					return pkeys.indexOf(((ChangeCommand) p_elem).pkey());
				}
				return -1;
			}
		});
		// Add set integrity commands to the list after the change commands
		// are added
		for (int i = 0; i < entries.length; i++) {
			DataPreservationEntry map = entries[i];
			if (map != null && map.isEnabled() && map.getTargetTablePKey() != null) {
				ChangeCommand cmd = map.getDataLoadProvider().getSetIntegrityCommand();
				if (cmd != null) {
					if (p_isUndo && map.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE)
						cmds.add(cmd);
					else if (!p_isUndo && map.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
						cmds.add(cmd);
				}
			}
		}
		return (ChangeCommand[]) cmds.toArray(new ChangeCommand[cmds.size()]);
	}
	
	/**
	 * Change the list of undo commands into Change commands and get its ddl
	 * @param tblpkeys
	 * @return
	 */
	public String getUndoDataStatements(Object[] tblpkeys){
		ChangeCommand[] cmds = null;
		try {
      cmds = getDataLoadCommands(tblpkeys, true);
    } catch (Exception e) {
      ChgMgrUiPlugin.logException(e);
    }
		ChangeList list = new ChangeList();
		if (cmds != null)
		  list.addAll(Arrays.asList(cmds));
		return list.toDdl();
	}
	
	/**
	 * Parses a cmd string and returns the first change command of a matching type
	 * 
	 * @param cmdStr - Command String
	 * @return - first matching command found, or null.
	 */
	public static ChangeCommand parseCmdStr(String cmdStr) {
		try {
			ChgMgrUiPlugin.getDefault().getChangeManager();
			EList parseTree = null;
			parseTree = ChgMgrUiPlugin.getDefault().getChangeManager().toParseTree(new java.io.StringReader(cmdStr), null, ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());

			ChangeList chglist = null;
			if (parseTree != null) {
					LuwReverseEngineerToChangeListVisitor chFactory = new LuwReverseEngineerToChangeListVisitor();
					chFactory.setStatementTerminator(ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
					chglist = new ChangeList();
					chFactory.setChangeList(chglist);
					chFactory.visit(parseTree);
					chglist = chFactory.getChangeList();
				
				if (chglist != null) {
					ChangeCommand cmd;
					for (Iterator it = chglist.iterator(); it.hasNext();) {
						cmd = (ChangeCommand)it.next();
						int type = (cmd instanceof LuwChangeCommand) ? ((LuwChangeCommand) cmd).type() : (cmd instanceof DB2CmdChangeCommand) ? ((DB2CmdChangeCommand) cmd).type() : -1;
						if (type == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_UNLOAD || type == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_RELOAD 
								|| type == com.ibm.dbtools.cme.changecmd.ChangeCommand.CMD_SET) {
							return cmd;
						}
					}
				}
			}
		} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
			ChgMgrUiPlugin.logErrorMessage(com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
		} catch (LuwParserRuntimeException e) {
			ChgMgrUiPlugin.logErrorMessage(CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
		}
		catch (Exception e) {
			ChgMgrUiPlugin.log(e);
		}
		return null;
	}
	
	/**
	 * Parses a select stmt string and returns QuerySelectStatementImpl instance.
	 * Returns null if parsing the string fails.
	 * 
	 * @param queryStr
	 * @return
	 */
	public static QuerySelectStatementImpl parseSelectStmtStr(String queryStr) {
		List script = null;
	    try {
		    // Parse query string to create query model.
		    SQLQueryDB2ParserManager parserManager = (SQLQueryDB2ParserManager) SQLQueryDB2ParserManager.getInstance();
		    // no post parse processors
		    parserManager.setPostParseProcessors(null);
		    script = parserManager.parseQueryScript(queryStr);
	    } catch (SQLParserException e) {
	    	return null;
	    } catch (SQLParserInternalException e) {
	    	return null;
	    }
		SQLQueryParseResult qResult = (SQLQueryParseResult) script.get(0);
		QuerySelectStatementImpl selStmt = (QuerySelectStatementImpl) qResult.getQueryStatement();
		return selStmt;
	}

	/**
	 * Creates a customized name
	 */
	public String createCustomizedName(String datafilename) {
		// insert the suffix before the file extension
		int dotIdx = datafilename.lastIndexOf('.');
		if (dotIdx != -1)
			datafilename = new StringBuffer(datafilename.substring(0, dotIdx)).append("_cust").append(datafilename.substring(dotIdx,datafilename.length())).toString();
		return datafilename;
	}
	
	/**
	 * @return Returns the default file extension
	 */
	public String getDatafileExtn() {
		
		return DEFAULT_DATA_FILE_EXTN;
	}
	/**
	 * Generate the default datafilename based on the table pkey
	 *  
	 * @param pkey
	 * @return
	 */
	public String genDefaultDatafileName(SQLTablePKey pkey) {
		String datafile = getDatafileLocation();
		if (datafile.indexOf('/') != -1 && !datafile.endsWith("/") && datafile.length()!=1)
			datafile = new StringBuffer(datafile).append("/").toString();
		if (datafile.indexOf('\\') != -1 && !datafile.endsWith("\\") && datafile.length()!=3)
			datafile = new StringBuffer(datafile).append("\\").toString();
		
		String schema = pkey.getSchema();
		String name = pkey.getName();
		String delimitedTblname = new StringBuffer(CMEModelPrimitives.delimitedIdentifier(schema)).append(".").append(CMEModelPrimitives.delimitedIdentifier(name)).toString();
		String tblname = new StringBuffer(pkey.getSchema()).append("_").append(pkey.getName()).toString();
		String ext = "";
		String connectionName = (m_connectionName!=null)?new StringBuffer("_").append(m_connectionName).toString():"";
		if (getDatafileExtn() != null)
			ext = getDatafileExtn().toLowerCase();
		if (delimitedTblname.indexOf('"') == -1)
			return new StringBuffer(datafile).append("default_").append(tblname).append(connectionName).append(".").append(ext).toString();
		else {
			// delimited names are replaced by a hash of their characters, taken in order
			int sum = 0;
			for (int i=0; i < tblname.length(); i++) {
				char ch = tblname.charAt(i);
				sum = 31 * sum + ch;
			}
			return new StringBuffer(datafile).append("default_").append(sum).append(connectionName).append(".").append(ext).toString();
		}
	}
	
	private class DPEGenerationRunnable implements IRunnableWithProgress {
		public void run(IProgressMonitor p_monitor) {
			p_monitor.beginTask("Generating Data-preservation entries...", 4);
			ArrayList mappings = initializeCreateDropStmtMapping(getChangeCommands(),
					0);
			p_monitor.worked(1);
			DataPreservationEntry[] entries = (DataPreservationEntry[]) mappings
					.toArray(new DataPreservationEntry[mappings.size()]);
			p_monitor.worked(2);
			if (isUndoEnabled()) {
				ArrayList undoMappings = initializeCreateDropStmtMapping(getUndoCommands(),
						1);
				p_monitor.worked(3);
				mappings.addAll(undoMappings);
				entries = (DataPreservationEntry[]) mappings
						.toArray(new DataPreservationEntry[mappings.size()]);
			}
			
			setCustomizable(entries);
			setDataPreservationEntries(entries);
			p_monitor.worked(4);
			p_monitor.done();			
		}
	}
	
	private class DataPreservationEntryImpl implements DataPreservationEntry {

		private String m_defaultDatafileName = null;
		
		private String m_userSpecifiedDatafileName = null;

		private boolean m_enabled = false;

		private SQLTablePKey m_sourceTablePKey;
		private SQLTablePKey m_targetTablePKey;
		private int m_entryType;
		private boolean m_isEntryCutomizable = false;
		private DataUnloadCommandProvider m_DPUnloadCmdProvider;
		private DataLoadCommandProvider m_DPLoadCmdProvider;
		private DataPreservationColumnMappingUtility m_validator;
		
		/**
		 * List of "from" columns that need to be auto casted.
		 */
		private List m_exportAutoCastColumns;
	
		/**
		 * Flag set that is set to true if any auto cast is applied.
		 */	
		private boolean m_isAutoCastApplied = false;
		private boolean m_hasLOBColumn = false;
		private boolean m_replaceDataDuringLoad;
		
		protected DataPreservationEntryImpl() {
			super();
		}
		
		/**
		 * Return the boolean flag indicating whether auto-casting was applied.
		 * @return
		 */
		public boolean isAutoCastApplied() {
			return m_isAutoCastApplied;
		}
		
		/**
		 * Set or reset autocastapplied flag
		 * @param p_applied
		 */
		public void setAutoCastApplied(boolean p_applied) {
			m_isAutoCastApplied = p_applied;
		}
		
		/**
		 * Set auto cast list back to null;
		 */
		public void resetExportAutoCastColumnList() {
			m_exportAutoCastColumns = null;
		}
				
		/**
		 * Add the specified p_expColumn to the autocast column list.
		 * 
		 * @param p_expColumn
		 */
		public void addExportAutoCastColumn(Object p_expColumn) {
			if (m_exportAutoCastColumns == null) {
				m_exportAutoCastColumns = new ArrayList();
			}
			m_exportAutoCastColumns.add(p_expColumn);
		}
		
		/**
		 * Clears the autocast column list.
		 */
		public void resetExportColumnsBack() {
			if (m_exportAutoCastColumns != null) {
				m_exportAutoCastColumns.size();
			}
			m_exportAutoCastColumns = null;
		}
		
		/**
		 * 
		 * @param p_copy
		 */
		protected DataPreservationEntryImpl(DataPreservationEntry p_copy) {
			this();
			m_defaultDatafileName = p_copy.getDefaultDatafileName(false);
			m_userSpecifiedDatafileName = p_copy.getDatafileName();
			m_sourceTablePKey = p_copy.getSourceTablePKey();
			m_targetTablePKey = p_copy.getTargetTablePKey();
			m_DPUnloadCmdProvider = p_copy.getDataUnloadProvider();
			m_DPLoadCmdProvider = p_copy.getDataLoadProvider();
			setDefaultExportOptions();
		}
		
		public DataPreservationEntry updateCustomizableDatafileName(DataPreservationEntry p_entry) {
			if (p_entry.canUseDefaultDatafileName()) {
				String datafile = p_entry.getDatafileName();
				if (datafile != null) {
					Path datafilePath = new Path(datafile);
					String filename = datafilePath.lastSegment();
					//Check if '/' or '\\' is there in the datafile name string
					String separator = String.valueOf('/');
					if (datafile.indexOf(System.getProperty("file.separator")) != -1)
						separator = System.getProperty("file.separator");
						
					//Embed new data-file location
					String newfilePathName = new StringBuffer(getDatafileLocation()).append(separator).append(filename).toString();
					p_entry.setDatafileName(newfilePathName);
				}
			}
			return p_entry;
		}
		
		/**
		 * Get default datafileName for the entry, if it has a sourcetable key or
		 * target tablepkey.
		 * 
		 * @return
		 */
		public String getDefaultDatafileName(boolean regen) {
			if (m_defaultDatafileName == null || regen) {
				if (getSourceTablePKey() != null) {
					setDefaultDatafileName(genDefaultDatafileName(getSourceTablePKey()));					
				}
				else if (getTargetTablePKey() != null) {
					setDefaultDatafileName(genDefaultDatafileName(getTargetTablePKey()));
				}
			}
			return m_defaultDatafileName;
		}

		/**
		 * Set default datafileName
		 * 
		 * @param defaultDatafileName
		 */
		public void setDefaultDatafileName(String defaultDatafileName) {
			this.m_defaultDatafileName = defaultDatafileName;
		}

		/**
		 * 
		 * @param userSpecDatafileName
		 */
		public void setToUserSpecifiedDatafileName(String userSpecDatafileName) {
			this.m_userSpecifiedDatafileName = userSpecDatafileName;
			refreshCommandHelpers();
		}
		
		/**
		 * Set the invoked datapreservation entry to use the default file name.
		 * 
		 */
		public void setToDefaultDatafileName() {
			this.m_userSpecifiedDatafileName = null;
			refreshCommandHelpers();
		}

		/**
		 * Returns a boolean indicating whether the specified entry is using the
		 * default datafileName
		 * 
		 * @return
		 */
		public boolean isDefaultDatafileName() {
			if (m_userSpecifiedDatafileName == null) {
				return true;
			}else return false;
		}
		
		/**
		 * Return datafilename, based on user specified values if customized.
		 * 
		 * @return
		 */
		public String getDatafileName() {
			if (m_userSpecifiedDatafileName == null) {
				return getDefaultDatafileName(false);
			}
			return m_userSpecifiedDatafileName;
		}

		/**
		 * Return a filename(includes path name) whose datafile patch is the 
		 * target server one
		 * @return
		 */
		public String getDatafileNameonTargetDBServ() {
			if (!m_separafileLocForImp || m_impDataFileLoc == null)
				return getDatafileName();
			String fullname = getDatafileName();
			IPath path = new Path(fullname);
			if (m_impDataFileLoc.indexOf("/") >=0 ){
				return new StringBuffer(m_impDataFileLoc).append("/").append(path.lastSegment()).toString();
			}
			return new StringBuffer(m_impDataFileLoc).append("\\").append(path.lastSegment()).toString();
		}
		
		/**
		 * Return a boolean indicating whether default datafile name can be used.
		 */
		public boolean canUseDefaultDatafileName() {
			if (getDefaultDatafileName(false) != null)
				return true;
			return false;
		}
				
		/**
		 * This setter method will help set the user input value. This will set
		 * the value only if the new value is different from the default file
		 * name for the table. Otherwise it will treat it as nulling out the
		 * user specified data file name.
		 * 
		 * @param p_datafileName
		 */
		public void setDatafileName(String p_datafileName) {
			String def = getDefaultDatafileName(false);
			if(def != null && def.equals(p_datafileName)){
				m_userSpecifiedDatafileName = null;
			}
			else if (p_datafileName != null) {
				if ("".equals(p_datafileName))
					m_userSpecifiedDatafileName = null;
				else
					m_userSpecifiedDatafileName = p_datafileName;
			}
			refreshCommandHelpers();
		}
		/**
		 * Pass this entry to the load and unload providers and reset the validator
		 */
		private void refreshCommandHelpers() {
			if (getDataLoadProvider()!=null)
				getDataLoadProvider().setDataPreservationEntryInfo(this);
			if (getDataUnloadProvider()!=null)
				getDataUnloadProvider().setDataPreservationEntryInfo(this);
			getEntryValidator().reset();
		}
		
		/**
		 * Return a boolean indicating whether the entry has been enabled.
		 */
		public boolean isEnabled() {
			return m_enabled;
		}

		/**
		 * Set the enabled flag
		 * 
		 * @param p_enabled
		 */
		public void setEnabled(boolean p_enabled) {
			this.m_enabled = p_enabled;
		}

		/**
		 * Get source tablepkey
		 * 
		 * @return Returns the sourcePKey.
		 */
		public SQLTablePKey getSourceTablePKey() {
			return m_sourceTablePKey;
		}

		/**
		 * Set the source tablepkey
		 * 
		 * @param p_srcTblPKey
		 *            The sourcePKey to set.
		 */
		public void setSourceTablePKey(SQLTablePKey p_srcTblPKey) {
			m_sourceTablePKey = p_srcTblPKey;
			if (m_DPUnloadCmdProvider != null) {
				m_DPUnloadCmdProvider.setDataPreservationEntryInfo(this);
			}
			setDefaultExportOptions();
		}

		/**
		 * Set the default export options
		 * 
		 */
		private void setDefaultExportOptions() {
			if (m_sourceTablePKey == null)
				return;
			
			LUWTable table = (LUWTable) m_sourceTablePKey.find(m_baseModel);
			if (table != null)
			{
				for (Iterator iter = table.getColumns().iterator(); iter.hasNext();) {
					LUWColumn col = (LUWColumn) iter.next();
					if(col.getDataType() instanceof PredefinedDataType &&
							(((PredefinedDataType)
									col.getDataType()).getPrimitiveType() == PrimitiveType.BINARY_LARGE_OBJECT_LITERAL
					|| ((PredefinedDataType)
																col.getDataType()).getPrimitiveType() == PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL
					|| ((PredefinedDataType)
																col.getDataType()).getPrimitiveType() == PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT_LITERAL)){
						this.hasLOBColumn(true);
					}
				}
			}
		}
	
		
		/**
		 * Get target tablepkey
		 * 
		 * @return Returns the targetPKey.
		 */
		public SQLTablePKey getTargetTablePKey() {
			return m_targetTablePKey;
		}

		/**
		 * Set target tablepkey
		 * 
		 * @param p_trgTblPKey
		 * 
		 *            The targetPKey to set.
		 */
		public void setTargetTablePKey(SQLTablePKey p_trgTblPKey) {
			m_targetTablePKey = p_trgTblPKey;
			if (m_targetTablePKey == null) {
				m_DPLoadCmdProvider = null;
			} else if (m_DPLoadCmdProvider != null) {
				m_DPLoadCmdProvider.setDataPreservationEntryInfo(this);
			}
		}
		/**
		 * Set default load command helper
		 */
		private void setDefaultLoadHelper() {
			m_DPLoadCmdProvider = DataPreservationManager.getLoadProvider(getDataCommandContext(), getDefaultReloadType());
			initDPLoadHelper();
		}

		/**
		 * Returns the default reload data provider.
		 * 
		 * @return
		 */
		private String getDefaultReloadType() {
			return com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultReloadDataProviderName();
		}
		/**
		 * Set DataPreservationEntry to load help and pass entry specific data to
		 * it
		 */
		private void initDPLoadHelper() {
			getDataLoadProvider().setDataPreservationEntryInfo(this);
			getDataLoadProvider().setCommandOptions(getCommandParmsFromDeployScrXML(getDataLoadProvider().getExtensionID()));
		}
		/**
		 * Set default unload command helper
		 */
		private void setDefaultUnloadHelper() {
			m_DPUnloadCmdProvider = DataPreservationManager.getUnloadProvider(getDataCommandContext(), getDefaultUnloadType());
			initDPUnloadHelper();
		}

		/**
		 * Returns the default unload provider
		 * 
		 * @return
		 */
		private String getDefaultUnloadType() {
			return com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultUnloadDataProviderName();
		}
		/**
		 * Set DataPreservationEntry to Unload help and pass entry specific data
		 * to it
		 * 
		 */
		private void initDPUnloadHelper() {
			getDataUnloadProvider().setDataPreservationEntryInfo(this);
			getDataUnloadProvider().setCommandOptions(getCommandParmsFromDeployScrXML(getDataUnloadProvider().getExtensionID()));
		}
		/**
		 * Get command parameters for the p_providerId from the deployment script xml file
		 * @param p_providerId
		 * @return
		 */
		private Properties getCommandParmsFromDeployScrXML(String p_providerId) {
			Properties commandParms = new Properties();
			DataPreservationOptionsItemNode[] optionNodes = null;
			DataPreservationProviderNode providerNode = null;
			try {
				DataPreservationCommandOptionsNode optionsNode = m_deployScrXMLModel.getDeploymentScriptBase().getDataPreservationOptionsParentNode(false);
				if (optionsNode!=null) {
					providerNode = optionsNode.getProviderNode(p_providerId,false);
					if (providerNode!=null) {
						optionNodes = providerNode.getOptionItemNodes(false);
						String key, val;
						for (int i=0; i<optionNodes.length; i++) {
							key = optionNodes[i].getOptionName();
							val = optionNodes[i].getOptionValue();
							commandParms.put(key, val);
						}						
					}
				}				
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}
			return commandParms;
		}
		
		/**
		 * Return unload data provider
		 * 
		 * @return The unload data provider.
		 */
		public DataUnloadCommandProvider getDataUnloadProvider() {
			if (m_DPUnloadCmdProvider == null) {
				setDefaultUnloadHelper();
			}
			return m_DPUnloadCmdProvider;
		}

		/**
		 * Return load data provider
		 * 
		 * @return The load data provider.
		 */
		public DataLoadCommandProvider getDataLoadProvider() {
			if (m_DPLoadCmdProvider == null) {
				setDefaultLoadHelper();
			}
			return m_DPLoadCmdProvider;
		}

		/**
		 * Set unload helper
		 * 
		 * @param p_unload
		 *            The unload helper to set.
		 */
		public void setDataUnloadHelper(DataUnloadCommandProvider p_unload) {
			this.m_DPUnloadCmdProvider = p_unload;
			initDPUnloadHelper();
		}

		/**
		 * Set load helper
		 * 
		 * @param p_load The load helper to set.
		 */
		public void setDataLoadHelper(DataLoadCommandProvider p_load) {
			this.m_DPLoadCmdProvider = p_load;
			initDPLoadHelper();
		}

		/**
		 * Get loadprovider name
		 */
		public String getLoadProviderName() {
			return getDataLoadProvider().getExtensionID();
		}

		/**
		 * Get unload provider name
		 */
		public String getUnloadProviderName() {
			return getDataUnloadProvider().getExtensionID();
		}

		/**
		 * Return datapreservationtype
		 * 
		 * @return
		 */
		public int getType() {
			return m_entryType;
		}

		/**
		 * Set datapreservationtype
		 * 
		 * @param p_dataPreservationType
		 */
		public void setType(int p_dataPreservationType) {
			this.m_entryType = p_dataPreservationType;
		}

		/**
		 * Get a boolean value indicating if the entry is "customizable".
		 * 
		 * @return
		 */
		public boolean isCustomizable() {
			return m_isEntryCutomizable;
		}

		/**
		 * Sets the customizable flag for the entry
		 * 
		 * @param flag
		 */
		public void setCustomizable(boolean flag) {
			m_isEntryCutomizable = flag;
		}
		
		/**
		 * Return the validator utility for the entry. If the validator is not available, it is created here.
		 * 
		 * @return
		 */
		public DataPreservationColumnMappingUtility getEntryValidator() {
			if (m_validator == null) {
				if (getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
					m_validator = new DataPreservationColumnMappingUtility(this, getBaseModel(), getTargetModel());
				else
					m_validator = new DataPreservationColumnMappingUtility(this, getBaseModel(), getBaseModel());
			}
			return m_validator;
		}
		public void hasLOBColumn(boolean p_value) {
			m_hasLOBColumn = p_value;
		}
		public boolean hasLOBColumn() {
			return m_hasLOBColumn;
		}
		public boolean replaceDataDuringLoad() {
			return m_replaceDataDuringLoad;
		}
		public void setReplaceDataDuringLoad(boolean p_replaceData) {
			m_replaceDataDuringLoad = p_replaceData;
		}

		// What the providers read of an entry besides: this generation copies through no shadow
		// table, and keeps the identity and generation marks the providers set.
		private boolean m_sourceIdentity, m_targetIdentity, m_inputDataMissingForIdentity;
		private int m_generationType;

		public SQLTablePKey getShadowTablePKey() {
			return null;
		}
		public String getShadowTbPrefix() {
			return null;
		}
		public boolean hasXMLColumn() {
			LUWTable table = m_sourceTablePKey == null ? null : (LUWTable) m_sourceTablePKey.find(m_baseModel);
			for (Iterator it = table == null ? Collections.EMPTY_LIST.iterator() : table.getColumns().iterator(); it.hasNext();) {
				Object type = ((LUWColumn) it.next()).getDataType();
				if (type instanceof PredefinedDataType && ((PredefinedDataType) type).getPrimitiveType() == PrimitiveType.XML_TYPE_LITERAL)
					return true;
			}
			return false;
		}
		public DataCommandContext getDataCommandContext() {
			return GenDataPrersrvCmdsMetadata.this.getDataCommandContext();
		}
		public void setTargetIdentity(boolean p_targetIdentity) {
			m_targetIdentity = p_targetIdentity;
		}
		public boolean isTargetIdentity() {
			return m_targetIdentity;
		}
		public void setSourceIdentity(boolean p_sourceIdentity) {
			m_sourceIdentity = p_sourceIdentity;
		}
		public boolean isSourceIdentity() {
			return m_sourceIdentity;
		}
		public int getGenerationType() {
			return m_generationType;
		}
		public void setGenerationType(int p_generationType) {
			m_generationType = p_generationType;
		}
		public void setInputDataFileMissingIDentityValue(boolean p_missing) {
			m_inputDataMissingForIdentity = p_missing;
		}
		public boolean isInputDataFileMissingIDentityValue() {
			return m_inputDataMissingForIdentity;
		}

		/**
		 * The database a provider works on (the target model for the load, the base model for the
		 * unload), or its connection.
		 */
		public Object getRelatedAdapter(Object p_context, Class p_klass) {
			Database db = p_context instanceof DataLoadCommandProvider ? getTargetModel()
					: p_context instanceof DataUnloadCommandProvider ? getBaseModel() : null;
			if (db != null && Database.class.equals(p_klass))
				return db;
			if (db != null && ConnectionInfo.class.equals(p_klass))
				return ConnectionUtil.getConnectionForEObject(db);
			return null;
		}
	}
	
	// define constants
	public static final String DEFAULT_DATA_FILE_EXTN = "DAT";
	
	/**
	 * Return copyright information.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users" +
				" Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	}
	
	/**
	 * Update data file location
	 */
	public void updateDataFileLocForAllEntries() {
		
		if (m_mappings != null) {
			for (int idx = 0; idx < m_mappings.length; idx++) 
			{
				DataPreservationEntry entry = m_mappings[idx];
				entry.getDefaultDatafileName(true);
				if (entry.isCustomizable()){
					entry = entry.updateCustomizableDatafileName(entry);
				}
			}
		}
		
	}	
}
