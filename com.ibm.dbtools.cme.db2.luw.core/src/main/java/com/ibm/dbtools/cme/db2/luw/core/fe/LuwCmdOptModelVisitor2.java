package com.ibm.dbtools.cme.db2.luw.core.fe;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;

/**
 * This visitor enforces command optimization for the LUW model
 * 
 *  
 */

public class LuwCmdOptModelVisitor2 extends LuwCmdOptModelVisitor {

	/**
	 * Constructor.
	 * 
	 * @param p_database
	 *            the Database
	 * @param p_schemaName
	 *            the schema name
	 */
    public LuwCmdOptModelVisitor2(Database p_database, String p_schemaName)
    {
        super(p_database, p_schemaName);
    }

	/**
	 * Decides, per column change, whether the whole table must be dropped and re-created or
	 * whether the column alter flag should be cleared.
	 */
	public void visit(Column p_node, Object p_data) {

		// Drop and create the table only for column changes that can't be
		// altered.

		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		Column leftNode = (Column) wrapper.getLeft();
		Column rightNode = (Column) wrapper.getRight();
		// The owning table's match is looked up through the column key's parent key; it is assumed
		// present and is dereferenced only in the derived-table check below.
		CompareItemWrapper tableWrapper = (CompareItemWrapper) m_MatchMap.get(wrapper.pkey().getParentPKey());

		if (wrapper.isCreate()) {

			// Cannot create an non-nullable column without a default value,
			// so the table has to be dropped and created
			if (!p_node.isNullable() && p_node.getDefaultValue() == null) {
				// Passing tableWrapper here covers a newly created column that is not nullable and
				// has no default value.
				LuwCmdOptModelVisitor2.this.tableDropCreate(tableWrapper, false);
				return;
			}
		}

		// A one-sided match is a pure create or drop, so there are no two sides to compare for the
		// LOB checks.
		if ((leftNode == null) || (rightNode == null)) {
			return;
		}
		if (leftNode instanceof LUWColumn && rightNode instanceof LUWColumn) {
			LUWColumn leftLuwColumn = (LUWColumn) leftNode;
			LUWColumn rightLuwColumn = (LUWColumn) rightNode;

			// A difference in either the LOB compaction flag or the LOB logging flag forces a drop
			// and re-create of the table.
			if ((leftLuwColumn.isLobCompacted() != rightLuwColumn.isLobCompacted())
					|| (leftLuwColumn.isLobLogged() != rightLuwColumn.isLobLogged())) {
				LuwCmdOptModelVisitor2.this.tableDropCreate(tableWrapper, false);
				return;
			}
		}

		// columns of derived tables are not altered
		if (wrapper.isAlter() && (tableWrapper.getLeft() instanceof DerivedTable)) {
			// Clearing the alter flag stops any alter command for this column when its table is
			// derived.
			wrapper.setAlter(false);

		}
	}
}
