/*
 * Produces the ALTER TABLE statement that sets a column's generation expression, copying the
 * expression text from the model of the target column.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Sets the generation expression of a column (the table must be in set integrity pending state).
 */
public class LuwAlterColumnGenerateExpressionCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterColumnGenerateExpressionCommand(CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		Column column = (Column) m_wrapper.getRight();
		// The right side must be an LUWColumn that has a generate expression, whose SQL text goes
		// inside the parentheses as it is; for example, expression C1 + 1 gives SET GENERATED
		// ALWAYS AS (C1 + 1).
		return "ALTER TABLE " + qualifiedName(column.getTable()) + " ALTER COLUMN " + CMEModelPrimitives.delimitedIdentifier(column.getName()) + " SET GENERATED ALWAYS AS (" + ((LUWColumn) column).getGenerateExpression().getSQL() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
