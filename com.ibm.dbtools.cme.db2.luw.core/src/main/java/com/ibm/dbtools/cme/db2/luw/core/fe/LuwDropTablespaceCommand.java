/*
 * Drops a DB2 LUW tablespace through LUWSQLDropCommand with one shared static template, and places
 * it 12 above the base drop priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropTablespaceTmpl;

public class LuwDropTablespaceCommand extends LUWSQLDropCommand 
{
	
	private static final LuwDropTablespaceTmpl m_template=new LuwDropTablespaceTmpl();
	/**
	 * Constructor for LuwDropTablespaceCommand.
	 * @param p_Tablespace
	 */
	public LuwDropTablespaceCommand(LUWTableSpace p_Tablespace) {
		super(p_Tablespace,m_template);
	}

	public int priority() {
		// Worked example: with a base priority of 100 this yields 112, which is above the 110 that
		// a table drop gets from the same base.
		return super.priority()+12;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}

}
