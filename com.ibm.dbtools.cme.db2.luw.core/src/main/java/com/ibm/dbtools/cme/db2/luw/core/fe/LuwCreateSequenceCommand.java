/*
 * Wraps a sequence object with the shared sequence create template, at the inherited create
 * priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwCreateSequenceTmpl;

import org.eclipse.datatools.modelbase.sql.schema.Sequence;

/**
 * Creates a sequence.
 */
public class LuwCreateSequenceCommand extends LUWSQLCreateCommand {

	/**
	 * One template instance serves every command.
	 */
	private static final LuwCreateSequenceTmpl m_template = new LuwCreateSequenceTmpl();

	public LuwCreateSequenceCommand(Sequence p_obj) {
		super(p_obj, m_template);
	}
}
