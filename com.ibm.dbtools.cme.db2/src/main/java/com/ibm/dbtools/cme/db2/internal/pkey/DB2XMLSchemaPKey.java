package com.ibm.dbtools.cme.db2.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2XMLSchema;
import com.ibm.dbtools.cme.db2.Copyright;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for an XML schema registered in a DB2 schema's XSR object list.
 */
public class DB2XMLSchemaPKey extends NamedSQLPkey implements ChildOfSchema
{
    /**
     * The EClass associated with {@link DB2XMLSchema}
     */
    private static final EClass ECLASS = DB2ModelPackage.eINSTANCE.getDB2XMLSchema();

    /**
     * This is a static convenience method analogous to the method by the same
     * name on this interface. Conventional Factory usage would Use
     * <code>DB2XMLSchemaPKey.factory()</code>
     * 
     *  @param dxms
     *            {@link DB2XMLSchema} the XML Schema Object.
     * @return <code>PKey</code> the new DB2XMLSchemaPKey.
     */
    public static DB2XMLSchemaPKey factory(DB2XMLSchema dxms)
    {
        // A null schema is not caught here; it is left to SQLSchemaPKey.factory and the
        // null-parent check further down.
        if (dxms == null) return null;
        return factory(SQLSchemaPKey.factory(dxms.getSchema()), dxms.getName());
    }

    /**
     * Conventional Factory method for persistent key (see <
     * {@link PKey#factory()} for implementor notes). This operates by
     * forwarding to any of the other static factory() methods on this class.
     * 
     *  @param parent a null value makes this a root, others may need the parent
     *            as a part of the name value.
     * @param value array of the sufficient number to support parsing in the new
     *            PKeypaths.
     * @return <code>PKey</code> with the new PKey.
     */
    public static DB2XMLSchemaPKey factory(PKey parent, String[] value)
    {
        // Exactly one path segment, the XML schema name, is accepted.
        if (value.length != 1) return null;
        return factory(parent, value[0]);
    }

    /**
     * Factory method for the {@link DB2XMLSchema} key. Delegates to other
     * static factory methods, so it does not check for nulls.
     * 
     * @param schema name.
     * @param name {@link DB2XMLSchema} name.
     * @return <code>PKey</code> with the new PKey.
     */
    public static DB2XMLSchemaPKey factory(String schema, String name)
    {
        // No null check here; nulls reach the PKey overload, which returns null.
        return factory(SQLSchemaPKey.factory(schema), name);
    }

    /**
     * Factory method for the persistent key. Delegates to the constructor.
     * 
     * @param parent a parent <code>PKey</code>
     * @param name the XML schema's name.
     * @return <code>PKey</code> with the new PKey.
     */
    public static DB2XMLSchemaPKey factory(PKey parent, String name)
    {
        if (parent == null || name == null) return null;
        return new DB2XMLSchemaPKey(parent, name);
    }

    /**
     * Constructor.
     * 
     * @param schema the parent <code>PKey</code>.
     * @param name the XML schema's name.
     */
    private DB2XMLSchemaPKey(PKey schema, String name)
    {
        super(schema, name, ECLASS);
    }
    
    /**
     * Constructor.
     * 
     * @param schema the parent schema.
     * @param name the XML schema's name.
     */
    private DB2XMLSchemaPKey(String schema, String name)
    {
        // This constructor is private and the factories never call it; it skips the null checks
        // they make.
        this(SQLSchemaPKey.factory(schema), name);
    }    
    

    /**
     * Returns the object type. Used for machinery to differentiate keys
     * represented as strings.
     * 
     * @return <code>String</code> with type "DB2XS".
     */
    protected String getObjectType()
    {
        // This literal is not marked //$NON-NLS-1$, unlike the type names in the other keys.
        return "DB2XS";
    }

    /**
     * Finds {@link DB2XMLSchema} based on this {@link PKey}.
     * 
     * @param database The <code>Database</code>.
     * @return The underlying <code>DB2XMLSchema</code> object.
     */
    public EObject find(Database database)
    {
        Schema schema = (Schema) getParentPKey().find(database);
        // A null or non-DB2 parent schema yields null, since only a DB2Schema has XSR objects.
        if (schema instanceof DB2Schema)
        {
            // Searches every XSR object by name, not only XML schemas.
            return findByNameHelper(((DB2Schema) schema).getXsrObjects(), getName());
        }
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
