/*
 * Keys a view by its schema key and view name. A Table factory returns null when the view or its
 * schema is null. The other factories likewise return null for a null part. Lookup resolves the
 * schema through the parent key and then searches its tables by name.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

@SuppressWarnings("serial")
public class SQLViewPKey extends NamedSQLPkey implements ChildOfSchema, SQLTwoPartNamePKey
{
  /**
   * The ViewTable EClass marks every key from this class as a view key.
   */
  private static final EClass ECLASS = SQLTablesPackage.eINSTANCE.getViewTable();

  //-- Factory operations
  
  public static SQLViewPKey factory(Table view)
  { return view != null && view.getSchema() != null ? 
            factory(SQLSchemaPKey.factory(view.getSchema()), view.getName())
          : null;
  }
  
  /**
   * Exactly one attribute, the view name, is expected. {"V1"} builds a key, while {} or {"V1","X"}
   * gives null.
   */
  public static SQLViewPKey factory(PKey schemaPkey, String[] attr)
  { return attr.length == 1 ? factory(schemaPkey, attr[0]) : null;
  }

  /**
   * The schema name becomes a schema key before the shared factory runs.
   */
  public static SQLViewPKey factory(String schemaName, String name)
  { return schemaName != null && name != null ? factory(SQLSchemaPKey.factory(schemaName), name) : null;
  }

  /**
   * A null schema key or a null name gives null instead of a key.
   */
  public static SQLViewPKey factory(PKey schemaPkey, String name)
  { return schemaPkey != null && name != null ? new SQLViewPKey(schemaPkey, name) : null;
  }

  /** Creates new PKey instances.
	 */
  private SQLViewPKey(PKey schemaPkey, String name)
	{
    super(schemaPkey, name, ECLASS);
	}

  /** Clients must ask the PKeyProvider to construct
   * these instances and should not use/construct them directly.
   * @param schemaName
   * @param name
   * @deprecated
   */
  public SQLViewPKey(String schemaName, String name)
  { this(SQLSchemaPKey.factory(schemaName), name);
  }
  
  protected String getObjectType()
	{
		return PKey.KEY_VIEW;
	}

  public EObject find(Database db)
  { Schema aSchema = (Schema) getParentPKey().find(db);
    // Views are looked for among the schema's tables, matched by the stored name. A missing schema
    // gives null.
    return aSchema != null ? findByNameHelper(aSchema.getTables(), getName()) : null;
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of IBM 5724-L29 \u00a9 Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  }
  
}
