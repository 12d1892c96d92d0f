/*
 * Keys a routine result table by position: the key of the object that contains it plus the
 * containment reference that holds it. factory gets the container and the reference from the
 * shared containment service, gets the container's key from the plugin's key provider, then wraps
 * them in a new key.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;

public class SQLRoutineResultTable extends NestedSQLPkey
{
  private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getRoutineResultTable();
  
  /**
   * C'tor
   * @param parentKey
   * @param parentFeature
   */
  public SQLRoutineResultTable(PKey parentKey, EReference parentFeature) 
  {
    super(parentKey, parentFeature, ECLASS);
  }

  /**
   * Create a PK for the RoutineResultTable.
   * @param p_obj
   * @return PK
   */
  public static PKey factory(EObject p_obj)
  {
    EObject owner = s_containmentService.getContainer(p_obj);
    PKeyProvider provider = CMESqlPlugin.getDefault()
    .getCMEPKeyProvider();
    PKey ownerPKey = provider.identify(owner);
    EReference feature = (EReference) s_containmentService
    .getContainmentFeature(p_obj);
    // The owner key and feature are passed on as returned, with no check for null, and each call
    // returns a new key.
    return new SQLRoutineResultTable(ownerPKey, feature);
  }
  
  @Override
  protected PKey delegateToFactory(EObject p_obj)
  {
    // The cast throws ClassCastException when p_obj is not a RoutineResultTable, even though
    // factory itself accepts any EObject.
    return factory((RoutineResultTable)p_obj);
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
  }
}
