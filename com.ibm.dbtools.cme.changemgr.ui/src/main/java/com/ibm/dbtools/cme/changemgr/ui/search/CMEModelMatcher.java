/*
 * Visitor that turns each named SQL object accepted by a FilterManager into a search entry. The
 * entry is added to the result under the file passed as the visit data. Objects that are not
 * SQLObject are ignored.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.sql.SQLModelVisitor;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class CMEModelMatcher implements SQLModelVisitor 
{
	private FilterManager 			m_filter;
	private String					m_searchString;
	private CMEModelSearchResult	m_result;

	public CMEModelMatcher(CMEModelSearchResult p_result, FilterManager p_filter) 
	{
		m_filter = p_filter;
		m_result = p_result;
	}
	
	public void visit(EObject p_object, Object p_data) 
	{
		if (p_object instanceof SQLObject)
		{
			SQLObject sqlobject = (SQLObject)p_object;
			String name = sqlobject.getName();
			// The data argument of the walk must be the searched file; any other non-null type
			// throws ClassCastException.
			IFile file = (IFile)p_data;
			
			// Unnamed objects are skipped before the filter is consulted.
			if (name != null && m_filter.isIncluded(sqlobject))
				m_result.addMatch(file, new CMEModelMatchEntry(file, sqlobject));
		}
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}

}
