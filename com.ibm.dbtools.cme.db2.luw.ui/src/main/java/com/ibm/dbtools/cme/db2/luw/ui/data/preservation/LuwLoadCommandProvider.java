/*
 * Builds a DB2 LOAD command for one data preservation entry, parses it into a change command, and
 * wraps it in a composite that may also hold SET INTEGRITY commands before and after the load. The
 * load text combines this provider's options (SAVECOUNT, MESSAGES, COPY, the set-integrity flag)
 * with the delimiter, codepage, ISO date and LOB settings of the entry's unload provider, plus
 * identity modifiers chosen from the entry's identity flags. getDataLoadCommand builds the
 * composite lazily once the entry has a target table key, and setDataPreservationEntryInfo clears
 * the cache so the next call rebuilds it. Most other public methods call getDataLoadCommand first,
 * then read or change the parsed LuwDB2LoadCommand: its METHOD P parameter, insert column names or
 * target table. setCommandOptions must run before the first build, because the build reads
 * m_commandOptions without a null check.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadSetIntegrityCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Column;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwCommonLoadParmNameEnum;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadCommand;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadFileTypeParmValueEnum;
import com.ibm.db.models.db2.luw.commands.LuwImportInsertColumns;
import com.ibm.db.models.db2.luw.commands.TwoPartName;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationColumnMappingUtility;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.core.util.GenSetIntegrityCommand;
import com.ibm.dbtools.cme.db2.luw.core.util.IdentityColumnHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.GenerateType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.osgi.util.NLS;

/**
 * This is provider for handling LOAD command. This will create LuwLoadCommand and will provide method to
 * retrieve the same. Other classes can retrieve the member and modify the contents. This has utility methods that can
 * be used to quickly retrieve or modify the command object.
 * 
 */
public class LuwLoadCommandProvider extends DataLoadCommandProvider {
    /**
     * Extension ID.
     */
    public static String EXTENSION_ID = "LOAD";

    /**
     * This will hold the new LOAD command for a entry.
     */
    protected LuwDB2LoadChgCommand m_db2LoadCommand;
    /**
     * Composite returned by getDataLoadCommand, null until a build succeeds. It holds either the
     * load command alone or, in this order, force-set-integrity, load and set-integrity;
     * getImportInsertColumn relies on the load command being at index 1.
     */
    protected CompositeChangeCommand m_db2LoadWithSetIntegrityCompositeChangeCommand;

    /**
     * Options used to build the LOAD command.
     */
    protected Properties m_commandOptions;

    protected String m_dataFileLoc;

    /**
     * When non-null, overrides the unload provider's file type in getDataFileFormat and therefore
     * the OF clause of the next built command.
     */
    protected String m_dataFileType = null;

    /**
     * Each load provider will work on a DataPreservationEntryInfo object, hence will have reference to the same.
     */
    protected DataPreservationEntryInfo m_entry;

    /**
     * Drops both cached commands so the next getDataLoadCommand rebuilds them for the new entry
     * instead of returning the previous entry's load.
     */
    public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
        m_entry = p_entry;
        p_entry.getTargetTablePKey();
        m_db2LoadCommand = null;
        m_db2LoadWithSetIntegrityCompositeChangeCommand = null;
    }

    @Override
    public ChangeCommand getDataLoadCommand() {
        // Builds only when the entry has a target table key and nothing is cached. If parsing
        // failed, the composite stays null, so every later call tries again and returns null
        // meanwhile.
        PKey pKey = m_entry.getTargetTablePKey();
        if (pKey != null) {
            if (m_db2LoadWithSetIntegrityCompositeChangeCommand == null)
                setToDefaultLoadCommand((SQLTablePKey) pKey);
        }
        return m_db2LoadWithSetIntegrityCompositeChangeCommand;
    }

    public String getExtensionID() {
        return EXTENSION_ID;
    }

    /**
     * Builds the command first, then reports whether the parsed load has a METHOD P parameter.
     * This expects the build to have succeeded, since getLuwLoadCommand returns null for a missing
     * load command.
     */
    public boolean isMethod() {
        // getDataLoadCommand() has to be called first so that the member variables
        // are set up. This is true for the other methods.
        getDataLoadCommand();
        LuwDB2LoadCommand loadcmd = getLuwLoadCommand(m_db2LoadCommand);
        if (loadcmd.getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL) != null)
            return true;
        return false;
    }

    /**
     * Returns 1-based source column positions for the load. IXF and DEL files take them from the
     * METHOD P parameter. Any other file type gets the identity mapping, so three columns give {1,
     * 2, 3}. Returns null when no load command was built or impcols is empty.
     */
    public int[] getMethod(LUWColumn[] impcols) {
        getDataLoadCommand();
        LuwDB2LoadChgCommand impcmd = m_db2LoadCommand;
        if (impcmd == null)
            return null;

        if (impcols.length > 0) {
            // Uses the unload provider's file type directly, not the m_dataFileType override that
            // getDataFileFormat applies.
            String datafileFormat = m_entry.getDataUnloadProvider().getDataFileType();

            // IXF file
            if (LuwDB2LoadFileTypeParmValueEnum.IXF_LITERAL.getLiteral().equals(datafileFormat)) {
                String parms = getLuwLoadCommand(impcmd).getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL);
                return DataPreservationColumnMappingUtility.parseMethod(parms);
            }
            // Delimited ASCII file
            else if (LuwDB2LoadFileTypeParmValueEnum.DEL_LITERAL.getLiteral().equals(datafileFormat)) {
                String parms = getLuwLoadCommand(impcmd).getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL);
                return DataPreservationColumnMappingUtility.parseMethod(parms);
            } else {
                int[] parms = new int[impcols.length];
                for (int i = 0; i < parms.length; i++) {
                    parms[i] = i + 1;
                }
                return parms;
            }
        }
        return null;
    }

    /**
     * Must be set before the first build: SAVECOUNT, MESSAGES, COPY and the set-integrity flag are
     * all read from these properties.
     */
    public void setCommandOptions(Properties options) {
        m_commandOptions = options;

    }

    /**
     * Returns the command options of the entry's unload provider, or empty properties if there is none.
     */
    public Properties getDataUnloadCommandParms() {
        if (m_entry.getDataUnloadProvider() != null) {
            return m_entry.getDataUnloadProvider().getCommandOptions();
        } else {
            return new Properties();
        }
    }

    /**
     * <p>
     * Call this method to load 'default' load command.
     * </p>
     */
    protected void setToDefaultLoadCommand(SQLTablePKey pkey) {
        // Generate data file command
        String saveCount = m_commandOptions.getProperty("SAVECOUNT"); //$NON-NLS-1$
        // Delimiter, ISO time and codepage come from the unload options, so the load reads the
        // file with the same settings it was written with.
        String colDel = getUnloadCommandOptions().getProperty("COLDEL"); //$NON-NLS-1$
        String charDel = getUnloadCommandOptions().getProperty(
                "CHARDEL"); //$NON-NLS-1$
        String useISOTime = getUnloadCommandOptions().getProperty(
                "USEISOTS"); //$NON-NLS-1$
        String codepage = getUnloadCommandOptions().getProperty(
                "CODEPAGE"); //$NON-NLS-1$
        // Empty when the entry has no LOB column and no LOBS_TO option, in which case no LOBS FROM
        // clause is added.
        String lobsFrom = getLobFileLocation();
        String fileType = getDataFileFormat();
        String modifiedByValue = " MODIFIED BY "; //$NON-NLS-1$

        String datafile = LuwDataPreservationHelper.quoteFileLocation(m_entry.getDatafileNameonTargetDBServ());
        // For a data file t1.del of type DEL this starts as "LOAD FROM <quoted t1.del> OF DEL";
        // clauses are appended below in a fixed order.
        String cmdStr = "LOAD FROM " + datafile + " OF " + fileType; //$NON-NLS-1$

        // Add LOB stuff
        if (lobsFrom != null && !"".equals(lobsFrom)) //$NON-NLS-1$ 
        {
            // Added quotes around file location.
            String lobDirectory = LuwDataPreservationHelper.quoteFileLocation(lobsFrom);
            // Writing " MODIFIED BY " here matters because every later modifier first searches for
            // that text with indexOf, so all modifiers share one MODIFIED BY clause.
            cmdStr += " LOBS FROM " + lobDirectory + " MODIFIED BY LOBSINFILE "; //$NON-NLS-1$
        }

        // Delimiter, codepage and date modifiers apply only to the DEL file type.
        if (fileType.equals("DEL")) { //$NON-NLS-1$

            // A null, blank or comma delimiter adds nothing. For example, COLDEL ";" appends "
            // COLDEL;" after opening the MODIFIED BY clause if it is not already present.
            if (colDel != null && !colDel.trim().equals("") && !colDel.trim().equals(",")) //$NON-NLS-1$
            {
                if (cmdStr.indexOf(modifiedByValue) == -1) {
                    cmdStr += " " + modifiedByValue + " "; //$NON-NLS-1$
                }
                cmdStr += " COLDEL" + colDel; //$NON-NLS-1$
            }
            // Same rule for the character delimiter: a null, blank or double-quote value is
            // skipped.
            if (charDel != null && !charDel.trim().equals("") && !charDel.trim().equals("\"")) //$NON-NLS-1$
            {
                if (cmdStr.indexOf(modifiedByValue) == -1) {
                    cmdStr += " " + modifiedByValue + " "; //$NON-NLS-1$
                }
                cmdStr += " CHARDEL" + charDel; //$NON-NLS-1$
            }
            // The codepage must be integer text, and -1 means no modifier. Non-numeric text throws
            // a NumberFormatException that this method does not catch.
            if (codepage != null && !codepage.trim().equals("") && Integer.parseInt(codepage.trim()) != -1) {
                if (cmdStr.indexOf(modifiedByValue) == -1) {
                    cmdStr += " " + modifiedByValue + " "; //$NON-NLS-1$
                }
                cmdStr += " CODEPAGE=" + codepage.trim(); //$NON-NLS-1$
            }
            // Boolean.parseBoolean accepts only "true", in any case, so any other USEISOTS value
            // leaves DATESISO out.
            if (useISOTime != null && Boolean.parseBoolean(useISOTime)) {
                if (cmdStr.indexOf(modifiedByValue) == -1) {
                    cmdStr += " " + modifiedByValue + " "; //$NON-NLS-1$
                }
                cmdStr += " DATESISO"; //$NON-NLS-1$
            }
        }

        // Entry types other than 1 and 2 decide identity modifiers from the target identity flag;
        // types 1 and 2 use the source identity flag in the else branch.
        if (1 != m_entry.getType() && 2 != m_entry.getType()) {
            if (m_entry.isTargetIdentity()) {
                // the data file has no identity values: include IDENTITYMISSING
                if (m_entry.isInputDataFileMissingIDentityValue()) {
                    // IDENTITYMISSING is written only when the file lacks identity values and the
                    // generation type is DEFAULT_GENERATED; ALWAYS_GENERATED adds nothing in this
                    // case.
                    if (GenerateType.DEFAULT_GENERATED == m_entry.getGenerationType()) {

                        if (cmdStr.indexOf(modifiedByValue) == -1) {
                            cmdStr += " " + modifiedByValue + " "; //$NON-NLS-1$
                        }
                        cmdStr += " IDENTITYMISSING"; //$NON-NLS-1$
                    }
                }
                else if (!m_entry.isInputDataFileMissingIDentityValue()
                        && GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType()) {

                    // The file carries identity values and the target column is ALWAYS generated,
                    // so IDENTITYOVERRIDE is added to load the file's values instead of generating
                    // new ones.
                    if (cmdStr.indexOf(modifiedByValue) == -1) {
                        cmdStr += " " + modifiedByValue + " "; //$NON-NLS-1$
                    }
                    cmdStr += " IDENTITYOVERRIDE"; //$NON-NLS-1$
                }
            }

        } else {
            // For types 1 and 2 only IDENTITYOVERRIDE can be added, and only for a source identity
            // column generated ALWAYS.
            if (m_entry.isSourceIdentity() && GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType()) {

                if (cmdStr.indexOf(modifiedByValue) == -1) {
                    cmdStr += " " + modifiedByValue + " "; //$NON-NLS-1$
                }
                cmdStr += " IDENTITYOVERRIDE"; //$NON-NLS-1$
            }
        }

        try {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric SAVECOUNT,
            // which the catch swallows. Zero is also skipped, and "1000" appends " SAVECOUNT
            // 1000".
            int saveval = Integer.parseInt(saveCount);
            if (saveval != 0) {
                cmdStr += " SAVECOUNT " + saveCount; //$NON-NLS-1$
            }
        } catch (NumberFormatException e) {
            // no valid SAVECOUNT given; the option is left out
        }

        // The MESSAGES clause is always present, whether or not the option was given.
        cmdStr += getMessageOption();

        // The entry decides whether existing rows are replaced or kept.
        if (m_entry.replaceDataDuringLoad()) {
            cmdStr += " REPLACE INTO "; //$NON-NLS-1$
        } else {
            cmdStr += " INSERT INTO "; //$NON-NLS-1$
        }
        // Schema and table name are delimited separately; getImportInsertColumn compares against
        // these same delimited forms.
        cmdStr += ModelPrimitives.delimitedIdentifier(pkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(pkey.getName()); //$NON-NLS-1$

        String copyOption = m_commandOptions.getProperty("COPY"); //$NON-NLS-1$
        // COPY YES writes the copy next to the data file, in the directory returned by
        // getCopyFileLocation.
        if ("YES".equals(copyOption)) { //$NON-NLS-1$
            // Added quotes around file location.
            String copyDirectory = LuwDataPreservationHelper.quoteFileLocation(getCopyFileLocation());
            cmdStr += " COPY YES TO " + copyDirectory + " ";//$NON-NLS-1$
        }

        // The text is parsed with the entry's vendor and version. A null result is logged and
        // leaves both cached commands null.
        ChangeCommand chgcmdstr = GenDataPrersrvCmdsMetadata.parseCmdStr(m_entry.getDataCommandContext().getVendor(),
                m_entry.getDataCommandContext().getVersion(), cmdStr);
        LuwDB2LoadChgCommand loadcmd = (LuwDB2LoadChgCommand) chgcmdstr;
        if (loadcmd != null) {
            m_db2LoadCommand = loadcmd;
            this.m_db2LoadWithSetIntegrityCompositeChangeCommand = new LuwDB2LoadSetIntegrityCompositeChangeCommand();
            String genSetCmd = m_commandOptions.getProperty(DataPreservationConstants.GEN_SET_INTEGRITY_PARM);
            // new Boolean(...) is true only for "true", in any case. So an absent option or "true"
            // gives the three-command composite, and any other value gives the load command alone.
            if (genSetCmd != null && !new Boolean(genSetCmd).booleanValue()) {
                this.m_db2LoadWithSetIntegrityCompositeChangeCommand.addChangeCommand(m_db2LoadCommand);
            } else {
                this.m_db2LoadWithSetIntegrityCompositeChangeCommand.addChangeCommand(getInternalForceSetInterityCommand());
                this.m_db2LoadWithSetIntegrityCompositeChangeCommand.addChangeCommand(m_db2LoadCommand);
                this.m_db2LoadWithSetIntegrityCompositeChangeCommand.addChangeCommand(getInternalSetIntegrityCommand());
            }
        } else {
            ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG,
                    cmdStr));
        }

    }

    /**
     * Uses the MESSAGES option when set, otherwise the data file's base name plus "_msg.out". For
     * example, /tmp/t1.del gives /tmp/t1_msg.out.
     */
    protected String getMessageOption() {
        String messageFileName = m_commandOptions.getProperty("MESSAGES"); //$NON-NLS-1$
        if (messageFileName == null || messageFileName.trim().equals("")) {
            String suffix = "_msg.out"; //$NON-NLS-1$
            messageFileName = LuwDataPreservationHelper.quoteFileLocation(getBaseFilename() + suffix);
        }
        return " MESSAGES " + LuwDataPreservationHelper.quoteFileLocation(messageFileName);//$NON-NLS-1$ 
    }

    /**
     * Returns the data file's directory including its trailing separator, looking for a backslash
     * first and then a slash. For example, C:\data\t1.del gives C:\data\. It is empty when COPY is
     * not YES, no data file name is set, or the name has no separator.
     */
    protected String getCopyFileLocation() {
        String copyOption = m_commandOptions.getProperty("COPY"); //$NON-NLS-1$
        String copyLoc = ""; //$NON-NLS-1$
        String datafileLoc = m_entry.getDatafileNameonTargetDBServ();
        if (datafileLoc != null && "YES".equals(copyOption)) { //$NON-NLS-1$
            int idx = datafileLoc.lastIndexOf("\\"); //$NON-NLS-1$
            if (idx == -1) {
                idx = datafileLoc.lastIndexOf("/"); //$NON-NLS-1$
                if (idx != -1) {
                    copyLoc = datafileLoc.substring(0, idx + 1);
                }
            } else {
                copyLoc = datafileLoc.substring(0, idx + 1);
            }
        }

        return copyLoc;
    }

    /**
     * Cuts at the last dot of the file name part, so "a.b/t1.del" gives "a.b/t1". Throws a
     * NullPointerException if there is no data file name.
     */
    protected String getBaseFilename() {
        String datafile = m_entry.getDatafileNameonTargetDBServ();
        int dotpos = datafile.lastIndexOf('.');
        // Cutting only when the dot follows the last separator keeps a dot in a directory name
        // from truncating the path. A name with no extension is returned unchanged.
        if (dotpos != -1 && dotpos > Math.max(datafile.lastIndexOf('/'), datafile.lastIndexOf('\\'))) {
            datafile = datafile.substring(0, dotpos);
        }
        return datafile;
    }

    protected String getLobFileLocation() {
        // The LOBS_TO unload option wins. Otherwise a table with LOB columns uses the data file's
        // directory (e.g. /tmp/t1.del gives /tmp/), and an entry without LOB columns or without a
        // data file name gets "".
        String lobsLoc = getUnloadCommandOptions().getProperty("LOBS_TO"); //$NON-NLS-1$
        if (lobsLoc == null || lobsLoc.trim().equals("")) //$NON-NLS-1$
        {

            String datafileLoc = m_entry.getDatafileNameonTargetDBServ();
            if (datafileLoc != null && m_entry.hasLOBColumn()) {
                int idx = datafileLoc.lastIndexOf("\\"); //$NON-NLS-1$
                if (idx == -1) {
                    idx = datafileLoc.lastIndexOf("/"); //$NON-NLS-1$
                    if (idx != -1) {
                        lobsLoc = datafileLoc.substring(0, idx + 1);
                    }
                } else {
                    lobsLoc = datafileLoc.substring(0, idx + 1);
                }
            } else {
                lobsLoc = "";
            }
        }
        return lobsLoc;
    }

    /**
     * Falls back to empty properties, so the delimiter lookups in setToDefaultLoadCommand get null
     * instead of failing when there is no unload provider.
     */
    protected Properties getUnloadCommandOptions() {
        if (m_entry.getDataUnloadProvider() != null) {
            return m_entry.getDataUnloadProvider().getCommandOptions();
        } else {
            return new Properties();
        }
    }

    /**
     * Reads through the entry's current load provider, which need not be this instance. Returns
     * the insert columns only when the composite has at least two commands and the load's table
     * matches the key's delimited schema and name. A load-only composite (set integrity disabled)
     * therefore yields null.
     */
    public LuwImportInsertColumns getImportInsertColumn() {
        DataPreservationEntryInfo item = m_entry;
        SQLTablePKey pkey = item.getTargetTablePKey();

        if (pkey != null && item.getDataLoadProvider() instanceof LuwLoadCommandProvider) {
            ChangeCommand cc = item.getDataLoadProvider().getDataLoadCommand();
            if (cc instanceof LuwDB2LoadSetIntegrityCompositeChangeCommand) {
                List ccCommands = ((LuwDB2LoadSetIntegrityCompositeChangeCommand) cc).getChangeCommands();

                // the load command follows the force set integrity command
                if (ccCommands.size() > 1) {
                    LuwDB2LoadChgCommand chgCommand = (LuwDB2LoadChgCommand) ccCommands.get(1);
                    LuwImportInsertColumns insertCol = getLuwLoadCommand(chgCommand).getInsertColumn();

                    if (insertCol.getTable().getName().equals(ModelPrimitives.delimitedIdentifier(pkey.getName())) && //$NON-NLS-1$
                            insertCol.getTable().getSchema().equals(ModelPrimitives.delimitedIdentifier(pkey.getSchema()))) //$NON-NLS-1$
                    {
                        return insertCol;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prefers the table the load command already holds. Otherwise it normalizes the insert
     * clause's schema and name into a key and looks it up in the given model through the plug-in's
     * key provider.
     */
    public LUWTable getImportTable(Database p_targetModel) {
        LUWTable loadTable = null;
        PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();

        getDataLoadCommand();
        LuwDB2LoadChgCommand loadcmd = m_db2LoadCommand;
        if (loadcmd != null) {
            loadTable = loadcmd.getTable();
            if (loadTable == null) {
                LuwDB2LoadCommand load = getLuwLoadCommand(loadcmd);
                LuwImportInsertColumns inscol = load.getInsertColumn();
                TwoPartName tablename = inscol.getTable();
                SQLTablePKey tabPKey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(tablename.getSchema(),
                        true), ModelPrimitives.normalizeIdentifier(tablename.getName()));
                loadTable = (LUWTable) provider.find(tabPKey, p_targetModel);
            }
        }
        return loadTable;
    }

    /**
     * Unlike getImportTable, this does not build the command first; it returns an empty array
     * until m_db2LoadCommand exists or when the table cannot be found.
     */
    public LUWColumn[] getColumnsInLoadCommand(Database p_dbModel) {
        ArrayList columns = new ArrayList();
        if (m_db2LoadCommand != null) {
            LUWTable table = getImportTable(p_dbModel);
            if (table != null) {
                columns.addAll(table.getColumns());
            }
        }
        return (LUWColumn[]) columns.toArray(new LUWColumn[columns.size()]);

    }

    /**
     * The override set through setDataFileFormat wins; otherwise the unload provider's file type
     * is used.
     */
    public String getDataFileFormat() {
        if (m_dataFileType == null)
            return m_entry.getDataUnloadProvider().getDataFileType();
        return m_dataFileType;
    }

    public void setDataFileFormat(String fileFormat) {
        m_dataFileType = fileFormat;
    }

    /**
     * Null when getImportInsertColumn finds no matching insert clause.
     */
    public String[] getImportColumnNames() {
        LuwImportInsertColumns insColumns = getImportInsertColumn();
        if (insColumns != null) {
            EList<String> names = insColumns.getColumnNames();
            return names.toArray(new String[names.size()]);
        }
        return null;
    }

    /**
     * Replaces the names inside the parsed command's own list, so the cached load command picks up
     * the new insert columns. Null names or a missing insert clause leave it untouched.
     */
    public void setImportColumnNames(String[] p_names) {
        LuwImportInsertColumns insColumns = getImportInsertColumn();
        if (insColumns != null && p_names != null) {

            EList<String> names = insColumns.getColumnNames();
            names.clear();

            for (int i = 0; i < p_names.length; i++) {
                names.add(p_names[i]);
            }
        }
    }

    /**
     * Builds the command when needed, then stores colsByPos as the load's METHOD P parameter,
     * which isMethod and getMethod read back.
     */
    public void setMethodByPositionParm(String colsByPos) {
        if (m_db2LoadCommand == null) {
            getDataLoadCommand();
        }
        LuwDB2LoadCommand impcmd = getLuwLoadCommand(m_db2LoadCommand);
        impcmd.setCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL.getLiteral(), null);
        impcmd.setCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL.getLiteral(), colsByPos);
    }

    /**
     * Null-safe unwrap of the parsed command model from the change command.
     */
    protected LuwDB2LoadCommand getLuwLoadCommand(LuwDB2LoadChgCommand p_cmd) {
        if (p_cmd != null) {
            return (LuwDB2LoadCommand) p_cmd.getCommandObject();
        }
        return null;
    }

    /**
     * Builds the force-set-integrity-pending statement for the target table, parses it to validate
     * it, and wraps the parsed text with the table key. Returns null when there is no entry or
     * key, the option disables set integrity, or parsing fails; a failed parse is logged.
     */
    public ChangeCommand getInternalForceSetInterityCommand() {
        if (m_entry != null && m_entry.getTargetTablePKey() != null) {

            // Check for SET INTEGRITY
            String genSetCmd = m_commandOptions.getProperty(DataPreservationConstants.GEN_SET_INTEGRITY_PARM);
            if (genSetCmd == null || (genSetCmd != null && new Boolean(genSetCmd).booleanValue())) {
                String cmd = GenSetIntegrityCommand.getForceSetIntegrityPendingCommand(m_entry.getTargetTablePKey());
                ChangeCommand setCmd = GenDataPrersrvCmdsMetadata.parseCmdStr(
                        m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmd);
                if (setCmd != null) {
                    LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(setCmd.toString(),
                            m_entry.getTargetTablePKey());
                    return setIntegrityCommand;
                } else {
                    ChgMgrUiPlugin.logErrorMessage(NLS.bind(
                            IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmd));
                }
            } else {
                return null;
            }

        }
        return null;
    }

    /**
     * Same flow as getInternalForceSetInterityCommand, but for the SET INTEGRITY statement that
     * runs after the load.
     */
    public ChangeCommand getInternalSetIntegrityCommand() {
        if (m_entry != null && m_entry.getTargetTablePKey() != null) {

            // Check for SET INTEGRITY
            String genSetCmd = m_commandOptions.getProperty(DataPreservationConstants.GEN_SET_INTEGRITY_PARM);
            if (genSetCmd == null || (genSetCmd != null && new Boolean(genSetCmd).booleanValue())) {
                String cmd = GenSetIntegrityCommand.getSetIntegrityCommand(m_entry.getTargetTablePKey());
                ChangeCommand setCmd = GenDataPrersrvCmdsMetadata.parseCmdStr(
                        m_entry.getDataCommandContext().getVendor(), m_entry.getDataCommandContext().getVersion(), cmd);
                if (setCmd != null) {
                    LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(setCmd.toString(),
                            m_entry.getTargetTablePKey());
                    return setIntegrityCommand;
                } else {
                    ChgMgrUiPlugin.logErrorMessage(NLS.bind(
                            IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmd));
                }
            } else {
                return null;
            }

        }
        return null;
    }

    @Override
    public ChangeList getAdditionalCommands() {
        ChangeList commands = new ChangeList();
        Database source = getSourceDatabase();
        if (source != null) {
            ConnectionInfo info = (ConnectionInfo) m_entry.getRelatedAdapter(m_entry.getDataUnloadProvider(),
                    ConnectionInfo.class);
            if (info != null) {
                PKey trgPKey = m_entry.getTargetTablePKey();
                Table table = null;

                int type = m_entry.getType();
                if (type == 0) {
                    Database target = getTargetDatabase();
                    if (target != null) {
                        if (m_entry.getGenerationType() == GenerateType.DEFAULT_GENERATED && !m_entry.isSourceIdentity()) {
                            table = null;
                        }
                        else if (GenerateType.ALWAYS_GENERATED == m_entry.getGenerationType() && !m_entry.isSourceIdentity()) {
                            table = null;
                        } else {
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
     * The source model is the adapter related to the unload provider, and getTargetDatabase uses
     * the load provider the same way.
     */
    private Database getSourceDatabase() {
        return (Database) m_entry.getRelatedAdapter(m_entry.getDataUnloadProvider(), Database.class);
    }

    private Database getTargetDatabase() {
        return (Database) m_entry.getRelatedAdapter(m_entry.getDataLoadProvider(), Database.class);
    }

    private void setIdentityColumnFlag(DataPreservationEntry p_entry, Table p_table, boolean p_source) {
        if (p_table != null) {
            for (Object p_object : p_table.getColumns()) {
                if (p_object instanceof Column) {
                    Column column = (Column) p_object;
                    if (column.getIdentitySpecifier() != null) {
                        if (p_source) {
                            p_entry.setSourceIdentity(true);
                        } else {
                            p_entry.setTargetIdentity(true);
                        }

                        if (column instanceof DB2Column) {
                            DB2Column db2Column = (DB2Column) column;
                            p_entry.setGenerationType(db2Column.getGenerationType().getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Always reports that circular referential integrity is supported.
     */
    public boolean isCircularRISupported() {
        return true;
    }

    /**
     * Returns a fixed legal notice string.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
