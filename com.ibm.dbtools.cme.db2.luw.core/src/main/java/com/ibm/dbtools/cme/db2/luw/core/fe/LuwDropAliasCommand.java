/*
 * Wraps an alias object with the shared alias drop template, keeping the inherited drop priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropAliasTmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;

/**
 * Drops an alias.
 */
public class LuwDropAliasCommand extends LUWSQLDropCommand {

	/**
	 * Shared by every instance.
	 */
	private static final LuwDropAliasTmpl m_template = new LuwDropAliasTmpl();

	public LuwDropAliasCommand(DB2Alias p_obj) {
		super(p_obj, m_template);
	}
}
