package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;

/**
 * Transfers the ownership of a schema to its owner in the model, keeping the privileges granted.
 */
public class LUWSQLTransferOwnershipCommand extends LUWSQLChangeCommand {

	private final DB2Schema m_schema;

	/**
	 * The caller chooses the type, and with it where the transfer ranks among the other commands.
	 */
	private final int m_type;

	public LUWSQLTransferOwnershipCommand(DB2Schema p_schema, int p_type) {
		super(PROVIDER.identify(p_schema));
		m_schema = p_schema;
		m_type = p_type;
	}

	public int type() {
		return m_type;
	}

	public String toString() {
		// The owner is written as a grantee, in the same form the GRANT commands use.
		return "TRANSFER OWNERSHIP OF SCHEMA " + CMEModelPrimitives.delimitedIdentifier(m_schema.getName()) + " TO " //$NON-NLS-1$ //$NON-NLS-2$
				+ LuwGrantOnCommand.grantee(m_schema.getOwner()) + " PRESERVE PRIVILEGES"; //$NON-NLS-1$
	}
}
