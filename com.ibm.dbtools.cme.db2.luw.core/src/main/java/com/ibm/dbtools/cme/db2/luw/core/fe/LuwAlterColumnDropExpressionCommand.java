/*
 * Produces the DDL that removes a column's generation expression. It takes the column from the
 * right side of the compare item and names its table through qualifiedName.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Drops the generation expression of a column.
 */
public class LuwAlterColumnDropExpressionCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterColumnDropExpressionCommand(CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		// The right side must be a Column, or the cast throws ClassCastException.
		Column column = (Column) m_wrapper.getRight();
		return "ALTER TABLE " + qualifiedName(column.getTable()) + " ALTER COLUMN " + CMEModelPrimitives.delimitedIdentifier(column.getName()) + " DROP EXPRESSION"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
