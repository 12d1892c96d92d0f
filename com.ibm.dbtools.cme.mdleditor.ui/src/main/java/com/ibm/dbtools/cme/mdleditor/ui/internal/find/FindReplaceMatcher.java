package com.ibm.dbtools.cme.mdleditor.ui.internal.find;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.pkey.SQLModelVisitor;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;

/**
 * Find an Replace implementation of a SQLModelVisitor.  Used to search for SQL Objects in a model
 */
public class FindReplaceMatcher implements SQLModelVisitor{

	private FilterManager m_filter;
	private String m_searchString;
	private ArrayList m_result;

	/**
	 * Constructs find and replace matcher instance with the given filter and search return arraylist.
	 * @param p_result Where matches are stored.
	 * @param p_filter The filter.
	 */
	public FindReplaceMatcher(ArrayList p_result, FilterManager p_filter){
		m_filter = p_filter;
		m_result = p_result;
	}
	
	/**
	 * @see com.ibm.dbtools.pkey.SQLModelVisitor#visit(org.eclipse.emf.ecore.EObject, java.lang.Object)
	 */
	public void visit(EObject p_object, Object p_data) {
		if (p_object instanceof SQLObject){
			SQLObject sqlobject = (SQLObject)p_object;
			
			String name = sqlobject.getName();
			// Objects without a name are skipped, so getName() can return null here safely;
			// matches are then limited by the filter.
			if (name != null){		
				if (m_filter.isIncluded(sqlobject))
					m_result.add(sqlobject);
			}
		}
	}

	  /**
     * Method copyright.
     * @return String
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. All Rights Reserved."; //$NON-NLS-1$
    }
}
