/*
 * Builds keys for global variables, each named by a schema key and a variable name, and finds them
 * in a model again. Every factory ends in factory(PKey, String), which returns null when the
 * schema key or the name is null. The object form takes the schema key from the variable's own
 * schema. find resolves the schema through the parent key and searches that schema's global
 * variables by name. It returns null when the schema is missing or is not a DB2 schema.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWGlobalVariable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWGlobalVariablePKey extends NamedSQLPkey implements ChildOfSchema {

  private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWGlobalVariable();

  public static LUWGlobalVariablePKey factory(LUWGlobalVariable module) {
    return (module != null) ? factory(SQLSchemaPKey.factory(module.getSchema()), module.getName()) : null;
  }

  public static LUWGlobalVariablePKey factory(PKey parentKey, String[] attributes) {
    // The parent key is passed through unchanged and the single attribute is the variable name;
    // any other array length gives null.
    return (attributes.length == 1) ? factory(parentKey, attributes[0]) : null;
  }

  public static LUWGlobalVariablePKey factory(String schemaName, String name) {
    // The schema name is turned into a schema key first; if no key comes back, the next overload
    // returns null.
    return factory(SQLSchemaPKey.factory(schemaName), name);
  }

  public static LUWGlobalVariablePKey factory(PKey schemaKey, String name) {
    return (schemaKey != null && name != null) ? new LUWGlobalVariablePKey(schemaKey, name) : null;
  }

  private LUWGlobalVariablePKey(PKey schemaKey, String name) {
    super(schemaKey, name, ECLASS);
  }

  private LUWGlobalVariablePKey(String schemaName, String name) {
    this(SQLSchemaPKey.factory(schemaName), name);
  }

  protected String getObjectType() {
    return "LUWGLOBVAR"; //$NON-NLS-1$
  }

  @Override
  public EObject find(Database db) {
    Schema schema = (Schema) getParentPKey().find(db);
    // The instanceof test also covers a null result, so a schema that cannot be resolved gives
    // null instead of failing on the cast below.
    if (!(schema instanceof DB2Schema)) {
      return null;
    }
    // The search covers only the schema's global variable list, and the match is returned as
    // found.
    return findByNameHelper(((DB2Schema) schema).getGlobalVariables(), getName());
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2007. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }

}
