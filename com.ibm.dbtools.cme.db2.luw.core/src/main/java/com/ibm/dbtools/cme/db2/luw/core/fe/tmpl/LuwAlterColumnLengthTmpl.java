package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Builds ALTER TABLE text that changes a column's data type when a character string length, or a
 * precision or scale, differs between left and right columns.
 */
public class LuwAlterColumnLengthTmpl
  implements CommandTmpl
{

  protected static String nl;
  /**
   * Hands the separator to the constructor through the static field, then clears it; synchronized
   * so parallel calls do not mix separators.
   */
  public static synchronized LuwAlterColumnLengthTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwAlterColumnLengthTmpl result = new LuwAlterColumnLengthTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = "ALTER COLUMN ";
  protected final String TEXT_5 = " ";
  protected final String TEXT_6 = "SET DATA TYPE ";
  protected final String TEXT_7 = " ";

  /**
     * Helper method that returns the copyright string.
     */
	public static String copyright(){
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
			" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule" +
			" Contract with Acme Software.";
	}

  /**
   * Expects an Object[] with a PKeyMap at index 0 and a CompareItemWrapper at index 1.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
		Object[] args = (Object []) argument;
		PKeyMap matchMap = (PKeyMap) args[0];
		CompareItemWrapper match = (CompareItemWrapper) args[1];
		Column column = (Column)match.getRight();
		Column leftColumn = (Column)match.getLeft();
		DataType type = column.getDataType();
		Table table = column.getTable();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));
    stringBuffer.append(TEXT_3);
    // Both types are checked with instanceof; a left column that is not a character string type
    // gets the clause. Other types (a changed precision or scale) always get the clause.
    if (!(type instanceof CharacterStringDataType) || !(leftColumn.getDataType() instanceof CharacterStringDataType) || ((CharacterStringDataType)type).getLength()!=((CharacterStringDataType)leftColumn.getDataType()).getLength())
    {
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    // The full type text comes from DataTypeTmpl, so the clause reads, for example, SET DATA TYPE
    // VARCHAR(50).
    stringBuffer.append(new DataTypeTmpl().generate(type));
    stringBuffer.append(TEXT_7);
    }
    
    return stringBuffer.toString();
  }
}
