package com.ibm.etools.sqlmodel.providers.rdbschema;

import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rlogic.RLStoredProcedure;

/*
 * Stand-in (stubs/) for the "Stored Procedures" folder of a schema in the old workbench's data view
 * (com.ibm.etools.sqlmodel.providers.rdbschema), which is not served.
 */
public class SPFolder extends SUFolder {

	public SPFolder(RDBSchema schema) {
		super(schema);
	}

	protected boolean holds(Object routine) {
		return routine instanceof RLStoredProcedure;
	}
}
