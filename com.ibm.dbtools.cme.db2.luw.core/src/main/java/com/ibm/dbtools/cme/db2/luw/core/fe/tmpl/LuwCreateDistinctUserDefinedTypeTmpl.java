/*
 * Produces a CREATE DISTINCT TYPE statement for a DistinctUserDefinedType. It names the type by
 * schema and name, gives its predefined source type and ends with WITH COMPARISONS. The source
 * type's text comes from DataTypeTmpl, and create supplies NL through the static nl.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;

public class LuwCreateDistinctUserDefinedTypeTmpl
  implements CommandTmpl{
  protected static String nl;
  /**
   * nl is set only while the constructor runs and is cleared afterward, so objects built with new
   * get the system line separator.
   */
  public static synchronized LuwCreateDistinctUserDefinedTypeTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateDistinctUserDefinedTypeTmpl result = new LuwCreateDistinctUserDefinedTypeTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE DISTINCT TYPE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " AS ";
  protected final String TEXT_4 = " ";
  protected final String TEXT_5 = " WITH COMPARISONS ";

  /**
   * Returns the copyright notice.
   * 
   * @return the copyright notice
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Vendor 5724-L29 " +
    "(C) Copyright Example Vendor Inc. 2005. All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
}

  public LuwCreateDistinctUserDefinedTypeTmpl()
  {
  }

  /**
   * @param argument is instance of DistinctUserDefinedType
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    DistinctUserDefinedType udt = (DistinctUserDefinedType) argument;
    stringBuffer.append(TEXT_1);
    // The type's schema must be non-null, or this line throws NullPointerException.
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(udt.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(udt.getName()));
    stringBuffer.append(TEXT_3);
    PredefinedDataType dt = udt.getPredefinedRepresentation();
    stringBuffer.append(TEXT_4);
    // A fresh DataTypeTmpl renders the predefined representation, so the source type wording is
    // whatever that template produces for dt.
    stringBuffer.append(new DataTypeTmpl().generate(dt));
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
