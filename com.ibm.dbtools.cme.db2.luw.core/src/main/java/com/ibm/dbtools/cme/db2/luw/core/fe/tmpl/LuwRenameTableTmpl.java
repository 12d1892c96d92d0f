/*
 * Generates RENAME TABLE from a compared pair of LUWTable objects. The left table gives the
 * current schema-qualified name, and the right table gives the new name. The argument packs a
 * PKeyMap and a CompareItemWrapper into one Object array.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwRenameTableTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * The NL initializer reads the static nl during construction, so it is set before new and
   * cleared after. Synchronization keeps concurrent callers from mixing values.
   */
  public static synchronized LuwRenameTableTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwRenameTableTmpl result = new LuwRenameTableTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "RENAME TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = " TO ";  
  public static java.lang.String copyright()
  {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }

  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // The argument must be an Object array with the PKeyMap at index 0 and the CompareItemWrapper
    // at index 1. A shorter array throws ArrayIndexOutOfBoundsException, and wrong types throw
    // ClassCastException.
    Object[] args = (Object[]) argument;
    PKeyMap map = (PKeyMap) args[0];
	CompareItemWrapper match = (CompareItemWrapper)args[1];    
   	// Left is read as the table before the change and right as the table after it; both must be
   	// LUWTable instances.
   	LUWTable beforeTable = (LUWTable)match.getLeft();
    LUWTable afterTable = (LUWTable)match.getRight();
//  	rename old name of table to new name of table
	stringBuffer.append(TEXT_1);
	stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(beforeTable.getSchema().getName()));
	stringBuffer.append(TEXT_2);
	stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(beforeTable.getName()));
	stringBuffer.append(TEXT_3);
	stringBuffer.append(TEXT_4);
	// Only the new table name is written after TO, without a schema. With before table S.OLD and
	// after name NEW, the output is "RENAME TABLE S.OLD  TO NEW", using delimited forms of each
	// identifier.
	stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(afterTable.getName()));
    return stringBuffer.toString();
  }
}
