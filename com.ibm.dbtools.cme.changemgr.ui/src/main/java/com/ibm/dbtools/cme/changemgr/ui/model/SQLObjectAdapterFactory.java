/*
 * Adapts an SQLObject to a CmeUIAdapter by wrapping it in a CmeUIDatabaseAdapter. That only
 * happens when the same object is also an IFile. The wrapper is returned only if it is an instance
 * of the requested type; every other case yields null.
 */
package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Handles adapting SQLObjects to Workbench Adapters and CmeUIAdapters.
 *
 */
public class SQLObjectAdapterFactory implements IAdapterFactory {

	/**
	 * These are the only target types the platform will route to this factory.
	 */
	public static final Class[] s_ADAPTERS = new Class[] { IWorkbenchAdapter.class, CmeUIAdapter.class };
	public static final SQLObjectAdapterFactory INSTANCE = new SQLObjectAdapterFactory();

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter( Object p_adaptableObject, Class p_adapterType ) {
		if ( p_adaptableObject != null && p_adapterType != null &&
			p_adaptableObject instanceof SQLObject ) {
			SQLObject object = (SQLObject) p_adaptableObject;
			Object element = null;
			// The CmeUIDatabaseAdapter constructor needs an IFile, so an SQLObject that is not
			// also a file gets no adapter.
			if (p_adaptableObject instanceof IFile) {
				element = new CmeUIDatabaseAdapter((IFile) p_adaptableObject);	
			}
			// The isInstance check keeps a request for a type the wrapper does not implement from
			// receiving the wrong object.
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
