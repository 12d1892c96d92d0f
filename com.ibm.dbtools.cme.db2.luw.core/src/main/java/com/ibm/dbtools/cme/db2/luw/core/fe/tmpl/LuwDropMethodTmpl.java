/*
 * Builds the DB2 statement that drops a method of a structured user-defined type, reading the
 * owning type from the Method's model container. The result has the form DROP METHOD
 * name(parameters) FOR schema.type, then a space and a tab. Each identifier goes through
 * CMEModelPrimitives.delimitedIdentifier, and each parameter type is rendered by a new
 * DataTypeTmpl.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;

public class LuwDropMethodTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * The NL field initializer reads the static nl while the constructor runs, so nl is set just
   * before construction and cleared just after. Clearing it means a plain new falls back to the
   * system line separator. The lock stops concurrent callers from mixing up each other's
   * separators.
   */
  public static synchronized LuwDropMethodTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropMethodTmpl result = new LuwDropMethodTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP METHOD ";
  protected final String TEXT_2 = "(";
  protected final String TEXT_3 = ", ";
  protected final String TEXT_4 = " ";
  protected final String TEXT_5 = ") ";
  protected final String TEXT_6 = "FOR ";
  protected final String TEXT_7 = ".";
  protected final String TEXT_8 = " ";
  protected final String TEXT_9 = "\t";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    Method method = (Method)argument;
    // The method's eContainer must be a StructuredUserDefinedType, or this cast throws
    // ClassCastException. The container's schema and name supply the FOR clause.
    StructuredUserDefinedType type = (StructuredUserDefinedType)method.eContainer();
    
		stringBuffer.append(TEXT_1);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(method.getName()));
		stringBuffer.append(TEXT_2);
		
        // The comma flag is false only for the first parameter, so ", " goes between items and
        // never before the first. Named parameter a of type INTEGER followed by an unnamed VARCHAR
        // parameter give "(a INTEGER, " and then the VARCHAR type text.
        boolean comma = false;
        for (Iterator i = method.getParameters().iterator(); i.hasNext();)
        {
          if (comma)
	      {
	        stringBuffer.append(TEXT_3);
	      }
	      else
	      {
	        comma = true;
	      }
          Parameter p = (Parameter)i.next();
          // A parameter with a null name adds only its type, with no name and no separating space.
          if (p.getName()!=null)
          {
	        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(p.getName()));
	        stringBuffer.append(TEXT_4);
          }
          stringBuffer.append(new DataTypeTmpl().generate(p.getContainedType()));
          }

		stringBuffer.append(TEXT_5);
		stringBuffer.append(TEXT_6);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(type.getSchema().getName()));
		stringBuffer.append(TEXT_7);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(type.getName()));
		stringBuffer.append(TEXT_8);
		stringBuffer.append(TEXT_9);
		return stringBuffer.toString();
  }
}
