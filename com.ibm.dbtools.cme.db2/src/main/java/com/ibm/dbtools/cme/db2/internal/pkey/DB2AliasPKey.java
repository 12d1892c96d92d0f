/*
 * Builds and resolves persistent keys for DB2 aliases, each identified by a parent schema key plus
 * an alias name. Every factory overload ends in factory(PKey, String), which returns null when the
 * parent or the name is null. find resolves the parent schema in a Database, looks the name up
 * among that schema's tables, and keeps the match only if it is a DB2Alias.
 */
package com.ibm.dbtools.cme.db2.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import com.ibm.dbtools.cme.db2.Copyright;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTwoPartNamePKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class DB2AliasPKey extends NamedSQLPkey implements ChildOfSchema, SQLTwoPartNamePKey
{

    public static final EClass ECLASS = DB2ModelPackage.eINSTANCE.getDB2Alias();

    public static DB2AliasPKey factory(DB2Alias object)
    {
        // An alias with no schema yields no key, so the schema key is never built from a null
        // schema.
        if (object == null || object.getSchema() == null)
            return null;
        return factory(SQLSchemaPKey.factory(object.getSchema()), object
                .getName());
    }

    public static DB2AliasPKey factory(PKey parent, String[] values)
    {
        // Only a one-element array holding the alias name is accepted; for example {"A", "B"}
        // gives null.
        if (values.length != 1)
            return null;
        return factory(parent, values[0]);
    }

    public static DB2AliasPKey factory(String schema, String name)
    {
        if (schema == null || name == null)
            return null;
        return factory(SQLSchemaPKey.factory(schema), name);
    }

    public static DB2AliasPKey factory(PKey parent, String name)
    {
        if (parent == null || name == null)
            return null;
        return new DB2AliasPKey(parent, name);
    }

    private DB2AliasPKey(PKey parent, String name)
    {
        super(parent, name, ECLASS);
    }

    /**
     * desiredClass is ignored; the key always uses ECLASS.
     */
    @Deprecated
    public DB2AliasPKey(String schema, String name, EClass desiredClass)
    {
        this(SQLSchemaPKey.factory(schema), name);
    }

    @Deprecated
    public DB2AliasPKey(String schema, String name)
    {
        this(SQLSchemaPKey.factory(schema), name);
    }

    protected String getObjectType()
    {
        return "DB2ALIAS"; //$NON-NLS-1$
    }

    public EObject find(Database database)
    {
        Schema schema = (Schema) getParentPKey().find(database);
        if (schema == null) return null;
        // Aliases are looked up in the schema's table list, so a same-named plain table can match
        // here and is rejected below.
        Table table = (Table) findByNameHelper(schema.getTables(), getName());
        if (table == null)
            return table;
        if (table instanceof DB2Alias)
            return table;
        return null;
    }
    
    /**
     * Returns the <code>String</code> containing copyright info.
     **/
    public static String copyright()
    {
      return Copyright.IBM_COPYRIGHT;
    }

}
