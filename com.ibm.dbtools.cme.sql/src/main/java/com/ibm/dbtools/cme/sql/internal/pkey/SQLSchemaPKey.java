/*
 * Keys a schema by its name alone. factory takes the name from a Schema node, and find looks that
 * name up among a Database's schemas. The static getDatabase returns a schema's owning database;
 * the routine, sequence and user-defined type keys reuse it at the end of their own getDatabase
 * chains.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A primary key that can identify a schema object.
 */
public class SQLSchemaPKey extends SQLOnePartNamePKey
{
  public static final EClass ECLASS = SQLSchemaPackage.eINSTANCE.getSchema();


  public SQLSchemaPKey(String p_schema)
  {
    super(p_schema, ECLASS);       
  }
  
  /**
   * Create a PK for the schema
   * @param p_node
   * @return PK
   */
  public static PKey factory(Schema p_node)
  {              
    return new SQLSchemaPKey(p_node.getName());      
    
  }

  @Override
  protected PKey delegateToFactory(EObject p_obj)
  {
    return factory((Schema) p_obj);
  }
  
  @Override
  public EObject find(Database p_root)
  {
    // Since p_root is already declared as Database, this test only rejects null.
    if (p_root instanceof Database)
    {
      Database dbNode = p_root;
      return ( Schema ) findByNameHelper(dbNode
          .getSchemas(), getName());
    }
    return null;        
  }
  
  /**
   * Return the Database that ultimately contains the Schema.
   * @param p_schema
   * @return Database
   */
  public static Database getDatabase(Schema p_schema)
  {
    // A null schema, such as one passed from an object with no schema, yields null.
    if (p_schema == null)
      return null;
    return p_schema.getDatabase();
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
  }
}
