/*
 * Builds and caches a DB2 LUW change command that reloads preserved rows into a target table with
 * an INSERT over a query on the shadow table. setDataPreservationEntryInfo supplies the entry and
 * clears the cache. getDataLoadCommand then builds the command lazily from the entry's source,
 * target and shadow table keys. setSQLQueryClause, reset and setColumnMismatchLoad replace or
 * discard the cached command. getAdditionalCommands adds two composite steps: one turns autocommit
 * off and activates not-logged mode on the target table, the other commits and turns autocommit
 * back on.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableActivateNotLoggedCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwInsertCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetAutoCommitChangeCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwImportInsertColumns;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.UnloadQueryEditor;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.osgi.util.NLS;

public class LuwInternalDPLoadProvider extends DataLoadCommandProvider{
	
	/**
	 * Returned by getExtensionID; it is the same id that LuwInternalDPUIProvider.getId returns.
	 */
	public static String EXTENSION_ID = "INTERNAL"; //$NON-NLS-1$
	/**
	 * Cached parsed load command; null means the next getDataLoadCommand call rebuilds it.
	 */
	private ChangeCommand m_internalCommand;
	private Properties m_commandOptions;
	private DataPreservationEntryInfo m_entry; 
	private UnloadQueryEditor m_sqlQueryEditor;
	/**
	 * Holds only the shadow table key, handed to the UnloadQueryEditor so its query reads from the
	 * shadow table.
	 */
	ArrayList<SQLTablePKey> pkeys;
	private Database m_targetModel;
	private EList insertColumns;
	/**
	 * Set by setImportColumnNames; when it is non-empty the names become the INSERT column list.
	 */
	private String[] p_insertColumnNames;

	public LuwInternalDPLoadProvider() {
		super();
	}

	/**
	 * A new entry drops any command built for the previous one.
	 */
	public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
		m_entry = p_entry;
		p_entry.getSourceTablePKey();
		m_internalCommand = null;
	}

	public ChangeCommand getDataLoadCommand() {
		PKey pkey = m_entry.getSourceTablePKey();
		// Builds only when both source and target keys exist and nothing is cached, so the result
		// can still be null, e.g. with no target key or after a failed parse.
		if (pkey!=null && m_internalCommand==null && m_entry.getTargetTablePKey()!=null) {
			setToDefaultInternalDPLoadCommand((SQLTablePKey)pkey);
		}
		return m_internalCommand;
	}


	public String getExtensionID() {
		return EXTENSION_ID;
	}
	
	public boolean isMethod(){
		return false;
	}
	
	/**
	 * Gives one 1-based position per column, e.g. three columns yield {1, 2, 3}; returns null when
	 * no command can be built or the array is empty.
	 */
	public int[] getMethod(LUWColumn[] impcols) {

		ChangeCommand impcmd = getDataLoadCommand();
		
		if (impcmd==null)
			return null;
		
		if(impcols.length>0){
			int[] parms = new int[impcols.length];
			for (int i = 0; i < parms.length; i++) {
				parms[i] = i+1;
			}
		return parms;
		}
		
			
		return null;
	}

	public void setCommandOptions(Properties options) {
		m_commandOptions = options;		
	}
	
	/**
	 * Falls back to empty Properties when the entry has no unload provider.
	 */
	public Properties getDataUnloadCommandParms(){
		if (m_entry.getDataUnloadProvider() != null) {
			return m_entry.getDataUnloadProvider().getCommandOptions();
		}
		else
			return new Properties();
	}

	/**
	 * Assembles a ScriptOptions terminator header, INSERT INTO "schema"."name", an optional column
	 * list and the editor's query in parentheses, then parses the text into a command.
	 */
	private void setToDefaultInternalDPLoadCommand(SQLTablePKey pkey){
		pkeys = new ArrayList<SQLTablePKey>();
		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		SQLTablePKey shadPkey = m_entry.getShadowTablePKey();
		pkeys.add(shadPkey);
		
		// The editor is created once and kept across rebuilds, so a query clause set through
		// setSQLQueryClause survives reset.
		if (m_sqlQueryEditor==null)
			m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
		
		if (terminator==';')	//use a non-standard terminator in the command string instead of the default ";"
			terminator = '!';

		String cmdStr= "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n";//$NON-NLS-1$ 
		cmdStr += "INSERT INTO "; //$NON-NLS-1$
		cmdStr += ModelPrimitives.delimitedIdentifier(pkey.getSchema());
		cmdStr += "."; //$NON-NLS-1$
		cmdStr += ModelPrimitives.delimitedIdentifier(pkey.getName());
		
		// Names are appended as given, not delimited: {"A","B"} gives " (A, B) ". An empty array,
		// which setImportColumnNames(null) stores, adds nothing.
		if(p_insertColumnNames != null){
			String columnList="";
			for (int idx= 0; idx < p_insertColumnNames.length; idx++) {
				if (idx>0)
					columnList+=", ";//$NON-NLS-1$
				columnList+= p_insertColumnNames[idx];
			}
			
			if(!columnList.equals("")){ //$NON-NLS-1$
				cmdStr += " ("+columnList+") ";  //$NON-NLS-1$//$NON-NLS-2$
			}
			
		}
		
		// For example, the result is INSERT INTO "S"."T" (A, B)  (query clause).
		cmdStr += " (" + m_sqlQueryEditor.getQueryClause()+ ")";  //$NON-NLS-1$ //$NON-NLS-2$
		
				
		// Parses with the vendor and version of the entry's command context; on null the text is
		// logged and the cache is left as it was.
		ChangeCommand intcmd =  GenDataPrersrvCmdsMetadata.parseCmdStr(
				m_entry.getDataCommandContext().getVendor(), 
				m_entry.getDataCommandContext().getVersion(), 
				cmdStr);

		if (intcmd!=null) {
			m_internalCommand = intcmd;
			// The insert is tagged with the key this method received, which getDataLoadCommand
			// passes as the source table key.
			if (m_internalCommand instanceof LuwInsertCommand) {
				((LuwInsertCommand)m_internalCommand).setInsertPkey(pkey);
			}
		}
		else {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(
					IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, new Object[] { cmdStr })
			);
		}
	}
	
	private Properties getUnloadCommandOptions() {
		if (m_entry.getDataUnloadProvider() != null) {
			return m_entry.getDataUnloadProvider().getCommandOptions();
		}
		else
			return new Properties();
	}

	public LuwImportInsertColumns getImportInsertColumn(){
		return null;
	}

	
	/**
	 * Resolves the entry's target table key in the given model through the plugin's PKeyProvider;
	 * the result is cast to LUWTable.
	 */
	public LUWTable getImportTable(Database p_targetModel){
		LUWTable loadTable = null;
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		loadTable=(LUWTable)provider.find(m_entry.getTargetTablePKey(),p_targetModel);
		return loadTable;
	}
	
	/**
	 * Records the model and returns every column of the target table in table order, or an empty
	 * array when the table is not found.
	 */
	public LUWColumn[] getColumnsInLoadCommand(Database p_dbModel) {
		m_targetModel= p_dbModel;
		ArrayList columns = new ArrayList();
		LUWTable table = getImportTable(p_dbModel); 
		if (table != null) {
			columns.addAll(table.getColumns());
		}
		return (LUWColumn[]) columns.toArray(new LUWColumn[columns.size()]);
	}

	public String getDataFileFormat() {
		return m_entry.getDataUnloadProvider().getDataFileType();
	}

	public String[] getImportColumnNames() {
		return p_insertColumnNames;
	}

	/**
	 * Copies the caller's array, so later changes to it have no effect here; null is stored as an
	 * empty array, which suppresses the column list.
	 */
	public void setImportColumnNames(String[] p_names) {
		if(p_names !=null){
			p_insertColumnNames = new String[p_names.length];
			for (int i = 0; i < p_names.length; i++) {
				p_insertColumnNames[i] =  p_names[i];				
			}
		}else{
			p_insertColumnNames = new String[0];			
		}
	}
	
	/**
	 * The argument is not used; the call only makes sure a command has been built.
	 */
	public void setMethodByPositionParm(String colsByPos) {
			if (m_internalCommand==null)
			getDataLoadCommand();
	}
	
	private ChangeCommand getLuwInternalDPLoadCommand(ChangeCommand p_cmd) {
		if (p_cmd!=null) {
			return m_internalCommand;
		}
		return null;
	}

	/**
	 * Needs the query editor to exist, which happens on the first build or in
	 * resetSQLQueryClauseToDefault; clearing the cache makes the next getDataLoadCommand use the
	 * new clause.
	 */
	public void setSQLQueryClause(String query) {
		m_sqlQueryEditor.setQueryClause(query);
		reset();
	}

	public void reset() {
		m_internalCommand = null;
	}

	public void resetSQLQueryClauseToDefault() {
		setSQLQueryClause(getUnloadQueryEditor(pkeys).getDefaultQueryString());
	}
	
	/**
	 * Creates the editor on first use with the given keys and returns the same instance
	 * afterwards.
	 */
	private UnloadQueryEditor getUnloadQueryEditor(Collection pkeys) {
		if (m_sqlQueryEditor == null) {
			m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
		}
		return m_sqlQueryEditor;
	}
	/**
	 * Prepends a header with the default terminator, unchanged here unlike the default build. The
	 * caller's full statement is parsed and on success replaces the cache directly, so
	 * getDataLoadCommand returns it without rebuilding.
	 */
	public void setColumnMismatchLoad(String newCmd){
		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		String cmdStr= "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n";//$NON-NLS-1$ 
		
		newCmd = cmdStr + newCmd;
		
		
		ChangeCommand intcmd =  GenDataPrersrvCmdsMetadata.parseCmdStr(
				m_entry.getDataCommandContext().getVendor(), 
				m_entry.getDataCommandContext().getVersion(), 
				newCmd);

		if (intcmd!=null) {
					
			m_internalCommand = intcmd;
			// As in the default build, an insert is tagged with the entry's source table key.
			if (m_internalCommand instanceof LuwInsertCommand) {
				((LuwInsertCommand)m_internalCommand).setInsertPkey(m_entry.getSourceTablePKey());
			}
		}else {
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(
					IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, new Object[] { newCmd })
			);
		}
	}

	public boolean isInternalDataPreservation() {
		return true;
	}
	
	/**
	 * Starts from the superclass list, or a new one when that is null; the four extra commands are
	 * added only when the target table is found in the entry's related Database.
	 */
	public ChangeList getAdditionalCommands() {
		//disable autocommit and activate not logged on the target table, then commit and re-enable autocommit
		ChangeList result = super.getAdditionalCommands();
		if (result ==null)
			result = new ChangeList();
		Database target = (Database) m_entry.getRelatedAdapter(this, Database.class);
		Table table = getImportTable(target);
		if (table != null) {
			CompositeChangeCommand ccp =new CompositeChangeCommand();
			LuwSetAutoCommitChangeCommand autoCommitcmd = new LuwSetAutoCommitChangeCommand(false);
			ccp.addChangeCommand(autoCommitcmd);
			ccp.addChangeCommand(new LuwAlterTableActivateNotLoggedCommand(table, m_entry.getTargetTablePKey()));
			ccp.setExecutionSeparately(true);
			result.add(ccp);
			ccp =new CompositeChangeCommand();
			ccp.addChangeCommand(new CommitCommand());
			ccp.addChangeCommand(new LuwSetAutoCommitChangeCommand(true));
			ccp.setExecutionSeparately(true);
			result.add(ccp);
		}
	
		return result;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

}
