/*
 * Builds ALTER NICKNAME for the target nickname, with the option changes worked out by the
 * inherited alterOptionsClause from the left and right option lists.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;

/**
 * Changes the options of a federated nickname.
 */
public class LuwAlterNicknameCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterNicknameCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		LUWNickname left = (LUWNickname) m_wrapper.getLeft();
		LUWNickname right = (LUWNickname) m_wrapper.getRight();
		// Both sides must be LUWNickname, and the qualified name is taken from the right one.
		return "ALTER NICKNAME " + qualifiedName(right) + alterOptionsClause(left.getOptions(), right.getOptions()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
