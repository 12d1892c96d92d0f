/*
 * Produces DROP PROCEDURE for a federated procedure, named by the qualified name of the wrapper's
 * left item.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;

/**
 * Drops a federated procedure.
 */
public class LuwDropFederatedProcedureCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	/**
	 * The key comes from the compared pair; the match map is not kept.
	 */
	public LuwDropFederatedProcedureCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		// The same type code, 1, as the nickname drop.
		return 1;
	}

	public String toString() {
		return "DROP PROCEDURE " + qualifiedName((FederatedProcedure) m_wrapper.getLeft()); //$NON-NLS-1$
	}
}
