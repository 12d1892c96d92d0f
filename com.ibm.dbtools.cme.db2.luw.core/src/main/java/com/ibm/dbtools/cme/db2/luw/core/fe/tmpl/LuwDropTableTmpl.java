/*
 * Renders DROP TABLE schema.name for a Table model object, with both parts passed through
 * CMEModelPrimitives.delimitedIdentifier. No trailing space or line separator follows the name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwDropTableTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * The static nl carries the separator into the NL field initializer during construction. It is
   * reset to null afterwards, so direct construction uses the system line separator.
   */
  public static synchronized LuwDropTableTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropTableTmpl result = new LuwDropTableTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP TABLE ";
  protected final String TEXT_2 = ".";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    Table table = (Table)argument;
    stringBuffer.append(TEXT_1);
    // The table must belong to a schema, since a null getSchema() result throws
    // NullPointerException here.
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));    
    return stringBuffer.toString();
  }
}
