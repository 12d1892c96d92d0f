/*
 * Builds an ALTER TABLE ... DROP statement that removes a table constraint. The DROP keyword is
 * chosen from the constraint's runtime type, and the table name is qualified by its schema.
 * Primary keys are dropped without a name, while every other kind is followed by its delimited
 * name whenever one is set.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwDropConstraintTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  public static synchronized LuwDropConstraintTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropConstraintTmpl result = new LuwDropConstraintTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " DROP ";
  protected final String TEXT_4 = " PRIMARY KEY ";
  protected final String TEXT_5 = " UNIQUE ";
  protected final String TEXT_6 = " CHECK ";
  protected final String TEXT_7 = " FOREIGN KEY ";
  protected final String TEXT_8 = " ERROR: Unknown constriant type ";
  protected final String TEXT_9 = " ";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();

    
    // The argument must be a TableConstraint whose base table and that table's schema are both
    // set.
    TableConstraint tableCon = (TableConstraint)argument;
    Table table = tableCon.getBaseTable();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));
    stringBuffer.append(TEXT_3);
    
    // PrimaryKey is tested first, so an object that also matches a later type is dropped as a
    // primary key. Each keyword fragment starts with a space after " DROP ", which gives, for
    // example, "ALTER TABLE S.T DROP  PRIMARY KEY ".
    if ( tableCon instanceof PrimaryKey)
      stringBuffer.append(TEXT_4);
    else   
    {   
      // The tests run in order: unique, check, foreign key, then a marker text for any other type.
      // A unique constraint named C gives "ALTER TABLE S.T DROP  UNIQUE C ".
      if (tableCon instanceof UniqueConstraint)
        stringBuffer.append(TEXT_5);
      else
      if (tableCon instanceof CheckConstraint)
        stringBuffer.append(TEXT_6);
      else
      if (tableCon instanceof ForeignKey)
        stringBuffer.append(TEXT_7);
      else
        stringBuffer.append(TEXT_8);
      // need the name only when it is not a primary key

      if (tableCon.getName() != null)
      {
        // A null constraint name skips both the name and its trailing space, leaving only the
        // keyword.
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(tableCon.getName()));
        stringBuffer.append(TEXT_9);
      }
    }

    return stringBuffer.toString();
  }
}
