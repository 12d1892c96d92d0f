package com.ibm.db.parsers.db2.luw;

import org.eclipse.core.runtime.Preferences;

/**
 * Stand-in for the DB2 LUW DDL parser plug-in (not served): holds the parser settings the program
 * reads and writes (statement terminator, error limits, default buffer pool, partition group and
 * table spaces, the DB2 product and version the parser assumes). The settings live in one
 * Preferences store filled with DB2's defaults; nothing is persisted.
 */
public class DB2DDLParserPlugin {

    public static final int DEFAULT_PARSER_MAX_ERROR = 100;

    private static final Preferences PREFERENCES = new Preferences();
    static {
        PREFERENCES.setDefault("parser.termination.char", ";"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.max.error", DEFAULT_PARSER_MAX_ERROR); //$NON-NLS-1$
        PREFERENCES.setDefault("parser.max.diagnosis.time", 10000L); //$NON-NLS-1$
        PREFERENCES.setDefault("parser.ignore.error.on.re", "FALSE"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.ignore.error.apply.ddl.to.model", "FALSE"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.default.partition.group", "IBMDEFAULTGROUP"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.default.temp.partition.group", "IBMTEMPGROUP"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.default.buffer.pool", "IBMDEFAULTBP"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.default.table.space", "USERSPACE1"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.default.temp.table.space", "TEMPSPACE1"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.default.sys.table.space", "SYSCATSPACE"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.use.cascade.dml.parsing.technology", true); //$NON-NLS-1$
        PREFERENCES.setDefault("parser.database.product", "DB2 UDB"); //$NON-NLS-1$ //$NON-NLS-2$
        PREFERENCES.setDefault("parser.database.version", "V9.7"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static DB2DDLParserPlugin plugin;

    public static synchronized DB2DDLParserPlugin getDefault() {
        if (plugin == null) {
            plugin = new DB2DDLParserPlugin();
        }
        return plugin;
    }

    public Preferences getPluginPreferences() {
        return PREFERENCES;
    }

    public void savePluginPreferences() {
        // settings are kept for the session only
    }

    public char getDefaultScriptTerminator() {
        String term = PREFERENCES.getString("parser.termination.char"); //$NON-NLS-1$
        return term.length() > 0 ? term.charAt(0) : ';';
    }

    public int getDefaultParserMaxError() {
        return PREFERENCES.getInt("parser.max.error"); //$NON-NLS-1$
    }

    public long getDefaultParserMaxDiagnosisTime() {
        return PREFERENCES.getLong("parser.max.diagnosis.time"); //$NON-NLS-1$
    }

    public String getDefaultIgnoreErrorOnRE() {
        return PREFERENCES.getString("parser.ignore.error.on.re"); //$NON-NLS-1$
    }

    public String getDefaultIgnoreErrorOnApplyDDL() {
        return PREFERENCES.getString("parser.ignore.error.apply.ddl.to.model"); //$NON-NLS-1$
    }

    public String getDefaultPartitionGroup() {
        return PREFERENCES.getString("parser.default.partition.group"); //$NON-NLS-1$
    }

    public String getTempPartitionGroup() {
        return PREFERENCES.getString("parser.default.temp.partition.group"); //$NON-NLS-1$
    }

    public String getDefaultBufferPool() {
        return PREFERENCES.getString("parser.default.buffer.pool"); //$NON-NLS-1$
    }

    public String getDefaultTableSpace() {
        return PREFERENCES.getString("parser.default.table.space"); //$NON-NLS-1$
    }

    public boolean getUseCascadeDMLParsingCapability() {
        return PREFERENCES.getBoolean("parser.use.cascade.dml.parsing.technology"); //$NON-NLS-1$
    }

    public String getDatabaseProduct() {
        return PREFERENCES.getString("parser.database.product"); //$NON-NLS-1$
    }

    public String getDatabaseVersion() {
        return PREFERENCES.getString("parser.database.version"); //$NON-NLS-1$
    }
}
