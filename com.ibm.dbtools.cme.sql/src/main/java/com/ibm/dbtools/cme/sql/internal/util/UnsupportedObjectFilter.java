/*
 * Excludes model objects whose EClass is, or inherits from, a class marked as unsupported.
 * removeSupported marks a class and setSupported unmarks it. isSupported checks for that exact
 * class only, while isIncluded also excludes subtypes.
 */
package com.ibm.dbtools.cme.sql.internal.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class UnsupportedObjectFilter implements ModelFilter {

	/**
	 * Contains EClass entries with no duplicates, because removeSupported only adds a class that
	 * is not already present.
	 */
	protected ArrayList m_unsupported = new ArrayList();

	/**
	 * @see ModelFilter#isPruning()
	 */
	public boolean isPruning() {
		return false;
	}

	public boolean isSupported(EClass p_eclass) {
		return !m_unsupported.contains(p_eclass);
	}

	public void setSupported(EClass p_support) {
		m_unsupported.remove(p_support);
	}

	public void removeSupported(EClass p_support) {
		// Keeping duplicates out means a single setSupported call fully unmarks the class.
		if (!m_unsupported.contains(p_support)) {
			m_unsupported.add(p_support);
		}
	}

	/**
	 * @see ModelFilter#isIncluded(EObject)
	 */
	public boolean isIncluded(EObject p_obj) {
		// Null is excluded, not passed through.
		if (p_obj == null) return false;
		EClass ec = p_obj.eClass();
		Iterator it = m_unsupported.iterator();
		while (it.hasNext()) {
			// isSuperTypeOf also holds for the class itself, so marking a base class excludes the
			// class and all of its subclasses.
			if (((EClass) it.next()).isSuperTypeOf(ec)) {
				return false;
			}
		}
		return true;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}
}
