/*
 * Builds ALTER USER MAPPING for a federated user mapping. It names the mapping by local
 * authorization ID and server and appends the option changes between both sides.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;

/**
 * Changes the options of a federated user mapping.
 */
public class LuwAlterUserMappingCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterUserMappingCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		LUWUserMapping left = (LUWUserMapping) m_wrapper.getLeft();
		LUWUserMapping right = (LUWUserMapping) m_wrapper.getRight();
		// Neither name goes through qualifiedName, and the right mapping must have a server set,
		// because its name is read directly.
		return "ALTER USER MAPPING FOR " + CMEModelPrimitives.delimitedIdentifier(right.getLocalAuthId()) + " SERVER " + CMEModelPrimitives.delimitedIdentifier(right.getServer().getName()) + alterOptionsClause(left.getOptions(), right.getOptions()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
