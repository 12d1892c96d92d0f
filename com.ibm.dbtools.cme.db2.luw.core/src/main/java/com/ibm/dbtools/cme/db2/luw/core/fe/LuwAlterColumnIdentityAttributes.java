/*
 * Builds one ALTER COLUMN statement that moves a column's identity attributes from the left
 * specifier to the right one. Only an attribute that differs adds a clause, in the fixed order
 * increment, minimum, maximum, cycle, cache, restart. When nothing differs, the statement ends
 * after the column name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Changes the identity attributes of a column (increment, limits, cycle, cache, start).
 */
public class LuwAlterColumnIdentityAttributes extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterColumnIdentityAttributes(CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		DB2IdentitySpecifier left = (DB2IdentitySpecifier) m_wrapper.getLeft();
		DB2IdentitySpecifier right = (DB2IdentitySpecifier) m_wrapper.getRight();
		// The column is the model container of the target identity specifier, so the right
		// specifier must belong to a Column.
		Column column = (Column) right.eContainer();
		StringBuffer text = new StringBuffer("ALTER TABLE ").append(qualifiedName(column.getTable())).append(" ALTER COLUMN ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
		// Comparing the String.valueOf forms makes two null values equal, since both become the
		// text null. For example, increments 1 and 5 add SET INCREMENT BY 5.
		if (!same(String.valueOf(left.getIncrement()), String.valueOf(right.getIncrement()))) {
			text.append(" SET INCREMENT BY ").append(right.getIncrement()); //$NON-NLS-1$
		}
		if (!same(String.valueOf(left.getMinimum()), String.valueOf(right.getMinimum()))) {
			text.append(right.getMinimum() == null ? " SET NO MINVALUE" : " SET MINVALUE " + right.getMinimum()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!same(String.valueOf(left.getMaximum()), String.valueOf(right.getMaximum()))) {
			text.append(right.getMaximum() == null ? " SET NO MAXVALUE" : " SET MAXVALUE " + right.getMaximum()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (left.isCycleOption() != right.isCycleOption()) {
			text.append(right.isCycleOption() ? " SET CYCLE" : " SET NO CYCLE"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (left.getCache() != right.getCache()) {
			// A cache size above 1 is written as SET CACHE n, while a target of 0 or 1 gives SET
			// NO CACHE; for example, a change from 20 to 1 emits SET NO CACHE.
			text.append(right.getCache() > 1 ? " SET CACHE " + right.getCache() : " SET NO CACHE"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!same(String.valueOf(left.getStartValue()), String.valueOf(right.getStartValue()))) {
			text.append(" RESTART WITH ").append(right.getStartValue()); //$NON-NLS-1$
		}
		return text.toString();
	}
}
