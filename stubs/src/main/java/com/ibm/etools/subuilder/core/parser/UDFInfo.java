package com.ibm.etools.subuilder.core.parser;

import com.ibm.etools.rlogic.RLUDF;

/*
 * Stand-in (stubs/) for a parsed user-defined function of the old workbench's routine parser
 * (com.ibm.etools.subuilder.core.parser), which is not served.
 */
public class UDFInfo extends RoutineInfo {

	public void updateModel(RLUDF function) {
		update(function);
	}
}
