package com.ibm.etools.subuilder.core.parser;

import com.ibm.etools.rdbschema.RDBMemberType;
import com.ibm.etools.rdbschema.impl.RDBMemberTypeImpl;
import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.impl.RLParameterImpl;

import java.util.Vector;

/*
 * Stand-in (stubs/) for a parsed routine of the old workbench's routine parser
 * (com.ibm.etools.subuilder.core.parser), which is not served: what the CREATE statement's header
 * says, put into a routine of the model by updateModel.
 */
public abstract class RoutineInfo {
	private String schemaName;
	private String routineName;
	private RoutineParserOptions options;
	private final Vector parameterList = new Vector();

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getRoutineName() {
		return routineName;
	}

	public void setRoutineName(String routineName) {
		this.routineName = routineName;
	}

	public void setOptions(RoutineParserOptions options) {
		this.options = options;
	}

	public Vector getParameterList() {
		return parameterList;
	}

	protected void update(RLRoutine routine) {
		routine.setName(routineName);
		if (options != null && options.fenced != null)
			routine.setFenced(options.fenced);
		routine.getParms().clear();
		for (Object o : parameterList) {
			ParameterInfo p = (ParameterInfo) o;
			RLParameter parm = new RLParameterImpl();
			parm.setName(p.name);
			parm.setMode("OUT".equals(p.mode) ? RLParameter.OUT : "INOUT".equals(p.mode) ? RLParameter.INOUT : RLParameter.IN); //$NON-NLS-1$ //$NON-NLS-2$
			RDBMemberType type = new RDBMemberTypeImpl();
			type.setName(p.type.getTypeName());
			type.setRenderedString(p.type.getRenderedString());
			parm.setType(type);
			routine.getParms().add(parm);
		}
	}
}
