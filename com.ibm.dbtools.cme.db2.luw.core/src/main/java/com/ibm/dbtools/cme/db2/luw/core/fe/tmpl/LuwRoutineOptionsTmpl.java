/*
 * Renders the options clause of a DB2 routine definition as one line of SQL text. The clauses come
 * in a fixed order: specific name, language, external name, determinism, SQL data access,
 * parameter style, and then fencing, thread safety and special registers when the routine is a
 * DB2Routine. Each clause that is emitted ends in a space, and the whole string ends with a tab.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Routine;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.routines.Routine;

public class LuwRoutineOptionsTmpl implements CommandTmpl {

	/**
	 * The separator is passed through the static nl field because the NL initializer reads it
	 * during construction. The field is reset afterwards so later plain constructions fall back to
	 * the system separator, and synchronization keeps concurrent create calls from seeing each
	 * other's separator.
	 */
	public static synchronized LuwRoutineOptionsTmpl create(String lineSeparator) {
	    nl = lineSeparator;
		LuwRoutineOptionsTmpl result = new LuwRoutineOptionsTmpl();
    	nl = null;
		return result;
	}

	public LuwRoutineOptionsTmpl() {
		super();
	}

	protected static String nl;
	/**
	 * Fixed when the instance is built: it takes the separator handed to create, or otherwise the
	 * line.separator system property.
	 */
	protected final String NL = ((nl == null) ? (System.getProperties().getProperty("line.separator")) : nl);
	protected final String TEXT_1 = "SPECIFIC ";
	protected final String TEXT_2 = " ";
	protected final String TEXT_3 = "LANGUAGE ";
	protected final String TEXT_4 = " ";
	protected final String TEXT_5 = "EXTERNAL ";
	protected final String TEXT_6 = "NAME ";
	protected final String TEXT_7 = " ";
	protected final String TEXT_8 = "DETERMINISTIC ";
	protected final String TEXT_9 = "NO SQL ";
	protected final String TEXT_10 = "CONTAINS SQL ";
	protected final String TEXT_11 = "READS SQL DATA ";
	protected final String TEXT_12 = "MODIFIES SQL DATA ";
	protected final String TEXT_13 = "ERROR: Invalid data access. ";
	protected final String TEXT_14 = "PARAMETER STYLE ";
	protected final String TEXT_15 = "GENERAL";
	protected final String TEXT_16 = "GENERAL WITH NULLS";
	protected final String TEXT_17 = " ";
	protected final String TEXT_18 = "FENCED ";
	protected final String TEXT_19 = "NOT FENCED ";
	protected final String TEXT_20 = "THREAD SAFE ";
	protected final String TEXT_21 = "NOT THREAD SAFE ";
	protected final String TEXT_22 = " ";
	protected final String TEXT_23 = "\t";

    public static String copyright() {
    	return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

	/**
	 * The argument must be a Routine, or the cast throws. Example: a deterministic SQL routine
	 * that reads data gives "SPECIFIC " plus its delimited specific name, then "LANGUAGE SQL
	 * DETERMINISTIC READS SQL DATA " and a tab.
	 */
	public String generate(Object argument)  {
	    final StringBuffer stringBuffer = new StringBuffer();
    
	// Specific
	Routine routine = (Routine) argument;
	if (routine.getSpecificName() != null) {
		stringBuffer.append(TEXT_1);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(routine.getSpecificName()));
		stringBuffer.append(TEXT_2);
	}

	// Language
	if (routine.getLanguage() != null) {
		stringBuffer.append(TEXT_3);
		stringBuffer.append(routine.getLanguage());
		stringBuffer.append(TEXT_4);
	}

	// External name
	if(!"SQL".equals(routine.getLanguage())) {
		// Any language other than SQL reaches this branch, including a null language, because
		// "SQL".equals(null) is false; NAME is added only when an external name is set.
		stringBuffer.append(TEXT_5);

		if (routine.getExternalName() != null) {
			stringBuffer.append(TEXT_6);
			stringBuffer.append(ModelPrimitives.characterConstant(routine.getExternalName()));
			stringBuffer.append(TEXT_7);
		}
	}

	// determinism
	if (routine.isDeterministic()) {
		stringBuffer.append(TEXT_8);
	}

	// SQL Data Access
	switch(routine.getSqlDataAccess().getValue()) {
		case 1:
			stringBuffer.append(TEXT_10);
			break;
		case 0:
			stringBuffer.append(TEXT_9);
			break;
		case 2:
			stringBuffer.append(TEXT_11);
			break;
		case 3:
			stringBuffer.append(TEXT_12);
			break;
		// Any other value writes an error text into the generated SQL instead of throwing.
		default:
			stringBuffer.append(TEXT_13);
			break;
	}
	
	// Parameter style
	if (routine.getParameterStyle() != null) {
		stringBuffer.append(TEXT_14);
		// The catalog codes DB2GENRL and GNRLNULL are spelled out as GENERAL and GENERAL WITH
		// NULLS; any other style is copied as is, so JAVA gives "PARAMETER STYLE JAVA ".
		if ("DB2GENRL".equals(routine.getParameterStyle())) {
			stringBuffer.append(TEXT_15);
		} else  if ("GNRLNULL".equals(routine.getParameterStyle())) {
			stringBuffer.append(TEXT_16);
		} else {
			stringBuffer.append(routine.getParameterStyle());
		}
		stringBuffer.append(TEXT_17);
	}

	// Only DB2-specific routines carry fencing, thread-safety and special-register settings.
	if (routine instanceof DB2Routine)
	{
		DB2Routine db2Routine = (DB2Routine) routine;
		
		// Only "Y" or "N" produce a clause; null or any other flag value emits nothing, and the
		// same holds for thread safety below.
		if ("Y".equals(db2Routine.getFenced())) {
			stringBuffer.append(TEXT_18);
		} else if ("N".equals(db2Routine.getFenced())) {
			stringBuffer.append(TEXT_19);
		}
		
		if ("Y".equals(db2Routine.getThreadsafe())) {
			stringBuffer.append(TEXT_20);	
		} else if ("N".equals(db2Routine.getThreadsafe())) {
			stringBuffer.append(TEXT_21);	
		}
		
		if (db2Routine.getSpecialRegister() != null) {
			stringBuffer.append(db2Routine.getSpecialRegister()); 
			stringBuffer.append(TEXT_17);
		}
	}
	
	stringBuffer.append(TEXT_23);
	return stringBuffer.toString();
  }
}
