/*
 * Builds DROP SCHEMA with the schema's delimited name and RESTRICT.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;

/**
 * Drops a schema, after the objects in it.
 */
public class LuwDropSchemaCommand extends LUWSQLDropCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			DB2Schema obj = (DB2Schema) argument;
			// RESTRICT makes DB2 reject the drop while the schema still contains objects.
			return "DROP SCHEMA " + CMEModelPrimitives.delimitedIdentifier(obj.getName()) + " RESTRICT"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	public LuwDropSchemaCommand(DB2Schema p_obj) {
		super(p_obj, m_template);
	}

	/**
	 * Plus 20 puts it above the federated drops at plus 5 to plus 7.
	 */
	public int priority() {
		return super.priority() + 20;
	}
}
