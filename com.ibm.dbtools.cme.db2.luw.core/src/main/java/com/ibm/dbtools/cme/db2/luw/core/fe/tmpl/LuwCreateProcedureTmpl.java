/*
 * Renders a procedure model object as the text of a CREATE PROCEDURE statement. When the language
 * is not SQL, the statement is built from the schema, the name, the parameter list, the result-set
 * count and the options text from LuwRoutineOptionsTmpl. A fresh DataTypeTmpl supplies each
 * parameter's type text. When the language is SQL, the stored source body is written as it is. The
 * create method passes a line separator to the per-instance NL field through the static nl slot.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Source;

public class LuwCreateProcedureTmpl implements CommandTmpl {
	/**
	 * Create an instance of the generator.
	 * 
	 * @param lineSeparator
	 *            The line separator that will be used for this generator
	 */
	public static synchronized LuwCreateProcedureTmpl create(String lineSeparator) {
		// The separator goes through the static nl field because the NL field initializer reads it
		// while the constructor runs. The method is synchronized, and it clears nl afterwards, so
		// a later plain constructor call falls back to the system line separator.
		nl = lineSeparator;
		LuwCreateProcedureTmpl result = new LuwCreateProcedureTmpl();
		nl = null;
		return result;
	}

	public static String copyright() { 
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	}

	protected static String nl;

	public LuwCreateProcedureTmpl() {
		super();
	}

	/**
	 * Set once per instance: the value of nl at construction time, otherwise the line.separator
	 * system property.
	 */
	protected final String NL = (nl == null) ? System.getProperties().getProperty("line.separator") : nl;

	protected final String TEXT_1 = " ";

	protected final String TEXT_2 = "ERROR: NULL SQL BODY ";

	protected final String TEXT_3 = "CREATE PROCEDURE ";

	protected final String TEXT_4 = ".";

	protected final String TEXT_5 = " ";

	protected final String TEXT_6 = "(";

	protected final String TEXT_7 = ", ";

	protected final String TEXT_8 = "IN ";

	protected final String TEXT_9 = "OUT ";

	protected final String TEXT_10 = "INOUT ";

	protected final String TEXT_11 = " ";

	protected final String TEXT_12 = ")";

	protected final String TEXT_13 = "DYNAMIC RESULT SETS ";

	protected final String TEXT_14 = " ";

	protected final String TEXT_15 = " ";

	public String generate(Object argument) {
		final StringBuffer stringBuffer = new StringBuffer();
		Procedure proc = (Procedure) argument;
		// The language is tested first, so proc must be non-null here. A null language also fails
		// the equals test and takes the generated-clause path.
		if (!"SQL".equals(proc.getLanguage())) {
			stringBuffer.append(TEXT_3);
			stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(proc.getSchema().getName()));
			stringBuffer.append(TEXT_4);
			stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(proc.getName()));
			stringBuffer.append(TEXT_5);
			stringBuffer.append(TEXT_6);
			// comma stays false until the first parameter is written, so ", " goes only between
			// parameters. An empty parameter list yields just the opening and closing parentheses.
			boolean comma = false;
			{
				for (Iterator paramIter = proc.getParameters().iterator(); paramIter.hasNext();) {
					if (comma) {
						stringBuffer.append(TEXT_7);
					}
					else {
						comma = true;
					}
					// A mode value other than the three cases below writes no mode keyword,
					// leaving only the name and the type.
					Parameter p = (Parameter) paramIter.next();
					// parameter mode: 0 = IN, 1 = OUT, 2 = INOUT
					switch (p.getMode().getValue()) {
						case ParameterMode.IN:
							stringBuffer.append(TEXT_8);
							break;
						case ParameterMode.OUT:
							stringBuffer.append(TEXT_9);
							break;
						case ParameterMode.INOUT:
							stringBuffer.append(TEXT_10);
							break;
					}
					stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(p.getName()));
					stringBuffer.append(TEXT_11);
					stringBuffer.append((new DataTypeTmpl()).generate(p.getContainedType()));
				}
			}
			stringBuffer.append(TEXT_12);
			stringBuffer.append(TEXT_13);
			stringBuffer.append(proc.getMaxResultSets());
			stringBuffer.append(TEXT_5);
			// The options text comes from a separate template that is given the whole procedure.
			stringBuffer.append((new LuwRoutineOptionsTmpl()).generate(proc));
			stringBuffer.append(TEXT_14);
		}
		else {
			// For SQL procedures, a missing source or a null body writes the literal error marker
			// instead of throwing, so the caller always gets text back.
			Source source = null;
			String body = null;
			if (proc != null) {
				source = proc.getSource();
			}
			if (source != null) {
				body = source.getBody();
			}
			if (body != null) {
				stringBuffer.append(proc.getSource().getBody());
				stringBuffer.append(TEXT_5);
			}
			else {
				stringBuffer.append(TEXT_2);
			}
		}
		return stringBuffer.toString();
	}
}
