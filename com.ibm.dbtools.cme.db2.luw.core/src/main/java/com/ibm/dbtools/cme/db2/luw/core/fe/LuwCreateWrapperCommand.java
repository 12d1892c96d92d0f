/*
 * Builds CREATE WRAPPER with the wrapper's delimited name, an optional library and its options
 * clause.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

/**
 * Creates a federated wrapper, before its servers.
 */
public class LuwCreateWrapperCommand extends LUWSQLCreateCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWWrapper obj = (LUWWrapper) argument;
			// The library, when not null, is written between single quotes exactly as stored.
			return "CREATE WRAPPER " + CMEModelPrimitives.delimitedIdentifier(obj.getName()) + (obj.getLibrary() == null ? "" : " LIBRARY '" + obj.getLibrary() + "'") + LuwCreateWrapperCommand.optionsClause(obj.getOptions()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	};

	public LuwCreateWrapperCommand(LUWWrapper p_obj) {
		super(p_obj, m_template);
	}

	/**
	 * At minus 40 it sits below the server create at minus 30 and the user mapping create at minus
	 * 20.
	 */
	public int priority() {
		return super.priority() - 40;
	}
}
