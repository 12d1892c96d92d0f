/*
 * Keys a sequence by schema name and sequence name. factory reads both from a Sequence node and
 * its schema. find reverses this against a Database: it finds the schema by name among the
 * database's schemas, then the sequence by name among that schema's sequences. getDatabase reaches
 * the owning database through the sequence's schema.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;

/**
 * A primary key that can identify an sequence object.
 */
public class SQLSequencePKey extends SQLTwoPartNamePKey
{
  public static final EClass ECLASS = SQLSchemaPackage.eINSTANCE.getSequence();


  public SQLSequencePKey(String p_schema, String p_name)
  {
    super(p_schema, p_name, ECLASS);       
  }
  
  /**
   * Create a PK for the sequence.
   * @param p_node
   * @return PK
   */
  public static PKey factory(Sequence p_node)
  {              
    // Without a schema the two-part name cannot be formed, so null is returned.
    if (p_node.getSchema() != null)
    {
      return new SQLSequencePKey(p_node.getSchema().getName(),  p_node.getName());
    }
    return null;
  }

  @Override
  protected PKey delegateToFactory(EObject p_obj)
  {
    return factory((Sequence) p_obj);
  }
  
  @Override
  public EObject find(Database p_root)
  {
    // As p_root is typed Database, this check only filters out null.
    if (p_root instanceof Database)
    {
      Database dbNode = p_root;
      Schema schemaNode = ( Schema ) findByNameHelper(dbNode
          .getSchemas(),getSchema());
      // If no schema has the stored schema name, the method falls through and returns null.
      if (schemaNode != null)
        return (Sequence) findByNameHelper(schemaNode.getSequences(), getName());
    }
    return null;        
  }
  
  /**
   * Return the Database that ultimately contains the Sequence.
   * @param p_sequence
   * @return Database
   */
  public static Database getDatabase(Sequence p_sequence)
  {
    if (p_sequence == null)
      return null;
    return SQLSchemaPKey.getDatabase(p_sequence.getSchema());
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
  }
}
