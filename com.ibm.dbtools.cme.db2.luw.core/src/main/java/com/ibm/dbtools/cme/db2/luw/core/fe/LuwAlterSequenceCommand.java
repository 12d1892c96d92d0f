package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwAlterSequenceTmpl;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

/**
 * Implementation of the DB2 Alter Sequence Change Command
 * 
 *  
 */
public class LuwAlterSequenceCommand extends LUWSQLAlterCommand {
	//the command template can be used to generate the command by processing the
	// command template and substituting in values
	private static final LuwAlterSequenceTmpl s_tmpl = new LuwAlterSequenceTmpl();

	/**
	 * Creates a LuwAlterSequenceCommand.
	 * 
	 * @param match
	 *            is the subject of the command
	 * @param matchMap
	 *            the map of matches
	 */
	LuwAlterSequenceCommand(CompareItemWrapper match, PKeyMap matchMap) {
		// Unlike the base alter command, this constructor is package-private.
		super(match, s_tmpl);
		m_matchMap = matchMap;

	}

	/**
	 * @return the generated command text
	 */
	public String toString() {
		// The argument order here is wrapper first, then match map, the reverse of the column
		// commands.
		return m_template.generate(new Object[] { m_wrapper, m_matchMap });
	}

	private PKeyMap m_matchMap;
}
