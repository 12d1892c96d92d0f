/*
 * Renders DROP SEQUENCE schema.name for a Sequence model object, delimiting both parts through
 * CMEModelPrimitives.delimitedIdentifier. No trailing space or line separator is appended.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.schema.Sequence;

public class LuwDropSeqeunceTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * The NL initializer reads the static nl during construction, so the separator is set before new
   * and cleared after. Synchronization keeps concurrent calls from interleaving.
   */
  public static synchronized LuwDropSeqeunceTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropSeqeunceTmpl result = new LuwDropSeqeunceTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP SEQUENCE ";
  protected final String TEXT_2 = ".";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    Sequence sequence = (Sequence)argument;
    stringBuffer.append(TEXT_1);
    // The sequence must belong to a schema; a null getSchema() result makes the getName() call
    // throw NullPointerException.
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(sequence.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(sequence.getName()));    
    return stringBuffer.toString();
  }
}
