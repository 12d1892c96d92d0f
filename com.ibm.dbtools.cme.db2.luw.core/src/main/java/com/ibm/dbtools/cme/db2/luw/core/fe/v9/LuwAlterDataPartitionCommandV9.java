package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * V9: adds a data partition to a table (ADD PARTITION ... STARTING ... ENDING) or, for a dropped
 * one, detaches it into a table of its own named after the table and the partition.
 */
public class LuwAlterDataPartitionCommandV9 extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	/**
	 * The command's key is the compared object's key, so it sorts and matches with other changes
	 * to the same partition.
	 */
	public LuwAlterDataPartitionCommandV9(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		// Only a pure drop detaches. A wrapper that is both dropped and created falls through and
		// adds the right-hand partition.
		if (m_wrapper.isDrop() && !m_wrapper.isCreate()) {
			LUWDataPartition partition = (LUWDataPartition) m_wrapper.getLeft();
			Table table = (Table) partition.getTable();
			// The detached data goes to a new table in the same schema, named table, underscore,
			// partition: table EMP and partition P1 give "EMP_P1", delimited as one identifier.
			return "ALTER TABLE " + qualifiedName(table) + " DETACH PARTITION " + CMEModelPrimitives.delimitedIdentifier(partition.getName()) //$NON-NLS-1$ //$NON-NLS-2$
					+ " INTO " + CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." //$NON-NLS-1$ //$NON-NLS-2$
					+ CMEModelPrimitives.delimitedIdentifier(table.getName() + "_" + partition.getName()); //$NON-NLS-1$
		}
		LUWDataPartition partition = (LUWDataPartition) m_wrapper.getRight();
		StringBuffer starting = new StringBuffer();
		StringBuffer ending = new StringBuffer();
		// The starting and ending values are listed in element order, separated by ", ". Two
		// elements starting at 1 and 100 give "STARTING (1, 100)". No elements give empty
		// parentheses.
		for (Object o : partition.getPartitionElements()) {
			LUWPartitionElement element = (LUWPartitionElement) o;
			starting.append(starting.length() == 0 ? "" : ", ").append(element.getStarting()); //$NON-NLS-1$ //$NON-NLS-2$
			ending.append(ending.length() == 0 ? "" : ", ").append(element.getEnding()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return "ALTER TABLE " + qualifiedName((Table) partition.getTable()) + " ADD PARTITION " + CMEModelPrimitives.delimitedIdentifier(partition.getName()) //$NON-NLS-1$ //$NON-NLS-2$
				+ " STARTING (" + starting + ") ENDING (" + ending + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
