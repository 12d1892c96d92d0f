package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Stops the logging of a table until the next commit (ACTIVATE NOT LOGGED INITIALLY).
 */
public class LuwAlterTableActivateNotLoggedCommand extends LuwChangeCommand {

	private final Table m_table;

	/**
	 * The key is passed in rather than taken from a wrapper, so the caller decides which object
	 * this command is keyed to.
	 */
	public LuwAlterTableActivateNotLoggedCommand(Table p_table, PKey p_pkey) {
		super(p_pkey);
		m_table = p_table;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		return "ALTER TABLE " + qualifiedName(m_table) + " ACTIVATE NOT LOGGED INITIALLY"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
