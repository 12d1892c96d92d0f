/*
 * Renders a DB2 LUW database partition group model as CREATE DATABASE PARTITION GROUP DDL text.
 * After the delimited group name and ON, it lists the group's partition numbers, or uses ALL
 * DBPARTITIONNUMS when the group has no partitions. The static create factory passes a chosen line
 * separator to the new instance through a shared static field.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

public class LuwCreatePartitionGroupTmpl implements CommandTmpl
{
  /**
   * Set and cleared inside create only, so the NL initializer of the instance being built can pick
   * up the caller's separator.
   */
  protected static String nl;
  public static synchronized LuwCreatePartitionGroupTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreatePartitionGroupTmpl result = new LuwCreatePartitionGroupTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE DATABASE PARTITION GROUP ";
  protected final String TEXT_2 = " ";
  protected final String TEXT_3 = "ON ";
  protected final String TEXT_4 = "ALL DBPARTITIONNUMS";
  protected final String TEXT_5 = "DBPARTITIONNUM (";
  protected final String TEXT_6 = ", ";
  protected final String TEXT_7 = ")";

  public static String copyright() {
    return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
  }

  public LuwCreatePartitionGroupTmpl()
  {
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    LUWPartitionGroup partGroup = (LUWPartitionGroup) argument;
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(partGroup.getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
    // An empty partition list is not an error: it selects the ALL DBPARTITIONNUMS form.
    if (!partGroup.getPartitions().isEmpty())
    {
      stringBuffer.append(TEXT_5);
      Iterator it;
      boolean didFirst = false;
      // Partition numbers are listed in iteration order with commas between them, so partitions
      // numbered 0 and 3 give DBPARTITIONNUM (0, 3).
      for (it = partGroup.getPartitions().iterator(); it.hasNext(); )
      {
        if (didFirst)
        {
          stringBuffer.append(TEXT_6);
        }
        else
        {
          didFirst = true;
        }
        LUWDatabasePartition part = (LUWDatabasePartition) it.next();
        stringBuffer.append(part.getNumber());
      }
      stringBuffer.append(TEXT_7);
    }
    else
    {
      // Unlike the other clauses, this form ends without a trailing space.
      stringBuffer.append(TEXT_4);
    }
    return stringBuffer.toString();
  }
}
