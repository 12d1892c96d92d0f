/*
 * Produces a CREATE PROCEDURE ... SOURCE statement for a new federated procedure, built from the
 * right side of the compare item.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;

/**
 * Creates a federated procedure for a procedure of a federated server.
 */
public class LuwCreateFederatedProcedureCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwCreateFederatedProcedureCommand(CompareItemWrapper p_wrapper) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		// Type code 3, unlike the 4 returned by the ALTER commands in this package.
		return 3;
	}

	public int priority() {
		// Adds 200 to the inherited priority, the same offset that LuwCreateFunctionCommand adds.
		return super.priority() + 200;
	}

	public String toString() {
		FederatedProcedure proc = (FederatedProcedure) m_wrapper.getRight();
		// The remote schema and package prefixes are left out when null, so remote name P on
		// server V gives SOURCE <P> FOR SERVER <V>.
		return "CREATE PROCEDURE " + qualifiedName(proc) + " SOURCE " //$NON-NLS-1$ //$NON-NLS-2$
				+ (proc.getRemoteSchema() == null ? "" : CMEModelPrimitives.delimitedIdentifier(proc.getRemoteSchema()) + ".") //$NON-NLS-1$ //$NON-NLS-2$
				+ (proc.getRemotePackage() == null ? "" : CMEModelPrimitives.delimitedIdentifier(proc.getRemotePackage()) + ".") //$NON-NLS-1$ //$NON-NLS-2$
				+ CMEModelPrimitives.delimitedIdentifier(proc.getRemoteProcedureName()) + " FOR SERVER " + CMEModelPrimitives.delimitedIdentifier(proc.getRemoteServer()); //$NON-NLS-1$
	}
}
