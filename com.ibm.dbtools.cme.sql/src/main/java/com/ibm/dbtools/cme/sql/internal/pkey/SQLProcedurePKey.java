/*
 * Builds and resolves keys for stored procedures from schema name, procedure name and specific
 * name. factory reads those three values from a Procedure node and its schema. find works the
 * other way: it looks up the schema by name in a Database, then searches that schema's procedures.
 * The routine key base class supplies the string form, the name lookup helpers and the specific
 * name.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A primary key that can identify an SQLProcedure object.
 */
public class SQLProcedurePKey extends SQLRoutinePKey
{
  public static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getProcedure();

  /**
   * Hides the inherited field of the same name. The constructor sets both copies to the same
   * value, and the inherited getSpecificName reads the base class copy.
   */
  protected String m_specificName;
  
  public SQLProcedurePKey(String p_schema, String p_name, String p_specificName)
  {
    super(p_schema, p_name, p_specificName, ECLASS);
    m_specificName = p_specificName;
    setString(p_schema+"."+p_name+"."+p_specificName); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Create a PK for the procedure.
   * @param p_node
   * @return PK
   */
  public static PKey factory(Procedure p_node)
  {              
    if (p_node.getSchema() != null)
    {
      return new SQLProcedurePKey(p_node.getSchema().getName(),  p_node.getName(), p_node.getSpecificName());
    }
    return null;
  }

  @Override
  public EObject find(Database p_root)
  {
    if (p_root != null)
    {  
      Schema schemaNode = (Schema) findByNameHelper(p_root.getSchemas(), getSchema());
      if (schemaNode != null)
        return (Routine) find(schemaNode.getProcedures());
    }
    return null;        
  }
  @Override
  protected PKey delegateToFactory(EObject p_obj)
  {
    return factory((Procedure)p_obj);
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
  }
}
