/*
 * Builds ALTER WRAPPER for a federated wrapper, naming it by its delimited name. The option
 * changes are added by the inherited alterOptionsClause, which derives them from the left and
 * right option lists.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

/**
 * Changes the options of a federated wrapper.
 */
public class LuwAlterWrapperCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterWrapperCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		// Both sides must be LUWWrapper, or the casts throw ClassCastException.
		LUWWrapper left = (LUWWrapper) m_wrapper.getLeft();
		LUWWrapper right = (LUWWrapper) m_wrapper.getRight();
		return "ALTER WRAPPER " + CMEModelPrimitives.delimitedIdentifier(right.getName()) + alterOptionsClause(left.getOptions(), right.getOptions()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
