/*
 * Stand-in (stubs/) for DTP's connection property row (bundle org.eclipse.datatools.connectivity.ui.dse,
 * not served): a name and its value as a connection dialog shows them. Only the members Back end calls.
 */
package org.eclipse.datatools.connectivity.ui.dse.dialogs;

public class ConnectionDisplayProperty {

	private final String propertyName;

	private final String value;

	public ConnectionDisplayProperty(String propertyName, String value) {
		this.propertyName = propertyName;
		this.value = value;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getValue() {
		return value;
	}
}
