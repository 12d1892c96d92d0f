/*
 * Builds CREATE ROLE with the role's delimited name, from one template shared by every instance.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.accesscontrol.Role;

/**
 * Creates a role, before the objects that may be granted to it.
 */
public class LuwCreateRoleCommand extends LUWSQLCreateCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			Role obj = (Role) argument;
			return "CREATE ROLE " + CMEModelPrimitives.delimitedIdentifier(obj.getName()); //$NON-NLS-1$
		}
	};

	public LuwCreateRoleCommand(Role p_obj) {
		super(p_obj, m_template);
	}

	/**
	 * Lowered by 60, the same offset as the schema create, and below the wrapper create at minus
	 * 40 and the server create at minus 30.
	 */
	public int priority() {
		return super.priority() - 60;
	}
}
