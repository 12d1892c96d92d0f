package com.ibm.etools.subuilder.core.parser;

import com.ibm.etools.rlogic.RLStoredProcedure;

/*
 * Stand-in (stubs/) for a parsed stored procedure of the old workbench's routine parser
 * (com.ibm.etools.subuilder.core.parser), which is not served.
 */
public class ProcedureInfo extends RoutineInfo {

	public void updateModel(RLStoredProcedure procedure) {
		update(procedure);
	}
}
