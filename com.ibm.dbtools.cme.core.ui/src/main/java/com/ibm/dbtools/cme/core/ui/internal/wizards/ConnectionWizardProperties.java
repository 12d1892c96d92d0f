package com.ibm.dbtools.cme.core.ui.internal.wizards;

/**
 * Values a connection page is preset with.
 */
public class ConnectionWizardProperties {

	/**
	 * Null until set. A connection page presets its name field only when this is not null.
	 */
	private String m_connectionName;

	public String getConnectionName() {
		return m_connectionName;
	}

	public void setConnectionName(String p_connectionName) {
		m_connectionName = p_connectionName;
	}
}
