/*
 * Builds keys for indexes under the type code "IX", in two shapes. The current shape places the
 * index under a schema key, and the legacy shape places it under a table key. The constructor
 * picks the containment feature from the parent key's class, and denotesObject and find branch on
 * the same test. A key is therefore always compared and resolved in the shape it was built with. A
 * schema-parented lookup walks every schema and table in the database and returns the first index
 * whose name matches and whose own schema name equals the key's schema name.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyLoadingHelper;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class SQLIndexPKey extends NamedSQLPkey implements ChildOfSchema
  {
    /**
     * Containment feature recorded for keys whose parent is a schema key.
     */
    private static final EReference FEATURE = org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage.eINSTANCE.getSchema_Indices();
    /**
     * Feature recorded for legacy table-parented keys; find also uses it to list a table's
     * indexes.
     */
    private static final EReference TABLE_INDEXES_FEATURE = org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage.eINSTANCE.getTable_Index();
    /**
     * Feature used to list a schema's tables during the schema-parented search.
     */
    private static final EReference SCHEMA_TABLES_FEATURE = org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage.eINSTANCE.getSchema_Tables();
    private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getIndex();

    public static SQLIndexPKey factory(Index index)
      {
        // The parent is the index's own schema, taken from Index.getSchema rather than from the
        // index's table.
        return index == null ? null : factory(SQLSchemaPKey.factory(index.getSchema()), index.getName());
      }

    public static SQLIndexPKey factory(PKey parentKey, String[] attributes)
      {
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
      }

    public static SQLIndexPKey factory(String schemaName, String name)
      {
        return factory(SQLSchemaPKey.factory(schemaName), name);
      }

    public static SQLIndexPKey factory(PKey tablePKey, String name)
      {
        return tablePKey == null || name == null ? null : new SQLIndexPKey(tablePKey, name);
      }

    @Deprecated
    public static SQLIndexPKey factory_legacy(Index index)
      {
        // Legacy shape: the parent is the key of the index's table, as returned by pkp.identify.
        return index == null ? null : factory(pkp.identify(index.getTable()), index.getName());
      }

    /**
     * @deprecated use {@link #factory(String, String)}
     */
    @Deprecated
    public static SQLIndexPKey factory(String schemaName, String tableName, String name)
      {
        return factory(SQLTablePKey.factory(schemaName, tableName), name);
      }

    private SQLIndexPKey(PKey parentPKey, String name)
      {
        // The containment feature follows the parent's kind: a schema parent gets the
        // schema-indices feature, and any other parent gets the table-index feature.
        super(parentPKey, name, parentPKey instanceof SQLSchemaPKey ? FEATURE : TABLE_INDEXES_FEATURE, ECLASS);
      }

    protected String getObjectType()
      {
        return "IX";
      }

    public boolean denotesObject(EObject object)
      {
        if (!(object instanceof Index))
          {
            return false;
          }
        Index index = (Index)object;
        // The object is rebuilt into a key of the same shape as this key, and the two keys are
        // compared with equals.
        if (getParentPKey() instanceof SQLSchemaPKey)
          {
            return equals(factory(index));
          }
        else
          {
            return equals(factory_legacy(index));
          }
      }

    public EObject find(Database database)
      {
        if (database == null)
          {
            return null;
          }
        PKey parentPKey = getParentPKey();
        if (!(parentPKey instanceof SQLSchemaPKey))
          {
            return find_legacy(database, parentPKey);
          }
        String pschema = parentPKey.getSchemaName();
        Iterator schemas = database.getSchemas().iterator();
        while (schemas.hasNext())
          {
            Schema schema = (Schema)schemas.next();
            // PKeyLoadingHelper is asked first under the client configuration. A null result falls
            // back to the model's own list, and the same pattern is used for each table's indexes
            // below.
            List tables = PKeyLoadingHelper.getObjects(schema, SCHEMA_TABLES_FEATURE, PKeyLoadingHelper.clientConfiguration);
            if (tables == null)
              {
                tables = schema.getTables();  
              }
            Iterator tempTable = tables.iterator();
            while (tempTable.hasNext())
              {
                Table table = (Table)tempTable.next();
                List objects = PKeyLoadingHelper.getObjects(table, TABLE_INDEXES_FEATURE, PKeyLoadingHelper.clientConfiguration);
                if (objects == null)
                  {
                    objects = table.getIndex();
                  }
                Index index = (Index)findByNameHelper(objects, getName());
                // An index with a matching name but a different or missing schema is skipped, and
                // the search goes on. This lets the same index name exist in several schemas.
                if (index != null && index.getSchema() != null && pschema.equals(index.getSchema().getName()))
                  {
                    return (EObject)index;
                  }
              }
          }
        return null;
      }

    private EObject find_legacy(Database database, PKey parentPKey)
      {
        if (parentPKey == null)
          {
            return null;
          }
        // The parent key is expected to resolve to a Table or to null; null yields null.
        Table table = (Table) parentPKey.find(database);
        return table == null ? null : (EObject)findByNameHelper(table.getIndex(), getName());
      }
  public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
  }
