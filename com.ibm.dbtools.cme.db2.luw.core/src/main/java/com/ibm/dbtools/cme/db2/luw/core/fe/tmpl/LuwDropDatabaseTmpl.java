/*
 * Builds a DB2 DROP DATABASE statement from an LUWDatabase, appending its name exactly as getName
 * returns it.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;

public class LuwDropDatabaseTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  public static synchronized LuwDropDatabaseTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropDatabaseTmpl result = new LuwDropDatabaseTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP DATABASE ";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // The argument must be an LUWDatabase. The name is not passed through delimitedIdentifier, so
    // database DB1 yields exactly "DROP DATABASE DB1".
    LUWDatabase db = (LUWDatabase)argument;
    stringBuffer.append(TEXT_1);
    stringBuffer.append(db.getName());

    return stringBuffer.toString();
  }
}
