package com.ibm.dbtools.cme.changemgr.ui.modeleditor.find;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.sql.SQLModelVisitor;

import java.util.ArrayList;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Collects the named SQL objects that are included by the given filter.
 */
public class FindReplaceMatcher implements SQLModelVisitor {
	private FilterManager m_filter;
	/**
	 * This field is never set, so matching here depends only on the filter and the name check.
	 */
	private String m_searchString;
	private ArrayList m_result;
	
	/**
	 * Constructor for FindReplaceMatcher.
	 * 
	 * @param p_result
	 *            the list that receives the matching objects
	 * @param p_filter
	 *            the filter which is used for searching
	 */
	public FindReplaceMatcher(ArrayList p_result, 
							  FilterManager p_filter) {
		m_filter = p_filter;
		m_result = p_result;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.ibm.dbtools.cme.sql.SQLModelVisitor#visit(org.eclipse.emf.ecore.EObject, java.lang.Object)
	 */
	public void visit(EObject p_object, Object p_data) {
		// Objects with a null name are skipped, as are non-SQL objects; the rest are added only if
		// the filter includes them.
		if (p_object instanceof SQLObject) {
			SQLObject sqlobject = (SQLObject) p_object;

			String name = sqlobject.getName();
			
			if (name != null && m_filter.isIncluded(sqlobject)) {
				m_result.add(sqlobject);
			}
		}
		return;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 " //$NON-NLS-1$
				+ "(C) Copyright Example Corp. 2005. All Rights Reserved." //$NON-NLS-1$
				+ " US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
				+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

}
