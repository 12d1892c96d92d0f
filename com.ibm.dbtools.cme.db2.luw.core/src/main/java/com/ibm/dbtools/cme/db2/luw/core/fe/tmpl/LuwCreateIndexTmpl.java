/*
 * Renders a DB2 index model as CREATE INDEX DDL text. The statement is built in a fixed order:
 * optional UNIQUE, the delimited index schema and name, ON, the delimited table schema and name,
 * and the key column list. After that come an optional INCLUDE column list and an optional CLUSTER
 * keyword. As in the other templates, the static create factory passes a chosen line separator to
 * the new instance through a shared static field. Column names come from each index member's
 * column and are quoted through CMEModelPrimitives.delimitedIdentifier.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;

public class LuwCreateIndexTmpl implements CommandTmpl
{
  /**
   * Temporary static slot that create fills so the NL initializer of the instance under
   * construction can read it.
   */
  protected static String nl;
  /**
   * Synchronized so two callers cannot interleave their writes to the shared nl field; it resets
   * nl to null after construction.
   */
  public static synchronized LuwCreateIndexTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateIndexTmpl result = new LuwCreateIndexTmpl();
    nl = null;
    return result;
  }

  /**
   * Falls back to the system line.separator property whenever nl is null at construction time.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE ";
  protected final String TEXT_2 = "UNIQUE ";
  protected final String TEXT_3 = "INDEX ";
  protected final String TEXT_4 = ".";
  protected final String TEXT_5 = " ON ";
  protected final String TEXT_6 = ".";
  protected final String TEXT_7 = " (";
  protected final String TEXT_8 = ", ";
  protected final String TEXT_9 = ") ";
  protected final String TEXT_10 = "SPECIFICATION ONLY ";
  protected final String TEXT_11 = "INCLUDE (";
  protected final String TEXT_12 = ", ";
  protected final String TEXT_13 = ") ";
  protected final String TEXT_14 = "CLUSTER ";
  protected final String TEXT_15 = "EXTEND USING ";
  protected final String TEXT_16 = " PCTFREE ";
  protected final String TEXT_17 = " ";
  protected final String TEXT_18 = "LEVEL2 PCTFREE ";
  protected final String TEXT_19 = " ";
  protected final String TEXT_20 = "MINPCTUSED ";
  protected final String TEXT_21 = " ";
  protected final String TEXT_22 = "DISALLOW REVERSE SCANS ";
  protected final String TEXT_23 = "ALLOW REVERSE SCANS ";
  protected final String TEXT_24 = "PAGE SPLIT ";
  protected final String TEXT_25 = "HIGH ";
  protected final String TEXT_26 = "LOW ";
  protected final String TEXT_27 = "COLLECT SAMPLE DETAILED STATISTICS ";

  public static String copyright() {
    return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
  }

  public LuwCreateIndexTmpl()
  {
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    DB2Index index = (DB2Index) argument;
    stringBuffer.append(TEXT_1);
    if (index.isUnique())
    {
      stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getSchema().getName()));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getName()));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getTable().getSchema().getName()));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getTable().getName()));
    stringBuffer.append(TEXT_7);
    Iterator it;

    if (index.getMembers() == null)
    {
      System.out.println("88888888888888888888");
    }
    // A separator goes after every member except the one at position size - 1; with three members,
    // positions 0 and 1 get ", " and position 2 gets none, giving A, B, C.
    int size = index.getMembers().size();
    int j = 0;
    for (it = index.getMembers().iterator(); it.hasNext(); )
    {
      IndexMember indMember = (IndexMember) it.next();
      if (index.getMembers().contains(indMember))
      {
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(indMember.getColumn().getName()));
        if (j < size - 1) stringBuffer.append(TEXT_8);
      }
      j++;
    }
    stringBuffer.append(TEXT_9);
    // The INCLUDE clause appears only when there is at least one included member; it reuses size
    // and j for the same trailing-separator rule.
    if (index.getIncludedMembers().size() != 0)
    {
      stringBuffer.append(TEXT_11);
      size = index.getIncludedMembers().size();
      j = 0;
      for (it = index.getIncludedMembers().iterator(); it.hasNext(); )
      {
        IndexMember indMember = (IndexMember) it.next();
        if (index.getIncludedMembers().contains(indMember))
        {
          stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(indMember.getColumn().getName()));
          if (j < size - 1) stringBuffer.append(TEXT_12);
        }
        j++;
      }
      stringBuffer.append(TEXT_13);
    }
    // CLUSTER is the last clause this template writes, after the closing parenthesis of the key
    // list or of the INCLUDE list.
    if (index.isClustered())
    {
      stringBuffer.append(TEXT_14);
    }

    // The result ends with a trailing space from the last clause written, so callers can append
    // further text directly.
    return stringBuffer.toString();
  }
}
