/*
 * Produces the text of one DB2 ALTER TABLE statement that brings a column's default value from the
 * left side of a comparison to the right side. A caller gets an instance through create and then
 * passes generate an array: the first element is cast to PKeyMap, and the second is a
 * CompareItemWrapper whose right end is the new Column and whose left end is the old one. The
 * schema, table and column names go through CMEModelPrimitives.delimitedIdentifier, but the
 * default value text is appended exactly as the model holds it.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwAlterColumnDefaultValueTmpl
  implements CommandTmpl
{

  protected static String nl;
  /**
   * The NL initializer reads the static nl while the constructor runs, so nl is set just before
   * construction and cleared just after. Holding the class lock keeps two create calls from
   * interleaving these steps; when nl is null, NL falls back to the line.separator system
   * property.
   */
  public static synchronized LuwAlterColumnDefaultValueTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwAlterColumnDefaultValueTmpl result = new LuwAlterColumnDefaultValueTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = "ALTER COLUMN ";
  protected final String TEXT_5 = " DROP DEFAULT ";
  protected final String TEXT_6 = "ALTER COLUMN ";
  protected final String TEXT_7 = " SET DEFAULT ";
  protected final String TEXT_8 = " ";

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
    // A null or empty new default always yields DROP DEFAULT, whatever default the old column
    // held.
    if (column.getDefaultValue()==null || column.getDefaultValue().length()==0)
    {
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
    stringBuffer.append(TEXT_5);
    }
    else
    if (column.getDefaultValue()!=null && !"".equals(column.getDefaultValue()) && !column.getDefaultValue().equals(leftColumn.getDefaultValue()))    
    {
    stringBuffer.append(TEXT_6);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
    stringBuffer.append(TEXT_7);
    stringBuffer.append(column.getDefaultValue());
    stringBuffer.append(TEXT_8);
    }
    
    return stringBuffer.toString();
  }
}
