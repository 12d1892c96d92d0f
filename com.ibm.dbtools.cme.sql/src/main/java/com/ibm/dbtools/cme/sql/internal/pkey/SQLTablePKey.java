package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Primary key that can identify a table.
 */
public class SQLTablePKey extends SQLTwoPartNamePKey
{
  public static final EClass ECLASS = SQLTablesPackage.eINSTANCE.getTable();


  /**
   * Ctor.
   * @param p_schema
   * @param p_name
   */
  public SQLTablePKey(String p_schema, String p_name)
  {
    super(p_schema, p_name, ECLASS);
  }
  
  /**
   * Create a PK for the table.
   * @param p_node
   * @return PK
   */
  public static PKey factory(Table p_node)
  {              
    // A table not yet placed in a schema gets no key.
    if (p_node.getSchema() != null)
    {
      return new SQLTablePKey(p_node.getSchema().getName(),  p_node.getName());
    }
    return null;
  }
  
  /**
   * Find the table given this identifier and a root object.
   */
  @Override
  public EObject find(Database p_root)
  {
    if (p_root instanceof Database)
    {
      Database dbNode = p_root;
      // Schema first, then the table by name within it; either miss returns null.
      Schema schemaNode = ( Schema ) findByNameHelper(dbNode
          .getSchemas(),getSchema());
      if (schemaNode != null)
        return (Table) findByNameHelper(schemaNode.getTables(), getName());
    }
    return null;        
  }

  @Override
  protected PKey delegateToFactory(EObject p_obj)
  {
    return factory((Table) p_obj);
  }

  /**
   * Return the Database that ultimately contains the Table.
   * @param p_tbl
   * @return Database
   */
  public static Database getDatabase(Table p_tbl)
  {
    if (p_tbl == null)
      return null;
    // Returns null when the table has no schema.
    return SQLSchemaPKey.getDatabase(p_tbl.getSchema());
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
  }
}
