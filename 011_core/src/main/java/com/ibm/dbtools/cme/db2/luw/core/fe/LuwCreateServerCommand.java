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
		return super.priority() - 30;
	}
}
