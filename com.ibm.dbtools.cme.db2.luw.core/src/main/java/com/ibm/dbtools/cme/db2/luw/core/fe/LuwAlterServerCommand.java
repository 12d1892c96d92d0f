/*
 * Builds ALTER SERVER for a federated server, adding a version clause and the option changes
 * between the left and right server models.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;

/**
 * Changes the options of a federated server.
 */
public class LuwAlterServerCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterServerCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		LUWServer left = (LUWServer) m_wrapper.getLeft();
		LUWServer right = (LUWServer) m_wrapper.getRight();
		// The server is named by its delimited name alone, not through qualifiedName. VERSION
		// appears only when the versions differ; for example, a change from 9 to 11 adds VERSION
		// with 11 written as a literal.
		return "ALTER SERVER " + CMEModelPrimitives.delimitedIdentifier(right.getName()) + (same(left.getServerVersion(), right.getServerVersion()) ? "" : " VERSION " + literal(right.getServerVersion())) + alterOptionsClause(left.getOptions(), right.getOptions()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
