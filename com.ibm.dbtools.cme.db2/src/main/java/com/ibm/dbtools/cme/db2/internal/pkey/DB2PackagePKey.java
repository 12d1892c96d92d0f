package com.ibm.dbtools.cme.db2.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import com.ibm.dbtools.cme.db2.Copyright;
import com.ibm.dbtools.sql.internal.pkey.SQLAbstractRoutinePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <b>{@link PKey}</b> implementation for {@link DB2Package}.
 * 
 */
public class DB2PackagePKey extends SQLAbstractRoutinePKey implements
        ChildOfSchema
{
    /**
     * The EClass associated with {@link DB2Package}
     * 
     */
    private static final EClass ECLASS = DB2ModelPackage.eINSTANCE.getDB2Package();

    /**
     * This is a static convenience method analogous to the method by the same
     * name on this interface. Conventional Factory usage would Use
     * <code>DB2PackagePKey.factory()</code>.
     * 
     * @param pkg the {@link DB2Package} the PKey is derived from.
     * @return the new <code>PKey</code>.
     */
    public static DB2PackagePKey factory(DB2Package pkg)
    {
        // The version may be null; the three-argument PKey factory then builds an unversioned key.
        if (pkg == null) return null;
        return factory(SQLSchemaPKey.factory(pkg.getSchema()),
                pkg.getName(), pkg.getVersion());
    }

    /**
     * Conventional Factory method for persistent key (see <
     * {@link PKey#factory()} for implementor notes). This operates by
     * forwarding to any of the other static factory() methods on this class.
     * 
     * @param schema a parent PKey.
     * @param value array of the sufficient number to support parsing in the new
     *            PKeypaths.
     * @return <code>PKey</code> the new <code>PKey</code>.
     */
    public static DB2PackagePKey factory(PKey schema, String[] value)
    {
        // The first value is the name and an optional second is the version; any values after the
        // second are ignored.
        String name;
        // An empty array gives null, so value[0] is never read out of range.
        if (value.length < 1) return null;
        name = value[0];
        if (value.length > 1) return factory(schema, name, value[1]);
        return factory(schema, name);
    }

    /**
     * Factory method for the {@link DB2Package} key. Delegates to other static
     * factory methods, so it does not check for nulls.
     * 
     * @param schema name
     * @param name the {@link DB2Package} name.
     * @return <code>PKey</code> the new <code>PKey</code>.
     */
    public static DB2PackagePKey factory(String schema, String name)
    {
        return factory(SQLSchemaPKey.factory(schema), name);
    }

    /**
     * Factory method for the persistent key. Delegates to other static factory
     * methods, so it does not check for nulls
     * 
     * @param schema the schema name.
     * @param name the package's name.
     * @param version the package's version.
     * @return <code>PKey</code> the new <code>PKey</code>.
     */
    public static DB2PackagePKey factory(String schema, String name,
            String version)
    {
        return factory(SQLSchemaPKey.factory(schema), name, version);
    }

    /**
     * Factory method for a package key without a version.
     * 
     * @param schema a parent PKey.
     * @param name the package's name.
     * @return <code>PKey</code> the new <code>PKey</code>, or null if an
     *         argument is null.
     */
    public static DB2PackagePKey factory(PKey schema, String name)
    {
        // An unversioned key carries an empty versions array rather than null, so the superclass
        // always gets an array.
        String[] versions = new String[] {};
        if (schema == null || name == null) return null;
        return new DB2PackagePKey(schema, name, versions);
    }

    /**
     * For example, ("S1" key, "PKG", "V2") gives versions {"V2"}, while a null version gives
     * versions {}.
     */
    public static DB2PackagePKey factory(PKey schema, String name, String version)
    {
        // A null version defers to the unversioned factory instead of storing a null element in
        // the array.
        if (version == null) return factory(schema, name);
        String[] versions = new String[] { version };
        if (schema == null || name == null) return null;
        return new DB2PackagePKey(schema, name, versions);
    }

    private DB2PackagePKey(PKey schema, String name, String[] versions)
    {
        super(schema, name, versions, ECLASS);
    }

    protected String getObjectType()
    {
        return "DB2PKG"; //$NON-NLS-1$
    }

    public EObject find(Database database)
    {
        Schema schema = (Schema) getParentPKey().find(database);
        if (!(schema instanceof DB2Schema))
            return null;
        // Matching within the package list is done by the superclass, which also takes the
        // versions into account.
        return find(((DB2Schema) schema).getPackages());
    }

    /**
     * Returns the <code>String</code> containing copyright info.
     **/
    public static String copyright()
    {
        return Copyright.IBM_COPYRIGHT;
    }
    
}
