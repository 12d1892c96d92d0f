/*
 * Builds a DB2 DROP BUFFERPOOL statement from an LUWBufferPool, using only the pool's delimited
 * name with no schema qualifier.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwDropBufferpoolTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  public static synchronized LuwDropBufferpoolTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropBufferpoolTmpl result = new LuwDropBufferpoolTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP BUFFERPOOL ";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
 
    // The argument must be an LUWBufferPool. A pool named BP1 yields "DROP BUFFERPOOL " followed
    // by the name as delimitedIdentifier returns it, with no trailing space.
    LUWBufferPool bp = (LUWBufferPool)argument;
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(bp.getName()));

    return stringBuffer.toString();
  }
}
