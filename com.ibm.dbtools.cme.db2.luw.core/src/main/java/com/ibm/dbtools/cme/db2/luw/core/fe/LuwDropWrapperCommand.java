/*
 * Builds DROP WRAPPER with the wrapper's delimited name.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

/**
 * Drops a federated wrapper, after its servers.
 */
public class LuwDropWrapperCommand extends LUWSQLDropCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWWrapper obj = (LUWWrapper) argument;
			return "DROP WRAPPER " + CMEModelPrimitives.delimitedIdentifier(obj.getName()); //$NON-NLS-1$
		}
	};

	public LuwDropWrapperCommand(LUWWrapper p_obj) {
		super(p_obj, m_template);
	}

	/**
	 * Plus 7 is the highest federated drop offset, above the server drop at plus 6, so the wrapper
	 * goes last of the three.
	 */
	public int priority() {
		return super.priority() + 7;
	}
}
