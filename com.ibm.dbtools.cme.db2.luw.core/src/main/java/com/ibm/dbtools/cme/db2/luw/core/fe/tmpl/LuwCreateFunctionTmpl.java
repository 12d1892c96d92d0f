/*
 * Turns a DB2 user-defined function model into CREATE FUNCTION DDL text. The static create factory
 * chooses the line separator for a new instance, and generate builds the statement in one pass
 * over a StringBuffer. For a function whose language is anything other than "SQL" (a null language
 * included), it assembles the header from schema, name, parameters and return shape. It then
 * appends the text from LuwRoutineOptionsTmpl and adds clauses driven by flags. For an SQL
 * function it emits the stored source body instead. DataTypeTmpl renders parameter and scalar
 * return types, and LuwColumnDefinitionTmpl renders return-table columns.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public class LuwCreateFunctionTmpl implements CommandTmpl
{
  /**
   * Static hand-off slot read by the NL field initializer while an instance is being constructed;
   * it only holds a value inside create.
   */
  protected static String nl;
  /**
   * Sets nl before constructing so the new instance's NL takes the given separator, then clears it
   * so later plain constructions fall back to the system property; synchronized because nl is
   * shared by all callers.
   */
  public static synchronized LuwCreateFunctionTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateFunctionTmpl result = new LuwCreateFunctionTmpl();
    nl = null;
    return result;
  }

  /**
   * Evaluated once per instance during construction: a null nl, which is the case outside create,
   * selects the platform line.separator property.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = " ";
  protected final String TEXT_2 = "CREATE FUNCTION ";
  protected final String TEXT_3 = ".";
  protected final String TEXT_4 = "(";
  protected final String TEXT_5 = ", ";
  protected final String TEXT_6 = " ";
  protected final String TEXT_7 = ") RETURNS ";
  protected final String TEXT_8 = " TABLE(";
  protected final String TEXT_9 = ", ";
  protected final String TEXT_10 = ")";
  protected final String TEXT_11 = "ERROR: Bad function: no return type. ";
  protected final String TEXT_12 = " ";
  protected final String TEXT_13 = "RETURNS NULL ON NULL INPUT ";
  protected final String TEXT_14 = "STATIC DISPATCH ";
  protected final String TEXT_15 = "ALLOW PARALLEL ";
  protected final String TEXT_16 = "EXECUTE ON ALL DATABASE PARTITIONS RESULT TABLE DISTRIBUTED ";
  protected final String TEXT_17 = "DISALLOW PARALLEL ";
  protected final String TEXT_18 = "NO EXTERNAL ACTION ";

  public static String copyright() {
    return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
  }

  public LuwCreateFunctionTmpl()
  {
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    DB2UserDefinedFunction function = (DB2UserDefinedFunction) argument;
    // The equals call is made on the constant, so a null language does not throw and takes the
    // full DDL-building path.
    if (!"SQL".equals(function.getLanguage()))
    {
      stringBuffer.append(TEXT_2);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(function.getSchema().getName()));
      stringBuffer.append(TEXT_3);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(function.getName()));
      stringBuffer.append(TEXT_4);
      //Add parms.
      Iterator it;
      // Puts a comma before every parameter but the first, so parameters A, B, C come out as A, B,
      // C with no leading or trailing separator.
      boolean didFirst = false;
      for (it = function.getParameters().iterator(); it.hasNext(); )
      {
        if (didFirst)
        {
          stringBuffer.append(TEXT_5);
        }
        else
        {
          didFirst = true;
        }
        Parameter parm = (Parameter) it.next();

        // Unnamed parameters contribute only their type text; named ones get the delimited name
        // and a space before the type.
        if (null != parm.getName())
        {
          stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(parm.getName()));
          stringBuffer.append(TEXT_6);
        }

        DataTypeTmpl dt1 = new DataTypeTmpl();
        String datatypeTxt = dt1.generate(parm.getContainedType());
        stringBuffer.append(datatypeTxt);

      }
      // The scalar return is checked first, so a function carrying both a scalar and a table
      // return is written as scalar; with neither, an error marker goes into the DDL text itself
      // rather than an exception being thrown.
      stringBuffer.append(TEXT_7);
      //Add RETURNS type
      if (function.getReturnScalar() != null)
      {
        DataTypeTmpl dt1 = new DataTypeTmpl();
        String datatypeTxt = dt1.generate(function.getReturnScalar().getContainedType());
        stringBuffer.append(datatypeTxt);
      }
      else if (function.getReturnTable() != null)
      {
        // Table return: each result column is rendered by its own LuwColumnDefinitionTmpl
        // instance, with the same first-item comma logic as the parameter list.
        stringBuffer.append(TEXT_8);
        boolean didFirstCol = false;
        RoutineResultTable table = function.getReturnTable();
        for (it = table.getColumns().iterator(); it.hasNext(); )
        {
          if (didFirstCol)
          {
            stringBuffer.append(TEXT_9);
          }
          else
          {
            didFirstCol = true;
          }
          Column column = (Column) it.next();
          stringBuffer.append(new LuwColumnDefinitionTmpl().generate(column));
        }
        stringBuffer.append(TEXT_10);
      }
      else
      {
        // The message becomes part of the generated statement, so callers see it only by
        // inspecting the returned string.
        stringBuffer.append(TEXT_11);
      }
      // Routine options come right after the return clause and before the flag clauses; each
      // clause below ends in a space so the next one can be appended directly.
      stringBuffer.append(new LuwRoutineOptionsTmpl().generate(function));
      stringBuffer.append(TEXT_12);
      if (function.isNullCall())
      {
        stringBuffer.append(TEXT_13);
      }
      if (function.isStatic())
      {
        stringBuffer.append(TEXT_14);
      }
      if (function.isAllowParallel())
      {
        stringBuffer.append(TEXT_15);
        // The partition-distribution clause is added only when parallel is allowed and the
        // function returns a table; a scalar function gets ALLOW PARALLEL alone.
        if (function.getReturnTable() != null)
        {
          stringBuffer.append(TEXT_16);
        }
      }
      else
      {
        stringBuffer.append(TEXT_17);
      }
      // The clause is emitted when external action is off; when it is on, nothing is written for
      // it.
      if (!function.isExternalAction())
      {
        stringBuffer.append(TEXT_18);
      }

    }
    else
    {
      // SQL-language functions are reproduced from their stored body verbatim, followed by a
      // single space, with none of the options above.
      stringBuffer.append(function.getSource().getBody());
      stringBuffer.append(TEXT_12);
    }
    return stringBuffer.toString();
  }
}
