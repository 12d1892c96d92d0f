/*
 * Renders DROP VIEW schema.name for an LUWView, with both parts passed through
 * CMEModelPrimitives.delimitedIdentifier. No trailing space or line separator follows the name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwDropViewTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * The static nl is read by the NL field initializer while the constructor runs, then reset to
   * null. Plain construction therefore uses the system line separator, and synchronization
   * serializes callers.
   */
  public static synchronized LuwDropViewTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropViewTmpl result = new LuwDropViewTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP VIEW ";
  protected final String TEXT_2 = ".";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    LUWView view = (LUWView)argument;
    stringBuffer.append(TEXT_1);
    // The view must belong to a schema, since a null getSchema() result throws
    // NullPointerException before the name is appended.
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(view.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(view.getName()));
    return stringBuffer.toString();
  }
}
