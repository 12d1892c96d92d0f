/*
 * Builds an HPU UNLOAD TABLESPACE script for one data preservation entry, parses it into a
 * LuwHPUnloadChgCommand and caches it. getDataUnloadCommand builds the command lazily when none is
 * cached, and setting the entry, the options or the query clause clears the cache through reset.
 * The output format comes from the FILE_FORMAT option, with DEL as the default. The query clause
 * is held in an UnloadQueryEditor created during the first build.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwHPUnloadChgCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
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
import org.eclipse.osgi.util.NLS;

/**
 * This provides support for the HPU unload command Generation
 */
public class LuwHPUCommandProvider extends DataUnloadCommandProvider  {

    public static String EXTENSION_ID = "HPU"; //$NON-NLS-1$

    /**
     * Cached parsed command; null triggers a rebuild.
     */
    private LuwHPUnloadChgCommand m_hpuCommand;

    /**
     * Collection of command options.
     */
    private Properties m_commandOptions;

    private UnloadQueryEditor m_sqlQueryEditor;

    private DataPreservationEntryInfo m_entry;

    public String getExtensionID() {
        return EXTENSION_ID;
    }

    public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
        m_entry = p_entry;
        reset();
    }

    private void reset() {
        m_hpuCommand = null;
    }

    /**
     * Resets m_sqlQueryEditor to default and sets it as QueryClause
     */
    public void resetSQLQueryClauseToDefault(){
        if(m_sqlQueryEditor != null)
        {
            setSQLQueryClause(m_sqlQueryEditor.getDefaultQueryString());
        }
    }

    public ChangeCommand getDataUnloadCommand() {
        PKey pKey = m_entry.getSourceTablePKey();
        // Returns null when there is no source table key or the script fails to parse; a failed
        // parse is retried on each later call.
        if (pKey != null && m_hpuCommand == null) {
            setToDefaultHPUCommand((SQLTablePKey) pKey);
        }                               
        return m_hpuCommand;
    }

    public void setDataUnloadCommand(ChangeCommand hpuCmd) {
        m_hpuCommand = (LuwHPUnloadChgCommand) hpuCmd;
    }
    
    /**
     * @return the UnloadQueryEditor, created on first use
     */
    private UnloadQueryEditor getUnloadQueryEditor(Collection pkeys){
        // Only the first call's keys are used.
        if (m_sqlQueryEditor == null) {
            m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
        }
        return m_sqlQueryEditor;
    }

    public String getSQLQueryClause()
    {
        // Building the command first ensures the editor exists with the table's key.
        if(getDataUnloadCommand() != null) {
            return getUnloadQueryEditor(((LuwHPUnloadChgCommand)getDataUnloadCommand()).getTableKeys()).getQueryClause();
        }
        return ""; //$NON-NLS-1$
    }

    
    
    private void setToDefaultHPUCommand(SQLTablePKey pKey) {
        // Generate default command string from this information
        String fileType = getDataFileType();
        ArrayList pkeys = new ArrayList();
        pkeys.add(pKey);

        // ';' is used inside the command, so another statement terminator is needed
        char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator(); 
        // Example: a default terminator of ';' becomes '!', so the script header reads
        // statementTerminator="!".
        if(terminator==';') {
            terminator = '!';
        }        
        String cmdStr = "--<ScriptOptions statementTerminator=\"" + terminator + "\"/>\n"; //$NON-NLS-1$ //$NON-NLS-2$
        cmdStr += "UNLOAD TABLESPACE " ; //$NON-NLS-1$
        // Produces UNLOAD TABLESPACE, then the query, then "; " and OUTPUT with the data file name
        // as a delimited identifier, then FORMAT, for example FORMAT DEL.
        cmdStr += getUnloadQueryEditor(pkeys).getQueryClause() + "; " + " OUTPUT ("+ ModelPrimitives.delimitedIdentifier(m_entry.getDatafileName()) + ") "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        cmdStr += " FORMAT " + fileType; //$NON-NLS-1$

        // Parsing depends on the vendor and version of the entry's command context.
        LuwHPUnloadChgCommand hpucmd = (LuwHPUnloadChgCommand) GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmdStr);
        if(hpucmd != null) {
            setDataUnloadCommand(hpucmd);
        } else {
            ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmdStr));
        }
    }

    @Override
    public String getDataFileType()
    {
        // Only a missing option falls back to DEL; a present value, even empty, is used as is.
        String fileType = m_commandOptions.getProperty("FILE_FORMAT"); //$NON-NLS-1$
        if(fileType==null) {
            fileType = "DEL"; //$NON-NLS-1$
        }
        return fileType;
    }        
    
    @Override
    public Properties getCommandOptions() {
        return m_commandOptions;
    }
    

    /**
     * Options set the format, so a new set drops the cached command.
     */
    public void setCommandOptions(Properties options) {
        m_commandOptions = options;
        reset();
    }


    public LUWColumn[] getColumnsInUnloadCommand(Database dbModel) {
        // Reads m_sqlQueryEditor directly, so a command must already have been built to create it.
        List selectColumns = m_sqlQueryEditor.getColumnsSelected(dbModel);
        return (LUWColumn[])selectColumns.toArray(new LUWColumn[selectColumns.size()]);
    }
    
    public void setSQLQueryClause(String query) {
        // Needs the editor to exist already; reset makes the next build use the new clause.
        m_sqlQueryEditor.setQueryClause(query);
        reset();
    }

    /**
     * Operational Copyright 
     * @return Operational copyright string
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

	/**
	 * Accepts every change list and entry set.
	 */
	public boolean isSupported(ChangeList p_chgCmds, Database p_basedb, DataPreservationEntry[] p_DPEntries) {
		return true;
	}

}
