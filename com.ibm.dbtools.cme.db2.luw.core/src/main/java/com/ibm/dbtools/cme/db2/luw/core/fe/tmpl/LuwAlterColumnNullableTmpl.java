/*
 * Produces a DB2 ALTER TABLE statement that sets or drops NOT NULL on one column so it matches the
 * right side of a comparison. generate takes an array whose second element is a CompareItemWrapper
 * with the new Column on its right; the first element is cast to PKeyMap. Only the right column's
 * nullability is read, so a clause is always emitted, even when the left column already had the
 * same setting.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwAlterColumnNullableTmpl
  implements CommandTmpl
{

  protected static String nl;
  /**
   * Sets nl for the NL field initializer during construction and clears it afterwards, under the
   * class lock. When nl is null, NL falls back to the line.separator system property.
   */
  public static synchronized LuwAlterColumnNullableTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwAlterColumnNullableTmpl result = new LuwAlterColumnNullableTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = " ALTER COLUMN ";
  protected final String TEXT_5 = " ";
  protected final String TEXT_6 = " DROP ";
  protected final String TEXT_7 = " SET ";
  protected final String TEXT_8 = "NOT NULL";

  /**
     * Helper method that returns the copyright string.
     */
	public static String copyright(){
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
			" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule" +
			" Contract with Acme Software.";
	}

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
		Object[] args = (Object []) argument;
		PKeyMap matchMap = (PKeyMap) args[0];
		CompareItemWrapper match = (CompareItemWrapper) args[1];
		Column column = (Column)match.getRight();
		Column leftColumn = (Column)match.getLeft();
		column.getDataType();
		Table table = column.getTable();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
    stringBuffer.append(TEXT_5);
    // A nullable column yields DROP NOT NULL and a non-nullable one yields SET NOT NULL, because
    // TEXT_8 is appended after either keyword.
    if (column.isNullable()){
    stringBuffer.append(TEXT_6);
    }else{
    stringBuffer.append(TEXT_7);
    
    }
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
