/*
 * Builds the key for a table's data partition key and finds that object in a model again. The
 * object has no name of its own, so the key holds only the key of its owning table. The object
 * factory gets that parent key from pkp.identify on the table. find goes from the table key to the
 * table and reads its partition key, and denotesObject compares owning tables instead of names.
 * With no attributes, getAttributes returns NO_ATTRIBUTES and the attribute factory never builds a
 * key.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class LUWDataPartitionKeyPKey extends NestedSQLPkey implements ChildOfOther {
  public static final EReference FEATURE = LUWPackage.eINSTANCE.getLUWStorageTable_DataPartitionKey();
  public static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWDataPartitionKey();

  public static LUWDataPartitionKeyPKey factory(LUWDataPartitionKey dataPartitionKey) {
    // If no key is produced for the table, factory(PKey) receives null and returns null as well.
    return (dataPartitionKey != null) ? factory(pkp.identify(dataPartitionKey.getTable())) : null;
  }

  /**
   * The result is null whatever is passed, so a key of this kind cannot be rebuilt from an
   * attribute array.
   */
  public static LUWDataPartitionKeyPKey factory(PKey parentKey, String[] attributes) {
    // there are no attributes
    return null;
  }

  public static LUWDataPartitionKeyPKey factory(PKey parentKey) {
    return (parentKey != null) ? new LUWDataPartitionKeyPKey(parentKey) : null;
  }

  private LUWDataPartitionKeyPKey(PKey parentKey) {
    super(parentKey, ECLASS);
  }

  protected String getObjectType() {
    return "LUWDPTNKEY"; //$NON-NLS-1$
  }

  @Override
  public EObject find(Database database) {
    Object obj = getParentPKey().find(database);
    LUWTable table = (LUWTable) obj;
    // If the parent key does not resolve to a table, the result is null.
    return (table != null) ? table.getDataPartitionKey() : null;
  }

  @Override
  public boolean denotesObject(EObject object) {
    // Two data partition keys match when they belong to the same table, because the table is their
    // only identifying part. Any other kind of object gives false.
    return (object instanceof LUWDataPartitionKey) ? getParentPKey().denotesObject(((LUWDataPartitionKey) object).getTable()) : false;
  }

  protected String[] getAttributes() {
    return NO_ATTRIBUTES;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2014. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }

}
