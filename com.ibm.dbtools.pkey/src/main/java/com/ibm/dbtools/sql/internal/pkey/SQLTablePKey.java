/*
 * Identifies a table by schema and table name, and finds it again in a Database. Factories taking
 * a Table, two strings or a string array all end in factory(PKey, String), which gives null when
 * the parent key or table name is null. find looks the schema up by name among the database's
 * schemas, not through the parent key, and then looks the table up by name in that schema.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLTablePKey 
    extends NamedSQLPkey 
    implements ChildOfSchema, SQLTwoPartNamePKey
{

    private static final EClass ECLASS = SQLTablesPackage.eINSTANCE.getTable();

    public static SQLTablePKey factory(Table table) {
        // A table without a schema gives null.
        return table != null && table.getSchema() != null ?
        		factory(table.getSchema().getName(), table.getName()) : null;
    }

    public static SQLTablePKey factory(PKey parentKey, String[] attributes) {
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
    }

    /**
     * The schema name becomes a SQLSchemaPKey first; a null table name then yields null from the
     * two-key overload.
     */
    public static SQLTablePKey factory(String schemaName, String tableName) {
        return factory(SQLSchemaPKey.factory(schemaName), tableName);
    }

    public static SQLTablePKey factory(PKey parentKey, String tableName) {
        return parentKey != null && tableName != null ? new SQLTablePKey(parentKey, tableName) : null;
    }

    @Deprecated
    public SQLTablePKey(String schemaName, String tableName) {
        this(SQLSchemaPKey.factory(schemaName), tableName);
    }

    private SQLTablePKey(PKey parentKey, String tableName) {
        super(parentKey, tableName, ECLASS);
    }

    protected String getObjectType() {
        return "T";  //$NON-NLS-1$
    }

    /**
     * For example, a key for schema S and table T finds schema S in db, then T among its tables; a
     * missing schema or table gives null.
     */
    public EObject find(Database db) {
        Schema schema = findSchema(db);
        return (schema != null ? findByNameHelper(schema.getTables(), getName()) : null);
    }

    /**
     * Matches on getSchemaName, so the search depends on the schema name alone; a null database
     * gives null.
     */
    private Schema findSchema(Database database) 
    {
        return (Schema)(database != null ? findByNameHelper(database.getSchemas(), getSchemaName()) : null);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }

}
