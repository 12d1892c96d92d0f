/*
 * Identifies a sequence by the key of its schema plus the sequence name, and resolves that key
 * back to a Sequence in a Database. Every factory funnels into factory(PKey, String), which
 * returns null rather than a key when the schema key or the name is null. The overloads taking a
 * model object or strings first turn the schema into a SQLSchemaPKey. find resolves the parent
 * schema first and then searches its sequences by name.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLSequencePKey 
extends NamedSQLPkey 
implements ChildOfSchema, SQLTwoPartNamePKey
{
    private static final EClass ECLASS = SQLSchemaPackage.eINSTANCE.getSequence();

    /**
     * A sequence with no schema yields null, since there is no parent key to build.
     */
    public static SQLSequencePKey factory(Sequence seq) {
        return seq != null && seq.getSchema() != null ? 
        		factory(SQLSchemaPKey.factory(seq.getSchema()), seq.getName()) : null;
    }

    /**
     * Accepts exactly one attribute, the sequence name; any other count, such as two entries,
     * yields null.
     */
    public static SQLSequencePKey factory(PKey schemaKey, String[] attributes) {
        return attributes.length == 1 ? factory(schemaKey, attributes[0]) : null;
    }

	public static SQLSequencePKey factory(String schema, String seq) {
    	return schema != null && seq != null ?
    			factory(SQLSchemaPKey.factory(schema),seq) : null;
    }

    public static SQLSequencePKey factory(PKey schemaKey, String seq) {
        return schemaKey != null && seq != null ? new SQLSequencePKey(schemaKey, seq) : null;
    }

    private SQLSequencePKey(PKey schemaKey, String seq) {
        super(schemaKey, seq, ECLASS);
    }

    @Deprecated
    public SQLSequencePKey(String schema, String seq) {
    	this(SQLSchemaPKey.factory(schema),seq);
    }

    protected String getObjectType() {
        return "SEQ";  //$NON-NLS-1$
    }

    /**
     * Returns null when the parent key finds no schema in db; the name match itself is done by
     * findByNameHelper over the schema's sequences.
     */
    public EObject find(Database db) {
        Schema schema = (Schema) getParentPKey().find(db);
        return (schema != null ? findByNameHelper(schema.getSequences(), getName()) : null);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }
}
