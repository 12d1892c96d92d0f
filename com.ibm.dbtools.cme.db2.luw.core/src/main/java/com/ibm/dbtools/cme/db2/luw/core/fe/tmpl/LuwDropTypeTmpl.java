/*
 * Renders the statement that drops a user-defined type, qualified by its schema, and adds DISTINCT
 * only when the type is a DistinctUserDefinedType. Both schema and type names go through
 * CMEModelPrimitives.delimitedIdentifier. The text ends with one space after the name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;

public class LuwDropTypeTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * Passes the separator to the NL initializer through the static nl, clearing it after
   * construction. The lock keeps concurrent callers apart.
   */
  public static synchronized LuwDropTypeTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropTypeTmpl result = new LuwDropTypeTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP ";
  protected final String TEXT_2 = " DISTINCT ";
  protected final String TEXT_3 = " TYPE ";
  protected final String TEXT_4 = ".";
  protected final String TEXT_5 = " ";
  public static java.lang.String copyright()
  {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }

  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    UserDefinedType type = (UserDefinedType)argument;
    boolean isDistinctType = false;
    // Any other UserDefinedType subtype leaves the flag false. That output goes straight from DROP
    // to TYPE, so a structured type gives "DROP  TYPE" followed by the qualified name.
    if (type instanceof DistinctUserDefinedType )
    {
      isDistinctType = true;
    }

    stringBuffer.append(TEXT_1);
    if (isDistinctType){
      stringBuffer.append(TEXT_2);
    }
    stringBuffer.append(TEXT_3);
    // The type must belong to a schema; a null getSchema() result throws NullPointerException
    // here.
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(type.getSchema().getName()));
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(type.getName()));
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
