package com.ibm.dbtools.cme.db2.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import com.ibm.dbtools.cme.db2.Copyright;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class DB2MultidimensionalIndexPKey extends NamedSQLPkey implements
        ChildOfSchema
{
    /**
     * The EClass associated with {@link DB2MultidimensionalIndex}
     * 
     */
    private static final EClass ECLASS = DB2ModelPackage.eINSTANCE
            .getDB2MultidimensionalIndex();

    /**
     * This is a static convenience method analogous to the method by the same
     * name on this interface. Conventional Factory usage would Use
     * <code>DB2MultidimensionalIndexPKey.factory()</code>
     * 
     * @param mdindex {@link DB2MultidimensionalIndex} the MD index
     * @return the new PKey
     */
    public static DB2MultidimensionalIndexPKey factory(
            DB2MultidimensionalIndex mdindex)
    {
        // The index's schema is not checked here; a null schema is left to SQLSchemaPKey.factory
        // and the null-parent check further down.
        if (mdindex == null) return null;
        return factory(SQLSchemaPKey.factory(mdindex.getSchema()), mdindex
                .getName());
    }

    /**
     * Conventional Factory method for persistent key (see <
     * {@link PKey#factory()} for implementor notes). This operates by
     * forwarding to any of the other static factory() methods on this class.
     * 
     * @param parent a null value makes this a root, others may need the parent
     *            as a part of the name value.
     * @param value array of the sufficient number to support parsing in the new
     *            PKeypaths
     * @return <code>PKey</code> the new PKey.
     */
    public static DB2MultidimensionalIndexPKey factory(PKey parent,
            String[] value)
    {
        // Exactly one path segment, the index name, is accepted.
        if (value.length != 1) return null;
        return factory(parent, value[0]);
    }

    /**
     * Factory method for the {@link DB2MultidimensionalIndexPKey}.
     * Delegates to other static factory methods, so it does not check for
     * nulls.
     * 
     * @param schema the schema name
     * @param name the MD index name
     * @return <code>PKey</code> the new PKey.
     */
    public static DB2MultidimensionalIndexPKey factory(String schema,
            String name)
    {
        // No null check here; nulls fall through to the PKey overload, which returns null.
        return factory(SQLSchemaPKey.factory(schema), name);
    }

    /**
     * Factory method for the persistent key. Delegates to the constructor.
     * @param schema a parent SQLPkey.
     * @param name the MD index name.
     * @return <code>PKey</code> the new PKey.
     */
    public static DB2MultidimensionalIndexPKey factory(PKey schema, String name)
    {
        // The parameter named schema is the parent key, not a schema name.
        if (schema == null || name == null) return null;
        return new DB2MultidimensionalIndexPKey(schema, name);
    }

    /**
     * Constructor. Delegates to the required superclass constructor.
     * @param parent a parent SQLPKey.
     * @param name the MD index name.
     */
    private DB2MultidimensionalIndexPKey(PKey parent, String name)
    {
        super(parent, name, ECLASS);
    }

    /**
     * Returns the object type. Used for machinery to differentiate keys
     * represented as strings.
     * @return <code>String</code> with the object type (in this case,
     *         "DB2MDIDX").
     */
    protected String getObjectType()
    {
        return "DB2MDIDX"; //$NON-NLS-1$
    }

    /**
     * Finds {@link DB2MultidimensionalIndex} based on this {@link PKey}
     * @param database
     */
    public EObject find(Database database)
    {
        // The parent key resolves the schema, so this works for any parent that finds a Schema.
        Schema schema = (Schema) getParentPKey().find(database);
        // Only a DB2Schema carries an index list; a null or non-DB2 schema yields null through
        // this same test.
        if (!(schema instanceof DB2Schema)) return null;
        // Searches all of the schema's indices by name, so a regular index with the same name
        // would also match.
        return findByNameHelper(((DB2Schema) schema).getIndices(),
                getName());
    }
    
    /**
     * Returns the <code>String</code> containing copyright info.
     */
    public static String copyright()
    {
        return Copyright.IBM_COPYRIGHT;
    }
}
