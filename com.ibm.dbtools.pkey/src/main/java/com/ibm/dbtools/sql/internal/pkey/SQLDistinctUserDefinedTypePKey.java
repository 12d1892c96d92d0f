/*
 * Builds keys for distinct user-defined types, which are named objects that sit under a schema and
 * carry the type code "DUDT". Each key pairs a schema key with the type name. Every public factory
 * ends in factory(PKey, String), which returns null when either part is missing. Callers must
 * therefore check for null instead of expecting an exception.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;

public class SQLDistinctUserDefinedTypePKey extends NamedSQLPkey implements ChildOfSchema 
  {
	private static final EClass ECLASS = org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType();

	public static SQLDistinctUserDefinedTypePKey factory(DistinctUserDefinedType dudt)
	  {
		// A null type gives null, and so does a type with no schema (next check), so no key is
		// ever built with a missing parent.
		if (dudt == null)
		  {
			return null;
		  }
		Schema schema = dudt.getSchema();
		if (schema == null)
		  {
			return null;
		  }
		return factory(schema.getName(), dudt.getName());
	  }

	public static SQLDistinctUserDefinedTypePKey factory(PKey parentKey, String[] attributes)
	  {
		// Form used to rebuild a key from stored parts: exactly one attribute, the type name. Any
		// other count yields null, while a null array would throw.
		return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
	  }

	public static SQLDistinctUserDefinedTypePKey factory(String schemaName, String name)
	  {
		// Both names are checked before SQLSchemaPKey.factory runs, so no schema key is made for
		// input that will be rejected.
		if (schemaName == null || name == null)
		  {
			return null;
		  }
		return factory(SQLSchemaPKey.factory(schemaName), name);
	  }

	public static SQLDistinctUserDefinedTypePKey factory(PKey parentKey, String name)
	  {
		return parentKey == null || name == null ? null : new SQLDistinctUserDefinedTypePKey(parentKey, name);
	  }

    /**
     * @deprecated use {@link #factory(String, String)}
     */
    @Deprecated
    public SQLDistinctUserDefinedTypePKey(String schemaName, String name)
      {
        // Unlike the factories, this constructor does no null checks of its own.
        this(SQLSchemaPKey.factory(schemaName), name);
      }

    private SQLDistinctUserDefinedTypePKey(PKey parentKey, String name)
      {
        super(parentKey, name, ECLASS);
      }

    protected String getObjectType()
      {
        return "DUDT";
      }
  public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
  }
