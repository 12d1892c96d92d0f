/*
 * Excludes LUW table spaces whose name matches an ignored entry and lets every other model object
 * through. Callers register exact names or regular expressions with the two add methods before
 * filtering, and isIncluded checks the entries in the order they were added.
 */
package com.ibm.dbtools.cme.sql.internal.util;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;

public class TableSpaceFilter implements ModelFilter {

	/**
	 * Holds String and Pattern entries together in one list, and the two add methods are the only
	 * code that writes to it.
	 */
	private Collection m_tablespaces = new ArrayList();

	/**
	 * @see ModelFilter#isIncluded(EObject)
	 */
	public boolean isIncluded(EObject p_obj) {
		// Objects that are not LUW table spaces, including null, always pass this filter.
		if (!(p_obj instanceof LUWTableSpace)) {
			return true;
		}
		String name = ((LUWTableSpace) p_obj).getName();
		Iterator it = m_tablespaces.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			// A String entry needs an exact, case-sensitive match. A Pattern entry uses find, so
			// it can match any part of the name: a pattern "TEMP" excludes "USERTEMP1".
			if ((key instanceof String) && (key.equals(name))) {
				return false;
			} else if ((key instanceof Pattern) && ((Pattern) key).matcher(name).find()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @see ModelFilter#isPruning()
	 */
	public boolean isPruning() {
		return false;
	}

	public void addIgnoredTablespace(String p_tablespace) {
		m_tablespaces.add(p_tablespace);
	}
	
	public void addIgnoredTablespace(Pattern p_pattern) {
		m_tablespaces.add(p_pattern);
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}	

}
