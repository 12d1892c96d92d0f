/*
 * Builds keys for cursor data types, each named by a schema key and a type name, and finds them in
 * a model again. The object, schema-name and attribute factories all lead to factory(PKey,
 * String), which returns null when either the schema key or the name is null. find first resolves
 * the schema through the parent key. It then searches that schema's user-defined types by name and
 * keeps the match only if it is a cursor type.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWCursorDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWCursorDataTypePKey extends NamedSQLPkey implements ChildOfSchema {

  private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWCursorDataType();

  public static LUWCursorDataTypePKey factory(LUWCursorDataType cursor) {
    return (cursor != null) ? factory(SQLSchemaPKey.factory(cursor.getSchema()), cursor.getName()) : null;
  }

  public static LUWCursorDataTypePKey factory(PKey parentKey, String[] attributes) {
    // The parent key is passed through unchanged and the single attribute is the type name; any
    // other array length gives null.
    return (attributes.length == 1) ? factory(parentKey, attributes[0]) : null;
  }

  public static LUWCursorDataTypePKey factory(String schemaName, String name) {
    // If SQLSchemaPKey.factory gives no key for the schema name, the overload below returns null.
    return factory(SQLSchemaPKey.factory(schemaName), name);
  }

  public static LUWCursorDataTypePKey factory(PKey schemaKey, String name) {
    return (schemaKey != null && name != null) ? new LUWCursorDataTypePKey(schemaKey, name) : null;
  }

  private LUWCursorDataTypePKey(PKey schemaKey, String name) {
    super(schemaKey, name, ECLASS);
  }

  private LUWCursorDataTypePKey(String schemaName, String name) {
    this(SQLSchemaPKey.factory(schemaName), name);
  }

  protected String getObjectType() {
    return "CURSOR_UDT"; //$NON-NLS-1$
  }

  @Override
  public EObject find(Database db) {
    Schema schema = (Schema) getParentPKey().find(db);
    // The instanceof test also covers a null result, so a schema that cannot be resolved gives
    // null.
    if (!(schema instanceof DB2Schema)) {
      return null;
    }
    EObject module = findByNameHelper(((DB2Schema) schema).getUserDefinedTypes(), getName());
    // All user-defined types of a schema share one list, so a type of another kind with the same
    // name is found by name and then rejected here.
    return (module instanceof LUWCursorDataType) ? module : null;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2007. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }

}
