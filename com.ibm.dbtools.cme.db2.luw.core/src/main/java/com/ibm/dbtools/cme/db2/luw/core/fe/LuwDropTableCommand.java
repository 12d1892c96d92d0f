/*
 * Drops a table through LUWSQLDropCommand with one shared static template, and places table drops
 * 10 above the base drop priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropTableTmpl;

import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwDropTableCommand extends LUWSQLDropCommand {
	private static final LuwDropTableTmpl m_template = new LuwDropTableTmpl();
	/**
	 * Constructor for LuwDropTableCommand.
	 * @param p_table
	 */
	public LuwDropTableCommand(Table p_table) {
		super(p_table,m_template);
	}

	public int priority() {
		// Worked example: with a base priority of 100 this returns 110, two below the 112 that a
		// tablespace drop gets from the same base.
		return super.priority() + 10;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}

}
