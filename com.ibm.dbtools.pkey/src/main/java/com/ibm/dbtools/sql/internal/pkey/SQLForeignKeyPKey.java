/*
 * Builds keys for foreign keys, which are named children of a table key and carry the type code
 * "FK". When built from a model object, the parent is whatever pkp.identify returns for the
 * container reported by s_containmentService. find works top-down: it resolves the parent key
 * against the database first and then searches that table's constraints by name. A key whose
 * parent does not resolve to a BaseTable therefore yields null.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class SQLForeignKeyPKey extends NamedSQLPkey implements ChildOfOther
  {
    private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getForeignKey();

    public static SQLForeignKeyPKey factory(ForeignKey foreignKey)
      {
		// A null foreign key returns null before the containment service is consulted. A null
		// parent key or name is rejected further on, in factory(PKey, String).
		return foreignKey == null ? null : factory(pkp.identify(s_containmentService.getContainer(foreignKey)), foreignKey.getName());
      }

    public static SQLForeignKeyPKey factory(PKey parentKey, String[] attributes)
      {
        // Exactly one attribute, the constraint name, is accepted; any other count gives null.
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
      }

    public static SQLForeignKeyPKey factory(String name, PKey parentKey, EReference unused)
      {
        // Delegates to factory(PKey, String), with the name and parent arguments in swapped order.
        return factory(parentKey, name);
      }

    public static SQLForeignKeyPKey factory(String tableSchemaName, String tableName, String name)
      {
        // Schema and table names first become a table key. If that key is null, the final factory
        // returns null.
        return factory(SQLTablePKey.factory(tableSchemaName, tableName), name);
      }

    public static SQLForeignKeyPKey factory(PKey tablePKey, String name)
      {
        return tablePKey == null || name == null ? null : new SQLForeignKeyPKey(tablePKey, name);
      }

    private SQLForeignKeyPKey(PKey tablePKey, String name)
      {
        super(tablePKey, name, ECLASS);
      }

    protected String getObjectType()
      {
        return "FK";
      }

    public EObject find(Database database)
      {
        PKey tablePKey = getParentPKey();
        if (tablePKey == null)
          {
            return null;
          }
        EObject table = tablePKey.find(database);
        // A missing table, or one that is not a BaseTable such as a view, gives null. Otherwise
        // the constraint is matched by name only, through findByNameHelper.
        return table instanceof BaseTable ? findByNameHelper(((BaseTable)table).getConstraints(), getName()) : null;
      }
  public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
  }
