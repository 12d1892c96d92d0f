/*
 * Offers IWorkbenchAdapter and CmeUIAdapter for SQL model objects. getAdapter builds a
 * CmeUIDatabaseAdapter only when the adaptable is both an SQLObject and an IFile. It returns that
 * adapter only if it matches the requested type; everything else gets null.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.adapters;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class SQLObjectAdapterFactory implements IAdapterFactory {

    public static final Class[  ]          s_ADAPTERS = { IWorkbenchAdapter.class ,CmeUIAdapter.class};

	public Object getAdapter(Object p_adaptableObject, Class p_adapterType) 
	{
        if (p_adaptableObject != null
        		&& p_adapterType != null
        		&& p_adaptableObject instanceof SQLObject)
        {  
            Object element = null;
            if (p_adaptableObject instanceof IFile)
            {
                element = new CmeUIDatabaseAdapter((IFile)p_adaptableObject);
            }
            // CmeUIDatabaseAdapter implements CmeUIAdapter but not IWorkbenchAdapter, so a request
            // for IWorkbenchAdapter always returns null here.
            if (element != null && p_adapterType.isInstance(element))
            {
                return element;
            }
        }
        return null;

	}

	public Class[] getAdapterList() {
		return s_ADAPTERS;
	}


	public static final SQLObjectAdapterFactory INSTANCE = new SQLObjectAdapterFactory();

	
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 " +
		"© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users " +
		"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
