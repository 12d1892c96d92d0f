/*
 * Builds and serves the load step for internal data preservation on DB2 for LUW: a DECLARE CURSOR
 * over a query on the entry's shadow table, followed by a LOAD FROM that cursor into the target
 * table, both parsed into one composite change command. Once an entry is set, getDataLoadCommand
 * builds the pair lazily and caches the composite and its LOAD part. The column, method and table
 * accessors trigger that build, then read or edit the parsed LOAD model. Setting a new entry,
 * reset and setSQLQueryClause clear the cache. setCommandOptions must be called before any build
 * or set-integrity call, since those read m_commandOptions without a null check. The provider also
 * supplies SET INTEGRITY commands and identity-restart commands for the entry's table.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwCommonLoadParmNameEnum;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadCommand;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadFileTypeParmValueEnum;
import com.ibm.db.models.db2.luw.commands.LuwImportInsertColumns;
import com.ibm.db.models.db2.luw.commands.TwoPartName;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationColumnMappingUtility;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.core.util.GenSetIntegrityCommand;
import com.ibm.dbtools.cme.db2.luw.core.util.IdentityColumnHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.UnloadQueryEditor;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.GenerateType;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.osgi.util.NLS;

/**
 * LUW LOAD internal cursor command provider.
 */
public class LuwInternalCursorDPLoadProvider extends DataLoadCommandProvider {
	public static String EXTENSION_ID = "INTERNALCURSOR"; 	
	/**
	 * LOAD half of the cached pair; the column, table and method accessors read the parsed LOAD
	 * model through it.
	 */
	protected LuwDB2LoadChgCommand m_db2LoadCommand = null;
	/**
	 * Cached DECLARE-plus-LOAD composite; null means not built yet, or the last build failed to
	 * parse.
	 */
	protected CompositeChangeCommand m_internalCursorCommand = null;
	protected Properties m_commandOptions = null;
	protected String m_dataFileLoc = null;
	/**
	 * Override for the data file format; while null, getDataFileFormat asks the entry's unload
	 * provider.
	 */
	protected String m_dataFileType = null;
	protected DataPreservationEntryInfo m_entry = null; 
	
	/**
	 * Holds the shadow table key that is handed to the query editor when it is first created.
	 */
	ArrayList<SQLTablePKey> pkeys;
	
	/**
	 * Keeps the cursor's query clause for the current entry; created on the first build.
	 */
	private UnloadQueryEditor m_sqlQueryEditor;
	
	public LuwInternalCursorDPLoadProvider(){
	}

	/**
	 * Clearing both cached commands makes the next getDataLoadCommand rebuild them for the new
	 * entry.
	 */
	public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
		// A new entry gets a new query editor; the same entry keeps its editor and query clause.
		if (p_entry != m_entry)
			m_sqlQueryEditor = null;
		m_entry = p_entry;
		p_entry.getTargetTablePKey(); 
		m_db2LoadCommand = null;
		m_internalCursorCommand = null;
	}
	/**
	 * @return a change command to load data
	 */
	@Override
	public ChangeCommand getDataLoadCommand(){
		// The command is only built when the entry has a target key; otherwise the result is
		// whatever is cached, possibly null.
		PKey pKey = m_entry.getTargetTablePKey();
		if(pKey != null && m_internalCursorCommand == null)
			setToDefaultLoadCommand((SQLTablePKey)pKey);
		
		return m_internalCursorCommand;
	}
	
	public String getExtensionID(){
		return EXTENSION_ID;
	}
		
	public boolean isMethod() {
		return false;
	}	

	/**
	 * Called for its side effect: building the command fills m_db2LoadCommand.
	 */
	public int[] getMethod(LUWColumn[] impcols) {
		getDataLoadCommand();
		LuwDB2LoadChgCommand impcmd = m_db2LoadCommand;
		if(impcmd == null)
			return null;
		
		String parms = null;
		// Returns null for an empty column array. IXF and DEL read the METHOD P parameter from the
		// parsed LOAD. Other formats get positions 1 to n, so three columns give {1, 2, 3}.
		if(impcols.length > 0){
			// The format comes from the unload provider, not from the override set by
			// setDataFileFormat.
			String datafileFormat = m_entry.getDataUnloadProvider().getDataFileType();
			if(LuwDB2LoadFileTypeParmValueEnum.IXF_LITERAL.getLiteral().equals(
					datafileFormat)){
				parms = getLuwLoadCommand(impcmd).getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL);
				return DataPreservationColumnMappingUtility.parseMethod(parms); 				
			}else if(LuwDB2LoadFileTypeParmValueEnum.DEL_LITERAL.getLiteral().equals(
					datafileFormat)){
				parms = getLuwLoadCommand(impcmd).getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL);
				return DataPreservationColumnMappingUtility.parseMethod(parms);
			}else{
				int[] parm= new int[impcols.length];
				for(int i=0; i<parm.length; i++){
					parm[i] = i + 1; 
				}
				return parm;
			}
		}
		return null;
	}
	

	public void setCommandOptions(Properties options) 
	{ 
		this.m_commandOptions = options; 
	}

	/**
	 * Falls back to an empty Properties when the entry has no unload provider, so callers can read
	 * from it without a null check.
	 */
	public Properties getDataUnloadCommandParms(){
		if(m_entry.getDataUnloadProvider() != null)
			return m_entry.getDataUnloadProvider().getCommandOptions();
		
		return new Properties();
	}
	
	/**
	 * Both halves are cleared together, so the next getDataLoadCommand parses a fresh pair.
	 */
	public void reset() {
		m_internalCursorCommand = null;
		m_db2LoadCommand = null;
	}
	
	/**
	 * The editor is created only once. A later call with other keys returns the existing editor,
	 * and its query clause is kept.
	 */
	private UnloadQueryEditor getUnloadQueryEditor (Collection pkeys) {
		if (m_sqlQueryEditor == null) {
			m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
		}
		return m_sqlQueryEditor;
	}
	
	/**
	 * The editor exists only after a command has been built for this entry. reset makes the next
	 * build declare the cursor over the new clause.
	 */
	@Override
	public void setSQLQueryClause(String query) {
		this.m_sqlQueryEditor.setQueryClause(query);
		reset();
	}
	
	// builds a DECLARE CURSOR statement and a LOAD FROM that cursor
	protected void setToDefaultLoadCommand(SQLTablePKey pkey){
		SQLTablePKey shadPkey = m_entry.getShadowTablePKey();
		// The cursor is named from the shadow table, capped at 12 characters: "EMPLOYEE_SHADOW_T"
		// gives "EMPLOYEE_SHA_CURSOR". Without a shadow key it is plain "CURSOR".
		String cursorName = "CURSOR";
		if( shadPkey != null) {
			if(shadPkey.getName().length() > 12 ){
				cursorName = shadPkey.getName().substring(0,12) + "_CURSOR";
			}else
				cursorName = shadPkey.getName() + "_CURSOR";
		}

		pkeys = new ArrayList<SQLTablePKey>();
		pkeys.add(shadPkey);	   
		// The editor is created only once per entry, so pkeys only takes effect on the first call
		// for an entry. Later calls reuse the editor and any query clause set through setSQLQueryClause.
		m_sqlQueryEditor = getUnloadQueryEditor(pkeys);
		// The terminator separates the DECLARE from the LOAD text when both are logged together
		// after a parse failure.
		char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
		String declareStr = "DECLARE " + cursorName + " CURSOR FOR " + m_sqlQueryEditor.getQueryClause();
		String cmdStr1 = declareStr + terminator;
		
		String cmdStr2 = "LOAD FROM " + cursorName + " OF CURSOR";
		
		String modifiedByValue = " MODIFIED BY "; 
		// entry types 1 and 2 check the source identity, all others the target identity
		if(1 == m_entry.getType() 
				|| 2 == m_entry.getType() ){
			//convert IDENTITYOVERRIDE = YES -> IDENTITYOVERRIDE
			if(m_entry.isSourceIdentity() 
					&& GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType()){
				// The check keeps a single MODIFIED BY clause before the modifier. The LOAD then
				// reads "LOAD FROM C OF CURSOR  MODIFIED BY  IDENTITYOVERRIDE INSERT INTO ...".
				if(cmdStr2.indexOf(modifiedByValue) == -1){
					cmdStr2 += (" " + modifiedByValue + " ");
				}
				cmdStr2 += " IDENTITYOVERRIDE";				
			}
		}else{
			// For a target identity column: IDENTITYMISSING when the input lacks identity values
			// and the column is generated by default. IDENTITYOVERRIDE when the values are present
			// and the column is generated always. No modifier in any other case.
			if(m_entry.isTargetIdentity()){
				if(m_entry.isInputDataFileMissingIDentityValue()){
					if(m_entry.getGenerationType() == GenerateType.DEFAULT_GENERATED){
						if(cmdStr2.indexOf(modifiedByValue) == -1)
							cmdStr2 += (" " + modifiedByValue + " ");
						cmdStr2 += " IDENTITYMISSING";
					}
				}else if(GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType()){
					if(cmdStr2.indexOf(modifiedByValue) == -1)
						cmdStr2 += (" " + modifiedByValue + " ");
					cmdStr2 += " IDENTITYOVERRIDE";
				}
			}
		}
				
		cmdStr2 += " INSERT INTO ";
		// Schema and table name are delimited, and getImportInsertColumn later compares against
		// the same delimited form.
		cmdStr2 += ModelPrimitives.delimitedIdentifier(pkey.getSchema()) +  "." + ModelPrimitives.delimitedIdentifier(pkey.getName());

		// COPY YES sends the copy into the directory that holds the data file on the target
		// server.
		String copyOption = m_commandOptions.getProperty("COPY");
		if("YES".equals(copyOption)){
			String copyDirectory = LuwDataPreservationHelper.quoteFileLocation(getCopyFileLocation());
			cmdStr2 += " COPY YES TO " + copyDirectory + " ";  
		}
	  	// The DECLARE is parsed with the entry's vendor and version; only the first change it
	  	// yields is used.
	  	List<ChangeCommand> declareCmd = GenDataPrersrvCmdsMetadata.getChangeList(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(),cmdStr1);
		if( declareCmd == null || declareCmd.get(0) == null){
			String cmdStr = cmdStr1 + cmdStr2;
			ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmdStr));
			return;
		}
		LuwDB2LoadChgCommand loadcmd = (LuwDB2LoadChgCommand)GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmdStr2);
		
		if(declareCmd != null && loadcmd != null){
			// The DECLARE is added before the LOAD, because the LOAD reads from the cursor it
			// declares.
			m_internalCursorCommand = new LuwDB2LoadCompositeChangeCommand();
			m_internalCursorCommand.addChangeCommand(declareCmd.get(0));
			m_internalCursorCommand.addChangeCommand(loadcmd);
			m_db2LoadCommand = loadcmd;
		}
	}
	
	/**
	 * An empty or blank MESSAGES option becomes the data file's base name plus "_msg.out", e.g.
	 * "t1.del" gives "t1_msg.out".
	 */
	protected String getMessageOption(){
		String messageFileName = m_commandOptions.getProperty("MESSAGES");
		if(messageFileName == null || messageFileName.trim().equals("")){
			String suffix = "_msg.out";
			messageFileName = getBaseFilename() + suffix;
		}
		return " MESSAGES " + messageFileName;
	}
	
	/**
	 * Gives the directory part of the target-side data file, with its trailing separator. A
	 * backslash is looked for first, then a slash. "/tmp/t1.del" gives "/tmp/". An empty string is
	 * returned when COPY is not YES or there is no separator.
	 */
	protected String getCopyFileLocation(){
		String copyOption = m_commandOptions.getProperty("COPY");
		String copyLoc = "";
		
		String datafileLoc = m_entry.getDatafileNameonTargetDBServ(); 
		if(
				datafileLoc != null 
				&& "YES".equals(copyOption)){
			// directory part of the data file path, for either separator
			int idx = datafileLoc.lastIndexOf("\\");
			if(idx == -1){
				idx = datafileLoc.lastIndexOf("/");
				if(idx != -1)
					copyLoc = datafileLoc.substring(0, idx+1);
			}else{
				copyLoc = datafileLoc.substring(0, idx+1);
			}				
		}
		return copyLoc;
	}
	
	/**
	 * Cuts at the first dot, so "t1.del" gives "t1" and "a.b.c" gives "a".
	 */
	protected String getBaseFilename(){
		String datafile = m_entry.getDatafileNameonTargetDBServ();
		int dotpos = datafile.indexOf('.');
		if(dotpos != -1) {
			datafile = datafile.substring(0,dotpos);
		}		
		return datafile;
	}
	
	/**
	 * An explicit LOBS_TO unload option wins. Otherwise, for entries with LOB columns, this is the
	 * data file's directory, found as in getCopyFileLocation. Else it is an empty string.
	 */
	protected String getLobFileLocation(){
		String lobsLoc = getUnloadCommandOptions().getProperty("LOBS_TO");
		
		if(lobsLoc == null || lobsLoc.trim().equals("")){
			String datafileLoc = m_entry.getDatafileNameonTargetDBServ();
			if(
					datafileLoc != null 
					&& m_entry.hasLOBColumn()){
				// directory part of the data file path, for either separator
				int idx = datafileLoc.lastIndexOf("\\");
				if(idx == -1){
					idx = datafileLoc.lastIndexOf("/");
					if(idx != -1)
						lobsLoc = datafileLoc.substring(0, idx+1);
				}else{
					lobsLoc = datafileLoc.substring(0, idx+1);
				}				
			}else{
				lobsLoc = "";
			}
		}  
		return lobsLoc;
	}

	protected Properties getUnloadCommandOptions() {
		if(m_entry.getDataUnloadProvider() != null)
			return m_entry.getDataUnloadProvider().getCommandOptions();
		
		return new Properties();
	}
	
	public LuwImportInsertColumns getImportInsertColumn(){
		DataPreservationEntryInfo item =  m_entry;
		SQLTablePKey pkey = item.getTargetTablePKey();
		
		// Builds through the entry's load provider but reads this instance's cached LOAD. It
		// returns the insert columns only when the LOAD's delimited schema and table match the
		// entry's target key.
		if(pkey != null 
				&& item.getDataLoadProvider() instanceof LuwInternalCursorDPLoadProvider){
			item.getDataLoadProvider().getDataLoadCommand();
			LuwDB2LoadChgCommand chgCommand = m_db2LoadCommand;
			LuwImportInsertColumns insertCol = getLuwLoadCommand(chgCommand).getInsertColumn();
			if(insertCol.getTable().getName().equals(ModelPrimitives.delimitedIdentifier(pkey.getName())) 
					&& insertCol.getTable().getSchema().equals(ModelPrimitives.delimitedIdentifier(pkey.getSchema()))) { 
				return insertCol;
			}
			
		}
		
		return null;
	}
	
	/**
	 * Uses the table object on the LOAD command when there is one. Otherwise it normalizes the
	 * INSERT INTO schema and name and looks the table up in the given model.
	 */
	public LUWTable getImportTable(Database p_targetModel){
		LUWTable loadTable = null;
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();

		getDataLoadCommand();
		if(m_db2LoadCommand != null){
			loadTable = m_db2LoadCommand.getTable();
			if(loadTable == null){
				 LuwDB2LoadCommand load = getLuwLoadCommand(m_db2LoadCommand);
				 LuwImportInsertColumns inscol = load.getInsertColumn();
				 TwoPartName tablename = inscol.getTable();
				 // create TablePKey object using the delimited schema and table name 
				 SQLTablePKey tabPKey = SQLTablePKey.factory(
						 ModelPrimitives.normalizeIdentifier(tablename.getSchema(),true),
						 ModelPrimitives.normalizeIdentifier(tablename.getName()));
				 loadTable = (LUWTable)provider.find(tabPKey, p_targetModel);
			}
		}
		return loadTable;
	}
	
	/**
	 * Unlike the other accessors this one does not build the command; before a build it returns an
	 * empty array.
	 */
	public LUWColumn[] getColumnsInLoadCommand(Database p_dbModel){
		ArrayList columns = new ArrayList();
		
		if(m_db2LoadCommand != null){
			LUWTable table = getImportTable(p_dbModel);			
			if(table != null)
				columns.addAll(table.getColumns());
		}
		return (LUWColumn[])columns.toArray(new LUWColumn[columns.size()]);
	}
	
	/**
	 * Prefers the value given to setDataFileFormat, else asks the unload provider.
	 */
	public String getDataFileFormat(){
		if(m_dataFileType == null)
		   return m_entry.getDataUnloadProvider().getDataFileType();
		else
		   return m_dataFileType;
	}
	
	public void setDataFileFormat(String fileFormat){
		m_dataFileType = fileFormat;
	}
	
	public String[] getImportColumnNames(){
		LuwImportInsertColumns insColumns = getImportInsertColumn();
		
		if(insColumns != null){
			EList names = insColumns.getColumnNames();
			return (String[])names.toArray(new String[names.size()]);
		}
		
		return null;
	}
	
	/**
	 * Replaces the names inside the parsed LOAD model in place, so the cached command carries
	 * them; a null array changes nothing.
	 */
	public void setImportColumnNames(String[] p_names){
		LuwImportInsertColumns insColumns = getImportInsertColumn();
		
		if(insColumns != null && p_names != null){
			EList names = insColumns.getColumnNames();
			names.clear();
			for(int i=0; i<p_names.length; i++)
				names.add(p_names[i]);
		}
	}
	
	/**
	 * Builds the command only if it is missing. The METHOD P parameter is cleared to null and then
	 * set to the given text.
	 */
	public void setMethodByPositionParm(String colsByPos){
		if(m_db2LoadCommand == null)
			getDataLoadCommand();
		
		LuwDB2LoadCommand impcmd = getLuwLoadCommand(m_db2LoadCommand); 
		impcmd.setCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL.getLiteral(),
				(String)null);
		impcmd.setCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL.getLiteral(),
						colsByPos);
	}
	
	protected LuwDB2LoadCommand getLuwLoadCommand(LuwDB2LoadChgCommand p_cmd){
		if(p_cmd != null)
			return (LuwDB2LoadCommand)p_cmd.getCommandObject();
		else
			return null;
			
	}

	/**
	 * Generation is on when the GEN_SET_INTEGRITY option is absent or parses as true, ignoring
	 * case; any other value turns it off. Parsed text is rewrapped with the target key, and a
	 * parse failure is logged and gives null.
	 */
	public ChangeCommand getForceSetInterityCommand() {
		if(m_entry == null || m_entry.getTargetTablePKey() == null) {
			return null;
		} else {
		  String genSetCmd = m_commandOptions.getProperty(DataPreservationConstants.GEN_SET_INTEGRITY_PARM);
		  if(genSetCmd == null || (genSetCmd != null && (new Boolean(genSetCmd)).booleanValue())) {
			String cmd = GenSetIntegrityCommand.getForceSetIntegrityPendingCommand(m_entry.getTargetTablePKey());
			
			
			ChangeCommand setCmd = GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmd);
			if(setCmd != null){
				LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(setCmd.toString(), m_entry.getTargetTablePKey());
				return setIntegrityCommand;
			}else {
				ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmd));
			}
		  }
		  return null;
		}
	}
	
	/**
	 * Same gating and parse-then-wrap path as getForceSetInterityCommand, using the plain
	 * set-integrity statement text.
	 */
	public ChangeCommand getSetIntegrityCommand() {
		if(m_entry == null || m_entry.getTargetTablePKey() == null) {
			return null;
		} else {
		  String genSetCmd = m_commandOptions.getProperty(DataPreservationConstants.GEN_SET_INTEGRITY_PARM);
		  if(genSetCmd == null || (genSetCmd != null && (new Boolean(genSetCmd)).booleanValue())) {
			String cmd = GenSetIntegrityCommand.getSetIntegrityCommand(m_entry.getTargetTablePKey());
			
			
			ChangeCommand setCmd = GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmd);
			if(setCmd != null){
				LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(setCmd.toString(), m_entry.getTargetTablePKey());
				return setIntegrityCommand;
			}else {
				ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmd));
			}
		  }
		  return null;
		}
	}
	
	@Override
	public boolean isInternalDataPreservation() {
		return true;
	}
	
	/**
	 * Yields identity-restart commands only when the unload side has both a source database and
	 * connection info; otherwise the list is empty.
	 */
	@Override
	public ChangeList getAdditionalCommands() {
		ChangeList commands = new ChangeList();
		
		Database source = getSourceDatabase();
		if (source != null) {
			ConnectionInfo info = (ConnectionInfo) m_entry.getRelatedAdapter(m_entry.getDataUnloadProvider(), ConnectionInfo.class);
			if (info != null) {
				PKey trgPKey = m_entry.getTargetTablePKey();
				Table table = null;
				int type = m_entry.getType();
				// For type 0, when the source column is not an identity and generation is by
				// default or always, the table is passed as null. Otherwise the target key is
				// found in the target database. Other types look it up in the source database.
				if (type == 0) {
					Database target = getTargetDatabase();
					if (target != null) {
					
						if(m_entry.getGenerationType() == GenerateType.DEFAULT_GENERATED && !m_entry.isSourceIdentity())
							table = null;
						else if (GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType() && !m_entry.isSourceIdentity())
							table = null;
						else {
							table = (Table) CMEDemoPlugin.getDefault().getPKeyProvider().find(trgPKey, target);
						}
					} 	
				} else {
					table = (Table) CMEDemoPlugin.getDefault().getPKeyProvider().find(trgPKey, source);
				}
				commands.addAll(IdentityColumnHelper.createAlterTableRestartIdentityCommands(info, table));
			}
		}
		
		return commands;

	}
	
	/**
	 * Both lookups ask the entry for an adapter tied to one provider: the unload provider gives
	 * the source, the load provider the target.
	 */
	private Database getSourceDatabase(){
		return (Database)m_entry.getRelatedAdapter(m_entry.getDataUnloadProvider(), Database.class);
	}
	
	private Database getTargetDatabase(){
		return (Database)m_entry.getRelatedAdapter(m_entry.getDataLoadProvider(), Database.class);
	}
	
	public static String copyright() { 
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
