package com.ibm.etools.sqlmodel.providers.rdbschema;

import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rlogic.RLUDF;

/*
 * Stand-in (stubs/) for the "User-Defined Functions" folder of a schema in the old workbench's data
 * view (com.ibm.etools.sqlmodel.providers.rdbschema), which is not served.
 */
public class UDFFolder extends SUFolder {

	public UDFFolder(RDBSchema schema) {
		super(schema);
	}

	protected boolean holds(Object routine) {
		return routine instanceof RLUDF;
	}
}
