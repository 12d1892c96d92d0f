package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;

public class LuwCreateDatabaseTmpl implements CommandTmpl {
  protected static String nl;

  public static synchronized LuwCreateDatabaseTmpl create(String lineSeparator) {
    // Static nl carries the separator into the NL initializer during construction only;
    // synchronized because the field is shared.
    nl = lineSeparator;
    LuwCreateDatabaseTmpl result = new LuwCreateDatabaseTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties()
      .getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "CREATE DATABASE ";

  protected final String TEXT_2 = " USING CODESET ";

  protected final String TEXT_3 = " TERRITORY ";

  /**
   * Returns the copyright notice.
   * 
   * @return the copyright notice
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Vendor 5724-L29 "
        + "(C) Copyright Example Vendor Inc. 2005. All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
  }

  public LuwCreateDatabaseTmpl() {
  }

  /**
   * @param argument is Array of three elements. element 0: instance of
   *          LUWDatabase element 1: Code set to be used while creating database
   *          element 2: territory to be used while creating database.
   */
  public String generate(Object argument) {
    // Argument is an Object array: [0] LUWDatabase, [1] code set, [2] territory. Fewer than three
    // elements throws ArrayIndexOutOfBoundsException.
    final StringBuffer stringBuffer = new StringBuffer();
    Object arg[] = (Object[]) argument;
    LUWDatabase db = (LUWDatabase) arg[0];
    String codeSet = (String) arg[1];
    String territory = (String) arg[2];
    stringBuffer.append(TEXT_1);
    // The database name is written as given, with no delimiting, unlike other templates.
    stringBuffer.append(db.getName());
    stringBuffer.append(TEXT_2);
    // Null code set or territory is appended as the text "null".
    stringBuffer.append(codeSet);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(territory);
    return stringBuffer.toString();
  }
}
