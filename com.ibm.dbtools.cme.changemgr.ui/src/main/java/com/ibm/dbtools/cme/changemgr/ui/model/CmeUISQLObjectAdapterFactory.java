/*
 * Turns a CmeUIAdapter into the model element it wraps. getAdapter only resolves
 * CmeUIDatabaseAdapter instances: the first getElement call loads the database through the command
 * manager, and the result is returned only if it is an instance of the requested type. Every other
 * input gives null.
 */
package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * This class is an adapter from CmeUIAdapter to EObject (SQLObject).
 *
 */
public class CmeUISQLObjectAdapterFactory implements IAdapterFactory {

	/**
	 * The platform asks this factory only for these three types, so each requested type must
	 * appear here.
	 */
	public static final Class[] s_ADAPTERS = new Class[] { EObject.class, SQLObject.class, Database.class };
	public static final CmeUISQLObjectAdapterFactory INSTANCE = new CmeUISQLObjectAdapterFactory();
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object p_adaptableObject, Class p_adapterType) {
		if ( p_adaptableObject != null && p_adapterType != null &&
				p_adaptableObject instanceof CmeUIAdapter ) {
			CmeUIAdapter adapter = (CmeUIAdapter) p_adaptableObject;
			EObject element = null;
			// Any other CmeUIAdapter leaves element null, so the method falls through to return
			// null.
			if (p_adaptableObject instanceof CmeUIDatabaseAdapter) {
				element = ((CmeUIDatabaseAdapter) p_adaptableObject).getElement();
			}
			// For example, a request for Database returns the loaded root only if that root is a
			// Database. If loading failed or the file held more than one root, element is null.
			if ( element != null && p_adapterType.isInstance(element) ) {
				return element;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		return s_ADAPTERS;
	}
	
	/**
	 * Get copyright string.
	 *   
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	}
}
