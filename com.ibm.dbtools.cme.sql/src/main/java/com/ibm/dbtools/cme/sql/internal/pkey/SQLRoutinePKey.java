/*
 * Keys a routine by schema, routine name and specific name, and serves as the base for procedure
 * keys. factory reads the three values from a Routine node and its schema. find resolves the key
 * against a Database by locating the schema by name and then searching its routines list.
 * getDatabase walks from a routine through its schema to the owning database.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A primary key that can identify a routine object.
 */
public class SQLRoutinePKey extends SQLTwoPartNamePKey
{
  public static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getRoutine();

  protected String m_specificName;
  
  public SQLRoutinePKey(String p_schema, String p_name, String p_specificName)
  {
    this(p_schema, p_name, p_specificName, ECLASS);
  }
  
  /**
   * Subclasses pass their own EClass here so the same three-part layout can describe narrower
   * routine kinds.
   */
  public SQLRoutinePKey(String p_schema, String p_name, String p_specificName, EClass p_eclass)
  {
    super(p_schema, p_name, p_eclass);
    m_specificName = p_specificName;
    // The string form joins the parts with dots, so schema S, name P and specific name P1 give
    // S.P.P1. Java string concatenation writes a null part as the text null.
    setString(p_schema+"."+p_name+"."+p_specificName); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Create a PK for the routine.
   * @param p_node
   * @return PK
   */
  public static PKey factory(Routine p_node)
  {              
    // A routine detached from any schema has no key, so null is returned.
    if (p_node.getSchema() != null)
    {
      return new SQLRoutinePKey(p_node.getSchema().getName(),  p_node.getName(), p_node.getSpecificName());
    }
    return null;
  }

  @Override
  protected PKey delegateToFactory(EObject p_obj)
  {
    return factory((Routine)p_obj);
  }
  
  @Override
  public EObject find(Database p_root)
  {
    if (p_root != null)
    {
      Schema schemaNode = ( Schema ) findByNameHelper(p_root
          .getSchemas(),getSchema());
      if (schemaNode != null)
        return (Routine) find(schemaNode.getRoutines());
    }
    return null;        
  }
  
  /**
   * Return the Database that ultimately contains the Routine.
   * @param p_routine
   * @return Database
   */
  public static Database getDatabase(Routine p_routine)
  {
    if (p_routine == null)
      return null;
    return SQLSchemaPKey.getDatabase(p_routine.getSchema());
  }
  
  public String getSpecificName() {
    return m_specificName;
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
  }
}
