package com.ibm.etools.subuilder.core.parser;

/*
 * Stand-in (stubs/) for a parsed data type of the old workbench's routine parser
 * (com.ibm.etools.subuilder.core.parser), which is not served: e.g. "DECIMAL(5,2)", whose type
 * name is "DECIMAL".
 */
public class DataTypeInfo {
	private final String rendered;

	DataTypeInfo(String rendered) {
		this.rendered = rendered.replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getTypeName() {
		int p = rendered.indexOf('(');
		return (p < 0 ? rendered : rendered.substring(0, p)).trim();
	}

	public String getRenderedString() {
		return rendered;
	}
}
