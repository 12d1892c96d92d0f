/*
 * Maps one referential action value to a constant SQL keyword string and returns it with a
 * trailing tab. Callers get instances either directly or through create, which sets the line
 * separator held in NL; generate never reads it. No state changes between generate calls, so one
 * instance can be reused.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;

import org.eclipse.datatools.modelbase.sql.schema.ReferentialActionType;

/**
 * Turns a referential action type into its SQL keyword, followed by a tab.
 */
public class RefActionTmpl implements CommandTmpl {

	/**
	 * Sets the static nl before construction so the new instance's NL field picks it up, then
	 * clears it so later plain constructions fall back to the system separator; synchronized
	 * because nl is shared.
	 */
	public static synchronized RefActionTmpl create(String lineSeparator) {
	    nl = lineSeparator;
		RefActionTmpl result = new RefActionTmpl();
    	nl = null;
		return result;
	}

	public RefActionTmpl() {
		super();
	}

	protected static String nl;
	protected final String NL = ((nl == null) ? (System.getProperties().getProperty("line.separator")) : nl);
	protected final String TEXT_1 = "NO ACTION";
	protected final String TEXT_2 = "RESTRICT";
	protected final String TEXT_3 = "CASCADE";
	protected final String TEXT_4 = "SET NULL";
	protected final String TEXT_5 = "ERROR: No action type";
	protected final String TEXT_6 = "\t";

    public static String copyright() {
    	return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

	public String generate(Object argument)  {
	    final StringBuffer stringBuffer = new StringBuffer();
    
	// A non-ReferentialActionType argument fails here with ClassCastException, and a null one
	// fails at getValue.
	ReferentialActionType type = (ReferentialActionType) argument;
	
	// Values 0 to 3 mean NO ACTION, RESTRICT, CASCADE and SET NULL; any other value writes an
	// error marker instead of a keyword.
	switch (type.getValue()) {
		case ReferentialActionType.CASCADE:
			stringBuffer.append(TEXT_3);
			break;
		case ReferentialActionType.NO_ACTION:
			stringBuffer.append(TEXT_1);
			break;
		case ReferentialActionType.RESTRICT:
			stringBuffer.append(TEXT_2);
			break;
		case ReferentialActionType.SET_NULL:
			stringBuffer.append(TEXT_4);
			break;
		default:
			stringBuffer.append(TEXT_5);
			break;
	}

	// Appended after the error marker too, so every result ends in exactly one tab.
	stringBuffer.append(TEXT_6);
	return stringBuffer.toString();
  }
}
