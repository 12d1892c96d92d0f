/*
 * Builds a DB2 statement that restarts a column's identity, storing the column and value and
 * producing the SQL text from toString().
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Restarts the identity of a column with the given value.
 */
public class LuwAlterColumnRestartIdentityChangeCommand extends LuwChangeCommand {

	private final Column m_column;

	private final long m_restartValue;

	public LuwAlterColumnRestartIdentityChangeCommand(Column p_column, long p_restartValue) {
		// The command is keyed by the column itself, not its table.
		super(Activator.getPKeyProvider().identify(p_column));
		m_column = p_column;
		m_restartValue = p_restartValue;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		// A restart value of 100 ends the statement with "RESTART WITH 100"; the table name goes
		// through qualifiedName() and the column name is delimited.
		return "ALTER TABLE " + qualifiedName(m_column.getTable()) + " ALTER COLUMN " //$NON-NLS-1$ //$NON-NLS-2$
				+ CMEModelPrimitives.delimitedIdentifier(m_column.getName()) + " RESTART WITH " + m_restartValue; //$NON-NLS-1$
	}
}
