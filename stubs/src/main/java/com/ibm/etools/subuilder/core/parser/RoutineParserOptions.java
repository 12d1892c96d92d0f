package com.ibm.etools.subuilder.core.parser;

/*
 * Stand-in (stubs/) for the routine parser options of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.parser), which is not served: the build settings a parsed routine
 * takes when its DDL does not say otherwise.
 */
public class RoutineParserOptions {
	String fenced;
	int asu;
	boolean deterministic;
	int sqlStatementLevel;
	int externalSecurity;
	boolean stayResident;
	String wlm;
	boolean nullInput;

	public void setFenced(String fenced) {
		this.fenced = fenced;
	}

	public void setASU(int asu) {
		this.asu = asu;
	}

	public void setDeterministic(boolean deterministic) {
		this.deterministic = deterministic;
	}

	public void setSQLStatementLevel(int level) {
		this.sqlStatementLevel = level;
	}

	public void setExternalSecurity(int externalSecurity) {
		this.externalSecurity = externalSecurity;
	}

	public void setStayResident(boolean stayResident) {
		this.stayResident = stayResident;
	}

	public void setWLM(String wlm) {
		this.wlm = wlm;
	}

	public void setNullInput(boolean nullInput) {
		this.nullInput = nullInput;
	}
}
