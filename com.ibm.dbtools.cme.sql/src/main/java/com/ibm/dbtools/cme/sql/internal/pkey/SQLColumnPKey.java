package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Key for a column: a name under a parent table key, reached through the table's columns feature.
 */
public class SQLColumnPKey extends NamedSQLPkey {
    public static final EClass ECLASS= SQLTablesPackage.eINSTANCE.getColumn();

    /**
     * Builds the parent table key itself, creating intermediate PKeys. Prefer factory.
     */
    public SQLColumnPKey(String p_schema, String p_tableName, String p_name) {
        this(new SQLTablePKey(p_schema, p_tableName), p_name);
    }

    /**
     * Uses the table columns feature as the parent feature. Prefer factory.
     */
    public SQLColumnPKey(PKey p_parent, String p_name) {
        this(p_name, p_parent, SQLTablesPackage.eINSTANCE.getTable_Columns());
    }

    /**
     * Constructor
     * 
     * @param p_name
     * @param p_parent
     * @param p_parentFeature
     */
    public SQLColumnPKey(String p_name, PKey p_parent, EReference p_parentFeature) {
        super(p_name, p_parent, p_parentFeature, ECLASS);
        // The printed form is the parent's string, a dot, then the column name. The parent must be
        // a PKeyImpl or this cast fails.
        setString(((PKeyImpl) p_parent).getString() + "." + p_name); //$NON-NLS-1$
    }

    /**
     * @param p_node
     * @return the pkey for the column (null if the column is not contained in a table with a schema)
     */
    public static PKey factory(Column p_node) {
        // A column with no table, or a table with no schema, has no key, so callers must handle
        // null.
        if (p_node.getTable() != null && p_node.getTable().getSchema() != null) {
            // The parent key comes from the provider, so the table is keyed the same way as
            // anywhere else.
            return new SQLColumnPKey(CMESqlPlugin.getDefault().getCMEPKeyProvider().identify(p_node.getTable()), p_node.getName());
        } else {
            return null;
        }
    }

    protected PKey delegateToFactory(EObject p_obj) {
        return factory((Column) p_obj);
    }

    /**
     * Looks up the column by schema, table and column name.
     */
    public EObject find(Database p_root) {
        if (p_root instanceof Database) {
            Database db= p_root;
            // Walks database, then schema, then table, then column by name; any level that is not
            // found gives null.
            Schema schema= (Schema) findByNameHelper(db.getSchemas(), getSchema());
            if (schema != null) {
                Table table= (Table) findByNameHelper(schema.getTables(), getTableName());
                if (table != null) {
                    return (Column) find(table.getColumns());
                }
            }
        }
        return null;
    }

    /**
     * @return Database containing this column or null if it cannot be determined
     */
    public static Database getDatabase(Column p_col) {
        if (p_col == null) {
            return null;
        } else {
            return SQLTablePKey.getDatabase(p_col.getTable());
        }
    }

    /**
     * Get the table name
     * 
     * @return name
     */
    public String getTableName() {
    	// Assumes the parent key is a one part name key; any other parent type throws
    	// ClassCastException.
    	SQLOnePartNamePKey pkey = (SQLOnePartNamePKey) getParentPKey();
        return pkey.getName();
    }

    /**
     * Get the schema name for this column
     * 
     * @return schema name
     */
    public String getSchema() {
        // Assumes the parent key is a two part name key; any other parent type throws
        // ClassCastException.
        SQLTwoPartNamePKey pkey = (SQLTwoPartNamePKey) getParentPKey();
        return pkey.getSchema();
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
