package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwInsertCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.UnloadQueryEditor;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.osgi.util.NLS;

/**
 * Data unload provider for internal data preservation, which keeps the data in shadow tables
 * by means of rename, create and insert commands.
 * 
 * @see DataUnloadCommandProvider
 */
public class LuwInternalDPUnloadProvider extends DataUnloadCommandProvider {

    /* The extension identifier for this provider. */
    public static String EXTENSION_ID = "INTERNAL";

    private ChangeCommand m_internalDPCommand;

    private ChangeCommand m_internalDPUndoCommand;

    private Properties m_commandOptions;
    private DataPreservationEntryInfo m_entry;

    private UnloadQueryEditor m_sqlQueryEditor;
    private SQLTablePKey shadPKey;
    ArrayList pkeys;
    private Database sourceDB;

    public LuwInternalDPUnloadProvider() {
    }
    /**
     * Return the unique identifier for this provider instance.
     * 
     * @return String extension identifier.
     */
    public String getExtensionID() {
    	return EXTENSION_ID;
    }

    /**
     * Set the data preservation entry to deal with.
     * 
     * @param p_entry
     */
    public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
    	m_entry = p_entry;
    	setShadTblPkey(p_entry.getShadowTablePKey());
    	reset();
    }
    
    /**
     * Reset the data members to null.
     */
    private void reset() {
    	m_internalDPCommand = null;
    	m_internalDPUndoCommand = null;
    	m_sqlQueryEditor = null;
    }
    
    /**
     * Set the shadow table key and make it the only key used by the query editor.
     * 
     * @param p_pkey
     */
    public void setShadTblPkey(SQLTablePKey p_pkey) {
    	shadPKey = p_pkey;
    	pkeys = new ArrayList();
    	pkeys.add(shadPKey);
    	
    }
    
    /**
     *  Get the Internal data preservation RenameTableCommand, the command to rename shadow table to source table.
     *  
     * @return ChangeCommand the internal data preservation undo command.
     */
    
    
    public ChangeCommand getInternalDPUndoCommand() {
    	// Only entry types 1 and 2 get an undo rename; for any other type this returns whatever
    	// was set through setDataUndoCommand, possibly null.
    	if(((DataPreservationEntry)m_entry).getType()==DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE || ((DataPreservationEntry)m_entry).getType()==DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE){
    		
    	
    		PKey sourcepKey = m_entry.getSourceTablePKey();
    		shadPKey = m_entry.getShadowTablePKey();
    		// The undo command is built once and cached; setting a new entry or options calls
    		// reset(), which clears it so it is rebuilt for the new keys.
    		if(sourcepKey!=null && m_internalDPUndoCommand == null)
    		{
    			setToDefaultInternalDPUndoCommand((SQLTablePKey)sourcepKey,shadPKey);
    		}
        }
		return m_internalDPUndoCommand;
    }
    
    /**
     *  Get the command that drops the source table for the undo of an alter.
     *  
     * @return ChangeCommand the drop table command.
     */
    
    
    public ChangeCommand getDropForUndoAlter() {
    	SQLTablePKey sourcepKey = m_entry.getSourceTablePKey();
    	char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
    	// When the script terminator is ';' it is swapped for '!', so the generated statement can
    	// never end with the script's own terminator.
    	if (terminator == ';') {
    		terminator = '!';
    	}
    	String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n";
    	cmdStr += "DROP TABLE ";
    	// The statement ends with the configured terminator.
    	cmdStr += ModelPrimitives.delimitedIdentifier(sourcepKey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(sourcepKey.getName()) + terminator;
		LuwLpgSQLChangeCommand TbDropCommand =(LuwLpgSQLChangeCommand) GenDataPrersrvCmdsMetadata
        .parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().
        		getVersion(), cmdStr);
		return TbDropCommand;
    }
    
    /**
     * Compute and get the Internal data preservation Unload command that will be used to populate the shadow table.
     * 
     * @return ChangeCommand the command for the data unload.
     */
    public ChangeCommand getDataUnloadCommand() {
    	PKey sourcepKey = m_entry.getSourceTablePKey();    	
    	shadPKey = m_entry.getShadowTablePKey();
    	// Type 2 rebuilds the composite on every call, so nothing is cached; type 0 builds the
    	// rename only once, while m_internalDPCommand is still null.
    	if(sourcepKey!=null && ((DataPreservationEntry)m_entry).getType() == DataPreservationEntry.ALTER_DATA_PRESERVATION_TYPE)
    	{
    		ChangeCommand createCmd = (LuwLpgSQLChangeCommand)genCreateforAlterInDo((SQLTablePKey)sourcepKey,shadPKey);
    		ChangeCommand insertCmd = genInsertforAlterinDo((SQLTablePKey)sourcepKey,shadPKey);
    		// The create is added before the insert, so the shadow table exists before it is filled.
    		m_internalDPCommand = new CompositeChangeCommand();
		((CompositeChangeCommand)m_internalDPCommand).addChangeCommand(createCmd);
		((CompositeChangeCommand)m_internalDPCommand).addChangeCommand(insertCmd);
	}    	
    	else if(sourcepKey!=null && m_internalDPCommand==null && ((DataPreservationEntry)m_entry).getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
    	{    		
    		setToDefaultInternalDPUnloadCommand((SQLTablePKey)sourcepKey,shadPKey);    		
    	}
	
        return m_internalDPCommand;
    }
    /**
     * Sets the source DB model used to look up the shadow table.
     * 
     * @param p_sourceDB the source database model
     */  
    public void setSourceDB(Database p_sourceDB){
    	this.sourceDB = p_sourceDB;
    	
    }
    /**
     * Gets the drop command for the shadow table, found in the source DB model.
     * 
     * @return ChangeCommand the drop table command.
     */ 
    
    public ChangeCommand getShadTableDropCommand(){
    	// Needs setSourceDB to have been called first, and shadPKey must resolve to a Table in
    	// that model.
    	Table table =  (Table)shadPKey.find(sourceDB);    	
	LuwDropTableCommand dropCmd = new LuwDropTableCommand(table);
        return dropCmd;
    	
    }
    /**
     * Sets the Unload Command object that should use to unload.
     * 
     * @param internalDPcmd ChangeCommand the command for the given data unload.
     */
    public void setDataUnloadCommand(ChangeCommand internalDPcmd) {
        m_internalDPCommand = internalDPcmd;
        
    }
    
    
    /**
     *  Sets the Undo Command object.
     *  
     * @param internalDPUndocmd the command for the given undo.
     */
    public void setDataUndoCommand(ChangeCommand internalDPUndocmd) {
        m_internalDPUndoCommand = internalDPUndocmd;
        
    }


    /**
     * Return the SQL query clause of the unload, or an empty string if there is no unload command.
     * 
     * @return String the query clause.
     */
    public String getSQLQueryClause() {
        String query;

        // Calling getDataUnloadCommand here has a side effect: it may build or rebuild the unload
        // command, and with it the cached query editor.
        if (getDataUnloadCommand() != null) {
            // The query editor is created lazily from the current pkeys, so it is tied to
            // whichever keys were set when it was first built.
            query = getUnloadQueryEditor(pkeys).getQueryClause();
        } else {
            query = "";
        }

        return query;
    }
    /**
     * extracts the query buidler's instance
     * 
     * @return UnloadQueryEditor
     */
    private UnloadQueryEditor getUnloadQueryEditor(Collection pkeys){
    	if(m_sqlQueryEditor == null){
    		m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
    		
    	}
    	return m_sqlQueryEditor;
    }

    /**
     * sets the default rename command as part of the internal DataUnload Command
     * @param sourcepKey the source table key
     * @param shadPkey the shadow table key
     * 
     */

   
    private void setToDefaultInternalDPUnloadCommand(SQLTablePKey sourcepKey, SQLTablePKey shadPkey) {
    	// This resets pkeys to only the shadow key before the editor is built. It uses the field
    	// shadPKey, not the shadPkey parameter; callers pass the same value.
    	pkeys = new ArrayList();
    	pkeys.add(shadPKey);     
        m_sqlQueryEditor = getUnloadQueryEditor(pkeys);                
        char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
        if (terminator == ';') {
            terminator = '!';
        }
        String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n";
        cmdStr += "RENAME TABLE ";
        cmdStr += ModelPrimitives.delimitedIdentifier(sourcepKey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(sourcepKey.getName());
        // Only the bare shadow table name follows TO, because RENAME TABLE keeps the table in the
        // source schema.
        cmdStr += " TO "+ ModelPrimitives.delimitedIdentifier(shadPkey.getName())+ terminator;  
        LuwRenameTableCommand internalDPcmd = (LuwRenameTableCommand) GenDataPrersrvCmdsMetadata
                                        .parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().
                                				getVersion(), cmdStr);
	// parseCmdStr returns null when the text does not parse. The failure is logged, and the
	// previous unload command stays in place.
	if (internalDPcmd != null) {
	    setDataUnloadCommand(internalDPcmd);	    
	} else {
	    ChgMgrUiPlugin
		.logErrorMessage(NLS
			.bind(
				IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG,
				cmdStr));
	}
	
    }
    
    /**
     * Creates the Create command for the shadow table for the Alter In Do option
     * @param newtPkey the table the shadow table is created like
     * @param sourcePkey the shadow table to create
     * @return ChangeCommand the create table command
     */
    private ChangeCommand genCreateforAlterInDo(SQLTablePKey newtPkey, SQLTablePKey sourcePkey) {
    	char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
    	if (terminator == ';') {
    		terminator = '!';
    	}
    	String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n";
    	cmdStr += "CREATE TABLE ";
    	cmdStr += ModelPrimitives.delimitedIdentifier(sourcePkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(sourcePkey.getName());
    	cmdStr += " LIKE ";	    
    	// Like the other builders, this one ends the statement with the terminator variable.
    	cmdStr += ModelPrimitives.delimitedIdentifier(newtPkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(newtPkey.getName()) +terminator;	    	    
    	ChangeCommand internalDPcmd = (LuwLpgSQLChangeCommand) GenDataPrersrvCmdsMetadata
    	.parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().
    			getVersion(), cmdStr);
    	return internalDPcmd;
        }
    
    
    /**
     * Creates the command that inserts the selected data into the shadow table.
     * @param newtPkey the table the data is selected from
     * @param sourcePkey the shadow table to insert into
     * @return ChangeCommand the insert command
     */
    private ChangeCommand genInsertforAlterinDo(SQLTablePKey newtPkey, SQLTablePKey sourcePkey) {
    	
    	char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
    	// Here pkeys holds the source key, not the shadow key, so the query selects from the
    	// source table.
    	pkeys = new ArrayList();
    	pkeys.add(newtPkey);
    	m_sqlQueryEditor = getUnloadQueryEditor(pkeys);
    	// Since getUnloadQueryEditor never returns null, this fallback never runs. The editor is
    	// reused if one already exists, even if it was built with other keys.
    	if(m_sqlQueryEditor == null){
    		m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
    		
    	}
    	if (terminator == ';') {
    		terminator = '!';
    	}
    	String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n";
    	cmdStr += " INSERT INTO ";
    	cmdStr += ModelPrimitives.delimitedIdentifier(sourcePkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(sourcePkey.getName());
    	cmdStr += "(";
    	// The query clause goes in parentheses straight after the table name. For example,
    	// "S"."T"(SELECT ...) inserts the query's rows into S.T.
    	cmdStr += m_sqlQueryEditor.getQueryClause();
    	cmdStr += ")";
    	ChangeCommand internalDPcmd = GenDataPrersrvCmdsMetadata
        .parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().
        		getVersion(), cmdStr);
    	// The insert key is set only when the parser produced a LuwInsertCommand; for any other
    	// command type it is returned unchanged.
    	if (internalDPcmd instanceof LuwInsertCommand) {
    		((LuwInsertCommand) internalDPcmd).setInsertPkey(sourcePkey);
    	}
    	return internalDPcmd;
    }
	/**
	 * Sets the default undo command, which renames the shadow table back to the source table.
	 * @param sourcepKey the source table key
	 * @param shadPkey the shadow table key
	 * 
	 */
	
	private void setToDefaultInternalDPUndoCommand(SQLTablePKey sourcepKey, SQLTablePKey shadPkey) {
	        char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
	        if (terminator == ';') {
	            terminator = '!';
	        }
	        String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n";
	        cmdStr += "RENAME TABLE ";
	        cmdStr += ModelPrimitives.delimitedIdentifier(shadPkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(shadPkey.getName());
	        cmdStr += " TO "+ ModelPrimitives.delimitedIdentifier(sourcepKey.getName())+terminator;        
	        ChangeCommand internalDPUndocmd = GenDataPrersrvCmdsMetadata
	                                        .parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().
	                                        		getVersion(), cmdStr);
		if (internalDPUndocmd != null) {
		    setDataUndoCommand(internalDPUndocmd);
		} else {
		    ChgMgrUiPlugin
			.logErrorMessage(NLS
				.bind(
					IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG,
					cmdStr));
		}
		
	    }

    /**
     * Returns the file format from the command options, DEL if none is set.
     * 
     * @return String the file type.
     */
    @Override
    public String getDataFileType() {
        // This throws a NullPointerException if setCommandOptions has not been called yet.
        String fileType = m_commandOptions.getProperty("FILE_FORMAT");

        if (fileType == null) {
            fileType = "DEL";
        }

        return fileType;
    }

    /**
     * Get the properties that define the options in the form"OPTION_NAME" and "OPTION_VALUE"
     * 
     * @return Properties that define command parameter names(OPTION_NAME) and values(OPTION_VALUE)
     */
    @Override
    public Properties getCommandOptions() {
        return m_commandOptions;
    }
    public void resetSQLQueryClauseToDefault(){
    	// This does nothing until some query editor has been created. Note that setSQLQueryClause
    	// calls reset() first and then sets the clause on a fresh editor.
    	if(m_sqlQueryEditor!=null){
    	    setSQLQueryClause(getUnloadQueryEditor(pkeys).getDefaultQueryString());
    	}
    }

    public void setCommandOptions(Properties options) {
        m_commandOptions = options;
        // New options make any cached commands and editor stale, so they are cleared.
        reset();
    }

    /**
     * 
     * @param dbModel
     *                the reference to the database in memory (aka Resource Obj).
     * @return the LUWColumn instances selected by the unload query.
     */
    public LUWColumn[] getColumnsInUnloadCommand(Database dbModel) {
        List selectColumns = getUnloadQueryEditor(pkeys).getColumnsSelected(dbModel,
        		m_entry.getShadowTbPrefix());
        // The toArray cast requires every selected element to be a LUWColumn; otherwise an
        // ArrayStoreException is thrown.
        return (LUWColumn[]) selectColumns.toArray(new LUWColumn[selectColumns.size()]);
    }

    /**
     * 
     * @param query --
     *                the new query for the SQL Query Editor
     */
    public void setSQLQueryClause(String query) {
        // reset() clears the cached commands and editor, and then the new clause is set on a
        // fresh editor built from pkeys, which later calls reuse.
        reset();
        getUnloadQueryEditor(pkeys).setQueryClause(query);
    }

    @Override
    public boolean isInternalDataPreservation() {
        return true;
    }
    /**
     * For internal use only.
     * 
     */
    public static String copyright() {
        return "Licensed Materials - Property of Acme Software 5724-X85 © Copyright Acme Software Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.";
    }
    /**
     * Checks that no table of the entries is moved to a different table space.
     * @param p_chgCmds the changelist contains list of dataobjects to be changed or modified
     * @param p_basedb the base model of the diff
     * @param p_DPEntries the selected list of data preservation objects in the ui
     */
    public boolean isSupported(ChangeList p_chgCmds, Database p_basedb, DataPreservationEntry[] p_DPEntries) {
	  // A table moved to a different table space in the change list makes this provider
	  // unsupported for the given entries.
	  return !LuwDataPreservationHelper.isTblMovedToDiffTBSpace(p_chgCmds, p_basedb, p_DPEntries);
    }

}
