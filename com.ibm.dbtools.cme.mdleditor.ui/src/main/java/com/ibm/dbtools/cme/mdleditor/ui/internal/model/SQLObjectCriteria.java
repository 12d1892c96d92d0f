package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectReplace;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * The SQLSearch filter is a specialized SQLObjectFilter used to search on
 * various SQLObjects and determine if they match expected criteria, and hence
 * need to be highlighted or not.
 */
public class SQLObjectCriteria extends SQLObjectFilterImpl
							implements SQLObjectReplace {

	String m_searchText;
	boolean m_matchCase;

	static Class sqlObjectClass;

	/**
	 * Construct the criteria that will be used to see which objects to filter.
	 *
	 * @param p_title The search text, also displayed as the filter.
	 * @param p_matchCase Whether matching is case sensitive.
	 */
	public SQLObjectCriteria(String p_title, boolean p_matchCase) {
		super(p_title);
		// A null title becomes an empty search text, so comparisons never see null; the title
		// passed to the superclass stays as given.
		m_searchText = p_title != null ? p_title : ""; 
		m_matchCase = p_matchCase;
	}

	/**
	 * Override SQLObjectFilterImpl
	 *
	 * @see SQLObjectFilterImpl#toString()
	 */	
	public String toString() {
		return IAManager.getString("SQLObjectCriteria.NameMatch", 
			super.toString() );
	}

	/**
	 * Override SQLObjectFilterImpl
	 *
	 * @see SQLObjectFilterImpl#isIncluded(Object)
	 */	
	public boolean isIncluded(Object p_element) {
		// Objects without a resolvable SQLObject or name never match.
		String name = getName(p_element);
		if (name != null) {
			return isStringMatch(name);
		}
		return false;
	}

	/**
	 * Get name associated with specified object.
	 * It extracts the SQLObject from the EObject passed in, or
	 * if the object itself is an SQLOBject, accept that.
	 *
	 * @param p_element Object, typically extends EObject, that may be the same
	 *			object or contains the SQLObject representation
	 * @return String name associated with the object passed in.
	 */
	private String getName(Object p_element) {
		SQLObject sqlobject = getSQLObject(p_element);
		if (sqlobject != null) {
			return sqlobject.getName();
		}
		return null;
	}
	
	/**
	 * Get SQLObject for the element passed in.
	 *
	 * @param p_element Object, typically an EObject
	 * @return SQLObject associated with the object passed in; or null if unsuccessful.
	 */
	private SQLObject getSQLObject(Object p_element) {
		if (p_element instanceof SQLObject) {
			return (SQLObject) p_element;
		}

		// Adaptable objects are asked for a SQLObject; a null from getAdapter propagates as "no
		// object".
		if (p_element instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable) p_element;

			Class c = sqlObjectClass;
			if (c == null) {
				try {
					c = Class.forName("org.eclipse.datatools.modelbase.sql.schema.SQLObject");
				} catch (ClassNotFoundException exc) {
					throw new NoClassDefFoundError(exc.getMessage());
				}
				// Cached in a static field after the first lookup.
				sqlObjectClass = c;
			}

			return (SQLObject) adaptable.getAdapter(c);
		}
		return null;
	}

	/**
	 * Is String target equal according to our criteria.
	 *
	 * @param p_target String, typically an SQLObject name, to compare against
	 * @return true if is to be included in viewer; otherwise, false.
	 */
	public boolean isStringMatch(String p_target) {
		if (p_target == null) return false;

		// Matching is on the whole name, never a substring; without case sensitivity "ORDERS" and
		// "orders" match.
		if (isCaseSensitive()) { 
			return m_searchText.equals(p_target);
		} else {
			if (m_searchText.compareToIgnoreCase(p_target) == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Equality check on SQLObjectCriteria.
	 *
	 * @return boolean true if objects are equivalent.
	 */
	public boolean equals(Object p_obj) {
		if (p_obj == this) return true;
		if (p_obj instanceof SQLObjectCriteria) {
			// Equality is based on the localized display text and the case flag; hashCode is not
			// overridden to match.
			if (p_obj.toString().equals(this.toString()) &&
					isCaseSensitive() == ((SQLObjectCriteria)p_obj).isCaseSensitive())
					return true;
		}
		
		return false;
	}

	/**
	 * Return if this filter is case sensitive.
	 *
	 * @return <code>true</code> if case is important and filter is case sensitive;
	 *		<code>false</code> implies case does not matter in this filter.
	 */
	public final boolean isCaseSensitive() {
		return m_matchCase;
	}

	/**
	 * Override SQLObjectFilterImpl, since you can delete this filter.
	 *
	 * @see SQLObjectFilterImpl#isDeleteEnabled()
	 */	
	public boolean isDeleteEnabled() {
		return true;
	}

	/**
	 * Renames the SQLObject of the given element.
	 */
	public boolean replace(Object p_element, String p_replace) {
		// Returns false, without changing anything, when the element has no SQLObject.
		SQLObject sqlobject = getSQLObject(p_element);
		if (sqlobject != null) {
			sqlobject.setName(p_replace);
			return true;
		}
		return false;
	}

	/**
	 * Get copyright string.
	 *   
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	}
}
