/*
 * Builds a DB2 DROP INDEX statement for a DB2Index, qualifying the index name with its schema only
 * when one is set.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwDropIndexTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  public static synchronized LuwDropIndexTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropIndexTmpl result = new LuwDropIndexTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP INDEX ";
  protected final String TEXT_2 = ".";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
 
    // The argument must be a DB2Index, or this cast throws ClassCastException.
    DB2Index  index = (DB2Index)argument;
    
    stringBuffer.append(TEXT_1);
    // With a null schema both the schema and the dot are left out. Index IX1 with no schema gives
    // "DROP INDEX IX1", and with schema S gives "DROP INDEX S.IX1", names as delimitedIdentifier
    // returns them.
    if (index.getSchema() != null) {
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getSchema().getName()));
        stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getName()));

    return stringBuffer.toString();
  }
}
