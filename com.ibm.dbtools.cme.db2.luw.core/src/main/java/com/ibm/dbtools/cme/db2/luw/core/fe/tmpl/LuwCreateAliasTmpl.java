/*
 * Builds the text of a CREATE ALIAS statement from a DB2Alias model object, giving the alias's
 * schema-qualified name and the table it stands for. Instances come from create, which hands a
 * line separator to the NL field through the static nl. generate then turns one alias into one
 * statement string.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwCreateAliasTmpl
  implements CommandTmpl
{
  protected static String nl;
  /**
   * Sets the static nl only for the length of one construction, so the NL initializer can read it,
   * and then clears it. Being synchronized keeps concurrent callers from seeing each other's
   * separator.
   */
  public static synchronized LuwCreateAliasTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateAliasTmpl result = new LuwCreateAliasTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE ALIAS ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = "NULL ";
  protected final String TEXT_4 = " FOR ";
  protected final String TEXT_5 = ".";
  protected final String TEXT_6 = "NULL ";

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

  public LuwCreateAliasTmpl()
  {
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    DB2Alias alias = (DB2Alias) argument;
    
    stringBuffer.append(TEXT_1);
    // Without a schema the alias name is not written either, only NULL. A schemaless alias
    // therefore yields CREATE ALIAS NULL  FOR followed by the target.
    if (alias.getSchema() != null) {
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(alias.getSchema().getName()));
      stringBuffer.append(TEXT_2);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(alias.getName()));
    }
    else {
      stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    // The target needs both an aliased table and that table's schema. If either is null, the
    // statement ends in NULL instead of schema.table.
    if (alias.getAliasedTable() != null && alias.getAliasedTable().getSchema() != null) {
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(alias.getAliasedTable().getSchema().getName()));
      stringBuffer.append(TEXT_5);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(alias.getAliasedTable().getName()));
    }
    else {
      stringBuffer.append(TEXT_6);
    }
    return stringBuffer.toString();
  }
}
