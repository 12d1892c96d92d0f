package com.ibm.dbtools.cme.db2.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Permission;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import com.ibm.dbtools.cme.db2.Copyright;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <b>{@link PKey}</b> implementation for {@link DB2Permission}.
 * 
 */
public class DB2PermissionPKey extends NamedSQLPkey implements ChildOfSchema
{
    /**
     * The EClass associated with {@link DB2Permission}
     */
    private static final EClass ECLASS = DB2ModelPackage.eINSTANCE.getDB2Permission();

    /**
     * This is a static convenience method analogous to the method by the same
     * name on this interface. Conventional Factory usage would Use
     * <code>DB2PermissionPKey.factory()</code>
     * 
     * @param dprm {@link DB2Permission} the permission the PKey is derived.
     * @return <code>PKey</code> the new <code>PKey</code>.
     */
    public static DB2PermissionPKey factory(DB2Permission dprm)
    {
        // The schema is checked first because its name is read directly below.
        if (dprm == null || dprm.getSchema() == null) return null;
        return factory(dprm.getSchema().getName(), dprm.getName());
    }

    /**
     * Conventional Factory method for persistent key (see <
     * {@link PKey#factory()} for implementor notes). This operates by
     * forwarding to any of the other static factory() methods on this class.
     * 
     * @param parent a null value makes this a root, others may need the parent
     *            as a part of the name value. A parent {@link PKey}.
     * @param value array of the sufficient number to support parsing in the new
     *            PKeypaths.
     * @return <code>PKey</code> the new <code>PKey</code>.
     */
    public static DB2PermissionPKey factory(PKey parent, String[] value)
    {
        // Exactly one value, the permission name, is accepted.
        if (value.length != 1) return null;
        return factory(parent, value[0]);
    }

    /**
     * Factory method for the {@link DB2Permission} key. Delegates to other
     * static factory methods, so it does not check for nulls.
     * 
     * @param schema name.
     * @param name {@link DB2Permission} name.
     * @return <code>PKey</code> the new key.
     */
    public static DB2PermissionPKey factory(String schema, String name)
    {
        // A null schema name yields a null parent, and the PKey overload then returns null.
        return factory(SQLSchemaPKey.factory(schema), name);
    }

    /**
     * Factory method for the persistent key. Delegates to the constructor.
     * 
     * @param parent the parent <code>PKey</code>.
     * @param name the permission's name.
     * @return <code>PKey</code> the new key.
     */
    public static DB2PermissionPKey factory(PKey parent, String name)
    {
        // Both the parent key and the name are required; either one missing gives null.
        if (parent == null || name == null) return null;
        return new DB2PermissionPKey(parent, name);
    }

    /**
     * Constructor.
     * 
     * @param parent the parent <code>PKey</code>.
     * @param name the permission's name.
     */
    private DB2PermissionPKey(PKey parent, String name)
    {
        super(parent, name, ECLASS);
    }

    /**
     * Returns the object type. Used for machinery to differentiate keys
     * represented as strings.
     * 
     * @return <code>String</code>
     */
    protected String getObjectType()
    {
        return "DB2PERM"; //$NON-NLS-1$
    }

    /**
     * Finds {@link DB2Permission} based on this {@link PKey}.
     * 
     * @param database the <code>Database</code>.
     * @return found using name.
     */
    public EObject find(Database database)
    {
        // The schema is resolved by name in the database, not through the parent key.
        DB2Schema combSchema = findSchema(database);
        // A missing schema gives null instead of a NullPointerException on getPermissions().
        return combSchema != null ? findByNameHelper(combSchema
                .getPermissions(), getName()) : null;
    }

    /**
     * Finds {@link DB2Schema} based on this {@link PKey}. {@link DB2Permission}
     * uses DB2Schema as its parent type
     * 
     * @param database
     */
    private DB2Schema findSchema(Database database)
    {
        // The cast assumes the matched schema is a DB2Schema; a non-DB2 schema with this name
        // would throw ClassCastException.
        return database != null ? (DB2Schema)findByNameHelper(database
                .getSchemas(), getSchemaName()) : null;
     }

    /**
     * Returns the <code>String</code> containing copyright info.
     */
    public static String copyright()
    {
      return Copyright.IBM_COPYRIGHT;
    }
 }
