package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * CmeUIResourceAdapterFactory implements IAdapterFactory to handle translating
 * resources (IResource) to CmeUIAdapters.
 *
 * The AdapterManager is the worker for this interface.  The AdapterManager
 * gets initialized on Platform startup for anything registered to the
 * "org.eclipse.core.runtime.adapters" extension point.	The
 * AdapterManager keeps track of who is an IAdapterFactory for
 * what.	You ask the AdapterManager to give you the
 * translation for what you are looking for.
 *
 * So, there can be multiple IAdapterFactories registered for the platform to
 * answer whatever a request may come up for.
 *
 */
public class CmeUIResourceAdapterFactory implements IAdapterFactory {

	/**
	 * The only adapter type this factory answers for, as returned by getAdapterList.
	 */
	public static final Class[] s_ADAPTERS = new Class[] { CmeUIAdapter.class };
	public static final CmeUIResourceAdapterFactory INSTANCE = new CmeUIResourceAdapterFactory();
	static Class cmeUIAdapterClass;
		
	protected CmeUIResourceAdapterFactory(){		
	}
	
	/**
	 * Translate the passed object into the desired class.
	 * @param adaptableObject typically would be an IResource (IFile, IFolder, IProject)
	 * @param adapterType typically will be an CmeUIAdapter
	 * @return Translated Object
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		CmeUIAdapter elem = null;

		// The looked-up class is cached in a static field; a concurrent first call may look it up
		// twice, which gives the same class either way.
		Class cmeClass = cmeUIAdapterClass;
		if (cmeClass == null) {

			try {
				cmeClass = Class.forName("com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter"); //$NON-NLS-1$
			} catch (ClassNotFoundException exc) {
				throw new NoClassDefFoundError(exc.getMessage());
			}
			cmeUIAdapterClass = cmeClass;
		}

		// Anything other than a CmeUIAdapter request on a resource gets null.
		if(adapterType==cmeClass && adaptableObject instanceof IResource){
			IResource rsrc = (IResource) adaptableObject;

			switch (rsrc.getType()) {
				case IResource.FILE:{
					IFile file = (IFile) rsrc;							
					// Only files with the exact extension "dbm" are adapted, and the match is case
					// sensitive; folders and projects get null.
					if("dbm".equals(file.getFileExtension())){
						elem = new CmeUIDatabaseAdapter(file);
					}
					break;
				}
			}
		}
		return elem;
	}

	/**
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
