package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;

/**
 * Creates a user mapping for a federated server.
 */
public class LuwCreateUserMappingCommand extends LUWSQLCreateCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWUserMapping obj = (LUWUserMapping) argument;
			return "CREATE USER MAPPING FOR " + CMEModelPrimitives.delimitedIdentifier(obj.getLocalAuthId()) + " SERVER " + CMEModelPrimitives.delimitedIdentifier(obj.getServer().getName()) + LuwCreateUserMappingCommand.optionsClause(obj.getOptions()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	public LuwCreateUserMappingCommand(LUWUserMapping p_obj) {
		super(p_obj, m_template);
	}

	public int priority() {
		return super.priority() - 20;
	}
}
