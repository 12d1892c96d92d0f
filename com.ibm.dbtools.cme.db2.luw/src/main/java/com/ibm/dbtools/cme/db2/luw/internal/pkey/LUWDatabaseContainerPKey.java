/*
 * Builds keys for database containers, each named by the key of its table space and its own name.
 * Every public path ends in the private factory(PKey, String). That method returns null when the
 * table-space key or the name is null, so a container whose table space yields no key gets no key
 * either.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class LUWDatabaseContainerPKey extends NamedSQLPkey implements ChildOfOther {

  private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWDatabaseContainer();

  public static LUWDatabaseContainerPKey factory(LUWDatabaseContainer dbContainer) {
    // The parent is built from the container's table space through LUWTableSpacePKey.
    return (dbContainer != null) ? factory(LUWTableSpacePKey.factory(dbContainer.getTableSpace()), dbContainer.getName()) : null;
  }

  public static LUWDatabaseContainerPKey factory(PKey parentKey, String[] attributes) {
    // A single attribute is the container name under the given table-space key; any other array
    // length gives null.
    return (attributes.length == 1) ? factory(parentKey, attributes[0]) : null;
  }

  public static LUWDatabaseContainerPKey factory(String tablespaceName, String name) {
    return factory(LUWTableSpacePKey.factory(tablespaceName), name);
  }

  /**
   * This is the shared end point of the public factories, and they rely on its null checks on the
   * parent key and the name.
   */
  private static LUWDatabaseContainerPKey factory(PKey parentKey, String name) {
    return (parentKey != null && name != null) ? new LUWDatabaseContainerPKey(parentKey, name) : null;
  }

  private LUWDatabaseContainerPKey(PKey parentKey, String name) {
    super(parentKey, name, ECLASS);
  }

  @Deprecated
  public LUWDatabaseContainerPKey(String name, PKey parentKey, EReference UNUSED) {
    this(parentKey, name);
  }

  protected String getObjectType() {
    return "LUWTSCONT"; //$NON-NLS-1$
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2014. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }
}
