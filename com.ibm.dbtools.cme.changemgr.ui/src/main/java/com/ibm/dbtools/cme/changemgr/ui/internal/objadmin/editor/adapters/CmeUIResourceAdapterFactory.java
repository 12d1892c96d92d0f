/*
 * Adapts workspace resources to CmeUIAdapter. Only files whose extension is dbm get an adapter,
 * each call wrapping the file in a new CmeUIDatabaseAdapter. Every other resource type, file
 * extension or requested adapter type yields null. A shared INSTANCE with a protected constructor
 * provides the single factory used for registration.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.adapters;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;

public class CmeUIResourceAdapterFactory implements IAdapterFactory 
{

	

    /**
     * The one adapter type this factory advertises, and the only type getAdapter answers.
     */
    public static final Class[] s_ADAPTERS     = new Class[] {
        CmeUIAdapter.class
    };

    protected CmeUIResourceAdapterFactory()
    {
    }    // This class is a singleton: this is the only instance



   

	  public Object getAdapter(Object p_adaptableObject, Class p_adapterType) {
		        CmeUIAdapter element = null;
		        if (p_adapterType == CmeUIAdapter.class
		            && p_adaptableObject instanceof IResource) {
		            IResource rsrc = (IResource)p_adaptableObject;
		            // Folders, projects and the workspace root fall through to the default branch
		            // and get null.
		            switch (rsrc.getType()) {
		                case IResource.FILE :
		                    IFile file = (IFile)rsrc;
		                    // Case-sensitive match on the extension without its dot: "a.dbm"
		                    // matches, "a.DBM" does not. A fresh adapter is built on each call, so
		                    // nothing is cached between lookups.
		                    if ( "dbm".equals(file.getFileExtension())) { //$NON-NLS-1$
		                        element = new CmeUIDatabaseAdapter(file);
		                    }
		                break;
		                default :
		                break;
		            }
		        }
		        return element;
		    }



	public Class[] getAdapterList() 
	{

		        return s_ADAPTERS;
		    }



	public static final CmeUIResourceAdapterFactory INSTANCE = new CmeUIResourceAdapterFactory();

	
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 " +
		"© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users " +
		"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

    }
