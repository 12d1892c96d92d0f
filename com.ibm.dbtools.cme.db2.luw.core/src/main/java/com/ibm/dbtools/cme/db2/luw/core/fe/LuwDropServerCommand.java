/*
 * Builds DROP SERVER with the server's delimited name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;

/**
 * Drops a federated server, after its user mappings and nicknames.
 */
public class LuwDropServerCommand extends LUWSQLDropCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWServer obj = (LUWServer) argument;
			return "DROP SERVER " + CMEModelPrimitives.delimitedIdentifier(obj.getName()); //$NON-NLS-1$
		}
	};

	public LuwDropServerCommand(LUWServer p_obj) {
		super(p_obj, m_template);
	}

	/**
	 * Plus 6 falls between the user mapping drop at plus 5 and the wrapper drop at plus 7, giving
	 * the order mapping, server, wrapper.
	 */
	public int priority() {
		return super.priority() + 6;
	}
}
