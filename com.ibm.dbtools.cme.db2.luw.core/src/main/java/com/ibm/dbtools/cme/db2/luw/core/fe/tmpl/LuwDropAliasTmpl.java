/*
 * Builds a DB2 DROP ALIAS statement for a DB2Alias, naming it as schema.alias with each part
 * passed through CMEModelPrimitives.delimitedIdentifier. Nothing follows the name, not even a
 * space.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwDropAliasTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  public static synchronized LuwDropAliasTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropAliasTmpl result = new LuwDropAliasTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP ALIAS ";
  protected final String TEXT_2 = ".";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // The argument must be a DB2Alias with its schema set. For schema S and alias A the result
    // reads "DROP ALIAS S.A", with each name as delimitedIdentifier returns it.
    DB2Alias alias = (DB2Alias)argument;
 
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(alias.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(alias.getName() ));

    return stringBuffer.toString();
  }
}
