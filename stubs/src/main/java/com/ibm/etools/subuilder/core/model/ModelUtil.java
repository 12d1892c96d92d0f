package com.ibm.etools.subuilder.core.model;

import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;

/*
 * Stand-in (stubs/) for the model helpers of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.model), which is not served.
 */
public class ModelUtil {

	/**
	 * The routine's parameters, comma separated: the types only, or with each parameter's mode and
	 * name in front, e.g. "IN ID INTEGER, OUT NAME VARCHAR(20)".
	 */
	public static String getParameterSignature(RLRoutine routine, boolean withModes, boolean withNames) {
		StringBuffer sb = new StringBuffer();
		for (Object o : routine.getParms()) {
			RLParameter p = (RLParameter) o;
			if (sb.length() > 0)
				sb.append(", "); //$NON-NLS-1$
			if (withModes)
				sb.append(p.getMode() == RLParameter.OUT ? "OUT " : p.getMode() == RLParameter.INOUT ? "INOUT " : "IN "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (withNames)
				sb.append(p.getName()).append(' ');
			sb.append(ParameterUtil.getDDLTypeString(p));
		}
		return sb.toString();
	}

	/** DB2's default schema: the user's authorization name. */
	public static String getDefaultSchema(RLDBConnection connection) {
		String user = connection == null ? null : connection.getUserid();
		if (user == null || user.length() == 0)
			user = System.getProperty("user.name"); //$NON-NLS-1$
		return user.toUpperCase();
	}
}
