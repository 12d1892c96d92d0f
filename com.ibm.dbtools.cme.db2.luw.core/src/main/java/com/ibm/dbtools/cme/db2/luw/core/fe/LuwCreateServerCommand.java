package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;

/**
 * Creates a federated server, after its wrapper.
 */
public class LuwCreateServerCommand extends LUWSQLCreateCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWServer obj = (LUWServer) argument;
			return "CREATE SERVER " + CMEModelPrimitives.delimitedIdentifier(obj.getName()) //$NON-NLS-1$
					+ (obj.getServerType() == null ? "" : " TYPE " + obj.getServerType()) //$NON-NLS-1$ //$NON-NLS-2$
					+ (obj.getServerVersion() == null ? "" : " VERSION " + LuwCreateServerCommand.literal(obj.getServerVersion())) //$NON-NLS-1$ //$NON-NLS-2$
					+ " WRAPPER " + CMEModelPrimitives.delimitedIdentifier(obj.getWrapper().getName()) + LuwCreateServerCommand.optionsClause(obj.getOptions()); //$NON-NLS-1$
		}
	};

	public LuwCreateServerCommand(LUWServer p_obj) {
		super(p_obj, m_template);
	}

	public int priority() {
		// At -30 it follows its wrapper (-40) and comes before user mappings (-20).
		return super.priority() - 30;
	}

	private String m_remoteUser;

	private String m_remotePassword;

	/** The remote user the server is created with, written as its AUTHORIZATION. */
	public void setRemoteUser(String p_user) {
		m_remoteUser = p_user;
	}

	/** The remote user's password, written as the server's PASSWORD. */
	public void setRemotePassword(String p_password) {
		m_remotePassword = p_password;
	}

	/** The statement, with AUTHORIZATION and PASSWORD between the wrapper and the options once a remote user is given. */
	public String toString() {
		String sql = super.toString();
		// With no remote user, the statement is the template's text unchanged.
		if (m_remoteUser == null)
			return sql;
		// The template's text ends with this same options clause, so cutting its length off the
		// end lets AUTHORIZATION and PASSWORD go before it; any other ending breaks the cut. A
		// null password is written as "", and an inner double quote is doubled: pa"ss becomes
		// "pa""ss".
		String options = optionsClause(((LUWServer) m_obj).getOptions());
		// A user name of ordinary identifier characters is written as typed, any other delimited.
		return sql.substring(0, sql.length() - options.length()) + " AUTHORIZATION " //$NON-NLS-1$
				+ (m_remoteUser.matches("[\\w@#$]+") ? m_remoteUser : CMEModelPrimitives.delimitedIdentifier(m_remoteUser)) //$NON-NLS-1$
				+ " PASSWORD \"" + (m_remotePassword == null ? "" : m_remotePassword.replace("\"", "\"\"")) + "\"" + options; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
