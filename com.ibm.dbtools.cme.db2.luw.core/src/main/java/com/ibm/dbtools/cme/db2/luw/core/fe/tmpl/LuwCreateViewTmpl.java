/*
 * Builds a DB2 CREATE VIEW statement from an LUWView. It writes the schema-qualified view name,
 * then an optional parenthesised column list, then AS followed by the view's query SQL. The line
 * separator reaches the NL field through create and the static nl slot, and generate keeps all its
 * state in a local buffer.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.tables.Column;

public class LuwCreateViewTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  public static synchronized LuwCreateViewTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateViewTmpl result = new LuwCreateViewTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE VIEW ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = "(";
  protected final String TEXT_5 = ", ";
  protected final String TEXT_6 = ") ";
  protected final String TEXT_7 = "AS ";
  protected final String TEXT_8 = "ERROR: NO QUERY EXPRESSION ";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     

    
    // The argument must be an LUWView whose schema is set, since the schema name is read without a
    // check.
    LUWView view = (LUWView)argument;
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(view.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(view.getName()));
    stringBuffer.append(TEXT_3);
    
    // write out the columns names
    if (view.getColumns().size() > 0)
    {
      // The list is written only when the view has columns. comma is false for the first name, so
      // ", " goes only between names; columns A and B give "(A, B) " just before "AS ".
      boolean comma = false;
      stringBuffer.append(TEXT_4);
      for(Iterator i = view.getColumns().iterator(); i.hasNext(); )
      {
        Column c = (Column)i.next();
        if (comma)
          stringBuffer.append(TEXT_5);
        else
          comma = true;
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(c.getName()));
      }
      stringBuffer.append(TEXT_6);
    }
    
    stringBuffer.append(TEXT_7);
    // A missing query expression writes a marker text after "AS " instead of throwing.
    if (view.getQueryExpression() != null)
      stringBuffer.append(view.getQueryExpression().getSQL());
    else
      stringBuffer.append(TEXT_8);

    return stringBuffer.toString();
  }
}
