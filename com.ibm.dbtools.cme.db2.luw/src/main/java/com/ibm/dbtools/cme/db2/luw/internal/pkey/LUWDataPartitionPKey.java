/*
 * Builds keys for data partitions, each named by a parent key and a partition name. The object
 * factory asks the plug-in's containment service for the partition's container and turns it into
 * the parent key with pkp.identify, so the parent is whatever object holds the partition. Both
 * building factories return null unless the parent key and the name are non-null. The attribute
 * form never builds a key.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.emf.ecore.EClass;

public class LUWDataPartitionPKey extends NamedSQLPkey implements ChildOfOther {

  private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWDataPartition();

  public static PKey factory(LUWDataPartition dataPartition) {
    // The container comes from the containment service rather than from a typed getter, so the
    // kind of parent key follows whatever object contains the partition.
    ContainmentService cs = CMESqlPlugin.getDefault().getContainmentService();
    PKey parentKey = pkp.identify(cs.getContainer(dataPartition));
    String name = dataPartition.getName();
    return (parentKey != null && name != null) ? new LUWDataPartitionPKey(parentKey, name) : null;
  }

  public static LUWDataPartitionPKey factory(PKey parentKey, String[] attributes) {
    // The result is null for any input, so these keys are never rebuilt from attribute arrays.
    return null;
  }

  public static LUWDataPartitionPKey factory(PKey parentKey, String name) {
    return (parentKey != null && name != null) ? new LUWDataPartitionPKey(parentKey, name) : null;
  }

  private LUWDataPartitionPKey(PKey parentKey, String name) {
    super(parentKey, name, ECLASS);
  }

  protected String getObjectType() {
    return "LUWDPTN"; //$NON-NLS-1$
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2014. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }

}
