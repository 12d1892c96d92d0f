package com.ibm.dbtools.cme.core.ui.internal.wizards;

/**
 * A database product and one of its versions, as a connection page offers them.
 */
public class DatabaseProductVersion {

	/**
	 * The product is the tree's parent text and the version its child text. NewCWJDBCPage looks up
	 * the database definition by these two.
	 */
	private final String m_product;

	private final String m_version;

	public DatabaseProductVersion(String p_product, String p_version) {
		m_product = p_product;
		m_version = p_version;
	}

	public String getProduct() {
		return m_product;
	}

	public String getVersion() {
		return m_version;
	}
}
