package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
/**
 * Basic super class implement for the SQLObjectFilter.
 * Each class that extends from this class should override the 
 * toString() method to supply its own complete description.  Also
 * override isIncluded and isDeleteEnabled as needed.
 * This implementation does no SQLObject filtering by default; i.e., it says
 * all objects are included.
 *
 */
public class SQLObjectFilterImpl  implements SQLObjectFilter {

	private String m_title;
	/**
	 * Filters start inactive, so FilterManager skips them until setActive(true) is called.
	 */
	private boolean m_isActive;

	/**
	 * Constructor requires title to return when toString invoked.
	 *
	 * @param p_title Filter name
	 */
	public SQLObjectFilterImpl(String p_title) {
		m_title = p_title;
	}

	/**
	 * Override to indicate if you can delete this filter.
	 *
	 * @see SQLObjectFilter#isDeleteEnabled
	 */
	public boolean isDeleteEnabled() {
		return false;
	}

	/**
	 *	Override to perform filtering.
	 *
	 * @see SQLObjectFilter#isIncluded(Object)
	 */ 
	public boolean isIncluded(Object p_element) {
		// The default includes everything, so an active base filter never hides an element.
		return true;
	}

	/*
	 * @see SQLObjectFilter#isActive()
	 */
	public boolean isActive() {
		return m_isActive;
	}

	/*
	 * @see SQLObjectFilter#setActive(boolean)
	 */
	public void setActive(boolean p_active) {
		m_isActive = p_active;
	}

	/*
	 * @see Object#toString()
	 */
	public String toString() {
		return m_title;
	}
	
	/**
	 * Get copyright string.
	 *   
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	}
}
