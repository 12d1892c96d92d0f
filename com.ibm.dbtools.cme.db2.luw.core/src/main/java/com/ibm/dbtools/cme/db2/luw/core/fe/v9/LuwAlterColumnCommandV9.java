/*
 * Writes ALTER TABLE ... ALTER COLUMN for a column compared as its left and right forms, adding
 * SET DATA TYPE, SET INLINE LENGTH, both or neither.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.DataTypeTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * V9: changes the data type of a column (ALTER COLUMN SET DATA TYPE) and raises the inline
 * length of a LOB, XML or structured type column.
 */
public class LuwAlterColumnCommandV9 extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterColumnCommandV9(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		Column left = (Column) m_wrapper.getLeft();
		Column right = (Column) m_wrapper.getRight();
		StringBuffer text = new StringBuffer("ALTER TABLE ").append(qualifiedName(right.getTable())).append(" ALTER COLUMN ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(CMEModelPrimitives.delimitedIdentifier(right.getName()));
		String rightType = new DataTypeTmpl().generate(right.getDataType()).trim();
		// Types are compared only as trimmed rendered text, so two types that render the same text
		// produce no SET DATA TYPE even if their model objects differ.
		if (!new DataTypeTmpl().generate(left.getDataType()).trim().equals(rightType)) {
			text.append(" SET DATA TYPE ").append(rightType); //$NON-NLS-1$
		}
		// Only a growth applies: a right length of 1000 over a left of 0 adds SET INLINE LENGTH
		// 1000, while an equal or smaller one adds nothing.
		if (left instanceof LUWColumn && right instanceof LUWColumn && ((LUWColumn) left).getInlineLength() < ((LUWColumn) right).getInlineLength()) {
			text.append(" SET INLINE LENGTH ").append(((LUWColumn) right).getInlineLength()); //$NON-NLS-1$
		}
		return text.toString();
	}
}
