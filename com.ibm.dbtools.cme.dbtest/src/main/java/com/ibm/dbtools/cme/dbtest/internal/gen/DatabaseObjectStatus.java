/*
 * Records one database object's type and name, plus a comparison status. The status is one of
 * three integer codes, and the is-methods test it by exact equality.
 */
package com.ibm.dbtools.cme.dbtest.internal.gen;

public class DatabaseObjectStatus {

	/**
	 * The codes are distinct powers of two, but the tests compare with ==, so a combined value
	 * such as 3 makes all three is-methods return false.
	 */
	public static int IN_CATALOG_ONLY = 1;
	public static int MISSING_IN_CATALOG = 2; 
	public static int IN_BOTH_BUT_DIFFERENT = 4;
	
	private String m_objType, m_objName;
	/**
	 * Starts at 0, which matches no code, so every is-method returns false until setStatus is
	 * called.
	 */
	private int m_status;
	
	public static String copyright() {
		   return ("Licensed Materials - Property of Acme Software 5724-X85 "+'©'+" Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."); //$NON-NLS-1$
	}
	
	public String getObjName() {
		return m_objName;
	}
	
	public void setObjName(String objName) {
		m_objName = objName;
	}
	
	public String getObjType() {
		return m_objType;
	}
	
	public void setObjType(String objType) {
		m_objType = objType;
	}
	
	public boolean isCreated() {
		if(m_status == IN_CATALOG_ONLY) {
			return true;
		}
		return false;
	}
	
	public boolean isDropped() {
		if(m_status == MISSING_IN_CATALOG) {
			return true;
		}
		return false;
	}

	public boolean isAltered() {
		if(m_status == IN_BOTH_BUT_DIFFERENT) {
			return true;
		}
		return false;
	}

	public void setStatus(int p_status) {
		m_status = p_status;
	}
	
}
