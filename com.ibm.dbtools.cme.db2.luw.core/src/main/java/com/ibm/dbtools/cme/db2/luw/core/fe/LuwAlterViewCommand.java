package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;

/**
 * Enables or disables the use of a view in query optimization.
 */
public class LuwAlterViewCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterViewCommand(CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		LUWView view = (LUWView) m_wrapper.getRight();
		// ENABLE or DISABLE comes from the right view's flag alone; the left view is never
		// consulted.
		return "ALTER VIEW " + qualifiedName(view) + (view.isOptimizeQuery() ? " ENABLE" : " DISABLE") + " QUERY OPTIMIZATION"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
