/*
 * Produces one DB2 ALTER TABLE statement that can change both a column's character length and its
 * default value to match the right side of a comparison. generate reads an array holding a PKeyMap
 * and a CompareItemWrapper, and compares the right (new) Column with the left (old) one. After the
 * ALTER TABLE prefix it appends up to two ALTER COLUMN clauses: SET DATA TYPE first, with type
 * text from DataTypeTmpl, then at most one default clause. When nothing qualifies, only the prefix
 * naming the schema and table is returned.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwAlterColumnTmpl
  implements CommandTmpl
{

  protected static String nl;
  /**
   * Brackets construction with a set and a reset of the static nl so the NL initializer sees the
   * given separator. The synchronized modifier keeps concurrent create calls from seeing each
   * other's value.
   */
  public static synchronized LuwAlterColumnTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwAlterColumnTmpl result = new LuwAlterColumnTmpl();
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
  protected final String TEXT_8 = "ALTER COLUMN ";
  protected final String TEXT_9 = " DROP DEFAULT ";
  protected final String TEXT_10 = "ALTER COLUMN ";
  protected final String TEXT_11 = " SET DEFAULT ";
  protected final String TEXT_12 = " ";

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
		DataType type = column.getDataType();
		Table table = column.getTable();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));
    stringBuffer.append(TEXT_3);
    // The length clause is emitted only when both the left and the right types are character strings.
    if (type instanceof CharacterStringDataType && leftColumn.getDataType() instanceof CharacterStringDataType && ((CharacterStringDataType)type).getLength()!=((CharacterStringDataType)leftColumn.getDataType()).getLength())
    {
    stringBuffer.append(TEXT_4);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(new DataTypeTmpl().generate(type));
    stringBuffer.append(TEXT_7);
    }
    
    // DROP DEFAULT needs an old default and a null new one; an empty new string neither drops here
    // nor sets below. Example: old VARCHAR(10) with default 'x' and new VARCHAR(20) with no
    // default give SET DATA TYPE followed by DROP DEFAULT in one statement.
    if (leftColumn.getDefaultValue()!=null && column.getDefaultValue()==null){
    stringBuffer.append(TEXT_8);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
    stringBuffer.append(TEXT_9);
    }
    else
    if (column.getDefaultValue()!=null && !"".equals(column.getDefaultValue()) && !column.getDefaultValue().equals(leftColumn.getDefaultValue()))    
    {
    stringBuffer.append(TEXT_10);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
    stringBuffer.append(TEXT_11);
    stringBuffer.append(column.getDefaultValue());
    stringBuffer.append(TEXT_12);
    }
    
    return stringBuffer.toString();
  }
}
