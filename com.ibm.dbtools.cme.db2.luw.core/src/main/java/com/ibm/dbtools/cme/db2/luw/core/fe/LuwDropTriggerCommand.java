/*
 * Wraps a trigger with the shared trigger drop template at the inherited drop priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropTriggerTmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;

/**
 * Drops a trigger.
 */
public class LuwDropTriggerCommand extends LUWSQLDropCommand {

	/**
	 * One template instance serves every command.
	 */
	private static final LuwDropTriggerTmpl m_template = new LuwDropTriggerTmpl();

	public LuwDropTriggerCommand(DB2Trigger p_obj) {
		super(p_obj, m_template);
	}
}
