package com.ibm.etools.subuilder.core.model;

import com.ibm.etools.rlogic.RLParameter;

/*
 * Stand-in (stubs/) for the parameter helpers of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.model), which is not served.
 */
public class ParameterUtil {

	/** The parameter's type as DDL writes it, e.g. "VARCHAR(20)". */
	public static String getDDLTypeString(RLParameter parameter) {
		if (parameter.getType() == null)
			return ""; //$NON-NLS-1$
		String rendered = parameter.getType().getRenderedString();
		return rendered != null ? rendered : parameter.getType().getName();
	}
}
