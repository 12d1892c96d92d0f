/*
 * Renders DROP TABLESPACE and the delimited name of an LUWTableSpace. It writes no schema
 * qualifier, trailing space or line separator.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwDropTablespaceTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * Sets the static nl just for construction so the NL initializer sees it, then clears it. The
   * synchronized keyword serializes concurrent creators.
   */
  public static synchronized LuwDropTablespaceTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropTablespaceTmpl result = new LuwDropTablespaceTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP TABLESPACE ";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // The argument must be an LUWTableSpace; any other object makes this cast throw
    // ClassCastException.
    LUWTableSpace tbs = (LUWTableSpace)argument;    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(tbs.getName()));
    return stringBuffer.toString();
  }
}
