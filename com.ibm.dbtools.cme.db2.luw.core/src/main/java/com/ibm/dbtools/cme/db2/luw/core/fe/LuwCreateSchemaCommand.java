/*
 * Builds CREATE SCHEMA for a schema object, adding an AUTHORIZATION clause when the schema has an
 * owner.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;

/**
 * Creates a schema, before the objects in it.
 */
public class LuwCreateSchemaCommand extends LUWSQLCreateCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			DB2Schema obj = (DB2Schema) argument;
			// With no owner the statement ends at the schema name; with owner O it ends in
			// AUTHORIZATION followed by O's delimited name.
			return "CREATE SCHEMA " + CMEModelPrimitives.delimitedIdentifier(obj.getName()) //$NON-NLS-1$
					+ (obj.getOwner() == null ? "" : " AUTHORIZATION " + CMEModelPrimitives.delimitedIdentifier(obj.getOwner().getName())); //$NON-NLS-1$ //$NON-NLS-2$
		}
	};

	public LuwCreateSchemaCommand(DB2Schema p_obj) {
		super(p_obj, m_template);
	}

	public int priority() {
		return super.priority() - 60;
	}
}
