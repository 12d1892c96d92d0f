/*
 * Produces CREATE METHOD DDL text for a method of a structured user-defined type. When the method
 * has no stored source, generate writes the method name, the parameter list rendered through
 * DataTypeTmpl, and a FOR clause naming the owning type's schema and name. It then writes EXTERNAL
 * with an optional quoted NAME and an optional TRANSFORM GROUP. When source exists, its body is
 * returned as-is. The static create factory passes a chosen line separator to the new instance
 * through a shared static field.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;

public class LuwCreateMethodTmpl implements CommandTmpl
{
  /**
   * Holds the separator only while create constructs an instance; read by the NL initializer.
   */
  protected static String nl;
  /**
   * Synchronized because nl is shared, and it is reset to null afterwards so direct constructions
   * use the system separator.
   */
  public static synchronized LuwCreateMethodTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateMethodTmpl result = new LuwCreateMethodTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE METHOD ";
  protected final String TEXT_2 = "(";
  protected final String TEXT_3 = ", ";
  protected final String TEXT_4 = " ";
  protected final String TEXT_5 = ") ";
  protected final String TEXT_6 = "FOR ";
  protected final String TEXT_7 = ".";
  protected final String TEXT_8 = " ";
  protected final String TEXT_9 = "EXTERNAL ";
  protected final String TEXT_10 = "NAME '";
  protected final String TEXT_11 = "'";
  protected final String TEXT_12 = "TRANSFORM GROUP ";
  protected final String TEXT_13 = " ";

  public static String copyright() {
    return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
  }

  public LuwCreateMethodTmpl()
  {
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    Method method = (Method) argument;
    // Precondition: the method must be contained in a structured type, otherwise this cast fails
    // with ClassCastException before any text is built.
    StructuredUserDefinedType type = (StructuredUserDefinedType) method.eContainer();
    // A method with stored source skips generation entirely and reuses that source body.
    if (method.getSource() == null)
    {
      stringBuffer.append(TEXT_1);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(method.getName()));
      stringBuffer.append(TEXT_2);
      //Add parms.
      Iterator it;
      // The first parameter is written without a preceding comma, and each later one gets ", " in
      // front.
      boolean didFirst = false;
      for (it = method.getParameters().iterator(); it.hasNext(); )
      {
        if (didFirst)
        {
          stringBuffer.append(TEXT_3);
        }
        else
        {
          didFirst = true;
        }
        Parameter parm = (Parameter) it.next();
        // A parameter without a name is written as its type text alone.
        if (null != parm.getName())
        {
          stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(parm.getName()));
          stringBuffer.append(TEXT_4);
        }
        DataTypeTmpl dt1 = new DataTypeTmpl();
        String datatypeTxt = dt1.generate(parm.getContainedType());
        stringBuffer.append(datatypeTxt);
      }
      stringBuffer.append(TEXT_5);
      stringBuffer.append(TEXT_6);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(type.getSchema().getName()));
      stringBuffer.append(TEXT_7);
      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(type.getName()));
      stringBuffer.append(TEXT_8);

      // EXTERNAL is written for every method built from the model, whether or not an external name
      // is present.
      stringBuffer.append(TEXT_9);
      if (null != method.getExternalName())
      {
        stringBuffer.append(TEXT_10);
        // The external name is placed between single quotes exactly as stored, with no delimiting
        // or escaping applied.
        stringBuffer.append(method.getExternalName());        
        stringBuffer.append(TEXT_11);
      }
      // The transform group, unlike the external name, is passed through delimitedIdentifier.
      if (null != method.getTransformGroup())
      {
        stringBuffer.append(TEXT_12);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(method.getTransformGroup()));
        stringBuffer.append(TEXT_13);
      }
    }
    else
    {
      // The stored body is returned verbatim, with no trailing space appended.
      stringBuffer.append(method.getSource().getBody());
    }
    return stringBuffer.toString();
  }
}
