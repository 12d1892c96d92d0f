/*
 * Renders DROP TRIGGER schema.name for a DB2Trigger model object, with both parts passed through
 * CMEModelPrimitives.delimitedIdentifier. No trailing space or line separator is added.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwDropTriggerTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * The NL initializer reads the static nl during construction, so nl is set around new and
   * cleared afterwards. Synchronization keeps concurrent callers from sharing each other's
   * separator.
   */
  public static synchronized LuwDropTriggerTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropTriggerTmpl result = new LuwDropTriggerTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP TRIGGER ";
  protected final String TEXT_2 = ".";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    DB2Trigger trigger = (DB2Trigger)argument;
    stringBuffer.append(TEXT_1);
    // The trigger must belong to a schema; a null getSchema() result throws NullPointerException
    // before any name is read.
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(trigger.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(trigger.getName()));    
    return stringBuffer.toString();
  }
}
