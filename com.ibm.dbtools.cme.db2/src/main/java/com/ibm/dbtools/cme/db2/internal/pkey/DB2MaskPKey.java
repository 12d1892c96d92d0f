package com.ibm.dbtools.cme.db2.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Mask;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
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
 * <b>{@link PKey}</b> implementation for {@link DB2Mask}
 * 
 */
public class DB2MaskPKey extends NamedSQLPkey implements ChildOfSchema
{
    /**
     * The EClass associated with {@link DB2Mask}
     */
    private static final EClass ECLASS = DB2ModelPackage.eINSTANCE.getDB2Mask();

    /**
     * This is a static convenience method analogous to the method by the same
     * name on this interface. Conventional Factory usage would Use
     * <code>DB2MaskPKey.factory()</code>
     * 
     * @param dmsk
     *            {@link DB2Mask}
     * 
     * @return {@link NamedSQLPkey}
     */
    public static DB2MaskPKey factory(DB2Mask dmsk)
    {
        // The schema is checked here because its name is read directly below; the name-based
        // factory would not catch a null schema.
        if (dmsk == null || dmsk.getSchema() == null) return null;
        return factory(dmsk.getSchema().getName(), dmsk.getName());
    }

    /**
     * Conventional Factory method for persistent key (see <
     * {@link PKey#factory()} for implementor notes). This operates by
     * forwarding to any of the other static factory() methods on this class.
     * 
     * @param parent
     *            a null value makes this a root, others may need the parent as
     *            a part of the name value.
     * @param value
     *            array of the sufficient number to support parsing in the new
     *            {@link PKey}paths
     * @return the new <code>PKey</code>
     */
    public static DB2MaskPKey factory(PKey parent, String[] value)
    {
        // Exactly one value, the mask name, is expected; an empty or longer array yields null.
        if (value.length != 1) return null;
        return factory(parent, value[0]);
    }

    /**
     * Factory method for the {@link DB2Mask} key. Delegates to other static
     * factory methods, so it does not check for nulls.
     * 
     * @param schema
     *            schema name
     * @param name
     *            the {@link DB2Mask} name
     * @return the new <code>PKey</code>
     */
    public static DB2MaskPKey factory(String schema, String name)
    {
        // A null schema name is left to SQLSchemaPKey.factory, and a null parent it returns is
        // caught by the PKey overload.
        return factory(SQLSchemaPKey.factory(schema), name);
    }

    /**
     * Factory method for the persistent key. Delegates to the constructor.
     * 
     * @param parent
     * @param name
     * @return the new <code>PKey</code>
     */
    public static DB2MaskPKey factory(PKey parent, String name)
    {
        if (parent == null || name == null) return null;
        return new DB2MaskPKey(parent, name);
    }

    /**
     * Constructor. Delegates to the required superclass constructor.
     * 
     * @param parent
     * @param name
     */
    private DB2MaskPKey(PKey parent, String name)
    {
        super(parent, name, ECLASS);
    }

    /**
     * Returns the object type. Used for machinery to differentiate keys
     * represented as strings.
     * 
     * @return <code>String</code> with the object type (in this case,
     *         "DB2MASK")
     */
    protected String getObjectType()
    {
        return "DB2MASK"; //$NON-NLS-1$
    }

    /**
     * Finds {@link DB2Mask} based on this {@link PKey}
     * 
     * @param database
     *            to search
     * @return {@link DB2Mask}
     */
    public EObject find(Database database)
    {
        // The schema is looked up by name in the database rather than through the parent key's own
        // find().
        DB2Schema combSchema = findSchema(database);
        // A missing schema gives null instead of a NullPointerException on getMasks().
        return combSchema != null ? findByNameHelper(combSchema.getMasks(),
                getName()) : null;
    }

    /**
     * Finds {@link DB2Schema} based on this {@link PKey}.
     * 
     * @param database
     * 		  Database to search
     * @return {@link DB2Schema}
     */
    private DB2Schema findSchema(Database database)
    {
        // The cast assumes every schema with this name is a DB2Schema; a plain Schema here would
        // throw ClassCastException.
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
