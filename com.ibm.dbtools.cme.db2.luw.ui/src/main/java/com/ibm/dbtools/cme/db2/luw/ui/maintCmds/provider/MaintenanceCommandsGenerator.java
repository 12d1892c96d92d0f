package com.ibm.dbtools.cme.db2.luw.ui.maintCmds.provider;

import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableDropColumnCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableDropNotNullCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableSetDatatypeCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableSetNotNullCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTablespaceCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropConstraintCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwFlushPackageCacheCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRebindChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRunstatsChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.datatools.schema.manager.server.extensions.util.CatalogHelper;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.core.util.GenSetIntegrityCommand;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpaceAlternatePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.cme.maintenance.Activator;
import com.ibm.dbtools.cme.maintenance.MaintenanceCmdsConstants;
import com.ibm.dbtools.cme.maintenance.commands.MaintenanceCommandsProvider;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUniqueConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.osgi.util.NLS;

/**
 * Generates DB2 statements as needed to support various maintenance activities.<br>
 * 
 * 
 */
public class MaintenanceCommandsGenerator implements MaintenanceCommandsProvider
{

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------

    public MaintenanceCommandsGenerator() {

    }

    /**
     * This method is used to get the maintenance cmds.
     * 
     * @param p_dbModel
     *            - Database - model container
     * @param p_dbOtherModel
     *            - Database - the other model container
     * @param p_chgList
     *            - ChangeList - list that stores one or more model changes.
     * @param p_monitor
     *            - IProgressMonitor - Progress monitor
     * @param p_options
     *            - int - bit flags selecting the maintenance commands to generate
     * @param p_pkgs
     *            - List - list of named e-packages (e-packages)
     * @return ChangeList - list of maintenance commands as SQLText statements
     */

    public ChangeList getMaintenanceCommands(Database p_dbModel, Database p_dbOtherModel, ChangeList p_chgList, IProgressMonitor p_monitor,
            int p_options, List<PackageDBObject> p_pkgs) {

        // Principal guiding algorithm principle:
        // If a template cannot be created for an item then that item is simply ignored.

        try {
            // The total of 500 matches five steps of 100; the last step only reports work when the
            // change list is non-empty, so the monitor may finish short.
            p_monitor.beginTask(IAManager.MaintenanceCommandsGenerator_CreateMaintenanceProgress, 500);
            ChangeList stmts = new ChangeList();
            p_monitor.subTask(IAManager.MaintenanceCommandsGenerator_GEN_REORG_CMDS_STATUS_MSG);

            // Options are bit flags: 1 rebind, 2 runstats, 4 reorg, 8 flush package cache.
            // Commands are appended in this order: REORG, RUNSTATS, REBIND, SET INTEGRITY, then
            // flush.
            stmts.addAll(createReOrgCmdTemplate(p_dbModel, p_dbOtherModel, p_chgList, p_options));
            p_monitor.worked(100);

            p_monitor.subTask(IAManager.MaintenanceCommandsGenerator_GEN_RUNSTATS_CMDS_STATUS_MSG);

            stmts.addAll(createRunstatsCmdTemplate(p_dbModel, p_dbOtherModel, p_chgList, p_options));
            p_monitor.worked(100);

            p_monitor.subTask(IAManager.MaintenanceCommandsGenerator_GEN_REBIND_CMDS_STATUS_MSG);

            stmts.addAll(createRebindCommandsForSelectedPackages(p_chgList, p_options, p_pkgs));
            p_monitor.worked(100);

            p_monitor.subTask(IAManager.MaintenanceCommandsGenerator_GEN_REORG_CMDS_STATUS_MSG);

            // SET INTEGRITY has no option bit and is generated whenever the change list holds a
            // dropped and recreated MQT.
            stmts.addAll(createSetIntegrityTemplate(p_dbModel, p_chgList));
            p_monitor.worked(100);

            // Flushing the package cache is only offered when there are changes, even if bit 8 is
            // set.
            if (p_chgList != null && p_chgList.size() > 0) {
                stmts.addAll(createFlushPkgCacheCmdTemplate(p_options));
                p_monitor.worked(100);
            }

            return stmts;
        } finally {
            // done() runs even if a generator throws, so the monitor is always closed.
            p_monitor.done();
        }
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------

    /*
     * Create and return flush package cache command if user selected the option
     */
    private ChangeList createFlushPkgCacheCmdTemplate(int p_options) {
        ChangeList flushChgList = new ChangeList();
        if ((p_options & MaintenanceCmdsConstants.GEN_FLUSH_CACHE_CMD) != 0) { // flush package cache option
            flushChgList.add(new LuwFlushPackageCacheCommand());
        }
        return flushChgList;
    }

    /*
     * Create and return set integrity commands for immediate refresh materialize query tables
     */
    private ChangeList createSetIntegrityTemplate(Database p_model, ChangeList p_chgList) {
        ChangeList cmds = new ChangeList();
        if (p_chgList == null || p_chgList.size() == 0) {
            return cmds;
        }

        cmds = genSetIntegrityCommands(p_model, p_chgList);

        return cmds;
    }

    /*
     * create the runstats commands to be applied to the tables/indexes based on changelist and otherwise
     */
    private ChangeList createRunstatsCmdTemplate(Database p_model, Database p_otherModel, ChangeList p_chgList, int p_options) {
        ChangeList cmds = new ChangeList();
        if ((p_options & MaintenanceCmdsConstants.GEN_RUNSTATS_CMD) == 0) { // runstats option
            return cmds;
        }
        if (p_chgList == null || p_chgList.size() == 0) {
            return cmds;
        }
        cmds = genRunstatsCommands(p_model, p_otherModel, p_chgList, p_options);
        return cmds;
    }

    /*
     * Generate REORG commands for the tables/index to be applied as impacted by the change list.
     */
    private ChangeList createReOrgCmdTemplate(Database p_model, Database p_otherModel, ChangeList p_chgList, int p_options) {
        ChangeList cmds = new ChangeList();
        if ((p_options & MaintenanceCmdsConstants.GEN_REORG_CMD) == 0) {
            return cmds; // reorg option not selected
        }
        if (p_chgList == null || p_chgList.size() == 0) {
            return cmds; // no reorg on an empty list
        }

        cmds = genReOrgCommands(p_model, p_otherModel, p_chgList);
        return cmds;
    }

    /**
     * This method creates template of Rebind commands
     * 
     * @param p_chgList
     *            - List of change commands
     * @param p_options
     *            - used to check if rebind cmds are needed or not
     * @param p_pkgs
     *            - List - list of selected named e-packages (e-packages)
     * @return ChangeList of rebind commands
     */
    private ChangeList createRebindCommandsForSelectedPackages(ChangeList p_chgList, int p_options, List<PackageDBObject> p_pkgs) {
        ChangeList cmds = new ChangeList();
        if ((p_options & MaintenanceCmdsConstants.GEN_REBIND_CMD) == 0) {
            return cmds; // rebind option not selected
        }
        // A null package list or an empty change list produces no rebind commands even when bit 1
        // is set.
        if (p_pkgs == null || p_chgList == null || p_chgList.size() == 0) {
            return cmds; // no rebind on an empty list
        }

        cmds = genRebindCommands(p_chgList, p_pkgs, p_options);

        return cmds;
    }

    /**
     * Generate set integrity command template on each MQT that is both dropped and created
     * in the changelist
     */
    private ChangeList genSetIntegrityCommands(Database p_model, ChangeList list) {
        ChangeList cmds = new ChangeList();
        HashMap MQTs = new HashMap(); // keyed by MQTPKey and value is boolean type
                                      // value of true means current MQTPKey appears as new object
                                      // in changelist, otherwise, it is dropped by change list
        MQTs = getMQTForSetIntegrityCommand(list);
        Set key = MQTs.keySet();
        Iterator it = key.iterator();

        while (it.hasNext()) {
            LUWMaterializedQueryTablePKey mqtPkey = (LUWMaterializedQueryTablePKey)it.next();
            // True means the MQT was dropped and created again in the change list; MQTs that are
            // only dropped get no SET INTEGRITY.
            if ((Boolean)MQTs.get(mqtPkey) == true) { // in changelist, MQT is dropped and created again

                // set integrity generic command
                String cmd = GenSetIntegrityCommand.getSetIntegrityCommand(mqtPkey);

                // parse the command text into a change command
                ChangeCommand setCmd = GenDataPrersrvCmdsMetadata.parseCmdStr(p_model.getVendor(), p_model.getVersion(), cmd);
                if (setCmd != null) {
                    LuwSetIntegrityCommand setIntegrityCommand = new LuwSetIntegrityCommand(setCmd.toString());
                    cmds.add(setIntegrityCommand);
                } else {
                    // error situation
                    ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmd));
                }
            }
        }
        return cmds;
    }

    /*
     * Generate the REORG commands to be applied to the tables/indexes impacted by the change list.
     */
    private ChangeList genReOrgCommands(Database p_model, Database p_otherModel, ChangeList list) {
        ChangeList cmds = new ChangeList();
        HashMap tblsForGenReOrg = new HashMap(); // keyed by two-part table name
        // value of true means a REORG TABLE command is generated for the table

        // get those candidate tables/indexes to run REORG against
        tblsForGenReOrg = getTblsForReOrgCmdGen(list, p_model, p_otherModel);

        Set tbls = tblsForGenReOrg.keySet();
        ChangeManager cm = ChangeServices.getChangeManager(p_model.getVendor(), p_model.getVersion());
        Iterator it = tbls.iterator();
        while (it.hasNext()) {

            // table
            String tblname = (String)it.next();
            Object obj = tblsForGenReOrg.get(tblname);

            // The terminator is appended to every generated REORG and RUNSTATS string and passed
            // to the parser, so both must agree or the text will not split into a statement.
            char stmt_term = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
            // create table reorg command even if it is new
            if (obj instanceof Boolean) {
                if ((Boolean)obj == true) {
                    try {
                        String tblReOrgCmd = "REORG TABLE " + tblname + stmt_term;

                        ChangeList chgList = new ChangeList();
                        // The REORG text is round-tripped through the change manager parser so the
                        // result is a typed LuwReOrgChgCommand rather than raw text; the cast on
                        // get(0) assumes the parse yields exactly that command first.
                        EList parseList = cm.toParseTree(new StringReader(tblReOrgCmd), null, stmt_term);
                        cm.parseTreeToChangeList(parseList, chgList, stmt_term, new NullProgressMonitor());
                        LuwReOrgChgCommand reorgCmd = (LuwReOrgChgCommand)chgList.get(0);
                        cmds.add(reorgCmd);
                    } catch (Exception e) {
                        Activator.log(e);
                    }
                }
            }
            // every table with indexes also gets a 'reorg indexes all for table' command
            if (hasIndex(p_model, tblname)) {
                String tblReOrgCmd = " REORG INDEXES ALL FOR TABLE " + tblname + stmt_term;

                ChangeList chgList = new ChangeList();
                EList parseList = cm.toParseTree(new StringReader(tblReOrgCmd), null, stmt_term);
                cm.parseTreeToChangeList(parseList, chgList, stmt_term, new NullProgressMonitor());
                LuwReOrgChgCommand reorgCmd = (LuwReOrgChgCommand)chgList.get(0);
                cmds.add(reorgCmd);
            }
        }
        return cmds;
    }

    private boolean hasIndex(Database p_model, String twoPartTblname) {
        // The key is expected to be "schema.table" built from delimited identifiers; a name
        // without a dot makes indexOf return -1 and substring(0, -1) throw. A dot inside a quoted
        // schema name would split at the wrong place.
        int dotIdx = twoPartTblname.indexOf('.');
        String schemaName = twoPartTblname.substring(0, dotIdx);
        String tblname = twoPartTblname.substring(dotIdx + 1, twoPartTblname.length());
        // Both parts are normalized before lookup because the key was built with delimited,
        // possibly quoted, identifiers.
        SQLTablePKey pkey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(schemaName), ModelPrimitives.normalizeIdentifier(tblname));
        LUWTable tbl = (LUWTable)pkey.find(p_model);
        // A table missing from the model counts as having no indexes, so no index reorg is
        // generated for it.
        if (tbl == null) {
            return false;
        }
        if (tbl.getIndex().size() != 0) {
            return true;
        }
        return false;

    }

    /*
     * Generate rebind commands for the given packages.
     */
    private ChangeList genRebindCommands(ChangeList list, List<PackageDBObject> p_pkgs, int p_option) {
        ChangeList pkgTemplates = new ChangeList();
        int worked = p_pkgs.size();
        Iterator it = p_pkgs.iterator();
        while (it.hasNext()) {
            PackageDBObject pkgObj = (PackageDBObject)it.next();
            ChangeCommand rebind_cmd = createRebindCommandTemplate(pkgObj, p_option);
            if (rebind_cmd != null) {
                pkgTemplates.add(rebind_cmd);
            }
            worked++;
        }
        return pkgTemplates;
    }

    /**
     * This method is used to generate the rebind command for a package
     * 
     * @param pkgObj
     *            PackageDBObject
     * @param p_option
     *            option flags
     * @return ChangeCommand, or null if rebind was not requested
     */
    private ChangeCommand createRebindCommandTemplate(PackageDBObject pkgObj, int p_option) {
        // if explicit rebind cmd requested
        if ((p_option & MaintenanceCmdsConstants.GEN_REBIND_CMD) != 0) {
            return new LuwRebindChgCommand(pkgObj.getSchema(), pkgObj.getName());
        }
        return null;
    }

    /*
     * Generate the runstats commands to be applied to the tables/indexes (including the REORG candidates).
     */
    private ChangeList genRunstatsCommands(Database p_model, Database p_otherModel, ChangeList p_chglist, int p_options) {
        ChangeList cmds = new ChangeList();

        // Starting from the REORG candidate map lets RUNSTATS cover the reorganized tables as well
        // as created tables and indexes; without option 4 the map starts empty.
        HashMap<Object, Object> tblsForGenReOrg = new HashMap<Object, Object>(); // keyed by
                                                                                 // two-part
        // table name
        // retrieve candidate tables/indexes on which REORG commands would be created and run
        if ((p_options & MaintenanceCmdsConstants.GEN_REORG_CMD) != 0) {
            tblsForGenReOrg = getTblsForReOrgCmdGen(p_chglist, p_model, p_otherModel);
        }

        // retrieve all tables where metadata statistics will be gathered with RUNSTATS
        // command
        HashMap tblsForGenRunstats = getTblsForRunstatsCmdGen(p_chglist, tblsForGenReOrg, p_model);
        int worked = 0;

        if (tblsForGenRunstats != null) {
            char stmt_term = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
            ChangeManager cm = ChangeServices.getChangeManager(p_model.getVendor(), p_model.getVersion());
            Set set = tblsForGenRunstats.entrySet();
            Iterator i = set.iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry)i.next();
                Object key = me.getKey();
                Object value = me.getValue();

                String runstatCmd = null;
                try {
                    ChangeList chgList = new ChangeList();
                    // A SQLTablePKey value marks a table created in the change list, so plain
                    // table statistics are collected.
                    if (value instanceof SQLTablePKey) {
                        runstatCmd = "RUNSTATS ON TABLE " + key + stmt_term;
                    } else if (value instanceof SQLIndexPKey) {
                        // an index key's parent is its schema: the table is the index's
                        Table table = ((Index)((SQLIndexPKey)value).find(p_model)).getTable();
                        runstatCmd =
                                "RUNSTATS ON TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                        + ModelPrimitives.delimitedIdentifier(table.getName()) + " FOR INDEX " + key + stmt_term;
                    } else {
                        // Boolean values come from the REORG map; their key is a table name, so
                        // table-only statistics are gathered.
                        if (value instanceof Boolean) {
                            runstatCmd = "RUNSTATS ON TABLE " + key + stmt_term;
                        } else {
                            // Any other value type falls through to statistics for the table and
                            // all its indexes.
                            runstatCmd = "RUNSTATS ON TABLE " + key + " FOR INDEXES ALL " + stmt_term;
                        }

                    }
                    EList parseList = cm.toParseTree(new StringReader(runstatCmd), null, stmt_term);
                    cm.parseTreeToChangeList(parseList, chgList, stmt_term, new NullProgressMonitor());
                    // The cast assumes the first parsed command is a RUNSTATS command; a mismatch
                    // is caught and logged below and that entry is skipped.
                    LuwRunstatsChgCommand runstatChgCmd = (LuwRunstatsChgCommand)chgList.get(0);
                    cmds.add(runstatChgCmd);
                } catch (Exception e) {
                    Activator.log(e);
                }
                worked++;
            }
        }
        return cmds;
    }

    /**
     * Parse changelist, detects and returns a hashmap of dropped materialized query tables. The value is
     * Boolean true when the materialized query table is created again in the changelist file, and false
     * when it is only dropped.
     */
    private HashMap getMQTForSetIntegrityCommand(ChangeList p_chgLst) {
        // Keyed by the MQT primary key, so an MQT dropped several times yields one entry.
        HashMap tbls = new HashMap(); // use hashmap to prevent dup entries in tables storage
        if (p_chgLst == null) {
            return tbls;
        }

        // iterate over list of changes and find dropped tables
        for (Object obj : p_chgLst) {
            if (obj instanceof LuwDropTableCommand) {
                PKey drop_pkey = ((LuwDropTableCommand)obj).pkey();
                if (drop_pkey != null && drop_pkey instanceof LUWMaterializedQueryTablePKey) {
                    tbls.put(drop_pkey, new Boolean(false));
                }
            }
        }

        // iterate over list of changes and find created tables
        Iterator it = p_chgLst.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof LuwCreateTableCommand) {
                PKey create_pkey = ((LuwCreateTableCommand)obj).pkey();
                if (create_pkey != null && create_pkey instanceof LUWMaterializedQueryTablePKey) { // currently modeled table
                    // A create without a matching drop is a new MQT and is not added, so only
                    // drop-and-recreate pairs become true.
                    if (tbls.containsKey(create_pkey)) { // mqt is dropped and created in
                                                         // changelist
                        tbls.put(create_pkey, new Boolean(true));
                    }
                }

            }
        }
        return tbls;
    }

    /*
     * Parse changelist, detects and returns all table names that require reorg commands.
     * Use this method for strongly typed alter table commands (vs. LPG). True requests a REORG TABLE
     * command for the table; false adds the table without one.
     */
    private HashMap getTblsForReOrgCmdGen(ChangeList p_chgLst, Database p_model, Database p_otherModel) {
        // Keyed by delimited "schema.table" names; a later put for the same table overwrites the
        // earlier Boolean, so the last matching change decides whether REORG TABLE is generated.
        HashMap tbls = new HashMap(); // use hashmap to prevent dup entries in tables storage
        if (p_chgLst == null) {
            return tbls;
        }

        int worked = 0;

        // iterate over list of changes
        for (Object obj : p_chgLst) {
            if (obj instanceof LuwAlterTablespaceCommand) {
                PKey pkey = ((LuwAlterTablespaceCommand)obj).pkey();
                // A tablespace alter marks every base table in that tablespace for REORG TABLE;
                // nicknames and tables without a schema are excluded everywhere in this method.
                if (isTablespacePKey(pkey)) {
                    // The tablespace is assumed to exist in the model; a null result here would
                    // throw when its tables are read.
                    LUWTableSpace tbspace = (LUWTableSpace)pkey.find(p_model);
                    List tables = tbspace.getTables();
                    for (Iterator it1 = tables.iterator(); it1.hasNext();) {
                        Table table = (Table)it1.next();
                        if (table != null && table instanceof BaseTable) {
                            if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                                String keyname =
                                        ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                                + ModelPrimitives.delimitedIdentifier(table.getName());
                                tbls.put(keyname, new Boolean(true));
                            }
                        }
                    }
                }
            } else if (obj instanceof LuwAlterTableCommand) {
                // The cast assumes every LuwAlterTableCommand carries a table key; the table is
                // looked up in the current model.
                SQLTablePKey pkey = (SQLTablePKey)((LuwAlterTableCommand)obj).pkey();
                Table table = (Table)pkey.find(p_model);
                if (table != null && table instanceof BaseTable) {
                    if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                        String keyname = ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName());
                        tbls.put(keyname, new Boolean(true));
                    }
                }

            } else if (obj instanceof LuwAlterColumnCommand) {
                SQLColumnPKey pkey = (SQLColumnPKey)((SQLChangeCommand)obj).pkey();
                LUWColumn column = (LUWColumn)pkey.find(p_model);
                if (column != null) {
                    Table table = column.getTable();
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(table.getName());
                            tbls.put(keyname, new Boolean(true));
                        }
                    }
                }
            } else if (obj instanceof LuwAlterColumnLengthCommand) {
                SQLColumnPKey pkey = (SQLColumnPKey)((SQLChangeCommand)obj).pkey();
                LUWColumn column = (LUWColumn)pkey.find(p_model);
                if (column != null) {
                    Table table = column.getTable();
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(table.getName());
                            tbls.put(keyname, new Boolean(true));
                        }
                    }
                }
            }

            else if (obj instanceof LuwLpgSQLChangeCommand
                    && ((LuwLpgSQLChangeCommand)obj).getType() == LUWSQLAlterCommand.class) { // Luw Lpg alter commands

                PKey pkey = ((LuwLpgSQLChangeCommand)obj).pkey();
                if (pkey != null && (pkey instanceof SQLTablePKey)) { // currently modeled table
                    Table table = (Table)pkey.find(p_model);
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(table.getName());
                            tbls.put(keyname, new Boolean(true));
                        }
                    }
                } else if (isTablespacePKey(pkey)) {
                    LUWTableSpace tbspace = (LUWTableSpace)pkey.find(p_model);
                    List tables = tbspace.getTables();
                    for (Iterator it1 = tables.iterator(); it1.hasNext();) {
                        Table table = (Table)it1.next();
                        if (table != null && table instanceof BaseTable) {
                            if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                                String keyname =
                                        ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                                + ModelPrimitives.delimitedIdentifier(table.getName());
                                tbls.put(keyname, new Boolean(true));
                            }
                        }
                    }
                }
            }

            else if (obj instanceof LuwAlterTableDropColumnCompositeChangeCommand
                    || obj instanceof LuwAlterTableSetNotNullCompositeChangeCommand
                    || obj instanceof LuwAlterTableDropNotNullCompositeChangeCommand
                    || obj instanceof LuwAlterColumnLengthCompositeChangeCommand
                    || obj instanceof LuwAlterTableSetDatatypeCompositeChangeCommand) {

                // A composite has no key of its own: its first command (the alter) names the column.
                SQLColumnPKey pkey = (SQLColumnPKey)((ChangeCommand)((CompositeChangeCommand)obj).getChangeCommands().get(0)).pkey();
                LUWColumn column = (LUWColumn)pkey.find(p_model);
                // A dropped column exists only in the other model, so the lookup falls back to it
                // to find the owning table.
                if (column == null) {
                    column = (LUWColumn)pkey.find(p_otherModel); // drop column case where object does not exist in current model
                }
                if (column != null) {
                    Table table = column.getTable();
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(table.getName());
                            // False records the table for index reorg and runstats without
                            // requesting REORG TABLE.
                            tbls.put(keyname, new Boolean(false));
                        }
                    }
                }

            }

            else if (obj instanceof LuwDropConstraintCompositeChangeCommand) {

                // the composite's first command drops the constraint and holds its key
                NamedSQLPkey pkey = (NamedSQLPkey)((ChangeCommand)((CompositeChangeCommand)obj).getChangeCommands().get(0)).pkey();
                TableConstraint pk = (TableConstraint)pkey.find(p_model);
                if (pk == null) {
                    // A dropped constraint is likewise looked up in the other model when it is no
                    // longer in the current one.
                    pk = (TableConstraint)pkey.find(p_otherModel); // drop pk case where object does not exist in current model
                }
                if (pk != null) {
                    Table table = pk.getBaseTable();
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(table.getName());
                            tbls.put(keyname, new Boolean(false));
                        }
                    }
                }
            }

            // Drop table command: the table is dropped by the changelist file,
            // therefore, reorg cmd on this table should be removed from table list
            else if (obj instanceof LuwDropTableCommand) {
                PKey pkey = ((LuwDropTableCommand)obj).pkey();
                if (pkey instanceof SQLTablePKey) {
                    // The dropped table is found in the other model, because it no longer exists
                    // in the current one.
                    Table table = (Table)pkey.find(p_otherModel);
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(table.getName());
                            // Removal only affects entries added by earlier changes; a table
                            // altered after its drop in the list would be added back.
                            if (tbls.get(keyname) != null) {
                                tbls.remove(keyname); // we should not gen reorg command for the object
                                                      // removed
                            }
                        }
                    }

                }
            }
            worked++;
        }
        return tbls;
    }

    private boolean isTablespacePKey(PKey p_pkey) {
        if (p_pkey != null
                && (p_pkey instanceof LUWTableSpacePKey || p_pkey instanceof LUWTableSpaceAlternatePKey)) {
            return true;
        }
        return false;
    }

    /*
     * Parse changelist, detects and returns all table names where statistics will be gathered
     * using RUNSTATS utility. Use this method for strongly typed create index and
     * create table commands and LpG create table and LpG create index commands.
     */
    private HashMap<Object, Object> getTblsForRunstatsCmdGen(ChangeList p_chglist, HashMap candidateTblsForReOrg, Database p_model) {
        // value is either of boolean and PKey type
        // value type is boolean means this entry is a REORG candidate
        // otherwise, it is the PKey of a created table or index
        HashMap<Object, Object> tbls = candidateTblsForReOrg;

        if (p_chglist == null) {
            return null;
        }

        int worked = 0;

        // iterate over list of changes
        for (Object obj : p_chglist) {
            if (obj instanceof LuwCreateTableCommand) {
                PKey pkey = ((LuwCreateTableCommand)obj).pkey();
                if (pkey != null && pkey instanceof SQLTablePKey) { // currently modeled table

                    Table table = (Table)pkey.find(p_model);
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(table.getName());
                            // Created tables map their name to the table key; this replaces any
                            // Boolean REORG marker for the same name, so table-only RUNSTATS is
                            // produced.
                            tbls.put(keyname, pkey);
                        }
                    }
                }

            } else if (obj instanceof LuwCreateIndexCommand) {
                PKey pkey = ((LuwCreateIndexCommand)obj).pkey();
                // The cast assumes each create-index command carries an index key.
                if (pkey instanceof SQLIndexPKey) {
                    // The map key is the index's own schema and name, which genRunstatsCommands
                    // uses in the FOR INDEX clause; the table is the index's (the key's parent is
                    // its schema).
                    Index index = (Index)pkey.find(p_model);
                    Table table = index == null ? null : index.getTable();
                    if (table != null && table instanceof BaseTable) {
                        if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                            String keyname =
                                    ModelPrimitives.delimitedIdentifier(index.getSchema().getName()) + "."
                                            + ModelPrimitives.delimitedIdentifier(index.getName());
                            tbls.put(keyname, pkey);
                        }
                    }
                }

            } else if (obj instanceof LuwLpgSQLChangeCommand) { // Luw Lpg Commands
                // Only LPG create commands count; the key type then tells table from index.
                if (((LuwLpgSQLChangeCommand)obj).getType() == LUWSQLCreateCommand.class) { // create table or create index

                    PKey pkey = ((LuwLpgSQLChangeCommand)obj).pkey();
                    if (pkey != null && pkey instanceof SQLTablePKey) { // currently modeled table

                        Table table = (Table)pkey.find(p_model);
                        if (table != null && table instanceof BaseTable) {
                            if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                                String keyname =
                                        ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "."
                                                + ModelPrimitives.delimitedIdentifier(table.getName());
                                tbls.put(keyname, pkey);
                            }
                        }
                    } else if (pkey != null && pkey instanceof SQLIndexPKey) {
                        // retrieve current index based on stored pk; the table is the index's
                        if (pkey.find(p_model) instanceof Index) {
                            Index index = (Index)pkey.find(p_model);
                            Table table = index.getTable();
                            if (table != null && table instanceof BaseTable) {
                                if (!(table instanceof LUWNickname) && table.getSchema() != null) {
                                    String keyname =
                                            ModelPrimitives.delimitedIdentifier(index.getSchema().getName()) + "."
                                                    + ModelPrimitives.delimitedIdentifier(index.getName());
                                    tbls.put(keyname, pkey);
                                }
                            }
                        }
                    }
                }
            }
            worked++;
        }
        return tbls;
    }

    /**
     * Find all of the impacted packages
     * 
     * @param p_connInfo
     *            ConnectionInfo of the Current connection
     * @param p_database
     *            Model after the changes are applied
     * @param p_otherDatabase
     *            Model that has to contain the package for it to be listed
     * @param p_chgList
     *            List of change commands
     * @return List<PackageDBObject> - List of impacted packages
     */
    public List<PackageDBObject> getPackageList(ConnectionInfo p_connInfo, Database p_database, Database p_otherDatabase, ChangeList p_chgList) {
        List<PackageDBObject> result = new ArrayList<PackageDBObject>();
        // No connection or no change list yields an empty list; a connection without a shared
        // database also yields an empty list.
        if (p_connInfo != null && p_chgList != null) {
            Database sharedDatabase = p_connInfo.getSharedDatabase();
            if (sharedDatabase != null) {
                DatabaseImpactProvider impactProvider = DataToolsPlugin.getDefault().getDatabaseImpactProvider();
                PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
                // First we need to get all the database objects that the change
                // commands will affect.
                // These objects are either dropped or renamed.
                List<PKey> droppedList = getDroppedObjFromChgCmdFile(p_chgList);
                List<EObject> droppedListEObject = new ArrayList<EObject>();
                for (PKey pkey : droppedList) {
                    EObject catalogObject = provider.find(pkey, sharedDatabase);
                    if (catalogObject != null) {
                        droppedListEObject.add(catalogObject);
                    }
                }

                // Then we need to get all of the database objects that have a
                // dependency on the dropped objects
                // and get the set of packages that are impacted.
                List<PKey> rebindCandidatePkeys = getRenamedObjFromChgCmdFile(p_chgList);
                // Get the list of objects to be dropped/recreated. We have to rebind packages that depend on
                // objects that are to be dropped/recreated.
                rebindCandidatePkeys.addAll(droppedList);
                HashMap<String, DB2Package> currentSet = new HashMap<String, DB2Package>();
                for (PKey pkey : rebindCandidatePkeys) {
                    EObject catalogObject = provider.find(pkey, sharedDatabase);
                    if (catalogObject != null) {
                        // If the object is within a table then get the table
                        EObject container = ContainmentServiceImpl.INSTANCE.getContainer(catalogObject);
                        // Objects inside a table, such as columns or indexes, are replaced by
                        // their table, whose dependents are what the impact provider reports.
                        SQLObject rootObject = (container instanceof Table) ? (SQLObject)container : (SQLObject)catalogObject;
                        ICatalogObject[] impacts = impactProvider.getImpacted((ICatalogObject)rootObject);
                        if (impacts != null) {
                            for (ICatalogObject impacted : impacts) {
                                if (impacted instanceof DB2Package) {
                                    DB2Package pack = (DB2Package)impacted;
                                    // Packages are deduplicated by "schema.name", so one package
                                    // impacted by several objects is listed once.
                                    String key = pack.getSchema().getName() + "." + pack.getName();
                                    if (!currentSet.containsKey(key)) {
                                        currentSet.put(key, pack);
                                    }
                                }
                            }
                        }
                    }
                }
                if (p_database != null) {
                    // If the create candidate is an index. Then its container table is a better candidate than the index
                    // because
                    // an index cannot have any dependencies
                    // So use the container table of the created object as the observable object
                    // if we are adding an index/foreign key/primary key/unique constraint
                    List<PKey> createCandidateKeys = getCreateObjFromChgCmdFile(p_chgList);
                    for (PKey pkey : createCandidateKeys) {
                        EObject eo = provider.find(pkey, p_database);
                        if (eo != null) {
                            EObject container = ContainmentServiceImpl.INSTANCE.getContainer(eo);
                            if (container instanceof org.eclipse.datatools.modelbase.sql.tables.Table) {
                                // We have to convert this table from the model database to the shared database if the object is a Table.
                                DatabaseDefinition dbDef = CatalogHelper.getDBDef(p_database);
                                String product = dbDef.getProduct();
                                String version = dbDef.getVersion();
                                Services services = ChgMgrUiPlugin.getDefault().getChangeManagementServices(product, version);
                                // The container comes from the model database and must be
                                // converted to its catalog counterpart before impacts can be
                                // looked up.
                                SQLObject convertedObject = services.convertToCatalogObject((SQLObject)container, sharedDatabase);
                                if (convertedObject != null) {
                                    ICatalogObject[] impacts = impactProvider.getImpacted((ICatalogObject)convertedObject);
                                    if (impacts != null) {
                                        for (ICatalogObject impacted : impacts) {
                                            if (impacted instanceof DB2Package) {
                                                DB2Package pack = (DB2Package)impacted;
                                                String key = pack.getSchema().getName() + "." + pack.getName();
                                                if (!currentSet.containsKey(key)) {
                                                    currentSet.put(key, pack);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                for (DB2Package o : currentSet.values()) {
                    ICatalogObject[] impacts = impactProvider.getImpacted((ICatalogObject)o);
                    boolean skip = true;
                    // A package is kept once any of its dependencies is outside the dropped set; a
                    // package whose every dependency is dropped, or with no impacts at all, stays
                    // skipped.
                    for (int i = 0; (impacts != null) && skip && (i < impacts.length); i++) {
                        // Keep the package once it depends on an object that is not being dropped
                        if (!droppedListEObject.contains(impacts[i])) {
                            skip = false;
                        }
                    }
                    // Check if the old database contains the package to be rebound.
                    // If it does not contain the package to be rebound then no need to add it to the list.
                    boolean packageInDatabase = false;
                    // p_otherDatabase is dereferenced without a null check even though p_database
                    // is checked above.
                    EList<DB2Schema> schemaList = p_otherDatabase.getSchemas();
                    // The package is listed only if the other model has a schema and package of
                    // the same names, compared without case; skipped packages bypass the search.
                    for (int index = 0; !skip && index < schemaList.size() && !packageInDatabase; index++) {
                        if (schemaList.get(index).getName().equalsIgnoreCase(o.getSchema().getName())) {
                            EList<DB2Package> packageList = schemaList.get(index).getPackages();
                            for (int packageIndex = 0; packageIndex < packageList.size(); packageIndex++) {
                                if (packageList.get(packageIndex).getName().equalsIgnoreCase(o.getName())) {
                                    packageInDatabase = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!skip && packageInDatabase) {
                        // add pkgschema and name property to result
                        PackageDBObject obj = new PackageDBObject(o.getSchema().getName(), o.getName());
                        result.add(obj);
                    }
                }
            }
        }
        return result;
    }

    private List<PKey> getRenamedObjFromChgCmdFile(ChangeList p_chgList) {
        ArrayList<PKey> pkeys = new ArrayList<PKey>();
        if (p_chgList == null) {
            return pkeys;
        }

        // iterate over list of changes
        for (Object obj : p_chgList) {
            // LPG rename commands contribute only table and index keys; strongly typed rename
            // commands contribute any non-null key.
            if (obj instanceof LuwLpgSQLChangeCommand
                    && ((LuwLpgSQLChangeCommand)obj).getType() == LuwRenameTableCommand.class) {
                PKey pkey = ((LuwLpgSQLChangeCommand)obj).pkey();
                if (pkey != null && (pkey instanceof SQLTablePKey ||
                        pkey instanceof SQLIndexPKey)) {
                    pkeys.add(pkey);
                }
            } else if (obj instanceof LuwRenameTableCommand) {
                PKey pkey = ((LuwRenameTableCommand)obj).pkey();
                if (pkey != null) {
                    pkeys.add(pkey);
                }
            }
        }
        return pkeys;
    }

    private List<PKey> getDroppedObjFromChgCmdFile(ChangeList p_chgList) {
        ArrayList<PKey> pkeys = new ArrayList<PKey>();
        if (p_chgList == null) {
            return pkeys;
        }

        // iterate over list of changes
        for (Object obj : p_chgList) {
            PKey pkey = null;
            // isAssignableFrom accepts LPG commands of any LUWSQLDropCommand subtype, not just
            // that exact class.
            if (obj instanceof LuwLpgSQLChangeCommand
                    && LUWSQLDropCommand.class.isAssignableFrom(((LuwLpgSQLChangeCommand)obj).getType())) {
                pkey = ((LuwLpgSQLChangeCommand)obj).pkey();
            } else if (obj instanceof LUWSQLDropCommand) {
                pkey = ((LUWSQLDropCommand)obj).pkey();
            }
            // Only these object kinds are treated as dropped dependencies for package impact;
            // drops of other kinds are ignored.
            if (pkey != null && (pkey instanceof SQLTablePKey ||
                    pkey instanceof SQLUserDefinedFunctionPKey ||
                    pkey instanceof SQLProcedurePKey ||
                    pkey instanceof SQLTriggerPKey ||
                    pkey instanceof DB2AliasPKey ||
                    pkey instanceof SQLViewPKey ||
                    pkey instanceof LUWMaterializedQueryTablePKey ||
                    pkey instanceof SQLIndexPKey ||
                    pkey instanceof SQLForeignKeyPKey ||
                    pkey instanceof SQLPrimaryKeyPKey ||
                    pkey instanceof SQLStructuredUserDefinedTypePKey ||
                    pkey instanceof SQLDistinctUserDefinedTypePKey)) {
                pkeys.add(pkey);
            }
        }
        return pkeys;
    }

    /**
     * This method collects the keys of created indexes, foreign keys, primary keys and unique constraints.
     * The tables containing them are used to find the packages that become obsolete
     * due to the addition of these objects.
     * 
     * @param p_chgList
     *            List of change commands
     * @return List of keys of the created objects
     */
    private List<PKey> getCreateObjFromChgCmdFile(ChangeList p_chgList) {
        ArrayList<PKey> pkeys = new ArrayList<PKey>();
        if (p_chgList == null) {
            return pkeys;
        }
        // iterate over list of changes
        for (Object obj : p_chgList) {
            PKey pkey = null;
            // Any LUWSQLCreateCommand subtype counts, but only index, foreign key, primary key and
            // unique constraint keys are kept.
            if (obj instanceof LuwLpgSQLChangeCommand
                    && LUWSQLCreateCommand.class.isAssignableFrom(((LuwLpgSQLChangeCommand)obj).getType())) {
                pkey = ((LuwLpgSQLChangeCommand)obj).pkey();
            } else if (obj instanceof LUWSQLCreateCommand) {
                pkey = ((LUWSQLCreateCommand)obj).pkey();
            }
            if (pkey != null && (pkey instanceof SQLIndexPKey ||
                    pkey instanceof SQLForeignKeyPKey ||
                    pkey instanceof SQLPrimaryKeyPKey ||
                    pkey instanceof SQLUniqueConstraintPKey)) {
                pkeys.add(pkey);
            }
        }
        return pkeys;
    }

    /**
     * This method is used to get the copyright.
     * 
     * @return String
     */

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
