/*
 * Produces DROP NICKNAME for a nickname, named by the qualified name of the wrapper's left item.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;

/**
 * Drops a nickname.
 */
public class LuwDropNicknameCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwDropNicknameCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		// Shares type code 1 with the federated procedure drop.
		return 1;
	}

	public String toString() {
		// A left item that is not a nickname fails this cast.
		return "DROP NICKNAME " + qualifiedName((LUWNickname) m_wrapper.getLeft()); //$NON-NLS-1$
	}
}
