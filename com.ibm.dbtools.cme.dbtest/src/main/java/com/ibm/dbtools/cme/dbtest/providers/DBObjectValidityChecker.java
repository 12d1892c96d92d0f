/*
 * Abstract per-vendor provider of validity states for database objects in the selected schemas,
 * with flag constants describing which states a type supports.
 */
package com.ibm.dbtools.cme.dbtest.providers;

import com.ibm.dbtools.cme.dbtest.internal.gen.Validity;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public abstract class DBObjectValidityChecker {

	public static String copyright() { return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; } //$NON-NLS-1$

	/**
	 * Each constant has its own bit, so getValidationTemplate can return any OR of them. A result
	 * of 0 means no column applies, and the report skips that type.
	 */
	public static final int INVALID = 0x0001;
	public static final int INOPERATIVE = 0x0002;
	public static final int PENDING_STATE = 0x0004;
	public static final int UNDEFINED = 0x0008;

	protected ConnectionInfo m_connInfo;
	protected String[] m_selectedSchemas;

	/**
	 * Stores the connection and schema list for subclasses; TestResultsReport calls this before
	 * any query.
	 */
	public void init(ConnectionInfo p_connInfo, String[] p_selectedSchemas) {
        m_connInfo = p_connInfo;
        m_selectedSchemas = p_selectedSchemas;
	}

	public abstract String[] getObjectTypes();
	public abstract int getValidationTemplate(String p_objType);
	public abstract Validity[] getValidity(String p_objType);
}
