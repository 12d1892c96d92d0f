/*
 * Builds data-preservation entries and turns them into ordered export, import and SET INTEGRITY
 * commands for a change script and its undo script. Each entry pairs a source table, a target
 * table and a shadow table with unload and load command providers. Entries are made lazily: the
 * first read of getDataPreservationEntries while none exist runs DPEGenerationRunnable. That
 * runnable merges copy-data pairs with entries found by scanning the do commands and, when undo is
 * enabled, the undo commands. The do scan fills the shared dropped, altered and drop-column table
 * lists that the undo scan and the internal splice methods read, so it has to run first. The inner
 * DataPreservationEntryImpl reads the outer models, context, file locations and copy-data helper,
 * and pushes itself back to its providers whenever a key or file name changes.
 */
package com.ibm.dbtools.cme.data.internal.core;

import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.changecmd.DB2SysChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeListManager;
import com.ibm.dbtools.cme.db2.luw.core.fe.DB2LuwConnectChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableDropColumnCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDb2LookCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRollforwardDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwStopRollforwardDatabaseCommand;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Column;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.parsers.sql.query.db2.luw.DB2LUWQueryParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ChangeListManager;
import com.ibm.dbtools.changecmd.ChangeListManagerFactory;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.changecmd.internal.ConnectionService;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.internal.util.DatabaseOSUtil;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.sql.util.SQLObjRanksEntry;
import com.ibm.dbtools.cme.sql.util.SQLObjectPrioritizerImpl;
import com.ibm.dbtools.cme.util.CopyDataHelper;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.resource.RelatedAdaptable;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.query.impl.QuerySelectStatementImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManager;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Implements RelatedAdaptable so entries can resolve a Database or ConnectionInfo through this
 * object, which falls back to the parent adapter given at construction for any other class.
 */
public class GenDataPrersrvCmdsMetadata implements RelatedAdaptable {
	
	/**
	 * Returned by getDatafileExtn and lowered to dat when default data file names are built, so a
	 * default name ends in .dat.
	 */
	public static final String DEFAULT_DATA_FILE_EXTN = "DAT"; //$NON-NLS-1$
	
	/*
	 * The field determines whether separate location is needed for import
	 */
	private boolean m_separafileLocForImp = false;	
	
	/*
	 * The location of the data files from the user input
	 */
	private String m_datafileLocFromUserInputPage;
	
	/*
	 * The separate import location
	 */
	private String m_impDataFileLoc;
	
	/**
	 * Read by the generation runnable; while false, the undo commands are never scanned and no
	 * UNDO entries exist.
	 */
	private boolean m_isUndoEnabled;	
	
	/*
	 * The copydata helper object 
	 */
	private CopyDataHelper m_copyDataHelper;
	
	/**
	 * The do-direction commands; scanned for entries and, under internal data preservation, edited
	 * in place by the addIntenalDP splice methods, so every holder of this list sees those edits.
	 */
	private ChangeList m_changelist;
	
	/**
	 * The undo-direction commands; scanned for UNDO entries when undo is enabled, and edited in
	 * place by addInternalDPCommandsInUNDO.
	 */
	private ChangeList m_undoCommands;
	
	/**
	 * Model before the change; source tables, their identity columns and their LOB or XML columns
	 * are looked up here, and it is the fallback when a key is missing from the target model.
	 */
	private Database m_baseModel;
	
	/**
	 * Model after the change; searched first when deciding whether a key is a base table, and used
	 * to read target identity columns.
	 */
	private Database m_targetModel;
	
	/**
	 * Keys of tables dropped by the do commands without an earlier entry, filled only during the
	 * do scan; the undo scan and the DO reload splice test against it, so it is empty until the do
	 * scan has run.
	 */
	private ArrayList m_tablesDropped_DoDir;

    // List of pkeys of the tables that are altered in the do commands
	private ArrayList m_tablesinAlter;
	
	/**
	 * Keys of tables changed by a drop-column composite in the do commands; an undo ALTER on one
	 * of them gets an entry that replaces data during load.
	 */
	private ArrayList<PKey> m_tablesRequireDP;
		
	/**
	 * Cached entries; null or empty counts as not generated, and getDataPreservationEntries then
	 * regenerates them, so an empty result is rebuilt on every read.
	 */
	protected DataPreservationEntry[] m_mappings;
	
	/**
	 * Supplies the connection name, version, vendor, data file location attribute and the
	 * per-provider command parameters used to set provider options.
	 */
	private DataCommandContext m_context;
	
	/*
	 * The flag determines whether data preservation option is enabled 
	 */
	private boolean m_isDataPreservEnabledFlag;
	
	/**
	 * Shared prioritizer instance; load and unload commands are sorted by the positions it
	 * returns, and its circular RI findings come from the most recent ordering call.
	 */
	private SQLObjectPrioritizerImpl m_sortUtil = SQLObjectPrioritizerImpl.INSTANCE;
	
	/**
	 * Name from the last CONNECT command seen while scanning; appended to default data file names,
	 * so one table scanned under two connections gets two different files.
	 */
	private String m_connectionName;
	
	/**
	 * When true, the unload path switches to the EXPORT_DEL and IMPORT providers under default
	 * internal data preservation, and unloaders resolve against each entry's own source database.
	 */
	private boolean m_isDataMigration = false;
	
	/**
	 * Set by the do scan on any ALTER; the undo scan then gives altered tables that are not
	 * dropped a replacing load entry.
	 */
	private boolean m_isAlterinDo = false;
	
	/**
	 * Set by the do scan on a drop-column composite; gates the check against m_tablesRequireDP in
	 * the undo scan.
	 */
	private boolean m_isDPRequired = false;
	
	/**
	 * Prefix put before a source table name to form its shadow table key; the unload, reload and
	 * undo methods set it to SHAD_ when none was given.
	 */
	private String m_shadtbprefix;
	
	/**
	 * Starts true, so the first unload splice reads the recreate option; validateShadTable sets it
	 * again when a shadow name clashes with a base table, and the splice clears it after reading.
	 */
	private boolean isDuplicateShadow = true;
	
	/**
	 * Only the RECREATE value makes the unload splice insert shadow table drop commands before
	 * each unload.
	 */
	private String recreateShadTabOption = IAManager.DataConstants_RECREATE_STR;
	
	/**
	 * When false and the prioritizer found circular RI, the checked SET INTEGRITY commands of
	 * tables in a cycle are merged into one statement.
	 */
	private boolean isInterleavedDP = true;
	
	/**
	 * Turned on by the unload splice when it inserts a non-composite unload; a later scan then
	 * creates entries for rename commands under default internal data preservation.
	 */
	private boolean renameInInternalDP = false;
	
	/**
	 * Guards both DO splice methods so their in-place edits are made once; setIntDPGen(false) lets
	 * them run again.
	 */
	private boolean intDPGenerated = false;
	
	private RelatedAdaptable m_parentAdapter;
	
	/**
	 * Result of the last splice; it starts empty, so the first splice call always generates.
	 */
	private ChangeList m_chgCmds = new ChangeList(); 
	
	/**
	 * Filled by validateShadTable on its first call and reused by later calls, even after
	 * m_mappings is replaced.
	 */
	private DataPreservationEntry[] entries;
	
	/**
	 * Saved load data commands for undo scripts.
	 */
	private HashMap<SQLTablePKey, String> m_savedLoadProvidersForUndo = new HashMap<SQLTablePKey, String>();
	
	/**
	 * Maps a renamed table or schema key to its source key; when set, a CREATE under a new name
	 * joins the entry kept under the old name.
	 */
	private RenameHelper m_renameHelper;
	

	/**
	 * Constructor
	 * @param p_adapter the adapter gets passed from UI page
	 * @param p_baseModel the base database object
	 * @param p_targetModel the target database object
	 * @param p_context the configuration variables, such as the values set from the preference page, or the deploy_scripts.xml
	 */
	public GenDataPrersrvCmdsMetadata(RelatedAdaptable p_adapter, Database p_baseModel, Database p_targetModel, DataCommandContext p_context) {
		m_parentAdapter = p_adapter;
		m_baseModel = p_baseModel;
		m_targetModel = p_targetModel;
		// The lists start empty rather than null, so the scans and the membership checks need no
		// null tests.
		m_changelist = new ChangeList();
		m_undoCommands = new ChangeList();
		m_context = p_context; 
		m_tablesDropped_DoDir = new ArrayList();
		m_tablesinAlter = new ArrayList();
		m_tablesRequireDP = new ArrayList<PKey>();
	}
	
	/**
	 * Returns the value determining whether undo is enabled (for script deployment which turns this on)
	 * @return the value determining whether undo is enabled (for script deployment which turns this on)
	 */
	public boolean isUndoEnabled() {
		return m_isUndoEnabled;
	}
	
	/**
	 * Set the value determining whether undo is needed
	 * @param p_enabled the value determining whether undo is needed
	 */
	public void setUndoEnabled(boolean p_enabled) {
		m_isUndoEnabled = p_enabled;
	}
	
	/**
	 * Returns the base Database object
	 * @return the base Database object
	 */
	public Database getBaseModel(){
		return m_baseModel;
	}
	
	/**
	 * Returns the target Database object
	 * @return the target Database object
	 */
	public Database getTargetModel(){
		return m_targetModel;
	}
	
	/**
	 * Set the base Database object
	 * @param base the base Database object
	 */
	public void setBaseModel(Database base) {
		m_baseModel = base;
	}
	
	/**
	 * Set the target Database object 
	 * @param target the target Database object
	 */
	public void setTargetModel(Database target) {
		m_targetModel = target;
	}
	
	/**
	 * Returns the change commands list
	 * @return the change commands list
	 */
	public ChangeList getChangeCommands()
	{
		// Returns the live list, not a copy; the internal DO splices edit this same object.
		return m_changelist;
	}
	
	/**
	 * Set the change commands list
	 * @param p_list the change commands list
	 */
	public void setChangeCommands(ChangeList p_list){
		m_changelist = p_list;
	}
	
	/**
	 * Returns the undo change commands list
	 * @return the undo change commands list
	 */
	public ChangeList getUndoCommands()
	{
		return m_undoCommands;
	}
	
	/**
	 * Returns the SQLObjectPrioritizerImpl instance
	 * @return the SQLObjectPrioritizerImpl instance
	 */
	public SQLObjectPrioritizerImpl getTblPkeysSorter() {
		return m_sortUtil;
	}
	
	/**
	 * Set the undo commands list
	 * @param p_undoChangeCommands the undo change commands list
	 */
	public void setUndoCommands(ChangeList p_undoChangeCommands)
	{
		m_undoCommands = p_undoChangeCommands;		
	}
	
	/**
	 * Returns whether user has specified two separate locations for export and import.
	 * @return Whether user has specified two separate locations for export and import
	 */
	public boolean needSeparateImpPath()
	{
		return m_separafileLocForImp;
	}
	
	/**
	 * Set the flag to define whether there needs to be a separate import location supplied by user
	 * @param separateImpLoc the flag to define whether there needs to be a separate import location supplied by user
	 */
	public void setNeedSeparateImpLoc(boolean separateImpLoc)
	{
		m_separafileLocForImp = separateImpLoc;
	}
	
	/**
	 * Set the CopyDataHelper
	 * @param p_copyDataHelper the CopyDataHelper object
	 */
	public void setCopyDataHelper(CopyDataHelper p_copyDataHelper)
	{
		m_copyDataHelper = p_copyDataHelper;		
	}	
	
	/**
	 * Set the location of the export datafile as supplied by user
	 * @param datafileloc the location of the export datafile as supplied by user
	 */
	public void setDatafileLocation(String datafileloc)
	{
		// Only a real change rewrites entries; the old location is passed along so each entry's
		// file name can have it stripped before the new one is put in front.
		if (m_datafileLocFromUserInputPage == null || !m_datafileLocFromUserInputPage.equals(datafileloc))
		{
		   String oldDatafileLocation = m_datafileLocFromUserInputPage;
		   m_datafileLocFromUserInputPage = datafileloc;
		   updateDataFileLocForAllEntries(oldDatafileLocation, datafileloc);
		}
	}
	
	/**
	 * Set the location of the import datafile as supplied by user
	 * @param dataFileLocation the location of the import datafile as supplied by user
	 */
	public void setImpDatafileLocation(String dataFileLocation)
	{
		if (m_impDataFileLoc == null || !m_impDataFileLoc.equals(dataFileLocation))
		{
			m_impDataFileLoc = dataFileLocation;
			// Passes the export location as both old and new, so file names keep their prefix
			// while each entry's default name is rebuilt and its providers refreshed against the
			// new import location.
			updateDataFileLocForAllEntries(m_datafileLocFromUserInputPage, m_datafileLocFromUserInputPage);
		}
	}
	
	/**
	 * Returns the import datafile location from user input
	 * @return the import datafile location from user input
	 */
	public String getImpDatafileLocation()
	{
		return m_impDataFileLoc;
	}
	
	/**
	 * Returns the export datafile location from user input
	 * @return the export datafile location from user input
	 */
	public String getDatafileLocation()
	{
		// Falls back to the context attribute and caches the result in the field, so later
		// comparisons in setDatafileLocation see the resolved value.
		m_datafileLocFromUserInputPage = (m_datafileLocFromUserInputPage != null) ? 
				m_datafileLocFromUserInputPage : m_context.getDataFileLocationAttr();
		
		// With no location at all, a relative current-directory prefix is chosen from the server
		// OS reported for the context's connection profile: a backslash form when the OS name
		// contains WIN, a slash form otherwise.
		if(m_datafileLocFromUserInputPage == null || m_datafileLocFromUserInputPage.length() == 0) {
			String os = DatabaseOSUtil.getDB2OS(ConnectionService.getConnection(ProfileManager.getInstance().getProfileByName(m_context.getConnectionName())), m_context.getVersion());
			if(os.toUpperCase().indexOf("WIN") != - 1){  //$NON-NLS-1$
				m_datafileLocFromUserInputPage  = ".\\";  //$NON-NLS-1$
			} else {
				m_datafileLocFromUserInputPage = "./"; //$NON-NLS-1$
			}			
		}
		
		// After the fallback above the field is non-blank, so the empty string is returned only if
		// the fallback itself leaves null.
		return (m_datafileLocFromUserInputPage != null) ? m_datafileLocFromUserInputPage : ""; //$NON-NLS-1$
	}

	/**
	 * Returns the flag to determine if Data-preservation is enabled
	 * @return the flag to determine if Data-preservation is enabled
	 */
	public boolean isDataPreservationEnabled() {
		return m_isDataPreservEnabledFlag;
	}	
	
	public void setDataPreservationEnabled(boolean dataPreservEnabled) {
		m_isDataPreservEnabledFlag = dataPreservEnabled;
	}	
	
    /**
     * Check whether the table sorter found any circular RI.
     * @return true if at least one circular RI was found
     */
	public boolean foundCircularRI()
	{
		// Reflects the most recent getOrderedPkeys call on the shared prioritizer, so it is only
		// meaningful after commands have been ordered.
		return m_sortUtil.foundAtleastOneCircularRI();
	}
	
	/**
	 * @param val the shadow table prefix
	 */
	public void setShadowTablePrefix(String val){
		m_shadtbprefix=val;
	}
	/**
	 * @return the shadow table prefix
	 */
	public String getShadowTablePrefix(){
		return m_shadtbprefix;
	}
	/**
	 * Initializes the DROP / CREATE statements from a list of DDL statements
	 */
	private ArrayList initializeCreateDropStmtMapping(ChangeList p_chgCmds, int p_DataPreservationEntryType)
	{
		// Entries are keyed by table key, or by the old key under a rename, so all commands for
		// one table build up one entry and later commands update it.
		HashMap pkeymap = new HashMap();

		// Returns an empty list without touching the shared dropped, altered or drop-column lists.
		if ( p_chgCmds == null || p_chgCmds.size() == 0 )
			return new ArrayList();     

		ChangeCommand cmd;
		Iterator iter = p_chgCmds.iterator();
		while ( iter.hasNext() )
		{
			Object obj = iter.next();
			if ( obj instanceof ChangeCommand) 
				cmd = (ChangeCommand)obj;
			else
				continue;
			Boolean isRename = false;
			PKey renamePKey = null;
			// A column-level command is mapped to the table owning the column, read from the base
			// model for undo scans and from the target model, then the base model, for change
			// scans; a column found in neither is skipped.
			PKey pkey = cmd.pkey();
			if (pkey instanceof SQLColumnPKey)
			{
				pkey = getTablePKey((SQLColumnPKey)pkey, p_DataPreservationEntryType);
			}

			// skip commands without a usable table pkey
			if ( pkey == null || !(pkey instanceof SQLTablePKey) || (pkey.toString() == null) || pkey.toString().trim().equals("") ) { //$NON-NLS-1$
				// policy: get the connection name set by the last CONNECT TO
				if ( cmd instanceof ConnectChangeCommand)
					m_connectionName = ((ConnectChangeCommand)cmd).getConnectionName();
				continue;
			}
			// A command whose table is not a base table, or is a nickname, is skipped. Later
			// commands are still scanned.
			if ( ! isBaseTable((SQLTablePKey)pkey)) 
				continue;
			DataPreservationEntry mapping =  (DataPreservationEntry) pkeymap.get(pkey);	

			if ( (cmd instanceof LuwCreateDatabaseCommand) || (cmd instanceof LuwDb2LookCommand)
					|| (cmd instanceof LuwLpgDB2CmdChangeCommand)  || (cmd instanceof LuwLpgSQLChangeCommand) 
					|| (cmd instanceof LUWSQLCreateCommand))
			{
				if ( mapping == null && m_renameHelper != null ) {
					// find the source pkey (if the table was renamed) and then check to see if 
					// a DPE exists for the source pkey;
					// otherwise test whether the schema of the target table was renamed
					PKey renameTablePKey = m_renameHelper.getSource(pkey);
					// A renamed table's CREATE picks up the entry under its old key, so a DROP of
					// the old name and a CREATE of the new name end up in one entry with the old
					// table as source and the new as target.
					if ( renameTablePKey != null ) {
						mapping = (DataPreservationEntry) pkeymap.get(renameTablePKey);
						renamePKey = renameTablePKey;
						isRename = true;
					}
					else { // no rename of table found, check for a rename of the schema
						// The table is looked up only to learn its schema; if the target model
						// lacks it, no schema rename is tried and the entry is looked up under the
						// new key alone.
						LUWTable targetTable = (LUWTable)pkey.find(m_targetModel);
						if ( targetTable != null ) {
							PKey schemaPKey = SQLSchemaPKey.factory(targetTable.getSchema().getName());
							PKey renameSchemaPkey = m_renameHelper.getSource(schemaPKey);
							if ( renameSchemaPkey != null ) { // rename of schema exists, so build the 
								                              // source pkey and see if DPE exists
								PKey sourceTablePKey =  SQLTablePKey.factory(renameSchemaPkey.getLabel(), ((SQLTablePKey)pkey).getName());
								mapping = (DataPreservationEntry) pkeymap.get(sourceTablePKey);
								renamePKey = sourceTablePKey;
								isRename = true;
							}
						}
					}

				}
				
				// In the undo direction, a table that is only altered in the do commands gets an
				// entry that replaces its data during load; all others do NOT replace data during load
				if ( p_DataPreservationEntryType == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE )
				{
					// The m_isAlterinDo and altered-list checks need the do scan to have run. A
					// table altered, but not dropped, by the do commands gets an entry with the
					// type code 2 and a replacing load; a table that was dropped falls to the else
					// branch with an UNDO entry that does not replace data.
					if ( (m_isAlterinDo && isTableReCreatedInUndoDir((SQLTablePKey)pkey)) && !(isTableDroppedInDoDir((SQLTablePKey)pkey))) {
						boolean saveDataDuringUnload=true;						
						mapping = createEntriesForLoad(mapping, (SQLTablePKey)pkey, 2, saveDataDuringUnload);
						if ( isRename ) {
							// Under a rename the entry is stored under the old key, overwriting
							// the entry made there, so the old source and new target stay
							// together.
							pkeymap.put(renamePKey, mapping);
						}
						else {
							pkeymap.put(pkey, mapping);
						}
					} else {
						boolean replaceDataDuringLoad=false;
						mapping = createEntriesForLoad(mapping, (SQLTablePKey)pkey, p_DataPreservationEntryType, replaceDataDuringLoad);
						if ( isRename ) {
							pkeymap.put(renamePKey, mapping);
						}
						else {
							pkeymap.put(pkey, mapping);
						}
					}
				} else {
					boolean replaceDataDuringLoad=false;
					mapping = createEntriesForLoad(mapping, (SQLTablePKey)pkey, p_DataPreservationEntryType, replaceDataDuringLoad);
					if ( isRename ) {
						pkeymap.put(renamePKey, mapping);
					}
					else {
						pkeymap.put(pkey, mapping);
					}
				}
			}
			else if ( ( cmd instanceof LuwRollforwardDatabaseCommand) 
					|| ( cmd instanceof LUWSQLDropCommand) 					
					|| ( cmd instanceof LuwStopRollforwardDatabaseCommand) 
					|| ( cmd instanceof LuwDropDatabaseCommand) )
			{
				// Drops only make or extend entries in the change scan; in the undo scan they are
				// skipped.
				if ( p_DataPreservationEntryType == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE ) {
					if ( mapping != null) { 
						// An entry already made by an earlier CREATE for this key gains this table
						// as source and gets its shadow key from the current prefix.
						if ( mapping.getSourceTablePKey() == null ) {
							mapping.setSourceTablePKey((SQLTablePKey) pkey);
							mapping.setShadowTablePKey(SQLTablePKey.factory(mapping.getSourceTablePKey().getSchema(),
									getShadowTablePrefix() + mapping.getSourceTablePKey().getName()));
							mapping.setShadowTbPrefix(m_shadtbprefix);
						}
						else{
							// When the entry already has a source, a copy of it with this source
							// replaces it under the same key, so repeated DROPs of one table still
							// leave a single entry.
							mapping =  createDataPreservationEntry(mapping);
							mapping.setSourceTablePKey((SQLTablePKey) pkey);
							mapping.setShadowTablePKey(SQLTablePKey.factory(mapping.getSourceTablePKey().getSchema(),
									getShadowTablePrefix() + mapping.getSourceTablePKey().getName()));
							mapping.setShadowTbPrefix(m_shadtbprefix);
							mapping.setType(p_DataPreservationEntryType);
							pkeymap.put(pkey, mapping);
						}
					} else{						
						// Only this branch, a DROP with no entry yet, records the table in
						// m_tablesDropped_DoDir; a DROP that comes after a CREATE of the same
						// table in the list is not recorded.
						mapping =  createDataPreservationEntry(p_DataPreservationEntryType);
						mapping.setSourceTablePKey((SQLTablePKey) pkey);
						mapping.setShadowTablePKey(SQLTablePKey.factory(mapping.getSourceTablePKey().getSchema(),
								getShadowTablePrefix() + mapping.getSourceTablePKey().getName()));
						mapping.setShadowTbPrefix(m_shadtbprefix);
						mapping.setType(p_DataPreservationEntryType);
						// set the source as enabled for dropped by default
						mapping.setEnabled(true);
						pkeymap.put(pkey, mapping);
						LUWTable table = null;
						if (mapping.getSourceTablePKey() != null)
						{
							// Source identity and generation type are read from the base model,
							// where the dropped table still exists.
							table = (LUWTable)mapping.getSourceTablePKey().find(m_baseModel);
							if ( table != null ) {
								for (Object o1 : table.getColumns() ) {
									if (o1 instanceof Column)
									{
										Column column = (Column)o1;
										if (column.getIdentitySpecifier() != null )
										{
											mapping.setSourceIdentity(true);
											if ( column instanceof DB2Column) {
												DB2Column db2Column = (DB2Column)column;
												mapping.setGenerationType(db2Column.getGenerationType().getValue());
											}
										}
									}
									// Cleared for every column, identity or not.
									mapping.setInputDataFileMissingIDentityValue(false);
								}
							}
						}
						m_tablesDropped_DoDir.add(pkey);
					}					
				}				
			}			
			else if ( cmd instanceof LuwRenameTableCommand) {
				// Rename commands make entries only under the default internal data preservation
				// and after an unload splice has switched renaming on; the new entry replaces any
				// earlier one for this key.
				if (( DataPreservationManager.isDefaultInternalDataPreservation(m_context)) && isRenameInInternalDP()){
						mapping =  createDataPreservationEntry(p_DataPreservationEntryType);
						mapping.setSourceTablePKey((SQLTablePKey) pkey);
						mapping.setShadowTablePKey(SQLTablePKey.factory(mapping.getSourceTablePKey().getSchema(),
								getShadowTablePrefix() + mapping.getSourceTablePKey().getName()));
						mapping.setShadowTbPrefix(m_shadtbprefix);
						mapping.setType(p_DataPreservationEntryType);
						pkeymap.put(pkey, mapping);	
				}
			}
			else if ( (cmd instanceof LUWSQLAlterCommand) 				
					|| ( cmd instanceof LuwAlterTableDropColumnCompositeChangeCommand) 
					|| ( cmd instanceof LuwAlterColumnLengthCompositeChangeCommand )) {		
				if ( p_DataPreservationEntryType == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE ) {
					// In the undo scan, an ALTER yields a replacing-load entry only for tables
					// dropped in the do commands, or changed there by a drop-column composite.
					if ( isTableDroppedInDoDir((SQLTablePKey)pkey) || (m_isDPRequired && isDPRequired((SQLTablePKey)pkey)))
					{
						boolean replaceDataDuringLoad=true;						
						mapping = createEntriesForLoad(mapping, (SQLTablePKey)pkey, p_DataPreservationEntryType, replaceDataDuringLoad);
						pkeymap.put(pkey, mapping);
					}
				}
				else if ( p_DataPreservationEntryType == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE )
				{
					// In the change scan ALTERs make no entry; they only record the table for the
					// undo scan and for the unload splice.
					m_isAlterinDo = true;
					m_tablesinAlter.add(pkey);
					if ( cmd instanceof LuwAlterTableDropColumnCompositeChangeCommand) 
					{
						m_isDPRequired = true;
						m_tablesRequireDP.add(pkey);
					}
				}
			}	
			
			// policy: get the connection name set by the last CONNECT TO
			if ( cmd instanceof ConnectChangeCommand)
				m_connectionName = ((ConnectChangeCommand)cmd).getConnectionName();
			
		}

		// The map's values are turned into a list and pruned, so an entry without an unload
		// command survives only if it is an UNDO entry.
		ArrayList<DataPreservationEntry> list = new ArrayList<DataPreservationEntry>();
		list.addAll(pkeymap.values());	
		return pruneDataPreservationEntries(list);
	}
	
	/**
	 * Returns the pkey of the table owning the column
	 * @param pkey SQLColumnPKey
	 * @return SQLTablePKey
	 */
	private SQLTablePKey getTablePKey(SQLColumnPKey pkey, int entry_type)
	{
		Table table;

		Database db;
		if ( entry_type == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE )
			db = m_baseModel;
		else
			db = m_targetModel;

		// Returns null when no model or column is found or the column has no table; the caller
		// then skips the command.
		if ( db != null )
		{
			Column col = (Column)pkey.find(db);
			if ( ((col == null) && (entry_type == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)) )
			{
				col = (Column)pkey.find(m_baseModel);
			}
			if ( col != null )
			{
				table = col.getTable();
				if ( table != null )
					return SQLTablePKey.factory(table.getSchema().getName(), table.getName());
			}
		}

		return null;
	}

	private boolean isBaseTable(SQLTablePKey pkey) {

		// The target model is searched first and the base model second, so a table that exists
		// only before the change, such as a dropped one, still qualifies; a nickname is rejected
		// even when it is a BaseTable.
		EObject eObj = pkey.find(m_targetModel);
		if ( eObj == null) {
			eObj = pkey.find(m_baseModel);
		}	
		if ( eObj != null && eObj instanceof BaseTable && !(eObj instanceof LUWNickname)){
			return true;
		}
		return false;
	}
	private ArrayList<DataPreservationEntry> pruneDataPreservationEntries(ArrayList<DataPreservationEntry> p_entries)
	{
		ArrayList<DataPreservationEntry> entries = new ArrayList<DataPreservationEntry>();
		for (DataPreservationEntry entry : p_entries) {
			// Reading the unload provider creates a default one on an entry that has none, so
			// pruning also sets providers up.
			if (entry.getDataUnloadProvider().getDataUnloadCommand() != null) {
				entries.add(entry );
			} else {
				if (entry.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) {
					// keep UNDO entries, as there may be a data load for them even
					// without an unload command (e.g., for DROP cases)
					entries.add(entry );
				}
			}	
		}
		return entries;
	}
	
	
	private boolean isTableReCreatedInUndoDir(SQLTablePKey pkey){
		// True when the key is in the list of tables altered by the do commands, compared with
		// equals.
		Iterator it = this.m_tablesinAlter.iterator();
		while ( it.hasNext() ) {
			SQLTablePKey current = (SQLTablePKey)it.next();
			if (current.equals(pkey) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates or completes an entry used to reload data into the given table
	 * @param mapping an existing entry or null
	 * @param pkey the table pkey
	 * @return the entry
	 */
	private DataPreservationEntry createEntriesForLoad(DataPreservationEntry mapping, 
			SQLTablePKey pkey, int p_DataPreservationEntryType, boolean p_replaceDataDuringLoad)
	{
		// An existing entry only gains a target key when it had none; its target identity flag is
		// read from the target model and its replace flag is left as it was.
		if ( mapping != null) { 
			if ( mapping.getTargetTablePKey() == null ) {
				mapping.setTargetTablePKey(pkey);
			}
			LUWTable table = (LUWTable)mapping.getTargetTablePKey().find(m_targetModel);
			setIdentityColumnFlag(mapping,table,false);
		}
		else{						
			// A new entry takes this key as target; for UNDO and ALTER types the same key also
			// becomes its source and shadow base, and its source identity is read from the base
			// model.
			mapping =  createDataPreservationEntry(p_DataPreservationEntryType);
			mapping.setTargetTablePKey(pkey);
			mapping.setType(p_DataPreservationEntryType);			
			if ( (p_DataPreservationEntryType == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) || 
					(p_DataPreservationEntryType == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE) ) {				
				mapping.setSourceTablePKey(pkey);
				// data is always exported for these entries,
				// so leave this entry enabled
				mapping.setEnabled(true);
				mapping.setShadowTablePKey(SQLTablePKey.factory(mapping.getSourceTablePKey().getSchema(),
						getShadowTablePrefix() + mapping.getSourceTablePKey().getName()));
				mapping.setShadowTbPrefix(m_shadtbprefix);
				Table table = (Table)pkey.find(m_baseModel);
				setIdentityColumnFlag(mapping, table, true);
			}
			// The replace flag is applied to new entries only.
			mapping.setReplaceDataDuringLoad(p_replaceDataDuringLoad);
		} 
		
		return mapping;
	}
	
	/**
	 * Marks the entry if the table has an identity column
	 * @param p_entry the entry to update
	 * @param p_table the table to inspect
	 * @param p_source whether the table is the source (otherwise the target) of the entry
	 */
	public void setIdentityColumnFlag(DataPreservationEntry p_entry, Table p_table, boolean p_source)
	{
		// A null table leaves the entry as it is; with several identity columns, the generation
		// type of the last DB2 column seen wins.
		if (p_table != null ) {
			for (Object o  : p_table.getColumns() ){
				if (o instanceof Column)
				{
					Column column = (Column)o;
					if (column.getIdentitySpecifier() != null )
					{
						if ( p_source )
							p_entry.setSourceIdentity(true);
						else
							p_entry.setTargetIdentity(true);
						if ( column instanceof DB2Column) {
							DB2Column db2Column = (DB2Column)column;
							p_entry.setGenerationType(db2Column.getGenerationType().getValue());
						}
						p_entry.setInputDataFileMissingIDentityValue(false);
					}
				}
			}
		}
	}	


	/**
	 * check if the table is dropped in the Do directory
	 * @param pkey SQLTablePKey
	 * @return boolean
	 */	
	private boolean isTableDroppedInDoDir(SQLTablePKey pkey){
		// Linear search by equals over the do-direction dropped list.
		Iterator it = this.m_tablesDropped_DoDir.iterator();
		while ( it.hasNext() ) {
			SQLTablePKey current = (SQLTablePKey)it.next();
			if (current.equals(pkey) ){
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * check if DP is required for an alter that contains a drop column
	 * @param pkey SQLTablePKey
	 * @return boolean
	 */
	private boolean isDPRequired(SQLTablePKey pkey){
		// Linear search by equals over the drop-column list.
		Iterator it = this.m_tablesRequireDP.iterator();
		while ( it.hasNext() ) {
			SQLTablePKey current = (SQLTablePKey)it.next();
			if (current.equals(pkey) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * recreateDataPreservationEntries
	 *  
	 */
	public void recreateDataPreservationEntries(IProgressMonitor monitor) {		
		try {
			if ( !isEmpty() ){
				// Each entry accounts for three units: unload reset, reload reset and mapping
				// validation; a null slot still reports three so the total matches.
				monitor.beginTask(IAManager.GenDataPrersrvCmdsMetadata_RefreshProgress, m_mappings.length * 3); 
				// The array is non-empty here, so no generation is triggered and this is the
				// cached array.
				DataPreservationEntry[] entries = getDataPreservationEntries();
				DataPreservationEntry current;
				for ( int i = 0; i < entries.length; i++) {
					current = entries[i];
					if ( current != null) {
						// handle export provider "migrations" ....
						resetUnloadProvider(current);
						monitor.worked(1);
						// handle import provider "migrations" ....
						resetReloadProvider(current);						
						monitor.worked(1);
						DataPreservationColumnMappingUtility validator = current.getEntryValidator();
						validator.handleInvalidExportImportMappings();
						monitor.worked(1);
					}
					else {
						monitor.worked(3);
					}
				}		
				// Runs after every entry is revalidated, so customization flags reflect the
				// replaced providers.
				setCustomizable(m_mappings);
			}			
		}
		finally {
			monitor.done();
		}
	}
	/**
	 * handle export provider "migrations" ....
	 */
	private void resetUnloadProvider(DataPreservationEntry p_entry) {
		// Replaces the unload provider only when a default id exists and differs from the entry's
		// current one; entries without a source keep theirs.
		if ( p_entry.getSourceTablePKey() != null ) {							
			String unloaderId = DataPreservationManager.getDefaultUnloadDataProviderName();
			if ( unloaderId != null && (!(unloaderId.equals(p_entry.getDataUnloadProvider().getExtensionID()))) ) {
				p_entry.setDataUnloadProvider(DataPreservationManager.getUnloadProvider(getDataCommandContext()));
			}	
		}	
	}
	/**
	 * handle import provider "migrations" ....
	 */
	private void resetReloadProvider(DataPreservationEntry p_entry) {
		// Unlike the unload side, the load provider is replaced whenever a default id exists, even
		// if unchanged, which also reloads its options from the context.
		if ( p_entry.getTargetTablePKey() != null ) {							
			String reloaderId = DataPreservationManager.getDefaultReloadDataProviderName();
			if ( reloaderId != null ) {
				p_entry.setDataReloadProvider(DataPreservationManager.getLoadProvider(getDataCommandContext()));	
			}
		}		
	}
	
	// Mark entries whose column mapping needs to be customized
	private void setCustomizable(DataPreservationEntry[] p_entries) {	
		// UNDO entries are skipped, as are entries already customizable, so each entry is marked
		// at most once and later user edits to it are kept.
		for (int i = 0; i < p_entries.length; i++) {			
			DataPreservationEntry current = p_entries[i];
			if ( current.getType() != DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE ) {
				if ( !current.isCustomizable()) {	
					DataPreservationColumnMappingUtility validator = current.getEntryValidator();
					// Check source and target columns have same length
					if ( !validator.hasSameLengthOnExportAndImportColumns() ) {
						current.setCustomizeQuery(true);
					}					
					// check source and target columns have same names
					if ( !validator.hasMatchingColumnNames() ) {
						current.setCustomizeColumnMapping(true);
					}					
					if ( !validator.isValid() ||
							current.isCustomizeQuery() ||
							( !validator.isMappingComplete()) ||
							current.isCustomizeColumnMapping()
						)
					{
						// Example: ./default_S_T.dat becomes ./default_S_T_cust.dat and is set as
						// the user-specified name, which refreshes the providers before the
						// validator is reset.
						current.setToUserSpecifiedDatafileName (createCustomizedName(current.getDatafileName()));
						current.setCustomizable(true);		
						current.getEntryValidator().reset();
					}
				}
			}
		}
	}	
	/*
	 * Returns the Data-preservation entries
	 */
	public DataPreservationEntry[] getDataPreservationEntries()
	{
		// Generation runs on the calling thread with a null monitor; if it yields nothing, the
		// array stays empty and the next call generates again.
		if (isEmpty())
		{
		   new DPEGenerationRunnable().run(new NullProgressMonitor());
		}
		// NOTE: this returns an EMPTY array when none are found
		return m_mappings;			
	}

	/*
	 * Returns the Data-preservation entries
	 */
	public DataPreservationEntry[] getDataPreservationEntries(int type){
		ArrayList mappingsForCandidateTbls = new ArrayList();
		int idx;
		DataPreservationEntry entry;
		// A null cache triggers generation first; a cache still null afterwards gives an empty
		// array.
		if ( m_mappings == null){
			getDataPreservationEntries();
			if( m_mappings == null){
				return new DataPreservationEntry[0];
			}
		}

		for ( idx = 0; idx < m_mappings.length; idx++) {
			entry = m_mappings[idx];
			// Filters by exact type code; null slots are skipped.
			if ( entry !=null && entry.getType() == type ) {					
				mappingsForCandidateTbls.add(entry);
			}
		}			
		DataPreservationEntry[] entries = new DataPreservationEntry[mappingsForCandidateTbls.size()];
		mappingsForCandidateTbls.toArray(entries);
		return entries;
	}

	/*
	 * has mappings with empty source and target
	 */
	public boolean hasEmptyDataPreserveEntry(){
		DataPreservationEntry entry;
		// Only enabled entries are checked.
		DataPreservationEntry[] mappings = getActiveCreateDropMappings();
		for ( int idx = 0; idx < mappings.length; idx++) {
			entry = mappings[idx];
			if ( entry != null && entry.getSourceTablePKey() == null && entry.getTargetTablePKey() == null) {					
				return true;
			}
		}			
		return false;
	}

	private boolean isEmpty() {
		return (m_mappings == null || m_mappings.length == 0);
	}
	
	/*
	 * Set the values of Data-preservation entries variable
	 */
	public void setDataPreservationEntries(DataPreservationEntry[] p_entries)
	{
		m_mappings = p_entries;
	}
	
	/**
	 * Find Active DP Entries for CREATE or DROP 
	 */
	public DataPreservationEntry[] getActiveCreateDropMappings()
	{
		ArrayList active = new ArrayList();
		DataPreservationEntry[] mappings = getDataPreservationEntries();
		DataPreservationEntry map;
			          
	    // Filters on isEnabled alone, so UNDO and CHANGE entries are both returned.
	    for (int i = 0; i < mappings.length; i++)
	    {
	        map = mappings[i];
	        if ( map.isEnabled() )
	            active.add(map);
	    }
	    return (DataPreservationEntry[]) active.toArray(new DataPreservationEntry[active.size()]);
	}
	
	/**
	 * Creates a copy of the given entry
	 */
	public DataPreservationEntry createDataPreservationEntry(DataPreservationEntry p_copy)
	{
		return new DataPreservationEntryImpl(p_copy);
	}
	
	/**
	 * Creates an entry of the given type
	 */
	public DataPreservationEntry createDataPreservationEntry(int p_DataPreservationType)
	{
		DataPreservationEntry entry;
		entry = new DataPreservationEntryImpl();
		entry.setType(p_DataPreservationType);
		return entry;
	}
	
	public boolean remove(DataPreservationEntry p_entry)
	{
		boolean result = false;
		ArrayList list = new ArrayList();
		// Works on a copy of the array and writes it back only when something was removed;
		// matching uses equals, which for DataPreservationEntryImpl, defining none, is identity.
		list.addAll(Arrays.asList(getDataPreservationEntries()));
	    result = list.remove(p_entry);

	    if (result)
	        setDataPreservationEntries((DataPreservationEntry[])list.toArray(new DataPreservationEntry[list.size()]));
	    
	    return result;
	}
	
	public boolean add(DataPreservationEntry p_entry)
	{
		boolean result = false;
		ArrayList list = new ArrayList();
		// Appends at the end without a duplicate check; with no entries yet, generation runs
		// first, so the new entry follows the generated ones.
		list.addAll(Arrays.asList(getDataPreservationEntries()));
	    result = list.add(p_entry);

	    if (result)
	        setDataPreservationEntries((DataPreservationEntry[])list.toArray(new DataPreservationEntry[list.size()]));
	    
	    return result;
		
	}
	
	public boolean pair(DataPreservationEntry p_expEntry,
			DataPreservationEntry p_impEntry) {
		// canPair only requires both entries to be non-null. The export entry takes the import
		// entry's target key and, when non-blank, its file name; the import entry is then removed
		// from the cached array.
		if (canPair(p_expEntry, p_impEntry)) {
			p_expEntry.setTargetTablePKey(p_impEntry.getTargetTablePKey());

			// Update export to use the datafile name from the import if
			// specified
			String datafile = p_impEntry.getDatafileName();
			if (datafile != null && !"".equals(datafile.trim())) { //$NON-NLS-1$
				p_expEntry.setDatafileName(datafile);
			}

			remove(p_impEntry);
			return true;
		}
		return false;
	}
	
	private boolean canPair(DataPreservationEntry p_expEntry,
			DataPreservationEntry p_impEntry){
		if(p_expEntry != null && p_impEntry != null){
			return true;
		}
		return false;
	}
	
	public boolean separate(DataPreservationEntry p_entry) {
		// Reading the load provider creates a default one when it is missing, so only the presence
		// of both commands decides.
		ChangeCommand dataUnloadCmd = p_entry.getDataUnloadProvider()
				.getDataUnloadCommand();
		ChangeCommand dataLoadCmd = p_entry.getDataLoadProvider()
				.getDataLoadCommand();

		if (canSeperate(dataUnloadCmd, dataLoadCmd)) {
			// The copy keeps the target and becomes the load half; the original keeps the source
			// and goes back to its default file name. The copy's default name is cleared and
			// rebuilt from its target key when next read, while it keeps the file name copied into
			// its user-specified name.
			DataPreservationEntry separated = createDataPreservationEntry(p_entry);
			p_entry.setTargetTablePKey(null);
			separated.setSourceTablePKey(null);
			separated.setDefaultDatafileName(null);
			p_entry.setToDefaultDatafileName();
			add(separated);
			return true;
		}
		return false;
	}
	
	private boolean canSeperate(ChangeCommand unloadCmd, ChangeCommand loadCmd){
		if(unloadCmd != null && loadCmd != null){
			return true;
		}
		return false;
	}
	
	public void saveLoadProviderForDataRestoreInUndo(HashMap<SQLTablePKey, String> providers)
	{
		// Replaces the whole map; getDataLoadCommands looks up each entry's target key in it to
		// pick a load provider.
		m_savedLoadProvidersForUndo = providers;
	}
		
	public ChangeCommand[] getDataUnloadCommands(Database p_db, boolean p_removeCircularReferences)
	{
		// The prefix is defaulted before getActiveCreateDropMappings can generate entries, so new
		// entries get SHAD_ shadow names.
		if (getShadowTablePrefix() == null)
			setShadowTablePrefix("SHAD_"); //$NON-NLS-1$
		
		DataPreservationEntry[] entries = getActiveCreateDropMappings();
		DataUnloadCommandProvider provider;
		ChangeCommand cmd;		
		DataPreservationEntry map;
		
		String defaultUnloaderId = DataPreservationManager.getDefaultUnloadDataProviderName();
		// When the default unloader does not support these commands and entries, or this is a data
		// migration, and internal data preservation is the default, the default provider names are
		// set to EXPORT_DEL and IMPORT, so later default lookups return those.
		if((! DataPreservationManager.getUnloadProvider(m_context, defaultUnloaderId).isSupported(getChangeCommands(), getBaseModel(), getDataPreservationEntries()))|| isDataMigration()) {
			if (   DataPreservationManager.isDefaultInternalDataPreservation(m_context) ) {
				// we are CHANGING the EXTENSION ID ....
				DataPreservationManager.setDefaultUnloadDataProviderName("EXPORT_DEL"); //$NON-NLS-1$
				DataPreservationManager.setDefaultReloadDataProviderName("IMPORT"); //$NON-NLS-1$
				defaultUnloaderId = DataPreservationManager.getDefaultUnloadDataProviderName();
			}
		}
		// The default provider picks the path: internal data preservation keys commands by data
		// file and sorts them by table order; otherwise commands are grouped by connection.
		boolean isInternalDP = (DataPreservationManager.getUnloadProvider(m_context,defaultUnloaderId)).isInternalDataPreservation();
		ArrayList list = new ArrayList();				
		if (isInternalDP)
		{
			// Keyed by data file name in insertion order; entries sharing a file yield one
			// command, the later one replacing the earlier but keeping its position.
			LinkedHashMap unloadCmds = new LinkedHashMap();
			for (int i = 0; i < entries.length; i++) {
				map = entries[i];
				if (map == null) {
					continue;
				}
				// Treat UNDO entries for internal DP the same as SOURCE
				if ( map.isEnabled()  
						&& ((map.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) || (map.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE)) )
				{
					provider = map.getDataUnloadProvider();
					cmd = provider.getDataUnloadCommand();					
					if ( cmd !=null ){
						String datafile = map.getDatafileName();
						if ( datafile !=null && !"".equals(datafile.trim())){ //$NON-NLS-1$
							unloadCmds.put(datafile, cmd);
						}
					}
				}
			}
			list.addAll(unloadCmds.values());
			List cmdPkeys = new ArrayList();
			if (list != null && list.size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Object cmd1 = iterator.next();
					if (cmd1 instanceof ChangeCommand) {
						cmdPkeys.add(((ChangeCommand) cmd1).pkey());
					}
				}
				// Orders the commands' table keys over p_db, optionally breaking circular
				// references; this call also refreshes the prioritizer's circular RI state.
				Object[] tablePKeys = getTblPkeysSorter().getOrderedPkeys(p_db, p_removeCircularReferences, cmdPkeys);		
				final List pkeys = Arrays.asList(tablePKeys);
				// Sorted by descending position, the reverse of the load sort: with ordered keys
				// [A, B], B's unload comes before A's. A command whose key is absent gets -1 and
				// sorts last.
				Collections.sort(list, new Comparator() {
					public int compare(Object p_lhs, Object p_rhs) { 
						return getIndex(p_rhs) - getIndex(p_lhs);
					}
					private int getIndex(Object p_elem) {
						if ( p_elem instanceof ChangeCommand ) {
							return pkeys.indexOf(((ChangeCommand)p_elem).pkey());
						}
						else {
							return -1;
						}
					}
				});
			}
		} // EXTERNAL DP
		else {
			// data may exist in multiple ("external") sources
			String targetConnName = m_context.getConnectionName();			
			// map connection to each of these unload commands ....
			HashMap copyExpCommands = new HashMap();
			// A file name already seen, including null, is skipped, so entries sharing a file
			// produce only the first entry's unload.
			ArrayList<String> uniqueDataFileNames = new ArrayList<String>();
			for ( int i = 0; i < entries.length; i++ ) {
				map = entries[i];
				if (map == null) {
					continue;
				}
				if ( map.isEnabled() )
				{
					provider = map.getDataUnloadProvider();
					cmd = provider.getDataUnloadCommand();					
					if ( cmd != null ) {
						String datafile = map.getDatafileName();
						if (!uniqueDataFileNames.contains(datafile))
						{
							uniqueDataFileNames.add(datafile);
						}
						else
						{
							continue;
						}
						if (datafile != null && !"".equals(datafile.trim())) { //$NON-NLS-1$
							String connName = ""; //$NON-NLS-1$
							// Copy-data entries unload over the connection owning their source
							// database; every other entry uses the target connection.
							if ( map.isCopyDataFromSource()) {	
								connName = ConnectionUtil.getConnectionForEObject(map.getSourceDB()).getName();
							}
							else {
								connName = targetConnName;
							}
							ArrayList<ChangeCommand> cmds = (ArrayList<ChangeCommand>)copyExpCommands.get(connName);
							if ( cmds == null ) {
								cmds = new ArrayList<ChangeCommand>();
							}
							cmds.add(cmd);
							copyExpCommands.put(connName, cmds);
						}
					}
				}
			}
			// split the unload commands by connection ....
			ArrayList<ChangeCommand> unloadFromTargetConn = new ArrayList<ChangeCommand>();
			ArrayList<ChangeCommand> unloadFromSourceConnections = new ArrayList<ChangeCommand>();
			Iterator it = copyExpCommands.keySet().iterator();
			while ( it.hasNext() ) {
				String connName = (String)it.next();
				// A null connection name is treated as the target connection.
				if ( connName == null || connName.equals(targetConnName) ) {
					ArrayList<ChangeCommand> cmds = (ArrayList<ChangeCommand>)copyExpCommands.get(connName);
					Iterator itCmd = cmds.iterator();
					while( itCmd.hasNext() ) {
						ChangeCommand cmd1 = (ChangeCommand)itCmd.next();
						unloadFromTargetConn.add(cmd1);
					}
				}
				else {
					// Each group for another connection is preceded by a CONNECT TO naming that
					// connection as a delimited identifier; groups are visited in HashMap order,
					// so the order between source connections is not fixed.
					unloadFromSourceConnections.add(new DB2LuwConnectChangeCommand("CONNECT TO " + ModelPrimitives.delimitedIdentifier(connName))); //$NON-NLS-1$
					ArrayList<ChangeCommand> cmds = (ArrayList<ChangeCommand>)copyExpCommands.get(connName);
					Iterator itCmd = cmds.iterator();
					while( itCmd.hasNext() ) {
						ChangeCommand cmd1 = (ChangeCommand)itCmd.next();
						unloadFromSourceConnections.add(cmd1);
					}
				}
			}
			// the EXPORT commands of other source connections come first,
			// then a CONNECT back to the target connection,
			// finally the commands exporting data from the target connection
			list.addAll(unloadFromSourceConnections);
			// The CONNECT back to the target is added only when at least one other connection was
			// used, so the target's exports always run on the target connection.
			if ( unloadFromSourceConnections.size() > 0 ) { 
				list.add(new DB2LuwConnectChangeCommand("CONNECT TO " + ModelPrimitives.delimitedIdentifier(targetConnName))); //$NON-NLS-1$
			}
			list.addAll(unloadFromTargetConn);
		}

		// Composite commands are flattened into their parts in order; an empty composite
		// contributes nothing, and every other command passes through unchanged.
		ArrayList list2 = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			ChangeCommand chgcmd = (ChangeCommand)iter.next();
			if (chgcmd instanceof CompositeChangeCommand) {
				CompositeChangeCommand compChgCmd = (CompositeChangeCommand)chgcmd;
				List chgcmds = compChgCmd.getChangeCommands();
				if (chgcmds!=null && chgcmds.size() > 0) {
					Iterator iter2 = chgcmds.iterator();
					while (iter2.hasNext()) {
						ChangeCommand chgcmd2 = (ChangeCommand)iter2.next();
						list2.add(chgcmd2);
					}
				}
			}
			else {
				list2.add(chgcmd);
			}
		}

		return (ChangeCommand[]) list2.toArray(new ChangeCommand[list2.size()]);
	}

	public ChangeCommand[] getDataLoadCommands(boolean p_isUndo, Database p_db, boolean p_removeCircularReferences)
	{	
		ArrayList cmds = new ArrayList();
				
		DataPreservationEntry[] entries = getActiveCreateDropMappings();
		DataPreservationEntry map ;
		DataLoadCommandProvider provider;
		ChangeCommand cmd;		
		
	            	
        for (int i = 0; i < entries.length; i++)
        {
            map = entries[i];
            if (map == null) {
            	continue;
            }
            if (map.isEnabled() ) 
            {  
            	String reloaderId = DataPreservationManager.getDefaultReloadDataProviderName();

            	// A load provider id saved for this target overrides the default: when it differs
            	// and the manager finds it, the entry's load provider is switched and its
            	// validator reset; an unknown id leaves the entry unchanged.
            	String id = getSavedDataLoadProvider(map.getTargetTablePKey());
       
            	if ( id != null && !id.trim().equals("") && !id.equals(reloaderId) ) { //$NON-NLS-1$
					// we are CHANGING the EXTENSION ID ....
					DataLoadCommandProvider provid = DataPreservationManager.getLoadProvider(m_context, id);
					if ( provid != null ) {
						reloaderId = id;
						map.setDataReloadProvider(provid);
						map.getEntryValidator().reset();
					}
				}
				// Internal data preservation loads are left out here; they reach the scripts
				// through the addIntenalDP splice methods instead.
				if (!map.getDataLoadProvider().isInternalDataPreservation()){
					provider = map.getDataLoadProvider();
					cmd = provider.getDataLoadCommand();				
					if ( cmd !=null ){
						// For the undo script only UNDO and ALTER entries contribute; for the do
						// script only CHANGE entries do.
						if ( p_isUndo && (map.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE
								|| map.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE) ) {
							cmds.add(cmd);
						} else if (!p_isUndo && map.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
							cmds.add(cmd);
						}
					}
				}
            }
        }
                  
        List cmdPkeys = new ArrayList();
        // SET INTEGRITY commands are collected only when at least one load command exists, and
        // they come after all loads.
        if (cmds != null && cmds.size() > 0) {
            for (Iterator iterator = cmds.iterator(); iterator.hasNext();) {
            	Object cmd1 = iterator.next();
                if (cmd1 instanceof ChangeCommand) {
                    cmdPkeys.add(((ChangeCommand) cmd1).pkey());
                }
            }
			Object[] tablePKeys = getTblPkeysSorter().getOrderedPkeys(p_db, p_removeCircularReferences, cmdPkeys);			
			final List pkeys = Arrays.asList(tablePKeys);			
            // Ascending by position in the prioritizer's order: with ordered keys [A, B], A loads
            // before B, and commands with an absent key (-1) sort first.
            Collections.sort(cmds, new Comparator() {
           public int compare(Object p_lhs, Object p_rhs) { 
        	   return getIndex(p_lhs) - getIndex(p_rhs);
           }
           private int getIndex(Object p_elem) {
        		 if ( p_elem instanceof ChangeCommand ) {
					return pkeys.indexOf(((ChangeCommand)p_elem).pkey());
				}
				else {
					return -1;
				}
			}
           });
 
            // Get SET INTEGRITY commands
            cmds.addAll(getSetIntegrityCommands(entries, pkeys, p_isUndo));
        }
         
        ArrayList list = new ArrayList();
        list.addAll(cmds);          
        // The additional commands of each enabled entry with a target come last, filtered by the
        // same direction rule, whether or not its provider is internal.
        for (int i = 0; i < entries.length; i++)
		{
			map = entries[i];	
			if (map == null) {
				continue;
			}
            if (map.isEnabled()  && map.getTargetTablePKey() != null) 
            {  	             		
				PKey trgPKey = map.getTargetTablePKey();
				Table table1 = (Table)CMEDemoPlugin.getDefault().getPKeyProvider().find(trgPKey, getTargetModel());				
                
				ChangeList commands = map.getDataLoadProvider().getAdditionalCommands();
                if (commands != null && commands.size() > 0) {
                	if(p_isUndo && (map.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE || map.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE)) {
                    list.addAll(commands);
                	}
                	else if (!p_isUndo && map.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
                		list.addAll(commands);
                	}
                }
            }
        }                   
        	        
		return (ChangeCommand[]) list.toArray(new ChangeCommand[list.size()]);
	}

	private String getSavedDataLoadProvider(SQLTablePKey targetTablePKey) {
		return m_savedLoadProvidersForUndo.get(targetTablePKey);
	}

	public HashMap<SQLTablePKey, String> getSavedReloadProviders() {
		return m_savedLoadProvidersForUndo;
	}
	
		
	/**
	 * Collects the forced and the checked SET INTEGRITY commands of the entries
	 * @param entries the entries
	 * @param pkeys the ordered table pkeys
	 * @param p_isUndo whether the commands are for the undo direction
	 * @return the SET INTEGRITY commands
	 */
	private Collection getSetIntegrityCommands(DataPreservationEntry[] entries, final List pkeys, final boolean p_isUndo) 
	{
		// Forced SET INTEGRITY commands keep entry order and come first; checked ones follow,
		// sorted by the load order.
		ArrayList cmds = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			DataPreservationEntry map = entries[i];
			if (map == null) {
				continue;
			}
            if (map.isEnabled() && map.getTargetTablePKey() != null) {
            	ChangeCommand cmd = map.getDataLoadProvider().getForceSetInterityCommand();			
				if ( cmd !=null ) {
                	if(p_isUndo && (map.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE || map.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE)) {
						cmds.add(cmd);
					}
                	else if (!p_isUndo && map.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
                		cmds.add(cmd);
                	}
				}
            }
		}
		
		ArrayList integrityChkCmds = new ArrayList();
		for(int i=0;i<entries.length;i++) {
			DataPreservationEntry map = entries[i];	
			if (map == null) {
				continue;
			}
            if (map.isEnabled() && map.getTargetTablePKey() != null) {
            	ChangeCommand cmd = map.getDataLoadProvider().getSetIntegrityCommand();			
				if ( cmd !=null ) {
                	if(p_isUndo && (map.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE || map.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE)) {
						integrityChkCmds.add(cmd);
					}
                	else if (!p_isUndo && map.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
                		integrityChkCmds.add(cmd);
                	}
				}
            }
		}
		// Uses the same ascending positions as the load sort, so each table's check follows the
		// order in which it was loaded.
		Collections.sort(integrityChkCmds, new Comparator() {
        	   public int compare(Object p_lhs, Object p_rhs) { 
        		   return getIndex(p_lhs) - getIndex(p_rhs);
               }
               private int getIndex(Object p_elem) {
            		 if ( p_elem instanceof ChangeCommand ) {
    					return pkeys.indexOf(((ChangeCommand)p_elem).pkey());
    				}
    				else {
    					return -1;
    				}
    			}
               });
		// with circular RI, put a consolidated set integrity command at the beginning
		if(!isInterleavedDP() && getTblPkeysSorter().foundAtleastOneCircularRI()) {
			integrityChkCmds = handleCircularRIInSetIntegrityCmds(integrityChkCmds);
		}
		cmds.addAll(integrityChkCmds);
		return cmds;
	}

	/**
	 * Replaces the set integrity commands of tables in circular RI by one consolidated command
	 * @param integrityChkCmds the set integrity commands
	 * @return the updated set integrity commands
	 */
	private ArrayList handleCircularRIInSetIntegrityCmds(ArrayList integrityChkCmds) 
	{
		// Example: checked commands for A, not in a cycle, and for B and C, in one, become SET
		// INTEGRITY FOR B, C IMMEDIATE CHECKED, with delimited names, followed by A's command.
		ArrayList tablesInCirRI = new  ArrayList();
		ArrayList updatedIntegrityCmds = new ArrayList();
		Iterator it = integrityChkCmds.iterator();
		while(it.hasNext()){
			ChangeCommand cmd = (ChangeCommand)it.next();			
			if(getTblPkeysSorter().hasCircularRI((SQLTablePKey)cmd.pkey())) {				
				tablesInCirRI.add((SQLTablePKey)cmd.pkey());				
			} else {
				updatedIntegrityCmds.add(cmd);
			}
		}
		if(tablesInCirRI.size()>0) {
			String consolidateSetIntegrity = "SET INTEGRITY FOR "; //$NON-NLS-1$
			SQLTablePKey pkey;
			Iterator it1 = tablesInCirRI.iterator();
			while(it1.hasNext()) {
				pkey = (SQLTablePKey)it1.next();			
				String tableName = ModelPrimitives.delimitedIdentifier(pkey.getSchema()) +"."+ ModelPrimitives.delimitedIdentifier(pkey.getName()); //$NON-NLS-1$
				consolidateSetIntegrity= consolidateSetIntegrity + tableName + ", "; //$NON-NLS-1$
			}
			// Trims the trailing comma and space the loop leaves.
			if(consolidateSetIntegrity.lastIndexOf(',')!= -1)
				consolidateSetIntegrity = consolidateSetIntegrity.substring(0, consolidateSetIntegrity.lastIndexOf(','));
			consolidateSetIntegrity = consolidateSetIntegrity + " IMMEDIATE CHECKED"; //$NON-NLS-1$
			// If the consolidated text does not parse to a command, the original list is returned
			// unchanged.
			ChangeCommand cmd = parseCmdStr(getDataCommandContext().getVendor(), getDataCommandContext().getVersion(), consolidateSetIntegrity);
			if(cmd!=null) {
				updatedIntegrityCmds.add(0,cmd); //Put it at the begining of the set integrity commands
			} else {
				updatedIntegrityCmds = integrityChkCmds;
			}
		} else {
			updatedIntegrityCmds = integrityChkCmds;
		}
		return updatedIntegrityCmds;
	}
	
	/** 
	 * Set true/false indicating if the internal data-preservation commands had been generated
	 * @param value
	 */
	public void setIntDPGen(boolean value)
	{
		intDPGenerated = value;
	}
	
	/*
	 * Add reload calls in Do directory when the table is 
	 * dropped in the Do directory during internal data preservation
	 */
	public ChangeList addIntenalDPReloadInDOCmd()
	{
		
		DataPreservationEntry[] internalDPMappings;
		
		SQLTablePKey trgpkey;	
		// Runs only when nothing was generated yet or the last result is empty; otherwise the
		// cached list is returned unchanged. It does not set intDPGenerated, so it has to run
		// before the unload splice or after setIntDPGen(false).
		if (!intDPGenerated || m_chgCmds.size()== 0)
		{
			// Works on the live change list, so the appended commands appear in getChangeCommands
			// too.
			m_chgCmds = getChangeCommands();
			if ( getShadowTablePrefix() == null )
				setShadowTablePrefix("SHAD_"); //$NON-NLS-1$
			internalDPMappings = getDataPreservationEntries();
			for (int j = 0; j < internalDPMappings.length; j++) {
				if (internalDPMappings[j].getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE
						|| internalDPMappings[j].getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE ) {
					trgpkey = internalDPMappings[j].getTargetTablePKey();
					// For each CHANGE or ALTER entry whose target was dropped in the do commands,
					// its load, forced SET INTEGRITY, checked SET INTEGRITY and additional
					// commands are appended at the end, in that order.
					if (isTableDroppedInDoDir(trgpkey)) {
						ChangeCommand cmd = internalDPMappings[j].getDataLoadProvider().getDataLoadCommand();
						if (cmd != null) {
							m_chgCmds.addLast(internalDPMappings[j].getDataLoadProvider().getDataLoadCommand());
						}
						ChangeCommand forceIntegrityCmd = internalDPMappings[j].getDataLoadProvider().getForceSetInterityCommand();
						if ( forceIntegrityCmd != null ) {
							m_chgCmds.add(forceIntegrityCmd);
						}
						ChangeCommand chkIntegrityCmd = internalDPMappings[j].getDataLoadProvider().getSetIntegrityCommand();						
						if ( chkIntegrityCmd != null ) {
							m_chgCmds.add(chkIntegrityCmd);
						}
						ChangeList additional = internalDPMappings[j].getDataLoadProvider().getAdditionalCommands();
						if (additional != null ) {
							m_chgCmds.addAll(additional);
						}
					}
				}			
			}			
		}
		
		return m_chgCmds;
	}
	
	/*
	 * Add unload calls in Do directory for internal DP
	 */
	public ChangeList addIntenalDPUnloadInDOCmd()
	{
		HashMap dpCmds;
		DataPreservationEntry[] internalDPMappings;
		SQLTablePKey pkey;
		ChangeCommand chgcmd;
		CompositeChangeCommand compChgCmd;
		List chgcmds;
		ListIterator iter = null;
		ChangeCommand cmd;
		Iterator iter2;
		int count = 0;
		ChangeCommand chgcmd2;
		String recreateSTBOption = null;
		ChangeCommand shadTabDropCmd;
		HashMap<SQLTablePKey, ChangeCommand> dropShadTblCommands = new HashMap<SQLTablePKey, ChangeCommand>();		
		
		// Runs first so the shadow-exists flags and the duplicate flag are current before the
		// recreate option is read.
		validateShadTable();
		
		// The recreate option is read only while the duplicate flag is set, then the flag is
		// cleared, so shadow drops are inserted at most once per detected clash.
		if(isDuplicateShadow()) {
			recreateSTBOption = getRecreateShadTabOption();
			setDuplicateShadow(false);
		}
		
		if (!intDPGenerated || m_chgCmds.size() == 0)
		{
			m_chgCmds = getChangeCommands();
			if (getShadowTablePrefix() == null)
				setShadowTablePrefix("SHAD_"); //$NON-NLS-1$
			internalDPMappings = getDataPreservationEntries();
			dpCmds = new HashMap();
		
			for (int j = 0; j < internalDPMappings.length; j++) {
				if (internalDPMappings[j].getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE
						|| internalDPMappings[j].getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE) {
					// Unload commands are keyed by source table; a later entry with the same
					// source replaces an earlier one.
					pkey = internalDPMappings[j].getSourceTablePKey();
					if (pkey != null) {
						chgcmd = internalDPMappings[j].getDataUnloadProvider().getDataUnloadCommand();
						if (chgcmd != null) {
							dpCmds.put(pkey, chgcmd);
						}
					}					
				}
				// run time option for handling duplicate shadow tables
				if (recreateSTBOption != null && recreateSTBOption.equals(IAManager.DataConstants_RECREATE_STR)) {
					// Under RECREATE, each entry whose shadow name clashes with a base table gets
					// a shadow drop command, built after pointing its unload provider at the base
					// model.
					pkey = internalDPMappings[j].getSourceTablePKey();
					if (pkey != null) {
						// populate drop shadow table commands
						if (internalDPMappings[j].getShadowExists()) {
							internalDPMappings[j].getDataUnloadProvider().setSourceDB(getBaseModel());
							shadTabDropCmd = internalDPMappings[j].getDataUnloadProvider().getShadTableDropCommand();
							dropShadTblCommands.put(pkey, shadTabDropCmd);
						}
					}
				}				
			}		
			
			if (m_chgCmds != null && m_chgCmds.size() > 0) {
				// Edits go through the ListIterator, so inserted commands land just behind the
				// cursor and are not visited again by this loop.
				synchronized (m_chgCmds) {
					iter = m_chgCmds.listIterator();
					while (iter.hasNext()) {
						cmd = (ChangeCommand) iter.next();
						if (cmd == null)
							continue;
						PKey pkey1 = cmd.pkey();
						if (pkey1 instanceof SQLColumnPKey) {
							pkey1 = getTablePKey((SQLColumnPKey) pkey1, DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
						}
						// skip commands without a usable table pkey
						if (pkey1 == null || !(pkey1 instanceof SQLTablePKey) || (pkey1.toString() == null)
								|| pkey1.toString().trim().equals("")) //$NON-NLS-1$
							continue;
						// The DROP itself is removed and replaced, at the same place, by the
						// shadow drop if any, then the unload's parts or the unload itself.
						if (cmd instanceof LUWSQLDropCommand) {	
							chgcmd = (ChangeCommand) dpCmds.get(pkey1);
							if (chgcmd != null) {
								iter.remove();
								if (chgcmd instanceof CompositeChangeCommand)
								{
									compChgCmd = (CompositeChangeCommand) chgcmd;
									chgcmds = compChgCmd.getChangeCommands();
									if (chgcmds!=null && chgcmds.size() > 0) {
										// add shadow table drops for internal DP option 
										if (dropShadTblCommands.get(pkey1)!= null)
											iter.add(dropShadTblCommands.get(pkey1));								
										iter2 = chgcmds.iterator();
										while (iter2.hasNext()) {
											chgcmd2 = (ChangeCommand)iter2.next();
											iter.add(chgcmd2);
										}
									}
								}					 
								else {
									//add shadow table drops for internal DP option
									if (dropShadTblCommands.get(pkey1)!= null)
										iter.add(dropShadTblCommands.get(pkey1));
									
									changeToRenameInInternalDP(true);		
									iter.add(chgcmd);									
								}
								count++;
								// Removing the key means a second DROP or ALTER of the same table
								// is left unchanged.
								dpCmds.remove(pkey1);								
							}							
						} // handle ALTER in the DO script for internal DP
						else if (( (cmd instanceof LUWSQLAlterCommand) 				
								|| ( cmd instanceof LuwAlterTableDropColumnCompositeChangeCommand) 
								|| ( cmd instanceof LuwAlterColumnLengthCompositeChangeCommand ) ) 
								&& ( isTableReCreatedInUndoDir((SQLTablePKey) pkey1) )) {	
							chgcmd = (ChangeCommand) dpCmds.get(pkey1);
							if (chgcmd != null) {
								// Stepping back puts the cursor before the ALTER, so the inserted
								// commands go in front of it and the ALTER is kept.
								iter.previous();		
								if (chgcmd instanceof CompositeChangeCommand)
								{
									compChgCmd = (CompositeChangeCommand) chgcmd;
									chgcmds = compChgCmd.getChangeCommands();
									if (chgcmds!=null && chgcmds.size() > 0) {
										// add shadow table drops for internal DP option 
										if (dropShadTblCommands.get(pkey1)!= null)
											iter.add(dropShadTblCommands.get(pkey1));								
										iter2 = chgcmds.iterator();
										while (iter2.hasNext()) {
											chgcmd2 = (ChangeCommand)iter2.next();
											iter.add(chgcmd2);
											// The result is: shadow drop, then the composite's
											// commands in order, then the ALTER. The iterator then
											// returns the ALTER again. It finds no entry in dpCmds,
											// because the key has been removed.
										}
									}
								}					 
								else {
									//add shadow table drops for internal DP option
									if (dropShadTblCommands.get(pkey1)!= null)
										iter.add(dropShadTblCommands.get(pkey1));
									
									changeToRenameInInternalDP(true);		
									iter.add(chgcmd);									
								}
								dpCmds.remove(pkey1);								
							}							
						}											
					}
				}
			}
		}
		// Set even when the splice was skipped; from now on, while the list is non-empty, both DO
		// splice methods return it unchanged.
		intDPGenerated = true;
		return m_chgCmds;
	}
	
	public void validateShadTable() {
		DataPreservationEntry entry;
		// Entries are read once and cached; later calls recheck that same array.
		if (entries == null)
			entries = getDataPreservationEntries();
		List sortedTbls = getTblPkeysSorter().getSortedTables(getBaseModel());
		// Each entry is cleared, then its shadow key is rebuilt from the current prefix before
		// comparing.
		for(DataPreservationEntry entry2 : entries) {
			entry = entry2;
			entry.setShadowExists(false);			
			// update shadow table details when we have new prefix
			resetShadowTableDetails(entry);
			Iterator it = sortedTbls.iterator();
			while (it.hasNext()) {
				SQLObjRanksEntry current = (SQLObjRanksEntry)it.next();
				SQLTablePKey srctbl = current.getTablePkey();	
				// Only CHANGE and ALTER entries are checked, and names are compared ignoring case
				// and schema: a shadow SHAD_T clashes with a base table shad_t in any schema.
				if (entry.getShadowTablePKey() != null && 
						((entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE || entry.getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE)) &&
						entry.getShadowTablePKey().getName().equalsIgnoreCase(srctbl.getName()) ) {
					entry.setShadowExists(true);
					setDuplicateShadow(true);
				}
			}	
		}
	}
	
	// update shadow table details when we have new prefix
	public void resetShadowTableDetails(DataPreservationEntry entry){
		// Only entries that already have a shadow key are rebuilt; the shadow schema is kept and
		// the source table name is used, so such an entry needs a source key.
		entry.setShadowTbPrefix(getShadowTablePrefix());
		if (entry.getShadowTablePKey() != null)
			entry.setShadowTablePKey(SQLTablePKey.factory(entry.getShadowTablePKey().getSchema(), entry.getShadowTbPrefix()+entry.getSourceTablePKey().getName()));					
	}

	/*
	 * Add  internal DP drop and load commands in Undo script 
	 */
	public ChangeList addInternalDPCommandsInUNDO()
	{
		HashMap dpCmds;
		DataPreservationEntry[] undomappings;
		ChangeList undo_chgCmds;
		SQLTablePKey pkey;
		ChangeCommand chgcmd;
		ListIterator iter = null;
		ChangeCommand cmd;
		
		if (getShadowTablePrefix() == null)
			setShadowTablePrefix("SHAD_"); //$NON-NLS-1$

		undomappings = getDataPreservationEntries();
		dpCmds = new HashMap();
		
		// Internal undo commands are keyed by target table for UNDO and ALTER entries; a later
		// entry with the same target replaces an earlier one.
		for (int j = 0; j < undomappings.length; j++) {
			if (undomappings[j].getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE
					|| undomappings[j].getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE) {
				pkey = undomappings[j].getTargetTablePKey();
				if (pkey != null) {
				chgcmd = undomappings[j].getDataUnloadProvider().getInternalDPUndoCommand();
				if (chgcmd != null) {
					dpCmds.put(pkey, chgcmd);
				}
				}
			}
		}
		undo_chgCmds = getUndoCommands();
		if (undo_chgCmds != null && undo_chgCmds.size() > 0) {
			synchronized (undo_chgCmds) {
				iter = undo_chgCmds.listIterator();
				while (iter.hasNext()) {
					cmd = (ChangeCommand) iter.next();
					if (cmd == null)
						continue;
					PKey pkey1 = cmd.pkey();
					// skip commands without a usable table pkey
					if (pkey1 == null || !(pkey1 instanceof SQLTablePKey) || (pkey1.toString() == null)
							|| pkey1.toString().trim().equals(""))  //$NON-NLS-1$
						continue;
					// The first CREATE-type command of each such table in the undo list is
					// replaced in place by the entry's internal undo command; the key is then
					// removed, so later CREATEs of that table stay.
					if ((cmd instanceof LuwCreateDatabaseCommand) || (cmd instanceof LuwDb2LookCommand)
							|| (cmd instanceof LuwLpgDB2CmdChangeCommand) || (cmd instanceof LuwLpgSQLChangeCommand) 
							|| (cmd instanceof LUWSQLCreateCommand)) {
						
						chgcmd = (ChangeCommand) dpCmds.get(pkey1);
						if (chgcmd != null) {
						iter.remove();
						iter.add(chgcmd);
						dpCmds.remove(pkey1);
						}
					}
				}
			}
		}
		
		return undo_chgCmds;
	}
		
	static public char getDefaultScriptTerminator() {
    	return CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
    }
	
	/**
	 * Parses a statement string and returns its first SQL or DB2 command
	 * @param cmdStr the statement string
	 * @return the parsed command, or null
	 */
	static public ChangeCommand parseCmdStr(String p_vendor, String p_version, String cmdStr)
	{		
		ChangeManager cm = ChangeServices.getChangeManager(p_vendor, p_version);
		
		try{			
			// Parses with the plugin's default terminator and returns the first command that is
			// not a COMMIT and is one of the SQL or DB2 command types; null when none matches or
			// parsing throws, after logging the error.
			EList parseTree = cm.toParseTree(cmdStr, getDefaultScriptTerminator());
			ChangeList chglist = null;
			ChangeCommand cmd ;
			if (parseTree != null ) {
                chglist = new ChangeList();
                cm.parseTreeToChangeList(parseTree, chglist, getDefaultScriptTerminator(), new NullProgressMonitor());				
				if (chglist != null ) {					
					Iterator it = chglist.iterator();
					while (it.hasNext()) {
						cmd = (ChangeCommand)it.next();
	            		if ( cmd instanceof CommitCommand ) 
	            		    continue;
	            		else	{	
	            			if ( (cmd instanceof LUWSQLChangeCommand) || (cmd instanceof LuwLpgSQLChangeCommand)
	            				|| (cmd instanceof LuwChangeCommand) || (cmd instanceof DB2SysChangeCommand)
	            				|| (cmd instanceof DB2CmdChangeCommand)) {
	                		return cmd;              
	            			}
	            		}
					}
				}
			}
		} catch (RuntimeException e) {
			Activator.logErrorMessage(cm.formatParseRuntimeException(e));
		} catch (Exception ex) {
			Activator.log(ex);
		}	
		return null;
	}
	
	protected ChangeManager getChangeManager(String p_product, String p_version) {
		return ChangeServices.getChangeManager(p_product, p_version);
	}

	
	static public QuerySelectStatementImpl parseSelectStmtStr(String queryStr) {
		
		QuerySelectStatementImpl selStmt ;
		List script = null;
		if(queryStr == null || queryStr.trim().equals("")) //$NON-NLS-1$
			return null;
		try 
		{
			SQLQueryParserManager parserManager = DB2LUWQueryParserManager.getInstance();  		
			// Post-parse processors are cleared on the shared parser manager instance before
			// parsing.
			parserManager.setPostParseProcessors(null);
			script = parserManager.parseQueryScript(queryStr);
		} 
		catch (SQLParserException e) 
		{			
			return null;
		}
		catch (SQLParserInternalException e)
		{			
			return null;
		}
		// Only the first statement of the script is returned, so the caller must pass a script
		// whose first statement is a SELECT.
		selStmt = (QuerySelectStatementImpl) ((SQLQueryParseResult) script.get(0))
		.getQueryStatement();
		return selStmt;
	}
	
	/**
	 * Decorate an existing filename with "_cust", inserted before the
	 * file extension.
	 * @param datafilename The name of the datafile. This should include the datafile extension.
	 * @return The filename with a customized decoration
	 */
	public String createCustomizedName(String datafilename)
	{
		// Example: /d/a.b.dat becomes /d/a.b_cust.dat; a name without a dot is returned unchanged.
		int dotIdx = datafilename.lastIndexOf('.');
		if(dotIdx != -1)
			datafilename = datafilename.substring(0,dotIdx) + "_cust" + datafilename.substring(dotIdx, datafilename.length()); //$NON-NLS-1$
		return datafilename;
	}
	
	public String getDatafileExtn()
	{
		return DEFAULT_DATA_FILE_EXTN;
	}

	/**
	 * Generates the default data file name for the table; if the table name
	 * needs delimiters, a numeric name is used instead.
	 * 
	 * @param pkey the table pkey
	 * @return the default data file name
	 */
	public String genDefaultDatafileName(SQLTablePKey pkey)
	{
		// getDatafileLocation already falls back to a relative prefix, so the check below only
		// matters if that method returns blank.
		String datafile = getDatafileLocation();
		if(datafile == null || datafile.trim().equals("")) { //$NON-NLS-1$
			String os = DatabaseOSUtil.getDB2OS(ConnectionService.getConnection(ProfileManager.getInstance().getProfileByName(m_context.getConnectionName())), m_context.getVersion());
			if(os.toUpperCase().indexOf("WIN") != - 1){  //$NON-NLS-1$
			  datafile  = ".\\";  //$NON-NLS-1$
			}
			else{
			  datafile = "./"; //$NON-NLS-1$
			}
		}
		
		String schema = pkey.getSchema();
		String name = pkey.getName();
		String delimitedTblname = ModelPrimitives.delimitedIdentifier(schema) +"."+ ModelPrimitives.delimitedIdentifier(name); //$NON-NLS-1$
		// Example: key S.T, connection DB and location ./ give ./default_S_T_DB.dat; with no
		// connection seen, ./default_S_T.dat.
		String tblname = pkey.getSchema() + "_" + pkey.getName(); //$NON-NLS-1$
		String ext = ""; //$NON-NLS-1$
		String connectionName = (m_connectionName != null) ? "_" + m_connectionName : ""; //$NON-NLS-1$ //$NON-NLS-2$
		if( getDatafileExtn() != null )
		  ext = getDatafileExtn().toLowerCase();		

	    // The plain schema_name form is used only when the delimited name contains no char 34;
	    // otherwise a number replaces it.
	    if (delimitedTblname.indexOf(34) == -1 ){
			return datafile + "default_" + tblname + connectionName + "." + ext; //$NON-NLS-1$ //$NON-NLS-2$
		} 
		
		// The numeric name is a hash of the characters of "schema_name", taken in order, so
		// names made of the same characters in another order get different file names.
		int sum = 0;
		for ( int i = 0; i < tblname.length(); i++ ) {
			char ch = tblname.charAt(i);
			// The same polynomial as String.hashCode, so sum equals tblname.hashCode() and can
			// wrap to a negative value; for the string a_b the steps are 97, 3102, 96260.
			sum = 31 * sum + ch;
		}

		return datafile + "default_" + sum + connectionName + "." + ext; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Generates and caches the entry array on the calling thread; the progress steps 1, 2, 3 and 4
	 * add up to the 10 units announced.
	 */
	private class DPEGenerationRunnable implements IRunnableWithProgress {
		public void run(IProgressMonitor p_monitor) {
			try {
				p_monitor.beginTask("Generating Data-preservation entries...", 10); //$NON-NLS-1$
				 // Copy-data entries come first, then entries from the do commands; the undo scan
				 // below relies on the shared lists this do scan fills.
				 ArrayList mappings = initializeCopydataMapping(m_copyDataHelper, DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
		         mappings.addAll(initializeCreateDropStmtMapping(getChangeCommands(), DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE));
		         pruneDataPreservationEntries(mappings);

		         p_monitor.worked(1);
		         DataPreservationEntry[] entries = (DataPreservationEntry[]) mappings.toArray(new DataPreservationEntry[mappings.size()]);
		         p_monitor.worked(2);
		         	         
		         if( isUndoEnabled() ) {
		            ArrayList undoMappings = initializeCreateDropStmtMapping(getUndoCommands(), DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
		         	mappings.addAll(undoMappings);              
					entries = (DataPreservationEntry[]) mappings.toArray(new DataPreservationEntry[mappings.size()]);
		         }
		         p_monitor.worked(3);

		         // Customization flags are set before the array is cached, so the first read
		         // already sees them.
		         setCustomizable(entries);
		         setDataPreservationEntries(entries);
		         p_monitor.worked(4);
			}
			finally {
				p_monitor.done();
			}
		}

		//Initializing data preservation entries for copy table data option
		private ArrayList initializeCopydataMapping(CopyDataHelper dataHelper, int p_DataPreservationEntryType){
			DataPreservationEntry mapping;
			ArrayList<DataPreservationEntry> entries = new ArrayList<DataPreservationEntry>();
			// No helper or no pairs gives an empty list.
			if ( dataHelper == null || dataHelper.getSourceTargetTablePair().size() == 0 ){
				return entries;
			}
			final int SRCIDX = 0;
			final int TRGIDX = 1;
			
			Iterator it =  dataHelper.getSourceTargetTablePair().iterator();
			while(it.hasNext()) {
				// Each pair is a two-element array, source at index 0 and target at index 1.
				Table[] srcTargetPair = (Table[])it.next();	
				if (p_DataPreservationEntryType == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE )			
				{
					mapping =  createDataPreservationEntry(p_DataPreservationEntryType);					
					mapping.setSourceTablePKey(dataHelper.getSQLTablePkey(srcTargetPair[SRCIDX]));					
					mapping.setTargetTablePKey(dataHelper.getSQLTablePkey(srcTargetPair[TRGIDX]));
					
					// set the source Database object from the connection of the source table
					org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo srcConnInfo = ConnectionUtil.getConnectionForEObject(srcTargetPair[SRCIDX]);
					if (srcConnInfo != null) {
						mapping.setSourceDB(srcConnInfo.getSharedDatabase());
					}
					
					
					mapping.setTargetTablePKey(dataHelper.getSQLTablePkey(srcTargetPair[TRGIDX]));
					org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo targetPairConnection = 
						ConnectionUtil.getConnectionForEObject(srcTargetPair[SRCIDX]);
					if (targetPairConnection != null) {
						mapping.setSourceDB(targetPairConnection.getSharedDatabase());
					}
										
					mapping.setShadowTablePKey(SQLTablePKey.factory(mapping.getSourceTablePKey().getSchema(),
							getShadowTablePrefix() + mapping.getSourceTablePKey().getName()));
					mapping.setShadowTbPrefix(m_shadtbprefix);
					mapping.setType(p_DataPreservationEntryType);
					mapping.setEnabled(true);
					// Marks the entry for unloading over its source table's own connection in
					// getDataUnloadCommands.
					mapping.setCopyDataFromSource(true);
					// Target identity flags are read from the target model; the cast expects an
					// LUW table or null.
					LUWTable table = (LUWTable)mapping.getTargetTablePKey().find(m_targetModel);
					setIdentityColumnFlag(mapping,table,false);
					if (mapping.getSourceTablePKey() != null)
					{
						table = (LUWTable)mapping.getSourceTablePKey().find(m_baseModel);
						if ( table != null ) {
							for (Object o : table.getColumns()  ){
								if (o instanceof Column)
								{
									Column column = (Column)o;
									if (column.getIdentitySpecifier() != null )
									{
										mapping.setSourceIdentity(true);
										if ( column instanceof DB2Column) {
											DB2Column db2Column = (DB2Column)column;
											mapping.setGenerationType(db2Column.getGenerationType().getValue());
										}
									}
								}
								mapping.setInputDataFileMissingIDentityValue(false);
							}
						}
					}
								
					entries.add(mapping);
				}
			}			
			return entries;
		}		
	}
	
	/**
	 * Entry bound to this outer instance: it reads the outer models, context, file locations and
	 * copy-data helper, and gets providers from the manager on first use.
	 */
	private class DataPreservationEntryImpl implements DataPreservationEntry
	{
		private String m_defaultDatafileName = null;
		private String m_userSpecifiedDatafileName = null;
		/**
		 * Entries start enabled.
		 */
		private boolean m_enabled = true;
		private SQLTablePKey m_sourceTablePKey;
		private SQLTablePKey m_shadTablePKey; 
		private SQLTablePKey m_targetTablePKey;
		private int m_entryType;
		private boolean m_isEntryCutomizable = false;
		
		private DataUnloadCommandProvider m_DPUnloadCmdProvider;
		private	DataLoadCommandProvider m_DPLoadCmdProvider;
		private DataPreservationColumnMappingUtility m_validator;
		private List m_exportAutoCastColumns;
		private boolean m_isAutoCastApplied = false;
		private boolean m_hasLOBColumn = false;
		private boolean m_hasXMLColumn = false;
		private String m_shadPrefix;
		private Boolean shadowExists = false;
		private boolean m_replaceDataDuringLoad = false;
		private boolean m_isIdentity;
		private boolean m_isSourceIdentity;
		/**
		 * Stays -1 until an identity column of DB2 type is seen.
		 */
		private int m_generationType = -1;
		private boolean m_isInputDataMissingForIdenCol = false;
		private boolean m_isCustomizeQuery = false;
		private boolean m_isCustomizeColumnMapping = false;	
		// data may exist in multiple ("external") sources
		private Database m_srcDB;
		private org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo m_sourceConnection;
		private boolean m_isCopyData;
		
		protected DataPreservationEntryImpl() {
		}
		public boolean isAutoCastApplied() {
			return m_isAutoCastApplied;
		}
		public void setAutoCastApplied(boolean p_applied) {
			m_isAutoCastApplied = p_applied;
		}

		public void resetExportAutoCastColumnList() {
			m_exportAutoCastColumns = null;
		}
		public void addExportAutoCastColumn(Object p_expColumn) {
			if ( m_exportAutoCastColumns == null ) {
				m_exportAutoCastColumns = new ArrayList();
			}
			m_exportAutoCastColumns.add(p_expColumn);
		}
		public void resetExportColumnsBack() {
			if ( m_exportAutoCastColumns != null )
				m_exportAutoCastColumns.size();
			m_exportAutoCastColumns = null;
		}		
		
		/**
		 * Copies file names, keys and provider references, but not the type, flags or validator,
		 * so a copy has type 0 until set and shares the original's provider objects. Since
		 * getDatafileName returns the default when no name was chosen, a copy always holds a
		 * user-specified name.
		 */
		protected DataPreservationEntryImpl(DataPreservationEntry p_copy) {
			this();
			m_defaultDatafileName = p_copy.getDefaultDatafileName(false);
			m_userSpecifiedDatafileName = p_copy.getDatafileName();
			m_sourceTablePKey = p_copy.getSourceTablePKey();
			m_targetTablePKey = p_copy.getTargetTablePKey();
			m_shadTablePKey = p_copy.getShadowTablePKey();
			m_DPUnloadCmdProvider = p_copy.getDataUnloadProvider();
			m_DPLoadCmdProvider = p_copy.getDataLoadProvider();
			setDefaultExportOptions();
		}		

		public String getDefaultDatafileName(boolean regen) {
			// Rebuilt when null or when regen is true, from the source key if set, else the target
			// key; with neither key the old value stays. Setting it refreshes both providers.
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

		public void setDefaultDatafileName(String defaultDatafileName) {			
			m_defaultDatafileName = defaultDatafileName;
			refreshCommandHelpers();
		}
		
		public void setToUserSpecifiedDatafileName(String userSpecDatafileName){
			m_userSpecifiedDatafileName = userSpecDatafileName;
			refreshCommandHelpers();
		}
		
		public void setToDefaultDatafileName()
		{			
			m_userSpecifiedDatafileName = null;
			refreshCommandHelpers();
		}
		
		public boolean isDefaultDatafileName()
		{
			if ( m_userSpecifiedDatafileName == null)
				return true;
			else
				return false;
		}

		public String getDatafileName() {
			if (m_userSpecifiedDatafileName == null) {
				return getDefaultDatafileName(false);				
			}
			else {
				return m_userSpecifiedDatafileName;
			}
		}
		
		/**
		 * Return the import datafile name from the user.
		 * @return The import datafile name from the user.
		 */
		public String getDatafileNameonTargetDBServ() {
			// With a separate import location, the last path segment of the export file is
			// appended directly to that location: export ./x/default_S_T.dat and import /imp/ give
			// /imp/default_S_T.dat, so the location needs its trailing separator.
			if ( m_separafileLocForImp && (m_impDataFileLoc != null)){
				String fullname = getDatafileName();
				IPath path = new Path(fullname);				
				return getImpDatafileLocation() + path.lastSegment();				
			} else {
				return getDatafileName();
			}					
		}

		public boolean canUseDefaultDatafileName() {
			// Only false when the entry has neither a source nor a target key and no default was
			// set.
			if (getDefaultDatafileName(false) != null) {
				return true;
			}
			return false;
		}

		/**
		 * Allows for the data file name to be updated (typically to be customized). If the user should
		 * later specify the default data file name, this can be reliably set using {@link #setDefaultDatafileName(String)}
		 */
		public void setDatafileName(String p_datafileName) {
			// Passing the default name or an empty string clears the user-specified name; null
			// leaves it unchanged. Providers are refreshed in every case.
			String def = getDefaultDatafileName(false);
			if (def != null && def.equals(p_datafileName)) {
				m_userSpecifiedDatafileName = null;			
			}
			else if (p_datafileName != null) {   
				if ("".equals(p_datafileName)) //$NON-NLS-1$
					m_userSpecifiedDatafileName = null;
				else
					m_userSpecifiedDatafileName = p_datafileName;				
			}
			refreshCommandHelpers();
		}

		/** 
		 * Call to force the provider to reset its datafile name and thus generated command. 
		 */
		private void refreshCommandHelpers() {
			// Pushes this entry to both providers so they rebuild their commands, then resets the
			// mapping validator, which is created here if absent; getDataLoadProvider creates a
			// default provider when none is set.
			if ( getDataLoadProvider() != null ) {
				getDataLoadProvider().setDataPreservationEntryInfo(this);
			}
			if ( getDataUnloadProvider() != null ) {
				getDataUnloadProvider().setDataPreservationEntryInfo(this);
			}
			getEntryValidator().reset();
		}
				
		public boolean isEnabled() {
			return m_enabled;
		}
		
		public void setEnabled(boolean p_enabled) {
			m_enabled = p_enabled;
		}
		
		public SQLTablePKey getSourceTablePKey() {
			return m_sourceTablePKey;
		}

		/* Support for shadow tables copy option for internal DP*/
		public SQLTablePKey getShadowTablePKey() {
			return m_shadTablePKey;
		}

		public void setSourceTablePKey(SQLTablePKey p_srcTblPKey) {
			m_sourceTablePKey = p_srcTblPKey;
			// Also rescans the source table for LOB and XML columns; these flags are only ever
			// set, so a new source keeps the earlier flags.
			if (m_DPUnloadCmdProvider != null) {
				m_DPUnloadCmdProvider.setDataPreservationEntryInfo(this);
			}
			setDefaultExportOptions();
		}
		
		private void setDefaultExportOptions() {
			if ( m_sourceTablePKey == null ) {
				return;	
			}
			
			// Looks in the base model first, then among the copy-data source tables, so a copied
			// table from another database is still found.
			LUWTable table = (LUWTable) m_sourceTablePKey.find(m_baseModel);
			if ( table == null && m_copyDataHelper != null && m_copyDataHelper.getSourceTargetTablePair().size() > 0) {
				Iterator it =  m_copyDataHelper.getSourceTargetTablePair().iterator();
				while(it.hasNext()) {
					Table[] srcTargetPair = (Table[])it.next();	
					if (m_copyDataHelper.getSQLTablePkey(srcTargetPair[0]).equals(m_sourceTablePKey) )							
					{
						table = (LUWTable)srcTargetPair[0];				
					}
				}
			}
			if ( table != null ) {
				Iterator it = table.getColumns().iterator();
				while (it.hasNext()) {
					// Expects every column of the table to be an LUWColumn.
					LUWColumn col = (LUWColumn) it.next();
					if (col.getDataType() instanceof PredefinedDataType) {
						if ( ((PredefinedDataType)col.getDataType()).getPrimitiveType() == PrimitiveType.BINARY_LARGE_OBJECT_LITERAL|| 
								((PredefinedDataType)col.getDataType()).getPrimitiveType() == PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL||
								((PredefinedDataType)col.getDataType()).getPrimitiveType() == PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT_LITERAL) {
							setLOBColumn(true);
						} else if (((PredefinedDataType)col.getDataType()).getPrimitiveType() == PrimitiveType.XML_TYPE_LITERAL) {
							setXMLColumn(true);
						}
					}
				}    	           
			}
		}

		/* Support for shadow tables copy option for internal DP*/
		public void setShadowTablePKey(SQLTablePKey p_shadTblPKey) {
			m_shadTablePKey = p_shadTblPKey;
			if (m_DPUnloadCmdProvider != null) {
				m_DPUnloadCmdProvider.setDataPreservationEntryInfo(this);
			}
		}

		public SQLTablePKey getTargetTablePKey() {
			return m_targetTablePKey;
		}
		
		public void setTargetTablePKey(SQLTablePKey p_trgTblPKey) {
			m_targetTablePKey = p_trgTblPKey;
			if ( m_targetTablePKey == null ) { // disconnecting a target table==> kill the provider
				// With no target, the load provider is dropped, and the next getDataLoadProvider
				// creates a fresh default.
				m_DPLoadCmdProvider = null;
			} else if ( m_DPLoadCmdProvider != null ) {
				m_DPLoadCmdProvider.setDataPreservationEntryInfo(this);
			}
		}
		
		/**
		 * reset the load provider to the "default" and initialize it appropriately
		 */
		private void setDefaultLoadHelper() {
			// Options come from the context's command parameters for the provider's extension id.
			m_DPLoadCmdProvider = DataPreservationManager.getLoadProvider(m_context);		
			initDPLoadHelper();
		}
		/**
		 * initialize the load provider
		 */	
		private void initDPLoadHelper(){
			getDataLoadProvider().setDataPreservationEntryInfo(this);
			getDataLoadProvider().setCommandOptions(getCommandParmsFromDeployScrXML(getDataLoadProvider().getExtensionID()));
		}
		
		/**
		 * reset the unload provider to the "default" and initialize it appropriately
		 */
		private void setDefaultUnloadHelper() {
			// A null provider from the manager is left null, so getDataUnloadProvider can return
			// null.
			m_DPUnloadCmdProvider = DataPreservationManager.getUnloadProvider(m_context);
			if ( m_DPUnloadCmdProvider != null ) {
				initDPUnloadHelper();
			}
		}

		/**
		 * initialize the unload provider
		 */		
		private void initDPUnloadHelper(){
			getDataUnloadProvider().setDataPreservationEntryInfo(this);
			getDataUnloadProvider().setCommandOptions(getCommandParmsFromDeployScrXML(getDataUnloadProvider().getExtensionID()));
		}

		/**
		 * Returns the Properties for the specific providerID.
		 * @param p_providerId The provider ID
		 * @return The command parameters of the provider
		 */
		private Properties getCommandParmsFromDeployScrXML(String p_providerId) {
			return m_context.getCommandParms(p_providerId);
		}
		
		public DataUnloadCommandProvider getDataUnloadProvider() {
			if ( m_DPUnloadCmdProvider == null ) {
				setDefaultUnloadHelper();
			}
			return m_DPUnloadCmdProvider;
		}
		
		public DataLoadCommandProvider getDataLoadProvider() {
			if ( m_DPLoadCmdProvider == null ) {
				setDefaultLoadHelper();
			}
			return m_DPLoadCmdProvider;
		}

		public void setDataUnloadProvider(DataUnloadCommandProvider p_unload) {
			m_DPUnloadCmdProvider = p_unload;
			// Initialization pushes this entry and reapplies the context options for the new
			// provider's id.
			initDPUnloadHelper();
		}
		
		public void setDataReloadProvider(DataLoadCommandProvider p_load) {
			m_DPLoadCmdProvider = p_load;
			initDPLoadHelper();
		}
		
		public String getLoadProviderName() {
			return getDataLoadProvider().getExtensionID();
		}
		
		public String getUnloadProviderName() {
			return getDataUnloadProvider().getExtensionID();
		}
		
		public int getType() {
			return m_entryType;
		}

		public void setType(int p_dataPreservationType) {
			m_entryType = p_dataPreservationType;
		}

		public boolean isCustomizable() {
			return m_isEntryCutomizable;
		}

		public void setCustomizable(boolean flag) {
			m_isEntryCutomizable = flag;
		}

		public DataPreservationColumnMappingUtility getEntryValidator() {
			// Created once; the type at first call decides the models: CHANGE entries compare base
			// with target, other types base with base. A later type change does not rebuild it.
			if ( m_validator == null ) {
				if (getType()==DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)				
					m_validator = new DataPreservationColumnMappingUtility(this, getBaseModel(), getTargetModel());				
				else
					m_validator = new DataPreservationColumnMappingUtility(this, getBaseModel(), getBaseModel());
			}	
			return m_validator;
		}
		
		public void setLOBColumn(boolean p_value) {
			m_hasLOBColumn = p_value;
		}
		public boolean hasLOBColumn(){
			return m_hasLOBColumn;
		}

		public String getShadowTbPrefix()
		{
			return m_shadPrefix;
		}

		public void setShadowTbPrefix(String prefix){
			m_shadPrefix=prefix;
		}

		public Boolean getShadowExists(){
			return shadowExists;
		}

		public void setShadowExists(Boolean exists){
			shadowExists=exists;
		}

		public DataCommandContext getDataCommandContext() {
			return GenDataPrersrvCmdsMetadata.this.getDataCommandContext();
		}
		
		public boolean replaceDataDuringLoad() {
			return m_replaceDataDuringLoad;
		}
		
		public void setReplaceDataDuringLoad(boolean p_replaceData) {
			m_replaceDataDuringLoad = p_replaceData;
		}

		public boolean isCustomizeColumnMapping() {
			// The flag counts only when both keys are set, so a separated half never reports
			// needing column mapping.
			if ( m_isCustomizeColumnMapping
				&& ( getSourceTablePKey() != null) 
				&& ( getTargetTablePKey() != null) ) {
				return true;
			}
			return false;
		}
		public boolean isCustomizeQuery() {
			// The flag counts only with a source key, so a load-only half never reports a custom
			// query.
			if ( m_isCustomizeQuery
				 && ( getSourceTablePKey() != null) ) {
				return true;
			}
			return false;
		}
		public void setCustomizeColumnMapping(boolean flag) {
			m_isCustomizeColumnMapping = flag;
		}
		public void setCustomizeQuery(boolean flag) {
			m_isCustomizeQuery = flag;
		}
		public boolean isTargetIdentity() {
			return m_isIdentity;
		}

		public void setTargetIdentity(boolean b) {
			this.m_isIdentity = b;			
		}
		public boolean isSourceIdentity() {
			return m_isSourceIdentity;
		}

		public void setSourceIdentity(boolean b) {
			this.m_isSourceIdentity = b;			
		}

		public int getGenerationType() {
			return m_generationType;
		}

		public void setGenerationType(int type) {
			this.m_generationType= type;			
		}
		public void setXMLColumn(boolean p_value) {
			m_hasXMLColumn = p_value;
		}			
		public boolean hasXMLColumn(){
			return m_hasXMLColumn;
		}
		
        /**
	     * Resolves the connection or database related to the given provider
	     */
		public Object getRelatedAdapter(Object p_context, Class p_klass) {
			// Loaders resolve against the target model; unloaders against the entry's source
			// database during data migration, else the base model. For ConnectionInfo or Database
			// the resolved object goes to the outer adapter; other classes are forwarded with the
			// original context.
			Database dbObj = null;			
			if (p_context instanceof DataLoadCommandProvider) {
				dbObj = getTargetModel();
			}
			else if (p_context instanceof DataUnloadCommandProvider) {
				if ( GenDataPrersrvCmdsMetadata.this.isDataMigration() )
					dbObj = getSourceDB();
				if (dbObj == null)
					dbObj = getBaseModel();
			}
			if (dbObj != null){
				if(ConnectionInfo.class.equals(p_klass)) {
				    org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo connInfo = ConnectionUtil.getConnectionForEObject(dbObj);
					return GenDataPrersrvCmdsMetadata.this.getRelatedAdapter(connInfo, p_klass);
				}
				else if (Database.class.equals(p_klass)) {
					return GenDataPrersrvCmdsMetadata.this.getRelatedAdapter(dbObj, p_klass);
				}
			}
			return GenDataPrersrvCmdsMetadata.this.getRelatedAdapter(p_context, p_klass);
		}
		
		public boolean isInputDataFileMissingIDentityValue() {
			return m_isInputDataMissingForIdenCol;
		}

		public void setInputDataFileMissingIDentityValue(boolean b) {
			this.m_isInputDataMissingForIdenCol = b;
			
		}
		
		/********************************
		 * Support for Table Copy Data
		 *******************************/
		public Database getSourceDB() {
			return m_srcDB;
		}
		public void setCopyDataFromSource(boolean p_iscopydata) {
			m_isCopyData = p_iscopydata;
		}
		public void setSourceDB(Database p_srctbl) {
			m_srcDB = p_srctbl;
		}
		public boolean isCopyDataFromSource() {
			return m_isCopyData;
		}
	}    
	
	public DataCommandContext getDataCommandContext() {
		return m_context;
	}
	
	static public String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

	public void updateDataFileLocForAllEntries(String p_oldLoc,	String p_newLoc) {
		// For each entry, the first occurrence of the old location and everything before it is
		// replaced by the new one: old ./ and new /data/ turn ./default_S_T.dat into
		// /data/default_S_T.dat. The default name is then rebuilt from the current location.
		if ( m_mappings != null ) {
			for ( int idx = 0; idx < m_mappings.length; idx++) {
				DataPreservationEntry entry = m_mappings[idx];	
				if (p_oldLoc != null ) {
					String datafileName  = entry.getDatafileName();
					int location = datafileName.indexOf(p_oldLoc);
					if ( location > - 1 ) {
						datafileName = datafileName.substring(location + p_oldLoc.length());
						entry.setDatafileName( p_newLoc + datafileName);
					}
				}
				entry.getDefaultDatafileName(true);
			}				
		}		
	}
	public boolean isDataMigration() {
		return m_isDataMigration;
	}
	public void setDataMigration(boolean p_forDataMigration) {
		m_isDataMigration = p_forDataMigration;
	}
	
	public boolean isDuplicateShadow() {
		return isDuplicateShadow;
	}
	public void setDuplicateShadow(boolean isDuplicateShadow) {
		this.isDuplicateShadow = isDuplicateShadow;
	}
	public String getRecreateShadTabOption() {
		return recreateShadTabOption;
	}
	public void setRecreateShadTabOption(String recreateShadTabOption) {
		this.recreateShadTabOption = recreateShadTabOption;
	}

	public boolean isInterleavedDP() {
		return isInterleavedDP;
	}
	public void setInterleavedDP(boolean isInterleavedDP) {
		this.isInterleavedDP = isInterleavedDP;
	}
	public boolean isRenameInInternalDP() {
		return renameInInternalDP;
	}
	public void changeToRenameInInternalDP(boolean renameInInternalDP) {
		this.renameInInternalDP = renameInInternalDP;
	}

	public Object getRelatedAdapter(Object p_context, Class p_klass) {
		// Database and ConnectionInfo requests return the context cast to that type, so it must
		// already be one; other classes go to the parent adapter, or give null without one.
		if (Database.class.equals(p_klass)) {
			return (Database)p_context;
		} 
		else if ( ConnectionInfo.class.equals(p_klass)) {
			return (ConnectionInfo)p_context;
		}
		
		if ( m_parentAdapter != null ) {
			return (m_parentAdapter).getRelatedAdapter(p_context, p_klass);
		}
		return null;		
	}
	
    public static List<ChangeCommand> getChangeList(String p_vendor, String p_version, String p_statements) {
        ChangeListManager clm = null;        

        Object changeListManager = ChangeListManagerFactory.getInstance().getChangeListManager(p_vendor, p_version);
        
        // Falls back to an LUW change list manager when the factory has none for this vendor and
        // version.
        if(changeListManager == null )
        	changeListManager = new LuwChangeListManager();

      return ((ChangeListManager)changeListManager).getChangeList(p_statements);
        
        
    }
    public void resetDPMappings(){
         // An empty array counts as empty, so the next getDataPreservationEntries regenerates
         // entries; the array cached by validateShadTable is not cleared.
         m_mappings = new DataPreservationEntry[0]; 
    }
    /**
	 * @param p_renameHelper the rename helper
	 */
	public void setRenameHelper(RenameHelper p_renameHelper) {
		// Must be set before entries are generated for CREATE commands of renamed tables or
		// schemas to join their source entries.
		m_renameHelper = p_renameHelper;
	}
	
}
