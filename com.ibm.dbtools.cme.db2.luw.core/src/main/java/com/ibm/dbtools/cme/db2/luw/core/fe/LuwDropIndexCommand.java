/*
 * Builds a drop command for a DB2 index by handing the index and a shared template to the base
 * drop command, and ranks it nine above the base priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropIndexTmpl;

public class LuwDropIndexCommand extends LUWSQLDropCommand {
	/**
	 * One static template serves every instance, so it must keep no state between drops.
	 */
	private static final LuwDropIndexTmpl m_template = new LuwDropIndexTmpl();

	public LuwDropIndexCommand(DB2Index p_index) {
		super(p_index, m_template);

	}


	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}


	public int priority() {
		// Example: a base of 100 gives 109, placing index drops just before table drops at 110.
		return super.priority() + 9;
	}
}
