/*
 * Produces an ALTER TABLE ... ADD statement for a primary key, unique or check constraint taken
 * from a TableConstraint. generate writes the base table's schema-qualified name and an optional
 * CONSTRAINT clause, then the body chosen by the constraint's runtime type. Any other constraint
 * type gets only the ALTER TABLE ... ADD prefix. create supplies NL through the static nl.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwCreateConstraintTmpl
  implements CommandTmpl
{
  protected static String nl;
  public static synchronized LuwCreateConstraintTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateConstraintTmpl result = new LuwCreateConstraintTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ADD ";
  protected final String TEXT_4 = "CONSTRAINT ";
  protected final String TEXT_5 = " ";
  protected final String TEXT_6 = " PRIMARY KEY (";
  protected final String TEXT_7 = " UNIQUE (";
  protected final String TEXT_8 = ", ";
  protected final String TEXT_9 = ")";
  protected final String TEXT_10 = "CHECK (";
  protected final String TEXT_11 = ") ";

  /**
   * Returns the copyright notice.
   * 
   * @return the copyright notice
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Vendor 5724-L29 " +
    "(C) Copyright Example Vendor Inc. 2005. All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
}

  public LuwCreateConstraintTmpl()
  {
  }

  /**
   * @param argument is instance of TableConstraint 
   */ 
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    TableConstraint constraint = (TableConstraint) argument;
    // The base table and its schema must be non-null, otherwise building the qualified name throws
    // NullPointerException.
    Table table = constraint.getBaseTable();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));
    stringBuffer.append(TEXT_3);
    // An unnamed constraint omits the CONSTRAINT clause entirely.
    if (constraint.getName() != null) {
      stringBuffer.append(TEXT_4);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(constraint.getName()));
      stringBuffer.append(TEXT_5);
    }
    // PrimaryKey is tested first inside the unique branch, so a primary key gets the PRIMARY KEY
    // text rather than UNIQUE. Both kinds then share the same column loop.
    if (constraint instanceof UniqueConstraint) {
      if (constraint instanceof PrimaryKey )
        stringBuffer.append(TEXT_6);
        else if (constraint instanceof UniqueConstraint)
          stringBuffer.append(TEXT_7);
      // b stays false until the first column is written, so commas go only between names; members
      // A and B give A, B).
      boolean b = false;
      // The cast to ReferenceConstraint supplies getMembers, and columns are emitted in that
      // list's order.
      for (Iterator memberIterator = ((ReferenceConstraint)constraint).getMembers().iterator(); memberIterator.hasNext();) {
        if (b)
          stringBuffer.append(TEXT_8);
           else
            b = true;
        Column c = (Column)memberIterator.next();
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(c.getName()));
      }
      stringBuffer.append(TEXT_9);
    }
    else if (constraint instanceof CheckConstraint) {
      stringBuffer.append(TEXT_10);
      SearchCondition sc = ((CheckConstraint)constraint).getSearchCondition();
      // A missing search condition still yields CHECK () with nothing between the parentheses.
      if (sc != null)
        stringBuffer.append(sc.getSQL());
      stringBuffer.append(TEXT_11);
    }
    return stringBuffer.toString();
  }
}
