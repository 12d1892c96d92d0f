/*
 * Produces DROP PROCEDURE for a DB2Procedure: the schema-qualified delimited name, a space, and
 * then a parenthesised list of parameter data types when parameters exist. Each type is rendered
 * by a new DataTypeTmpl, and parameter names are never written. With no parameters, the text ends
 * with the name and its trailing space.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;

public class LuwDropProcedureTmpl 
  implements CommandTmpl
{
  protected static String nl;
  /**
   * Sets nl only for the duration of the constructor so the NL initializer picks it up, then
   * clears it so later direct construction uses the system line separator.
   */
  public static synchronized LuwDropProcedureTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropProcedureTmpl result = new LuwDropProcedureTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP PROCEDURE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = "(";
  protected final String TEXT_5 = ", ";
  protected final String TEXT_6 = ") ";
  
  public static java.lang.String copyright() {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; 
  }
  
  public java.lang.String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    	DB2Procedure procedure = (DB2Procedure)argument;
		// skipComma stays true until the first parameter that has a data type is written. After
		// that, every further typed parameter is preceded by ", ".
		boolean skipComma = true;

		stringBuffer.append(TEXT_1);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(procedure.getSchema().getName()));
		stringBuffer.append(TEXT_2);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(procedure.getName()));
		stringBuffer.append(TEXT_3);
		
	   if (procedure instanceof DB2Procedure)
	   {
		   DB2Procedure udf = procedure;
		   // parameter types are listed only when the procedure has parameters
		   if (!udf.getParameters().isEmpty())
		   {
		   skipComma = true;


			   Iterator iter = udf.getParameters().iterator();
		
			   stringBuffer.append(TEXT_4);
		
			   // Null parameters and parameters without a data type are skipped and add no
			   // separator. Types INTEGER, none, CHAR give "(INTEGER, CHAR) ". If no parameter has
			   // a type, the list is just "() ".
			   while (iter.hasNext())
			   {
				   Parameter parm = (Parameter)iter.next();
				   if (parm != null)
				   {
					   DataType datatype = parm.getDataType();
					  if (datatype != null)
					  {
						   if (!skipComma)
						   {
							stringBuffer.append(TEXT_5);
						   }
						 else 
						   {
							   skipComma = false;
						   }							
							stringBuffer.append(new DataTypeTmpl().generate(datatype));						
					  }
				   }
			   }
			   stringBuffer.append(TEXT_6);	
		   }
	   }
		
    return stringBuffer.toString();
  }
}
