package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.List;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;

/**
 * Creates a user mapping for a federated server.
 */
public class LuwCreateUserMappingCommand extends LUWSQLCreateCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWUserMapping obj = (LUWUserMapping) argument;
			// The options clause must stay last, since toString cuts it off by length.
			return "CREATE USER MAPPING FOR " + CMEModelPrimitives.delimitedIdentifier(obj.getLocalAuthId()) + " SERVER " + CMEModelPrimitives.delimitedIdentifier(obj.getServer().getName()) + LuwCreateUserMappingCommand.optionsClause(obj.getOptions()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	public LuwCreateUserMappingCommand(LUWUserMapping p_obj) {
		super(p_obj, m_template);
	}

	public int priority() {
		// At -20 it follows the server it maps to (-30).
		return super.priority() - 20;
	}

	private String m_remoteUser;

	private String m_remotePassword;

	/** The remote user the local user is mapped to, written as the REMOTE_AUTHID option. */
	public void setRemoteUser(String p_user) {
		m_remoteUser = p_user;
	}

	/** The remote user's password, written as the REMOTE_PASSWORD option. */
	public void setRemotePassword(String p_password) {
		m_remotePassword = p_password;
	}

	/** The statement; a remote user given replaces the REMOTE_AUTHID and REMOTE_PASSWORD options of the model. */
	public String toString() {
		String sql = super.toString();
		// With no remote user, the model's own options are used as they are.
		if (m_remoteUser == null)
			return sql;
		List options = ((LUWUserMapping) m_obj).getOptions();
		// The given remote user and password always come first in the new clause.
		StringBuffer clause = new StringBuffer(" OPTIONS (REMOTE_AUTHID ").append(literal(m_remoteUser)) //$NON-NLS-1$
				.append(", REMOTE_PASSWORD ").append(literal(m_remotePassword)); //$NON-NLS-1$
		for (Object o : options) {
			LUWOption option = (LUWOption) o;
			// The model's REMOTE_AUTHID and REMOTE_PASSWORD, in any letter case, are left out so
			// they are not written twice; all other options keep their order.
			if (!"REMOTE_AUTHID".equalsIgnoreCase(option.getName()) && !"REMOTE_PASSWORD".equalsIgnoreCase(option.getName())) //$NON-NLS-1$ //$NON-NLS-2$
				clause.append(", ").append(option.getName()).append(' ').append(literal(option.getValue())); //$NON-NLS-1$
		}
		// The template's text ends with the model's options clause, so cutting its length off the
		// end leaves room for the new clause.
		return sql.substring(0, sql.length() - optionsClause(options).length()) + clause.append(')');
	}
}
