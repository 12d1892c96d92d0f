/*
 * Wraps a sequence with the shared sequence drop template at the inherited drop priority.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropSeqeunceTmpl;

import org.eclipse.datatools.modelbase.sql.schema.Sequence;

/**
 * Drops a sequence.
 */
public class LuwDropSequenceCommand extends LUWSQLDropCommand {

	/**
	 * One template instance serves every command.
	 */
	private static final LuwDropSeqeunceTmpl m_template = new LuwDropSeqeunceTmpl();

	public LuwDropSequenceCommand(Sequence p_obj) {
		super(p_obj, m_template);
	}
}
