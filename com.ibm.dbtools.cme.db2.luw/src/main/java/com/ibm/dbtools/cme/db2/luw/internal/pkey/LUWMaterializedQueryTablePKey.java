/*
 * Builds keys for materialized query tables and finds them in a model again. Each key is named by
 * a schema and a table name and also carries the two-part-name key type. The object and
 * schema-name factories check the schema for null before building a schema key. All routes end in
 * factory(PKey, String), which returns null when the schema key or the name is null. find resolves
 * the schema and searches its table list by name.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTwoPartNamePKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWMaterializedQueryTablePKey extends NamedSQLPkey implements ChildOfSchema, SQLTwoPartNamePKey {

  private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWMaterializedQueryTable();

  public static LUWMaterializedQueryTablePKey factory(LUWMaterializedQueryTable mqt) {
    // A table without a schema gives null here, so SQLSchemaPKey.factory is never called with a
    // null schema.
    return (mqt != null && mqt.getSchema() != null) ? factory(SQLSchemaPKey.factory(mqt.getSchema()), mqt.getName()) : null;
  }

  public static LUWMaterializedQueryTablePKey factory(PKey parentKey, String[] attributes) {
    // The parent key is passed through unchanged and the single attribute is the table name; any
    // other array length gives null.
    return (attributes.length == 1) ? factory(parentKey, attributes[0]) : null;
  }

  public static LUWMaterializedQueryTablePKey factory(String schemaName, String name) {
    // The same early check applies to the schema name, so neither a null schema name nor a null
    // table name reaches SQLSchemaPKey.factory.
    return (schemaName != null && name != null) ? factory(SQLSchemaPKey.factory(schemaName), name) : null;
  }

  public static LUWMaterializedQueryTablePKey factory(PKey schemaKey, String name) {
    return (schemaKey != null && name != null) ? new LUWMaterializedQueryTablePKey(schemaKey, name) : null;
  }

  private LUWMaterializedQueryTablePKey(PKey schemaKey, String name) {
    super(schemaKey, name, ECLASS);
  }

  @Deprecated
  public LUWMaterializedQueryTablePKey(String schemaName, String name) {
    this(SQLSchemaPKey.factory(schemaName), name);
  }

  protected String getObjectType() {
    return "LUWMQT"; //$NON-NLS-1$
  }

  @Override
  public EObject find(Database db) {
    Schema schema = (Schema) getParentPKey().find(db);
    // A parent key that does not resolve to a schema gives null.
    if (schema == null) {
      return null;
    }
    // The lookup runs over the schema's table list by name, and the entry found is returned
    // without a further test of its kind.
    return findByNameHelper(schema.getTables(), getName());
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2014. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }
}
