/*
 * Builds and resolves keys that name a user-defined function by schema key, function name and
 * parameter type strings. Most factories lead to the schema-key factory, which returns null rather
 * than a partial key. Resolving first finds the schema through the parent key, then searches that
 * schema's functions.
 */
package com.ibm.dbtools.sql.internal.pkey;

import static java.util.Arrays.copyOfRange;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

@SuppressWarnings("serial")
public class SQLUserDefinedFunctionPKey extends SQLRoutinePKey
{
  /**
   * One Function EClass is shared by every instance and passed to the superclass as the key's
   * type.
   */
  private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getFunction();

  // Factory operations
  
  public static SQLUserDefinedFunctionPKey factory(UserDefinedFunction udf)
  {
    // A null function gives null. Otherwise the key is built from the function's schema, its name
    // and its parameter types.
    return udf != null ? factory(SQLSchemaPKey.factory(udf.getSchema()), udf.getName(), getParameterTypes(udf)) : null;
  }
  
  public static SQLUserDefinedFunctionPKey factory(PKey schemaPkey, String[] attr)
  { if (attr.length < 1) return null;
    String name = attr[0];
    // The first attribute is the name and the rest are argument types. For example,
    // {"F","INTEGER","VARCHAR"} gives name F with args {"INTEGER","VARCHAR"}, while {"F"} gives
    // the empty NO_ATTRIBUTES array.
    String[] args = attr.length > 1 ? copyOfRange(attr, 1, attr.length) : NO_ATTRIBUTES;
    return attr.length >= 1 ? factory(schemaPkey, name, args) : null;
  }

  public static SQLUserDefinedFunctionPKey factory(String schemaName, String name, String[] args)
  {
    return factory(SQLSchemaPKey.factory(schemaName), name, args);
  }

  public static SQLUserDefinedFunctionPKey factory(PKey schemaPkey, String name, String[] args)
  {
    // An empty args array is accepted, but a null array, name or schema key yields null.
    return schemaPkey != null && name != null && args != null? new SQLUserDefinedFunctionPKey(schemaPkey, name, args) : null;
  }

  public static SQLUserDefinedFunctionPKey factory(String schemaName, String name, String args)
  {
    // Only the schema name and the name are checked, so args may be null here.
    return schemaName != null && name != null ? new SQLUserDefinedFunctionPKey(schemaName, name, args) : null;
  }

  /** Creates new PKey instances.
   */
  private SQLUserDefinedFunctionPKey(PKey schemaPkey, String name, String[] args)
  {
    super(schemaPkey, name, args, ECLASS);
  }

  /** Clients must ask the PKeyProvider to construct
   * these instances and should not use/construct them directly.
   * @param schemaName
   * @param name
   * @param args
   * @deprecated
   */
  public SQLUserDefinedFunctionPKey(String schemaName, String name, String args)
  { super(schemaName, name, ECLASS, args);
  }
  
  // PKey interface
  
  protected String getObjectType()
  {
    return "UDF";
  }

  public EObject find(Database db)
  { Schema aSchema = (Schema) getParentPKey().find(db);
    // A missing schema gives null. Otherwise the inherited lookup matches this key against the
    // schema's UDFs.
    return aSchema != null ? find(aSchema.getUDFs()) : null;
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of IBM 5724-L29 \u00a9 Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  }
  
}
