/*
 * Identifies a structured user-defined type by its schema key and type name, and records the
 * schema's user-defined-types reference as the feature the type hangs from. The model-object
 * factory reads the schema name and goes through the string overload, which wraps that name in a
 * SQLSchemaPKey. All paths end in factory(PKey, String), which returns null when either part is
 * null. Lookup and matching are inherited from NamedSQLPkey.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class SQLStructuredUserDefinedTypePKey 
    extends NamedSQLPkey 
    implements ChildOfSchema 
{
    /**
     * Containment reference from Schema to its user-defined types, handed to the superclass as the
     * parent feature of every key built here.
     */
    private static final EReference FEATURE = SQLSchemaPackage.eINSTANCE.getSchema_UserDefinedTypes();
    private static final EClass ECLASS = SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType();

    public static SQLStructuredUserDefinedTypePKey factory(StructuredUserDefinedType udt) {
    	// A null type, or one with no schema, gives null.
    	if ( udt == null ) return null;
        return udt.getSchema() != null ? factory(udt.getSchema().getName(), udt.getName()) : null;
    }

    /**
     * Only a single attribute, the type name, is accepted; other lengths give null.
     */
    public static SQLStructuredUserDefinedTypePKey factory(PKey schemaKey, String[] attributes) {
        return attributes.length == 1 ? factory(schemaKey, attributes[0]) : null;
    }

    public static SQLStructuredUserDefinedTypePKey factory(String schema, String type) {
        return schema != null && type != null ? factory(SQLSchemaPKey.factory(schema), type) : null;
    }

    public static SQLStructuredUserDefinedTypePKey factory(PKey schemaKey, String type) {
        return schemaKey != null && type != null ? new SQLStructuredUserDefinedTypePKey(schemaKey, FEATURE, type) : null;
    }

    @Deprecated
    public SQLStructuredUserDefinedTypePKey(String schema, String type) {
    	this(SQLSchemaPKey.factory(schema), FEATURE, type);
    }

    private SQLStructuredUserDefinedTypePKey(PKey schema, EReference parentFeature, String type) 
    {
        super(schema, type, parentFeature, ECLASS);
    }

    protected String getObjectType()
    {
        return "SUDT";  //$NON-NLS-1$
    }

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }
}
