/*
 * Supplies the containment path of a model object as breadcrumb elements, ordered from the
 * outermost container down. The m_includeInput flag chooses whether the chain ends with the input
 * itself or with its immediate container.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.providers;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ArrayContentProvider;

public class BreadCrumbContentProvider extends ArrayContentProvider {
	
	/**
	 * Looked up once when the class loads, so the plug-in's default instance must exist by then.
	 */
	public static final ContainmentService s_containment = CMEDemoPlugin.getDefault().getContainmentService();
	/**
	 * Shared result for any input that is not an EObject, including null.
	 */
	public static final Object[] EMPTY_ARRAY = new Object[]{};
    public boolean m_includeInput;	
	
	public BreadCrumbContentProvider(boolean p_isIncludeInput) {
		super();
		m_includeInput = p_isIncludeInput;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object p_obj) {
		ArrayList parents = new ArrayList();
		
		if (p_obj instanceof EObject) {
			// Find all parents
			EObject eobject = (EObject)p_obj;
			if (eobject != null) {
				EObject parent;
				if (isInputObjectIncluded()) {
				    parent = eobject;
				}
				else {
				    parent = s_containment.getContainer(eobject);
				}
				while(parent != null){
					// Inserting at index 0 puts the outermost container first: for a column C in
					// table T in schema S, where S has no container, the loop adds C, then T, then
					// S, giving [S, T, C]; with the input excluded it gives [S, T].
					parents.add(0,parent);
					parent = s_containment.getContainer(parent);
				}
			}
			
			return parents.toArray();
		}
		else { 
			return EMPTY_ARRAY;
		}
	}
	/**
     * Determine if input object is included in array.  If false, array only includes
     *  parents of input object
     * @return true if the input object is included
     */
    private boolean isInputObjectIncluded() {
    	    return m_includeInput;
    }

	public static String copyright() {
		return
			"Licensed Materials - Property of Acme Ltd. 5724-X85 " //$NON-NLS-1$
			+ "\u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
			+ "Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	}
}
