/*
 * Builds an ALTER TYPE ... ADD METHOD statement for a method of a structured user-defined type. It
 * names the owning type by schema and name, then lists the parameters and the RETURNS type, adds
 * an optional CAST FROM and AS LOCATOR, and appends the clause produced by LuwRoutineOptionsTmpl.
 * Data types are rendered through DataTypeTmpl.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;

public class LuwSpecifyMethodTmpl implements CommandTmpl {

	/**
	 * Hands the separator to the NL initializer through the static field during construction, then
	 * clears it; synchronized so overlapping calls cannot swap separators.
	 */
	public static synchronized LuwSpecifyMethodTmpl create(String lineSeparator) {
	    nl = lineSeparator;
		LuwSpecifyMethodTmpl result = new LuwSpecifyMethodTmpl();
    	nl = null;
		return result;
	}

	public LuwSpecifyMethodTmpl() {
		super();
	}

	protected static String nl;
	protected final String NL = ((nl == null) ? (System.getProperties().getProperty("line.separator")) : nl);
	protected final String TEXT_1 = "ALTER TYPE ";
	protected final String TEXT_2 = ".";
	protected final String TEXT_3 = " ";
	protected final String TEXT_4 = "ADD METHOD ";
	protected final String TEXT_5 = " (";
	protected final String TEXT_6 = ", ";
	protected final String TEXT_7 = " ";
	protected final String TEXT_8 = ") ";
	protected final String TEXT_9 = "RETURNS ";
	protected final String TEXT_10 = " ";
	protected final String TEXT_11 = "CAST FROM ";
	protected final String TEXT_12 = " ";
	protected final String TEXT_13 = "AS LOCATOR ";
	protected final String TEXT_14 = " ";


	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

	/**
	 * The method's container must be a StructuredUserDefinedType, and the method must have a
	 * return scalar, or the cast or the return type lookup fails.
	 */
	public String generate(Object argument)  {
		final StringBuffer stringBuffer = new StringBuffer(); 
		Method method = (Method) argument;
		StructuredUserDefinedType udt = (StructuredUserDefinedType) method.eContainer();
		udt.getSuper();
    
	stringBuffer.append(TEXT_1);
	stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(udt.getSchema().getName()));
	stringBuffer.append(TEXT_2);
	stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(udt.getName()));
	stringBuffer.append(TEXT_3);
	stringBuffer.append(TEXT_4);
	stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(method.getName()));
	stringBuffer.append(TEXT_5);
	
	// iterate parameters
	boolean comma = false;
	for (Iterator i = method.getParameters().iterator(); i.hasNext();) {
		if (comma)	stringBuffer.append(TEXT_6);
		else comma = true;
		Parameter p = (Parameter) i.next();
		// An unnamed parameter contributes only its data type.
		if (p.getName() != null) {
			stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(p.getName()));
			stringBuffer.append(TEXT_7);
		}
		stringBuffer.append(new DataTypeTmpl().generate(p.getDataType()));
	}
	
	stringBuffer.append(TEXT_8);

	    Parameter returnParm = method.getReturnScalar();
	    stringBuffer.append(TEXT_9);
		stringBuffer.append(new DataTypeTmpl().generate(returnParm.getDataType()));
		stringBuffer.append(TEXT_10);
	
		// if we have a CAST FROM clause
		if (method.getReturnCast() != null)
		{
			stringBuffer.append(TEXT_11);
			stringBuffer.append(new DataTypeTmpl().generate(method.getReturnCast().getDataType()));
			stringBuffer.append(TEXT_12);
		}

		// if the return value is a locator, insert as locator
		if (returnParm.isLocator())  {	
			stringBuffer.append(TEXT_13);
		}
	
		// A fresh template built with the default constructor renders the specific name, language,
		// data access and the other options, ending in a tab before the final space.
		stringBuffer.append(new LuwRoutineOptionsTmpl().generate(method));

		stringBuffer.append(TEXT_14);
		return stringBuffer.toString();
  }
}
