package com.ibm.etools.subuilder.core.parser;

/*
 * Stand-in (stubs/) for a parsed routine parameter of the old workbench's routine parser
 * (com.ibm.etools.subuilder.core.parser), which is not served.
 */
public class ParameterInfo {
	String mode;
	String name;
	DataTypeInfo type;

	public void set(String mode, String name, String type) {
		this.mode = mode;
		this.name = name;
		this.type = new DataTypeInfo(type);
	}

	public DataTypeInfo getType() {
		return type;
	}
}
