/*
 * Produces GRANT ROLE for a role authorization, with WITH ADMIN OPTION when it is grantable.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.GrantChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;

/**
 * GRANT ROLE role TO grantee.
 */
public class LuwGrantRoleAuthorizationCommand extends GrantChangeCommand {

	private final RoleAuthorization m_authorization;

	public LuwGrantRoleAuthorizationCommand(RoleAuthorization p_authorization) {
		// The key is derived from the authorization itself by the Activator's key provider.
		super(null, Activator.getPKeyProvider().identify(p_authorization));
		m_authorization = p_authorization;
	}

	public String toString() {
		// For role R granted to group G with grantability, the text is GRANT ROLE R TO GROUP G
		// WITH ADMIN OPTION, with both names delimited.
		return "GRANT ROLE " + CMEModelPrimitives.delimitedIdentifier(m_authorization.getRole().getName()) + " TO " //$NON-NLS-1$ //$NON-NLS-2$
				+ LuwGrantOnCommand.grantee(m_authorization.getGrantee()) + (m_authorization.isGrantable() ? " WITH ADMIN OPTION" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
