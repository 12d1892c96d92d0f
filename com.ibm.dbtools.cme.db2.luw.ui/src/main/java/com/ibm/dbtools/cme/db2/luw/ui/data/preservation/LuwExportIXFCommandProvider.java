/*
 * Builds a DB2 EXPORT command in IXF format for one data preservation entry, parses it into a
 * LuwExportChgCommand and caches it. getDataUnloadCommand builds the command lazily when none is
 * cached. setDataPreservationEntryInfo, setCommandOptions and setSQLQueryClause each clear the
 * cache through reset, so the next call rebuilds it. LOB and XML directories, their file names and
 * the message file come from the command options, or else are derived from the entry's data file
 * name. The query clause lives in an UnloadQueryEditor that is created on first use and then
 * reused, so the table keys passed on that first call decide its contents.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.UnloadQueryEditor;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.osgi.util.NLS;

/**
 * This provides support for the export IXF command Generation
 */
public class LuwExportIXFCommandProvider extends DataUnloadCommandProvider  {

    /**
     * Identifier returned by getExtensionID; it matches the "EXPORT_IXF" id of the export
     * parameters UI provider.
     */
    public static String EXTENSION_ID = "EXPORT_IXF"; //$NON-NLS-1$

    /**
     * Cached parsed command; null means getDataUnloadCommand rebuilds it on its next call.
     */
    protected LuwExportChgCommand m_exportCommand;

    /**
     * Collection of command options.
     */
    protected Properties m_commandOptions;

    /**
     * Created once by getUnloadQueryEditor; later calls ignore the keys they pass.
     */
    protected UnloadQueryEditor m_sqlQueryEditor;

    protected DataPreservationEntryInfo m_entry;

    public String getExtensionID() {
        return EXTENSION_ID;
    }

    /**
     * The cached command describes the previous entry, so reset drops it.
     */
    public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
        m_entry = p_entry;
        reset();
    }

    /**
     * Resets m_sqlQueryEditor to default and sets it as QueryClause
     */
    public void resetSQLQueryClauseToDefault(){
        // The editor only exists after a command or column lookup has created it; before that
        // there is no clause to reset.
        if(m_sqlQueryEditor != null)
        {
            setSQLQueryClause(m_sqlQueryEditor.getDefaultQueryString());
        }
    }

    protected void reset() {
        m_exportCommand = null;
    }

    /**
     * Returns null when the entry has no source table key or when the default command string fails
     * to parse. A failed parse leaves the cache null, so each later call retries the build.
     */
    public ChangeCommand getDataUnloadCommand() {
        PKey pKey = m_entry.getSourceTablePKey();
        if (pKey != null && m_exportCommand == null) {
            setToDefaultExportCommand((SQLTablePKey) pKey);
        }                               
        return m_exportCommand;
    }

    /**
     * The cast accepts only export commands; any other DB2CmdChangeCommand throws
     * ClassCastException.
     */
    public void setDataUnloadCommand(DB2CmdChangeCommand expCmd) {
        m_exportCommand = (LuwExportChgCommand) expCmd;
    }
    
    /**
     * @return the UnloadQueryEditor, created on first use
     */
    protected UnloadQueryEditor getUnloadQueryEditor(Collection pkeys){
        // Only the first call's keys count, including a null passed by getColumnsInUnloadCommand
        // or setSQLQueryClause.
        if (m_sqlQueryEditor == null) {
            m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
        }
        return m_sqlQueryEditor;
    }

    public String getSQLQueryClause()
    {
        if(getDataUnloadCommand() != null) {
            // getDataUnloadCommand has already built the default command, which created the editor
            // with the table's key, so this call returns that same editor.
            return getUnloadQueryEditor(((LuwExportChgCommand)getDataUnloadCommand()).getTableKeys()).getQueryClause();
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Builds the default EXPORT command for the given table and stores it.
     * @param pKey
     */
    protected void setToDefaultExportCommand(SQLTablePKey pKey) {
        // Generate default command string from this information
        ArrayList pkeys = new ArrayList();
        pkeys.add(pKey);

        // The option-or-derived helpers read m_commandOptions, so setCommandOptions must have been
        // called first.
        String lobfileLoc = getLobFileLocation();
        String lobfilename = genDefaultLobFileName();
        String fileType = getDataFileType();
        String xmlfileLoc = genXMLFileLocation();
        String xmlfileName = genDefaultXMLFileName();
        // Collects file type modifiers for a single MODIFIED BY clause; only LOBSINFILE is ever
        // added.
        String modified_by_val_str = ""; //$NON-NLS-1$
        


        String datafile = LuwDataPreservationHelper.quoteFileLocation(m_entry.getDatafileName());
        // Example: data file C:\out\T1.ixf with a LOB column and no options gives EXPORT TO
        // (quoted C:\out\T1.ixf) OF IXF LOBS TO (quoted C:\out\)  LOBFILE T1_lob.dat MODIFIED BY
        // LOBSINFILE, then the MESSAGES clause and the query.
        String cmdStr = "EXPORT TO " + datafile + " OF " + fileType; //$NON-NLS-1$ //$NON-NLS-2$
        // An empty LOB location means no LOB directory is known, so the LOBS TO clause
        // and LOBSINFILE are omitted.
        if (!"".equals(lobfileLoc.trim())) { //$NON-NLS-1$
            String lobDirectory = LuwDataPreservationHelper.quoteFileLocation(lobfileLoc);
            cmdStr += " LOBS TO " + lobDirectory + "  LOBFILE " + lobfilename; //$NON-NLS-1$ //$NON-NLS-2$
            modified_by_val_str += " LOBSINFILE "; //$NON-NLS-1$
        }
        // Unlike LOBs, an XML directory adds no modifier.
        if (!"".equals(xmlfileLoc.trim())) { //$NON-NLS-1$
            String xmlDirectory = LuwDataPreservationHelper.quoteFileLocation(xmlfileLoc);
            cmdStr += " XML TO " + xmlDirectory + "  XMLFILE " + xmlfileName;     //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!modified_by_val_str.equals("")) { //$NON-NLS-1$
            cmdStr += " MODIFIED BY" + modified_by_val_str; //$NON-NLS-1$
        }
        
        // getMessageOption supplies its own leading space; the trailing space separates it from
        // the query clause.
        cmdStr += getMessageOption() + " "; //$NON-NLS-1$
        cmdStr += getUnloadQueryEditor(pkeys).getQueryClause();
        // Parsing depends on the vendor and version of the entry's command context.
        LuwExportChgCommand expcmd = (LuwExportChgCommand) GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmdStr);
        if(expcmd != null) {
            setDataUnloadCommand(expcmd);
        } else {
            ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmdStr));
        }
    }

    /*
     * XMLFILE: prefix for the files holding the XML documents. Unless set in the
     * command options, it is the data file name up to its first dot plus "_xmldoc".
     */
    protected String genDefaultXMLFileName() {
        // Takes the first dot of the last path segment, so /d/T1.tbl.ixf gives T1_xmldoc.
        String xmlfileName = m_commandOptions.getProperty("XMLFILE"); //$NON-NLS-1$
        if(xmlfileName==null || xmlfileName.trim().equals("")) { //$NON-NLS-1$
            Path path = new Path(m_entry.getDatafileName());
            String filename = path.lastSegment();
            int dotpos = filename.indexOf('.');
            if (dotpos != -1) {
                filename = filename.substring(0, dotpos);
            }

            final String suffix = "_xmldoc"; //$NON-NLS-1$
            xmlfileName = filename + suffix;
        }
        return xmlfileName;
    }

    /**
     * Returns the data file's directory with its trailing separator, or "" when the entry has no
     * XML column. Backslash is searched first, so a path containing any backslash is cut at the
     * last one.
     */
    protected String genXMLFileLocation() {
        String xmlLoc = m_commandOptions.getProperty("XML_TO"); //$NON-NLS-1$
        if(xmlLoc==null || xmlLoc.trim().equals("")) { //$NON-NLS-1$
            boolean hasXML = m_entry.hasXMLColumn();
            if(hasXML) {
                String datafilename = m_entry.getDatafileName();
                // With no dot in the data file name, the whole name is used.
                int dotIdx = datafilename.lastIndexOf("."); //$NON-NLS-1$
                String datafileLoc = dotIdx == -1 ? datafilename : datafilename.substring(0,dotIdx);
                xmlLoc = ""; //$NON-NLS-1$
                int idx = datafileLoc.lastIndexOf("\\");   //$NON-NLS-1$
                if(idx==-1) {
                    idx = datafileLoc.lastIndexOf("/");     //$NON-NLS-1$
                    // With no separator, xmlLoc stays empty and no XML TO clause is added.
                    if(idx!=-1) {
                        xmlLoc = datafileLoc.substring(0,idx+1);
                    }
                } else {
                    xmlLoc = datafileLoc.substring(0,idx+1);
                }
            } else {
                xmlLoc="";  //$NON-NLS-1$
            }
        }
        return xmlLoc;
    }

    /**
     * Always IXF for this provider, whatever the options say.
     */
    @Override
    public String getDataFileType()
    {
        return "IXF"; //$NON-NLS-1$
    }

    /**
     * @return the MESSAGES clause; defaults to the data file base name with "_msg.out"
     */
    protected String getMessageOption() {
        // A MESSAGES option, if set, replaces the derived name.
        String messageFileName = m_commandOptions.getProperty("MESSAGES"); //$NON-NLS-1$
        if(messageFileName==null || messageFileName.trim().equals("")) { //$NON-NLS-1$
            final String suffix = "_msg.out"; //$NON-NLS-1$
            // Example: data file "C:\out\T1.ixf" gives "C:\out\T1_msg.out".
            messageFileName = LuwDataPreservationHelper.quoteFileLocation(getDefaultDataFileLocation() + suffix);
        }
        return " MESSAGES " + LuwDataPreservationHelper.quoteFileLocation(messageFileName); //$NON-NLS-1$
    }

    /**
     * Same derivation as genXMLFileLocation, driven by LOB columns and the LOBS_TO option.
     * Example: C:\out\T1.ixf loses .ixf and is cut after the backslash at index 6, giving C:\out\.
     */
    protected String getLobFileLocation() {
        String lobsLoc = m_commandOptions.getProperty("LOBS_TO"); //$NON-NLS-1$
        if(lobsLoc==null || lobsLoc.trim().equals("")) { //$NON-NLS-1$
            boolean hasLOB = m_entry.hasLOBColumn();
            if(hasLOB) {
                String datafilename = m_entry.getDatafileName();
                int dotIdx = datafilename.lastIndexOf("."); //$NON-NLS-1$
                String datafileLoc = dotIdx == -1 ? datafilename : datafilename.substring(0,dotIdx);
                lobsLoc = ""; //$NON-NLS-1$
                int idx = datafileLoc.lastIndexOf("\\");   //$NON-NLS-1$
                if(idx==-1) {
                    idx = datafileLoc.lastIndexOf("/");     //$NON-NLS-1$
                    if(idx!=-1) {
                        lobsLoc = datafileLoc.substring(0,idx+1);
                    }
                } else {
                    lobsLoc = datafileLoc.substring(0,idx+1);
                }
            } else {
                lobsLoc="";  //$NON-NLS-1$
            }
        }
        return lobsLoc;
    }

    protected String genDefaultLobFileName() {
        // Defaults to the data file's name up to its first dot plus _lob.dat, for example
        // T1_lob.dat.
        String lobsfileName = m_commandOptions.getProperty("LOBSFILE"); //$NON-NLS-1$
        if(lobsfileName==null || lobsfileName.trim().equals("")) { //$NON-NLS-1$
            Path path = new Path(m_entry.getDatafileName());
            String filename = path.lastSegment();
            int dotpos = filename.indexOf('.');
            if (dotpos != -1) {
                filename = filename.substring(0, dotpos);
            }

            final String suffix = "_lob.dat"; //$NON-NLS-1$
            lobsfileName = filename + suffix;
        }
        return lobsfileName;
    }



    @Override
    public Properties getCommandOptions() {
        return m_commandOptions;
    }
    
    /**
     * Options feed every default, so a new set drops the cached command.
     */
    public void setCommandOptions(Properties options) {
        m_commandOptions = options;
        reset();
    }

    /**
     * @return data file location (or) default data file location
     */
    protected String getDefaultDataFileLocation() {
        String datafile = m_entry.getDatafileName();
        int dotpos = datafile.lastIndexOf('.');
        // A dot is stripped only when it follows the last separator, so /a.b/file stays whole
        // while /a.b/T1.ixf becomes /a.b/T1.
        if (dotpos != -1 && dotpos > Math.max(datafile.lastIndexOf('/'), datafile.lastIndexOf('\\'))) {
            datafile = datafile.substring(0, dotpos);
        }
        return datafile;
    }

    public LUWColumn[] getColumnsInUnloadCommand(Database dbModel) {
        // Passing null keys means the editor must already have been created with real keys to
        // select meaningful columns.
        List exportColumns = getUnloadQueryEditor(null).getColumnsSelected(dbModel);
        return (LUWColumn[])exportColumns.toArray(new LUWColumn[exportColumns.size()]);
    }
    
    /**
     * reset makes the next getDataUnloadCommand rebuild with the new clause.
     */
    public void setSQLQueryClause(String query) {
        getUnloadQueryEditor(null).setQueryClause(query);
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
