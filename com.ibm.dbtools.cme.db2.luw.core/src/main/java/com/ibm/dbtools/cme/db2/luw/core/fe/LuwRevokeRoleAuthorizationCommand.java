/*
 * Produces REVOKE ROLE role FROM grantee for a role authorization, keyed by the Activator's key
 * provider identifying it.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.RevokeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;

/**
 * REVOKE ROLE role FROM grantee.
 */
public class LuwRevokeRoleAuthorizationCommand extends RevokeChangeCommand {

	private final RoleAuthorization m_authorization;

	public LuwRevokeRoleAuthorizationCommand(RoleAuthorization p_authorization) {
		super(null, Activator.getPKeyProvider().identify(p_authorization));
		m_authorization = p_authorization;
	}

	public String toString() {
		// No option clause is written, so grantability plays no part; the grantee text comes from
		// LuwGrantOnCommand, such as ROLE, GROUP or USER with the name, or PUBLIC.
		return "REVOKE ROLE " + CMEModelPrimitives.delimitedIdentifier(m_authorization.getRole().getName()) + " FROM " //$NON-NLS-1$ //$NON-NLS-2$
				+ LuwGrantOnCommand.grantee(m_authorization.getGrantee()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
