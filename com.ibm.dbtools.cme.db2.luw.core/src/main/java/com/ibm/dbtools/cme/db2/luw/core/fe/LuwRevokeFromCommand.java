/*
 * Produces REVOKE from the left item of the compared pair, reusing LuwGrantOnCommand to write the
 * privilege, its object and the grantee.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.RevokeChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;

/**
 * Revokes a privilege, or the given action of it: REVOKE action ON object FROM grantee.
 */
public class LuwRevokeFromCommand extends RevokeChangeCommand {

	private final CompareItemWrapper m_wrapper;

	private final String m_action;

	/**
	 * Passes a null action, so the privilege's own action is revoked.
	 */
	public LuwRevokeFromCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		this(p_matchMap, p_wrapper, null);
	}

	public LuwRevokeFromCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper, String p_action) {
		super(null, p_wrapper.pkey());
		m_wrapper = p_wrapper;
		m_action = p_action;
	}

	public String toString() {
		Privilege privilege = (Privilege) m_wrapper.getLeft();
		// Example: a SELECT privilege on table T revoked with action UPDATE gives REVOKE UPDATE ON
		// TABLE T FROM the grantee; with no action given it gives REVOKE SELECT.
		String action = m_action != null ? m_action : privilege.getAction();
		return "REVOKE " + LuwGrantOnCommand.privilegeOn(privilege, action) + " FROM " + LuwGrantOnCommand.grantee(privilege.getGrantee()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
