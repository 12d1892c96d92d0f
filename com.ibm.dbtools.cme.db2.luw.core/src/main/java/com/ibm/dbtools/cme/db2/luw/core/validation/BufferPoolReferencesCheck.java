/*
 * Validates a DB2 LUW buffer pool against the table spaces that use it: when the buffer pool names
 * at least one partition group, every table space that has a group must belong to one of those
 * groups. The first table space whose group is not among them makes the buffer pool the reported
 * result, marks it to be skipped for the rest of this constraint's run, and produces a failure
 * status built from the buffer pool, group and table space names. Buffer pools with no partition
 * groups or with no table spaces pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.service.IConstraintDescriptor;

public class BufferPoolReferencesCheck extends AbstractModelConstraint
{
  
  /**
   * Scratch list of offending objects, cleared at the start of each validate call; since it is
   * instance state, one instance must not validate two targets at the same time.
   */
  private final List<EObject> m_elements = new ArrayList<EObject>();
  public IStatus validate(final IValidationContext ctx)
  {
    // Reset
    m_elements.clear();
    final EObject target = ctx.getTarget();
    if (target instanceof LUWBufferPool)
    {
      final LUWBufferPool bufferPool = (LUWBufferPool)target;
      final EList<LUWTableSpace> tableSpacesToCheck = bufferPool.getTableSpaces();
      final EList<LUWPartitionGroup> bufferPoolGrps = bufferPool.getPartitionGroup();
      
      // If either list is empty the check is skipped and the target passes.
      if(bufferPoolGrps.size() > 0 && tableSpacesToCheck.size() > 0)
      {
        LUWTableSpace tblSpace = null;
        LUWPartitionGroup group = null;
        for(int tblSpaceIndex = 0; tblSpaceIndex < tableSpacesToCheck.size(); tblSpaceIndex++)
        {
          tblSpace = tableSpacesToCheck.get(tblSpaceIndex);
          group = tblSpace.getGroup();
          // Table spaces without a group are not checked.
          if(group != null)
          {
            boolean found = false;
            // Linear search that stops at the first group equal to the table space's group.
            for(int index = 0; !found && index < bufferPoolGrps.size(); index++)
            {
              if(group.equals(bufferPoolGrps.get(index)))
                found = true;
            }
            // Only the first mismatching table space is reported; later ones are not examined in
            // this call.
            if(!found)
            {
              m_elements.add(bufferPool);
              ctx.addResults(m_elements);
              final Iterator<EObject> withNullColsItor = m_elements.iterator();
              while (withNullColsItor.hasNext())
              {
                ctx.skipCurrentConstraintFor(withNullColsItor.next());
              }
              // Return created failure status
              return ctx.createFailureStatus(new Object[] {bufferPool.getName(), group.getName(), tblSpace.getName()});
            }
          }
        }
      }
    }
    return ctx.createSuccessStatus();
  }
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
  public IConstraintDescriptor getDescriptor()
  {
    return null;
  }
}
