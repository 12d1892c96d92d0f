/*
 * Produces the ALTER TABLE statement that switches a column between GENERATED ALWAYS and GENERATED
 * BY DEFAULT, following the generation type of the target column.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.modelbase.sql.schema.GenerateType;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Changes whether an identity or generated column is GENERATED ALWAYS or BY DEFAULT.
 */
public class LuwAlterColumnGenerationType extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterColumnGenerationType(CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		Column column = (Column) m_wrapper.getRight();
		// ALWAYS is chosen only when the generation type equals ALWAYS_GENERATED_LITERAL. Any
		// other value yields BY DEFAULT, and so does null, because equals is called on the
		// literal.
		return "ALTER TABLE " + qualifiedName(column.getTable()) + " ALTER COLUMN " + CMEModelPrimitives.delimitedIdentifier(column.getName()) + " SET GENERATED " + (GenerateType.ALWAYS_GENERATED_LITERAL.equals(((LUWColumn) column).getGenerationType()) ? "ALWAYS" : "BY DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
