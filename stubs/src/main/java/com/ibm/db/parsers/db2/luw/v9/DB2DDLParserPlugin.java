package com.ibm.db.parsers.db2.luw.v9;

/**
 * Stand-in for the V9 DB2 LUW DDL parser plug-in (not served): the same settings as the
 * com.ibm.db.parsers.db2.luw stand-in, which it shares.
 */
public class DB2DDLParserPlugin extends com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin {

    private static DB2DDLParserPlugin plugin;

    public static synchronized DB2DDLParserPlugin getDefault() {
        if (plugin == null) {
            plugin = new DB2DDLParserPlugin();
        }
        return plugin;
    }
}
