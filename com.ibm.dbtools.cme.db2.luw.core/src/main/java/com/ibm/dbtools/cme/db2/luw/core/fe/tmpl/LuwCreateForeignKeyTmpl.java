/*
 * Produces an ALTER TABLE ... ADD FOREIGN KEY statement from a ForeignKey model object. It
 * includes the referenced table and columns, the ON DELETE and ON UPDATE actions, and NOT ENFORCED
 * when the key is not enforced. generate first resolves the parent table, then writes the child
 * table, optional constraint name, child columns, parent table, parent columns and actions in that
 * order. Referential action text is delegated to RefActionTmpl, and create supplies NL through the
 * static nl.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwCreateForeignKeyTmpl implements CommandTmpl {
  protected static String nl;

  public static synchronized LuwCreateForeignKeyTmpl create(String lineSeparator) {
    nl = lineSeparator;
    LuwCreateForeignKeyTmpl result = new LuwCreateForeignKeyTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ADD ";
  protected final String TEXT_4 = "CONSTRAINT ";
  protected final String TEXT_5 = " ";
  protected final String TEXT_6 = "FOREIGN KEY(";
  protected final String TEXT_7 = ", ";
  protected final String TEXT_8 = ") REFERENCES ";
  protected final String TEXT_9 = ".";
  protected final String TEXT_10 = "(";
  protected final String TEXT_11 = ", ";
  protected final String TEXT_12 = ") ON DELETE ";
  protected final String TEXT_13 = " ";
  protected final String TEXT_14 = "ON UPDATE ";
  protected final String TEXT_15 = " NOT ENFORCED";

  /**
   * Returns the copyright notice.
   * 
   * @return the copyright notice
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Vendor 5724-L29 " +
    "(C) Copyright Example Vendor Inc. 2005. All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
}

  public LuwCreateForeignKeyTmpl() {
  }

  public String generate(Object argument) {
    final StringBuffer stringBuffer = new StringBuffer();
    ForeignKey foreignKey = (ForeignKey) argument;
    Table myTable = foreignKey.getBaseTable();
    // The parent table is taken from the unique constraint, then the unique index, then the table
    // of the first referenced column. With none of these, the method throws IllegalStateException
    // before anything is written.
    Table parentTable = null;
    if (foreignKey.getUniqueConstraint() != null) {
      parentTable = foreignKey.getUniqueConstraint().getBaseTable();
    } else if (foreignKey.getUniqueIndex() != null) {
      parentTable = foreignKey.getUniqueIndex().getTable();
    } else if (foreignKey.getReferencedMembers().size() > 0) {
      parentTable = ((Column) foreignKey.getReferencedMembers().get(0)).getTable();
    } else {
      throw new IllegalStateException();      
    }
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(myTable.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(myTable.getName()));
    stringBuffer.append(TEXT_3);
    if (foreignKey.getName() != null) {
      stringBuffer.append(TEXT_4);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(foreignKey.getName()));
      stringBuffer.append(TEXT_5);
    }

    stringBuffer.append(TEXT_6);
    boolean b = false;
    Column c=null;

    // Child columns come from getMembers in list order, comma separated via b; an empty list
    // yields FOREIGN KEY() with nothing inside.
    for (Iterator memberIterator = foreignKey.getMembers().iterator(); memberIterator.hasNext();) {
      c = (Column)memberIterator.next();
      if (b)
        stringBuffer.append(TEXT_7);
      else
        b = true;
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(c.getName()));
    }
    stringBuffer.append(TEXT_8);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(parentTable.getSchema().getName()));
    stringBuffer.append(TEXT_9);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(parentTable.getName()));
    stringBuffer.append(TEXT_10);
    // b is reset so the parent column list starts without a leading comma.
    b = false;
    Iterator membIter = null;
    // The order of preference for columns differs from the table lookup: explicit referenced
    // members win over the unique constraint. The final branch is reached only when the unique
    // index is non-null, since the earlier three-way check would otherwise already have thrown.
    if (!foreignKey.getReferencedMembers().isEmpty()) {
      membIter = foreignKey.getReferencedMembers().iterator();
    } else if (foreignKey.getUniqueConstraint() != null) {
      membIter = foreignKey.getUniqueConstraint().getMembers().iterator();
    } else {
      membIter = foreignKey.getUniqueIndex().getMembers().iterator();
    }
    while (membIter.hasNext()) {
      c = (Column) membIter.next();
      if (b)
        stringBuffer.append(TEXT_11);
      else
        b = true;
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(c.getName()));
    }
    stringBuffer.append(TEXT_12);
    // ON DELETE and ON UPDATE are always written, each action rendered by a new RefActionTmpl. For
    // example, child columns A, B referencing P.T(X, Y) produce FOREIGN KEY(A, B) REFERENCES
    // P.T(X, Y) ON DELETE ... ON UPDATE ..., with each identifier delimited.
    stringBuffer.append(new RefActionTmpl().generate(foreignKey.getOnDelete()));
    stringBuffer.append(TEXT_13);
    //ON UPDATE
    stringBuffer.append(TEXT_14);
    stringBuffer.append(new RefActionTmpl().generate(foreignKey.getOnUpdate()));
    // NOT ENFORCED is appended last, only when isEnforced returns false.
    if (!foreignKey.isEnforced())
      stringBuffer.append(TEXT_15);

    return stringBuffer.toString();
  }
}
