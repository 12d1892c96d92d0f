/*
 * Walks an EMF model from a given root and hands the objects it visits to a visitor supplied for
 * each search. search stores the visitor in a field and then walks. getVisitor returns that field,
 * so a later search replaces the visitor of an earlier one.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.search;

import com.ibm.dbtools.pkey.SQLModelVisitor;
import com.ibm.dbtools.cme.sql.internal.util.ModelWalker;

import org.eclipse.emf.ecore.EObject;

public class CMEModelSearchEngine extends ModelWalker {
	private SQLModelVisitor m_matcher;

	public CMEModelSearchEngine() {
	}

	public void search(SQLModelVisitor p_matcher, EObject p_database, Object p_data) {
		m_matcher = p_matcher;
		walk(p_database, p_data);
	}

	/**
	 * Returns null until search has been called once.
	 */
	protected SQLModelVisitor getVisitor() {
		return m_matcher;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}
}
