/*
 * Keys a table Column by its name under its table's key. The factories reject a null parent or
 * name, and the object factory keys the column's table through the shared provider. Lookup does
 * not resolve the parent key itself; it walks the database by name instead: schema, then table,
 * then column.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLColumnPKey extends NamedSQLPkey implements ChildOfOther {
    public static SQLColumnPKey factory(Column column) { 
        // Uses the column's own table reference rather than a generic container lookup to find the
        // parent key.
        return column != null ? factory(pkp.identify(column.getTable()), column.getName()) : null;
    }
    public static SQLColumnPKey factory(PKey parentKey, String[] attributes) { 
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
    }
    public static SQLColumnPKey factory(String schemaName, String tableName, String name) {
        return factory(SQLTablePKey.factory(schemaName, tableName), name);
    }
    public static SQLColumnPKey factory(PKey parentKey, String name) {
        return parentKey != null && name != null ? new SQLColumnPKey(parentKey, name) : null;
    }
    private static final EClass ECLASS = SQLTablesPackage.eINSTANCE.getColumn();

    private SQLColumnPKey(PKey parentKey, String name) {
        super(parentKey, name, ECLASS);
    }

    @Override
    protected String getObjectType() { return "C"; } //$NON-NLS-1$
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public EObject find(Database database) {
        if (database == null) return null;
        List<SQLObject> schemas = database.getSchemas();
        // Each step returns null as soon as a name finds nothing, so a missing schema or table
        // gives null rather than an exception.
        Schema schema = (Schema) findByNameHelper(schemas, getSchemaName());
        if (schema == null)	return null;
        List<SQLObject> tables = schema.getTables();
        Table table = (Table) findByNameHelper(tables, getTableName());
        return table != null ? find(table.getColumns()) : null;
    }

    /**
     * The private constructor is reached only through the factories, which reject a null parent,
     * so a parent key is always present here.
     */
    public String getTableName() { return getParentPKey().getName(); }
    
    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$
}
