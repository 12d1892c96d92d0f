/*
 * Builds a drop command for a user-defined type by passing the type and a shared template to the
 * base drop command, and ranks it eleven above the base priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropTypeTmpl;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;

public class LuwDropTypeCommand extends LUWSQLDropCommand {
	/**
	 * Static, so every instance shares this template and it must carry no per-drop state.
	 */
	private static final LuwDropTypeTmpl m_template = new LuwDropTypeTmpl();
	/**
	 * Constructor for LuwDropTypeCommand.
	 * @param p_udt
	 */
	public LuwDropTypeCommand(UserDefinedType p_udt) {
		super(p_udt, m_template);
	}

	public int priority() {
		// Types sit at base plus 11, after tables (plus 10) and before tablespaces (plus 12).
		int adjustments = 11;
		return super.priority() + adjustments;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}
}
