/*
 * Carries one database object's name and type, plus four state flags. These are filled through the
 * setters and read back through the getters.
 */
package com.ibm.dbtools.cme.dbtest.internal.gen;

public class Validity {

	private String m_objName;
	private String m_objType;
	/**
	 * All four flags default to false, so an object whose flags are never set passes every check.
	 * The flags are independent, so more than one can be true at once.
	 */
	private boolean m_invalid;   
	private boolean m_inoperative;
	private boolean m_undefined;                       
	private boolean m_inPendingState;
	
	public static String copyright() {
		   return ("Licensed Materials - Property of Acme Software 5724-X85 "+'©'+" Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."); //$NON-NLS-1$
	}
	
	public String getDatabaseObjectType() {
		return m_objType;
	}
	
	/**
	 * Paired with setObjName even though the names differ; search for both when renaming.
	 */
	public String getDatabaseObjectName() {
		return m_objName;
	}

	public boolean isInvalid() {
		return m_invalid;
	}
	
	public boolean isInOperative() {
		return m_inoperative;
	}
	
	public boolean isUndefined() {
		return m_undefined;
	}
	
	public boolean isInPendingState() {
		return m_inPendingState;
	}
	
	public void setObjName(String p_objName) {
		m_objName = p_objName;
	}
	
	public void setObjType(String p_objType) {
		m_objType = p_objType;
	}
	
	public void setInvalid(boolean p_flag) {
		m_invalid = p_flag;
	}
	
	public void setInoperative(boolean p_flag) {
		m_inoperative = p_flag;
	}
	
	public void setUndefined(boolean p_flag) {
		m_undefined = p_flag;
	}
	
	public void setInPendingState(boolean p_flag) {
		m_inPendingState = p_flag;
	}
}
