/*
 * Builds keys for database partitions and finds them in a model again. A partition is named by a
 * parent key and a partition number, not by a name. The object factory takes the parent from the
 * partition's group, and the attribute factory parses the number from text. Both end in
 * factory(PKey, int), which rejects a null parent and a negative number. find accepts a
 * partition-group parent, whose partitions it scans directly, or a buffer-pool parent, whose size
 * exceptions it scans one after another, and in both cases the first partition with a matching
 * number is returned.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPoolSizeException;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWDatabasePartitionPKey extends NestedSQLPkey implements ChildOfOther {
  public static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWDatabasePartition();
  /**
   * The only identifying value besides the parent key. getAttributes writes it out as text, and
   * denotesObject and the find helpers compare against it.
   */
  private final int partitionNumber;

  public static LUWDatabasePartitionPKey factory(LUWDatabasePartition partition) {
    if (partition == null)
      return null;

    // The parent key is built from the partition's group; if it comes back null, the factory below
    // returns null.
    PKey parentKey = LUWPartitionGroupPKey.factory(partition.getGroup());
    int partitionNumber = partition.getNumber();

    return factory(parentKey, partitionNumber);
  }

  public static LUWDatabasePartitionPKey factory(PKey parentKey, String[] attributes) {
    if (attributes.length != 1)
      return null;

    try {
      // For example, {"3"} gives partition 3, while {"x"} or {"2.5"} throws NumberFormatException
      // and ends as null. {"-1"} parses but is rejected by the check on the number.
      int number = Integer.parseInt(attributes[0]);
      return factory(parentKey, number);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public static LUWDatabasePartitionPKey factory(PKey parentKey, int number) {
    // Zero is accepted, so partition 0 gets a key, while -1 gives null.
    return (parentKey != null && number >= 0) ? new LUWDatabasePartitionPKey(parentKey, number) : null;
  }

  private LUWDatabasePartitionPKey(PKey parentKey, int number) {
    super(parentKey, ECLASS);
    partitionNumber = number;
  }

  @Deprecated
  public LUWDatabasePartitionPKey(String group, int number) {
    // This constructor sets the group key and the number without the checks that factory(PKey,
    // int) applies.
    super(LUWPartitionGroupPKey.factory(group), ECLASS);
    partitionNumber = number;
  }

  protected String getObjectType() {
    return "LUWPTN"; //$NON-NLS-1$
  }

  protected String[] getAttributes() {
    // For example, partition 12 gives {"12"}, the same text that factory(PKey, String[]) parses
    // back into a key.
    return new String[] { Integer.toString(partitionNumber) };
  }

  @Override
  public boolean denotesObject(EObject object) {
    if (!(object instanceof LUWDatabasePartition))
      return false;

    LUWDatabasePartition partn = (LUWDatabasePartition) object;
    // Both the number and the owning group must match, so a partition with the same number in
    // another group is not this one.
    if (partitionNumber == partn.getNumber() && getParentPKey().denotesObject(partn.getGroup()))
      return true;

    return false;
  }

  @Override
  public EObject find(Database db) {
    Object obj = getParentPKey().find(db);
    // The parent key may resolve to either a partition group or a buffer pool, and each needs its
    // own search. Anything else, including null, gives null.
    if (obj instanceof LUWPartitionGroup) {
      return findInPartitionGroup((LUWPartitionGroup) obj);
    } else if (obj instanceof LUWBufferPool) {
      return findInSizeExceptions((LUWBufferPool) obj);
    } else {
      return null;
    }
  }

  private EObject findInPartitionGroup(LUWPartitionGroup pg) {
    return findInPartitions(pg.getPartitions());
  }

  // find partition in the buffer pool's size exceptions
  private EObject findInSizeExceptions(LUWBufferPool bp) {
    List<LUWBufferPoolSizeException> exceptions = bp.getSizeException();
    if (exceptions == null)
      return null;

    // Size exceptions are checked in list order, and the first one containing the number wins;
    // later exceptions are not examined.
    for (LUWBufferPoolSizeException sizeException : exceptions) {
      EObject partition = findInPartitions(sizeException.getPartitions());
      if (partition != null)
        return partition;
    }

    return null;
  }

  private EObject findInPartitions(List<LUWDatabasePartition> partitions) {
    if (partitions == null)
      return null;

    for (LUWDatabasePartition partition : partitions) {
      // The scan is linear, and if the number appears twice, the first entry in the list is
      // returned.
      if (partition.getNumber() == partitionNumber)
        return partition;
    }

    return null;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2014. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }

}
