package com.ibm.etools.rsc.extensions.ui.wizards;

import com.ibm.etools.rdbschema.RDBDatabase;

/*
 * Stand-in (stubs/) for the interface of the old workbench's data view through which a script's
 * CREATE PROCEDURE and CREATE FUNCTION statements are added to a local database model
 * (com.ibm.etools.rsc.extensions.ui.wizards), which is not served.
 */
public interface ExecuteScriptForRoutines {
	void createStoredProcedure(RDBDatabase database, String sqlCommand) throws Exception;

	void createUDF(RDBDatabase database, String sqlCommand) throws Exception;
}
