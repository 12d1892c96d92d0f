/*
 * Produces a CREATE OR REPLACE PROCEDURE statement that redefines a federated procedure from its
 * target model, naming the remote procedure and the server it sources.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;

/**
 * Replaces a federated procedure whose source changed.
 */
public class LuwAlterFederatedProcedureCommand extends LuwChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwAlterFederatedProcedureCommand(CompareItemWrapper p_wrapper, PKeyMap p_matchMap) {
		super(p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public int type() {
		return 4;
	}

	public String toString() {
		FederatedProcedure proc = (FederatedProcedure) m_wrapper.getRight();
		// The remote schema and package are each optional; when set, each is written as a
		// delimited name followed by a dot. For example, schema S, no package and remote name P
		// give SOURCE <S>.<P> FOR SERVER <server>.
		return "CREATE OR REPLACE PROCEDURE " + qualifiedName(proc) + " SOURCE " //$NON-NLS-1$ //$NON-NLS-2$
				+ (proc.getRemoteSchema() == null ? "" : CMEModelPrimitives.delimitedIdentifier(proc.getRemoteSchema()) + ".") //$NON-NLS-1$ //$NON-NLS-2$
				+ (proc.getRemotePackage() == null ? "" : CMEModelPrimitives.delimitedIdentifier(proc.getRemotePackage()) + ".") //$NON-NLS-1$ //$NON-NLS-2$
				+ CMEModelPrimitives.delimitedIdentifier(proc.getRemoteProcedureName()) + " FOR SERVER " + CMEModelPrimitives.delimitedIdentifier(proc.getRemoteServer()); //$NON-NLS-1$
	}
}
