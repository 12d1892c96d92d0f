/*
 * Renders DROP DATABASE PARTITION GROUP, then the delimited name of an LUWPartitionGroup and one
 * trailing space. No schema qualifier is written, and no line separator is added.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwDropPartitionGroupTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * Passes the separator to the NL initializer through the static nl, which is read during
   * construction and reset to null afterwards. Synchronizing keeps two callers from overwriting
   * each other's value.
   */
  public static synchronized LuwDropPartitionGroupTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropPartitionGroupTmpl result = new LuwDropPartitionGroupTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP DATABASE PARTITION GROUP ";
  protected final String TEXT_2 = " ";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // The argument must be an LUWPartitionGroup; any other object makes this cast throw
    // ClassCastException.
    LUWPartitionGroup partGroup = (LUWPartitionGroup)argument;
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(partGroup.getName()));
    stringBuffer.append(TEXT_2);
    return stringBuffer.toString();
  }
}
