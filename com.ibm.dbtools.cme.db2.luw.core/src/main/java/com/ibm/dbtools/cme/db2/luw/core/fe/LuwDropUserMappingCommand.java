/*
 * Builds DROP USER MAPPING from the mapping's local authorization id and its server's name, each
 * delimited.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;

/**
 * Drops a user mapping.
 */
public class LuwDropUserMappingCommand extends LUWSQLDropCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWUserMapping obj = (LUWUserMapping) argument;
			// A mapping with no server fails here with a NullPointerException.
			return "DROP USER MAPPING FOR " + CMEModelPrimitives.delimitedIdentifier(obj.getLocalAuthId()) + " SERVER " + CMEModelPrimitives.delimitedIdentifier(obj.getServer().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	public LuwDropUserMappingCommand(LUWUserMapping p_obj) {
		super(p_obj, m_template);
	}

	/**
	 * Plus 5 is the lowest federated drop offset, so the mapping goes before its server at plus 6.
	 */
	public int priority() {
		return super.priority() + 5;
	}
}
